package raltavio.platform.swing;

import raltavio.platform.ui.UIResources;

import java.awt.event.ActionListener;
import java.util.Locale;

/**
 * Swing app environment
 */
public interface UIContext
{
    /* Specialization */

    /**
     * Gets the current locale.
     * 
     * @return the locale
     */
    public Locale
            getLocale();

    /**
     * Gets the {@link UIResources} object associated with this context.
     * 
     * @return the {@link UIResources}
     */
    public UIResources
            getResources();

    /* Process control */

    /**
     * Arrange for the UI to be shut down or dismissed. If this context represents the app as a whole, then the app
     * is also shut down.
     */
    public void
            closeUI();

    /* Local state control */

    /**
     * Sets the title of this context when applicable.
     *
     * @param title the title
     */
    public void
            setUITitle(String title);

    /**
     * Sets up a listener to be notified when the user attempts (through the app) to close the app. Generally allows
     * the app to give the user an opportunity to save unsaved data or similar. If <code>null</code>, reverts to the
     * default action.
     *
     * @param listener -
     *            the action listener
     */
    public void
            setCloseActionListener(ActionListener listener);
}
