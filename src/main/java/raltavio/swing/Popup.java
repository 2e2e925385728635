package raltavio.swing;

/**
 * A closable container whose listeners are told when it closes.
 */
public interface Popup
{

	/**
	 * Add a popup close listener to this popup.
	 */
	void addPopupCloseListener(PopupCloseListener l);

	/**
	 * Remove a popup close listener from this popup.
	 */
	void removePopupCloseListener(PopupCloseListener l);

	/**
	 * Close the pop-up (and fire any popup listeners).
	 */
	void close();
}
