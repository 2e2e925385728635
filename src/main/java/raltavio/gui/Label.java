package raltavio.gui;

import javax.swing.JComponent;

/**
 * Label for a settings component: the text is the string whose key is the component's name.
 */
public class Label extends raltavio.swing.Label {

    /**
     * The component's name must be set first; it is the string key.
     */
    public Label(JComponent labelFor) {
        super(labelFor, RaltavioGUI.getString(labelFor.getName()), null);
    }
}
