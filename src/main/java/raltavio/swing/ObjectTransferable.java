/*
 * Wraps one object as a Transferable with a single flavor built from the object's runtime class,
 * so a null object fails in the constructor; getTransferData returns the object only for an equal
 * flavor.
 */
package raltavio.swing;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

public class ObjectTransferable implements Transferable
{
	private final Object data;
	private final DataFlavor[] flavors;

	public ObjectTransferable(Object data)
	{
		this.data = data;
		flavors = new DataFlavor[1];
		flavors[0] = new DataFlavor(data.getClass(), data.getClass().getSimpleName());
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		return flavors;
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (flavors[0].equals(flavor))
			return data;
		throw new UnsupportedFlavorException(flavor);
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return flavors[0].equals(flavor);
	}
}
