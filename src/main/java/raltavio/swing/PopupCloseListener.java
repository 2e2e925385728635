package raltavio.swing;

/**
 * This is a helpfer interface to write listeners that do something when a
 * TransientPopup closes
 */
public interface PopupCloseListener
{
	/**
	 * Called when p closes; OpenPopupAction uses it to reset its selected state.
	 */
	void popupClosed(Popup p);
}
