/*
 * Creates check boxes that take an Action, or a title, initial state and optional listener, and
 * sets both alignments to 0 so they line up at the left and top edge in box-style layouts.
 */
package raltavio.swing;

import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JCheckBox;

/**
 * A check box
 */
public class CheckBox extends JCheckBox {

    public CheckBox(final Action action) {
        super(action);
        setAlignmentX(0);
        setAlignmentY(0);
    }

    public CheckBox(final String title, final boolean selected, final ActionListener l) {
        super(title, selected);
        if (l != null) {
            addActionListener(l);
        }
        setAlignmentX(0);
        setAlignmentY(0);
    }

    /**
     * This form shows no text. The component name is set so the listener can tell boxes apart
     * through getName.
     */
    public CheckBox(final boolean selected, final ActionListener l, final String name) {
        setSelected(selected);
        setName(name);
        if (l != null) {
            addActionListener(l);
        }
        setAlignmentX(0);
        setAlignmentY(0);
    }

}
