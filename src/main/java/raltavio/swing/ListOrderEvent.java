/*
 * Immutable value telling a ListOrderHandler which item moved and the index it should now occupy.
 */
package raltavio.swing;

public class ListOrderEvent
{
	private final Object data;
	private final int newIndex;

	public ListOrderEvent(final Object data, final int newIndex)
	{
		this.data = data;
		this.newIndex = newIndex;
	}

	public Object getData()
	{
		return data;
	}

	public int getNewIndex()
	{
		return newIndex;
	}
}
