package raltavio.swing;

import javax.swing.Action;
import javax.swing.SwingConstants;

/**
 * This is a convenience class to automate the use of OpenPopupAction, allowing
 * you to create a default button that acts as a pop-up button
 */
public class OpenPopupButton extends ToggleButton
{
	public OpenPopupButton(final Action a)
	{
		super(a);
	}

	/**
	 * Construct a ToggleButton with the given text that will pop up the given
	 * PopupPane
	 */
	public OpenPopupButton(final String title, final PopupPaneFactory ppf)
	{
		// Defaults to CENTER, unlike OpenPopupAction, whose own constructors default to SOUTH.
		this(title, ppf, SwingConstants.CENTER);
	}

	/**
	 * Construct a ToggleButton with the given text that will pop up the given
	 * PopupPane at the given offset location
	 */
	public OpenPopupButton(final String title, final PopupPaneFactory ppf, final int openLocation)
	{
		// The action keeps the selected state, so the toggle button reflects whether the popup is
		// open.
		this(new OpenPopupAction(title, ppf, openLocation));
	}
}
