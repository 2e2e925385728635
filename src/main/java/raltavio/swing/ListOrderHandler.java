package raltavio.swing;

/**
 * Implemented by the owner of a list, which applies each ListOrderEvent to its own items.
 */
public interface ListOrderHandler
{

	/**
	 * Change the order of the list such that the given data item will appear at
	 * the newIndex.
	 */
	void changeListOrder(ListOrderEvent event);
}
