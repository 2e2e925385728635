package raltavio.gui;

import raltavio.platform.swing.RunnableActionListener;

import java.awt.event.ActionListener;

/**
 * Creates action listeners.
 */
public class ActionFactory {

    private ActionFactory() {
    }

    /**
     * @return a listener that only runs the task
     */
    public static ActionListener newPlainActionListener(Runnable task) {
        // Each call wraps the task in a new listener.
        return new RunnableActionListener(task);
    }
}
