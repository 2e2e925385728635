/*
 * Toggle buttons whose maximum size is pinned to their preferred size and whose vertical alignment
 * is the top edge.
 */
package raltavio.swing;

import javax.swing.Action;
import javax.swing.JToggleButton;

public class ToggleButton extends JToggleButton {
    public ToggleButton(Action action) {
	super(action);
	setMaximumSize(getPreferredSize());
	setAlignmentY(0);
    }

    public ToggleButton(String title) {
	super(title);
	setMaximumSize(getPreferredSize());
	setAlignmentY(0);
    }
}
