/*
 * A non-resizable Label shown bold and centered horizontally. Its maximum size is set again after
 * the font change, because the Label constructor measured it with the plain font.
 */
package raltavio.swing;

import java.awt.Font;

/**
 * A component that shows a heading
 */
public class Heading extends Label {

    public Heading(final String title) {
        super(title, false);
        setAlignmentX(0.5f);
        final Font curFont = getFont();
        final Font newFont = curFont.deriveFont(Font.BOLD);
        setFont(newFont);
        setMaximumSize(getPreferredSize());
    }

}
