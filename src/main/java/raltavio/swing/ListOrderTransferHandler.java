/*
 * Lets a JList reorder its own items by drag or paste. createTransferable wraps the selected value
 * with the list as its source. canImport accepts only transfers whose source is the target
 * component itself. importData then passes the item and target index to the ListOrderHandler, so
 * moves between lists are refused.
 */
package raltavio.swing;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

/**
 * Handles re-ordering items in a list by transfer.
 */
public class ListOrderTransferHandler extends TransferHandler
{
	private final ListOrderHandler handler;

	public ListOrderTransferHandler(final ListOrderHandler handler)
	{
		this.handler = handler;
	}

	@Override
	protected ReorderTransferable createTransferable(final JComponent c)
	{
		// Only the single selected value travels, and JList gives null for it when nothing is
		// selected.
		return new ReorderTransferable(((JList) c).getSelectedValue(), c);
	}

	@Override
	public int getSourceActions(final JComponent c)
	{
		return MOVE;
	}

	@Override
	public boolean canImport(final TransferHandler.TransferSupport support)
	{
		if (support.isDataFlavorSupported(ReorderTransferable.FLAVOR))
		{
			final Transferable t = support.getTransferable();
			// Identity test: a transfer from another list is refused even with the matching
			// flavor.
			if (ReorderTransferable.getSource(t) == support.getComponent())
				return true;
		}
		return false;
	}

	@Override
	public boolean importData(final TransferHandler.TransferSupport support)
	{
		if (support.isDataFlavorSupported(ReorderTransferable.FLAVOR))
		{
			final Transferable t = support.getTransferable();
			if (ReorderTransferable.getSource(t) == support.getComponent())
			{
				final Object data = ReorderTransferable.getData(t);

				final JList list = (JList) support.getComponent();
				final JList.DropLocation loc = list.getDropLocation();

				// a paste from the keyboard is no drop: the item goes to the selected row
				handler.changeListOrder(new ListOrderEvent(data, support.isDrop() ? loc.getIndex() : list.getSelectedIndex()));
				// Returns true once the handler has been called, whether or not the handler
				// applies the change.
				return true;
			}
		}
		return false;
	}
}
