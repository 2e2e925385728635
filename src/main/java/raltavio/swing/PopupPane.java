package raltavio.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * A common object for content in a popup window (eg from a button press).
 */
public class PopupPane extends JPanel
{
	/**
	 * Created on the first add, so null means no listener was ever added.
	 */
	private List<ActionListener> actionListeners;

	private Popup popup;

	/** Add a listener that is called when the Pane's action is performed. */
	public void addActionListener(final ActionListener l)
	{
		if (actionListeners == null)
			actionListeners = new ArrayList<ActionListener>(1);
		// Duplicates are kept, and each copy is called once per fire.
		actionListeners.add(l);
	}

	/** Remove a listener. */
	public void removeActionListener(final ActionListener l)
	{
		if (actionListeners != null)
			actionListeners.remove(l);
	}

	/**
	 * Call each action listener with an action event. Use this method to fire
	 * off the action.
	 */
	protected void fireAction()
	{
		if (actionListeners != null)
		{
			// Every listener gets this same event, with id 0 and no command string.
			ActionEvent ev = new ActionEvent(this, 0, null);
			for (ActionListener l : actionListeners)
				l.actionPerformed(ev);
		}
	}

	/** Get the value retured by the pane. This is a default no-op. */
	public Object getValue()
	{
		return null;
	}

	/**
	 * Set the Popup that contains this content.
	 *
	 * Basic implementation just saves the pointer in #popup
	 *
	 * @param popup
	 *            the Popup that owns this content.
	 */
	public void setPopup(final Popup popup)
	{
		this.popup = popup;
	}

	/**
	 * Close the popup containing this content. This will fire any listeners
	 * notifying of the change.
	 */
	public void closePopup()
	{
		// setPopup must have been called first, otherwise popup is null and this throws.
		popup.close();
	}
}
