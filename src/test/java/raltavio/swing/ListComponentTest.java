/*
 * Checks ListComponent. It shows the given list through its model and selects by typed prefix only
 * once search is turned on. A pause between keys starts a new prefix. A paste through its
 * TransferHandler reports a ListOrderEvent with the selected row as the new index.
 */
package raltavio.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.TransferHandler;

import org.junit.jupiter.api.Test;

public class ListComponentTest
{
	/**
	 * when is the event time in milliseconds, which the search uses to tell a running prefix from
	 * a new one.
	 */
	private static void type(final ListComponent lc, final char c, final long when)
	{
		// only the list's own listener: the look and feel's type-ahead is not under test
		for (final KeyListener l : lc.getKeyListeners())
			if (l.getClass().getEnclosingClass() == ListComponent.class)
				l.keyTyped(new KeyEvent(lc, KeyEvent.KEY_TYPED, when, 0, KeyEvent.VK_UNDEFINED, c));
	}

	@Test
	public void showsListAndSearchesByPrefix()
	{
		final List<String> divers = Arrays.asList("Anna", "Bert", "Bella", "Carl");
		final ListComponent lc = new ListComponent(divers, 10, null);
		assertSame(divers, lc.getList());
		assertEquals(4, lc.getModel().getSize());
		assertEquals("Bella", lc.getModel().getElementAt(2));

		// Search is off, so this key selects nothing and leaves no prefix behind.
		type(lc, 'b', 1000);
		assertEquals(-1, lc.getSelectedIndex(), "search is off by default");

		lc.setSearchEnabled(true);
		type(lc, 'b', 2000);
		// 'b' selects Bert, the first entry starting with b.
		assertEquals(1, lc.getSelectedIndex());
		type(lc, 'e', 2100);
		type(lc, 'l', 2200);
		// The keys come 100 ms apart, so the prefix grows to "bel" and selects Bella.
		assertEquals(2, lc.getSelectedIndex());
		// a pause starts a new search
		type(lc, 'c', 5000);
		assertEquals(3, lc.getSelectedIndex());

		lc.setList(Arrays.asList("X"));
		assertEquals(Arrays.asList("X"), lc.getList());
	}

	@Test
	public void pastedItemMovesToTheSelectedRow()
	{
		final ListComponent lc = new ListComponent(Arrays.asList("Anna", "Bert", "Carl"), 10, null);
		final ListOrderEvent[] moved = new ListOrderEvent[1];
		// A one-element array keeps the event, since the lambda cannot assign a local variable.
		lc.setReorderable(e -> moved[0] = e);
		lc.setSelectedIndex(2);
		// a paste from the keyboard, not a drop
		assertTrue(lc.getTransferHandler().importData(new TransferHandler.TransferSupport(lc, new ReorderTransferable("Anna", lc))));
		assertEquals("Anna", moved[0].getData());
		assertEquals(2, moved[0].getNewIndex());
	}
}
