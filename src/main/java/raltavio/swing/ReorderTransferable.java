/*
 * Carries a list item together with the component it came from, under one flavor keyed to the Data
 * class, so a drop target can check the source by identity. The static getData and getSource read
 * either part back and rethrow IO or unsupported-flavor failures as unchecked RuntimeException.
 */
package raltavio.swing;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class ReorderTransferable implements Transferable
{
	/**
	 * Pairs the moved item with its source; the package-private constructor means only this
	 * package creates it.
	 */
	public static final class Data
	{
		public final Object data;
		public final Object source;

		Data(final Object data, final Object source)
		{
			this.data = data;
			this.source = source;
		}
	}

	/**
	 * Keyed to Data.class, so getTransferData hands back the whole Data pair rather than the bare
	 * item.
	 */
	public static final DataFlavor FLAVOR = new DataFlavor(Data.class, "data");
	private static final DataFlavor[] FLAVORS =
	{
		ReorderTransferable.FLAVOR
	};

	public static Object getData(final Transferable t)
	{
		try
		{
			final Data data = (Data) t.getTransferData(ReorderTransferable.FLAVOR);
			return data.data;
		}
		catch (final IOException ex)
		{
			// Only the exception's text is carried into the RuntimeException, not the exception as
			// its cause.
			throw new RuntimeException(ex.toString());
		}
		catch (final UnsupportedFlavorException ex)
		{
			throw new RuntimeException(ex.toString());
		}
	}

	public static Object getSource(final Transferable t)
	{
		try
		{
			final Data data = (Data) t.getTransferData(ReorderTransferable.FLAVOR);
			return data.source;
		}
		catch (final IOException ex)
		{
			throw new RuntimeException(ex.toString());
		}
		catch (final UnsupportedFlavorException ex)
		{
			throw new RuntimeException(ex.toString());
		}
	}

	private final Data data;

	public ReorderTransferable(final Object data, final Object source)
	{
		this.data = new Data(data, source);
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		return ReorderTransferable.FLAVORS;
	}

	public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (ReorderTransferable.FLAVOR.equals(flavor))
			return data;
		throw new UnsupportedFlavorException(flavor);
	}

	public boolean isDataFlavorSupported(final DataFlavor flavor)
	{
		return ReorderTransferable.FLAVOR.equals(flavor);
	}
}
