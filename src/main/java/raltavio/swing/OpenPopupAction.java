package raltavio.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.SwingConstants;

/**
 * One can use this as a javax.swing.Action to create cusom buttons. It has a
 * feature that toggles the selected state of the button on popping the Popup.
 * All other parameters of the button are left unchanged. For customizability,
 * extend this class.
 */
public class OpenPopupAction extends AbstractAction implements PopupCloseListener
{
	private PopupPaneFactory ppf;
	private TransientPopup popup;
	/**
	 * A SwingConstants value, used only when the action fires from an AbstractButton; other
	 * sources always get CENTER.
	 */
	private int openLocation;

	/**
	 * Creates a new OpenPopupAction with the default open location of the
	 * pop-up. <b>One must still set the TransientPopup's PopupPaneFactory
	 * before the button is enabled.</b> In other words, this object is useless
	 * now. Either set the PopupPaneFactory after invoking this constructor or
	 * (preferably) use {@link #OpenPopupAction(PopupPaneFactory)} to set it.
	 */
	public OpenPopupAction()
	{
		this(null, SwingConstants.SOUTH);
	}

	/**
	 * Creates a new OpenPopupAction with the default open location of the
	 * pop-up.
	 *
	 * @param ppf
	 *            the PopupPaneFactory which will create the component for the
	 *            popup.
	 */
	public OpenPopupAction(final PopupPaneFactory ppf)
	{
		this(ppf, SwingConstants.SOUTH);
	}

	/**
	 * Constructs an OpenPopupAction.
	 *
	 * @param ppf
	 *            the PopupPaneFactory which will create the component for the
	 *            popup.
	 * @param openLocation
	 *            The location of where to open the popup.
	 */
	public OpenPopupAction(final PopupPaneFactory ppf, final int openLocation)
	{
		this.ppf = ppf;
		this.openLocation = openLocation;
		// Starts unselected so a button bound to this action shows the popup as closed.
		putValue(SELECTED_KEY, Boolean.FALSE);
	}

	/**
	 * Creates a new OpenPopupAction with the given title.
	 *
	 * @param title
	 *            The title of the button that opens the pop-up Pane.
	 * @param ppf
	 *            the PopupPaneFactory which will create the component for the
	 *            popup.
	 * @param openLocation
	 *            The location of where to open the popup.
	 */
	public OpenPopupAction(final String title, final PopupPaneFactory ppf, final int openLocation)
	{
		this(ppf, openLocation);
		putValue(NAME, title);
	}

	/*
	 * Opens the popup on a given component
	 */
	private void openPopup(final Component onComponent)
	{
		if (popup != null)
			popup.requestFocus();
		else
		{
			if (onComponent instanceof AbstractButton)
				popup = new TransientPopup(onComponent, ppf.createPopupPane(), openLocation);
			else
				popup = new TransientPopup(onComponent, ppf.createPopupPane(), SwingConstants.CENTER);
			// Registering lets popupClosed clear the field however the popup closes, so the next
			// action builds a fresh popup.
			popup.addPopupCloseListener(this);
		}
	}

	/*
	 * Closes the pop-up if it is open, otherwise opens it. Also sets the
	 * selection to true when it is opened.
	 */
	public void actionPerformed(final ActionEvent event)
	{
		if (popup != null)
		{
			// The popup field is cleared only in popupClosed, which Popup.close is documented to
			// fire; the selected state is reset here as well.
			popup.close();
			putValue(SELECTED_KEY, Boolean.FALSE);
		}
		else if (event.getSource() instanceof Component)
		{
			// Sources that are not Components are ignored, since the popup needs a component to
			// open on.
			openPopup((Component) event.getSource());
			// Set after opening, so the button shows as selected while the popup is open.
			putValue(SELECTED_KEY, Boolean.TRUE);
		}
	}

	/*
	 * Re-sets the selection to false when the pop-up is closed.
	 */
	public void popupClosed(final Popup p)
	{
		// Called for any close, including ones started from inside the pane, so the action and
		// button stay in step with the popup.
		popup = null;
		putValue(SELECTED_KEY, Boolean.FALSE);
	}

	/**
	 * Returns an integer specifying the location of the popup, relative to this
	 * Component
	 */
	public int getOpenLocation()
	{
		return openLocation;
	}

	/**
	 * Sets the integer specifying where to open the popup, relative to this
	 * component.
	 */
	public void setOpenLocation(final int openLocation)
	{
		this.openLocation = openLocation;
	}

	public PopupPaneFactory getPopupPaneFactory()
	{
		return ppf;
	}

	public void setPopupPaneFactory(final PopupPaneFactory ppf)
	{
		this.ppf = ppf;
	}
}
