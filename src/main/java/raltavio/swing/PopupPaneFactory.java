package raltavio.swing;

/**
 * Defines an interface to return a new pop-up component.
 */
public interface PopupPaneFactory
{
	/**
	 * Called on each open, so every popup gets a new pane rather than a reused one.
	 */
	PopupPane createPopupPane();
}
