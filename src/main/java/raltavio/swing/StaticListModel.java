package raltavio.swing;

import java.util.List;

import javax.swing.AbstractListModel;

/**
 * A ListModel over a fixed list: the list is shown as it was given, and
 * changes to it are not tracked (set a new model to show a new list).
 */
public class StaticListModel extends AbstractListModel
{
	private final List list;

	public StaticListModel(final List list)
	{
		this.list = list;
	}

	public List getList()
	{
		return list;
	}

	public int getSize()
	{
		// No change events are ever fired. A list changed in place can show stale rows until a new
		// model is set.
		return list.size();
	}

	public Object getElementAt(final int index)
	{
		return list.get(index);
	}
}
