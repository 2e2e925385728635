package raltavio.gui;

import java.awt.event.ActionEvent;

/**
 * Action whose name is the string of its key. Errors from the action are reported to the user.
 */
public abstract class AbstractAction extends javax.swing.AbstractAction {

    protected AbstractAction(String key) {
        super(RaltavioGUI.getString(key));
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Only RuntimeExceptions are reported; an Error still reaches the Swing event thread.
        try {
            internalActionPerformed(event);
        } catch (RuntimeException ex) {
            RaltavioGUI.reportError(this, ex);
        }
    }

    protected abstract void internalActionPerformed(ActionEvent event);
}
