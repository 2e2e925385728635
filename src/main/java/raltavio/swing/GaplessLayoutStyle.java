/*
 * A LayoutStyle that reports zero for every container gap and preferred gap, so components using
 * it sit edge to edge. A shared INSTANCE is provided because the style holds no state.
 */
package raltavio.swing;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.LayoutStyle;

public class GaplessLayoutStyle extends LayoutStyle {

    public static final GaplessLayoutStyle INSTANCE = new GaplessLayoutStyle();

    @Override
    public int getContainerGap(final JComponent component, final int position, final Container parent) {
        return 0;
    }

    @Override
    public int getPreferredGap(final JComponent c1, final JComponent c2, final ComponentPlacement type, final int position, final Container parent) {
        return 0;
    }

}
