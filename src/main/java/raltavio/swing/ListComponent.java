/*
 * Extends a Swing list so it keeps a single selection. A left double-click or Enter on a selected
 * row fires the constructor's action listener. Every selection change fires a separate select
 * action. While search is enabled, typing selects the next row whose formatted text starts with
 * the typed prefix, using the same ListCellFormat the renderer uses. createScrollPane sizes a
 * scroll pane from font metrics, and setReorderable routes drag-and-drop moves to a
 * ListOrderHandler.
 */
package raltavio.swing;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A highly configurable JList.
 */
public class ListComponent extends JList implements ListSelectionListener
{
	/**
	 * Called from ListListener.doAction on double-click or Enter; when null those gestures do
	 * nothing.
	 */
	private final ActionListener listener;

	/**
	 * Fired from valueChanged for every ListSelectionEvent, adjusting ones included, since
	 * valueChanged does not filter them.
	 */
	private ActionListener selListener;

	/**
	 * The width of the list, in chars.
	 */
	private final int columns;

	/**
	 * Used by searchRow to turn each element into the text matched against the typed prefix;
	 * setListCellFormat keeps it in step with the renderer.
	 */
	private ListCellFormat listCellFormat = ListCellFormat.DefaultListCellFormat.INSTANCE;

	/**
	 * Created on the first setListCellFormat call, wrapping whatever renderer was installed at
	 * that moment.
	 */
	private FormatCellRenderer formatCellRenderer;

	/**
	 * Off by default; keyTyped returns at once while it is false.
	 */
	private boolean searchEnabled;

	public ListComponent(final List list, final int columns, final ActionListener listener)
	{
		this(new StaticListModel(list), columns, listener);
	}

	public ListComponent(final ListModel model, final int columns, final ActionListener listener)
	{
		super(model);
		this.columns = columns;

		// Single selection means getSelectedIndex names the one row that doAction and the search
		// act on.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.listener = listener;

		// One object handles both keys and mouse, so the search prefix and its timestamp live in
		// one place.
		final ListListener listListener = new ListListener();
		addKeyListener(listListener);
		addMouseListener(listListener);

		// The list listens to its own selection so that changes reach selListener.
		addListSelectionListener(this);
	}

	/**
	 * Create a scroll pane to contain this ListComponent.
	 * 
	 * @param rows
	 *            the number of rows that should be visible.
	 * @return the scroll pane.
	 */
	public JScrollPane createScrollPane(final int rows)
	{
		final JScrollPane sp = new JScrollPane(this);

		final Insets spInsets = sp.getInsets();
		final Insets insets = getInsets();
		final Dimension ps = new Dimension();

		// Width allows the width of 'm' per column; e.g. 20 columns at 9 px, with 2 px insets on
		// each side of both list and scroll pane, gives 20*9+4+4 = 188 px.
		final FontMetrics fm = getFontMetrics(getFont());
		// Columns of zero or less fall back to the list's own preferred width.
		if (columns > 0)
			ps.width = columns * fm.charWidth('m') + insets.left + insets.right + spInsets.left + spInsets.right;
		else
			ps.width = getPreferredSize().width;
		// Height is one font line per row plus the vertical insets, so zero rows leaves only the
		// insets.
		ps.height = rows * fm.getHeight() + insets.top + insets.bottom + spInsets.top + spInsets.bottom;
		sp.setPreferredSize(ps);

		return sp;
	}

	/**
	 * Set that this list can be reordered by drag-n-drop. Use to change the
	 * order of items in the underlying model.
	 * 
	 * @param handler
	 *            the actual object that handles moving the item. Note that the
	 *            change may not actually be made (eg if you have a database that
	 *            you can save the change to, but rolls back on errors).
	 */
	public void setReorderable(final ListOrderHandler handler)
	{
		// INSERT mode makes the drop location an index between rows rather than a row itself,
		// which is the index the handler receives.
		setTransferHandler(new ListOrderTransferHandler(handler));
		setDropMode(DropMode.INSERT);
		setDragEnabled(true);
	}

	/**
	 * Set an action to be performed when the selected row is changed.
	 *
	 * @param action
	 *            the action listener.
	 */
	public void setSelectAction(final ActionListener action)
	{
		this.selListener = action;
	}

	/**
	 * Returns the first row after fromIndex whose formatted text, lowercased, starts with search,
	 * or -1; fromIndex -1 scans from row 0. There is no wraparound, and search must already be
	 * lowercase.
	 */
	private int searchRow(final String search, final int fromIndex)
	{
		final ListModel list = getModel();
		final int nrows = list.getSize();
		for (int i = fromIndex + 1; i < nrows; i++)
		{
			final Object row = list.getElementAt(i);
			// Null elements and null formatted values are skipped, never matched.
			if (row != null)
			{
				final Object rowFmt = listCellFormat.formatCell(row);
				if (rowFmt != null)
				{
					final String rowStr = rowFmt.toString();
					if (rowStr != null && rowStr.toLowerCase().startsWith(search))
						return i;
				}
			}
		}

		return -1;
	}

	private final class ListListener implements KeyListener, MouseListener
	{
		/**
		 * Event time of the last accepted keystroke; a gap over 1000 ms starts a fresh prefix.
		 */
		private long lastTyped = 0;
		private String search = "";

		public void doAction()
		{
			// Nothing fires while no row is selected.
			if (listener != null && getSelectedIndex() != -1)
				listener.actionPerformed(new ActionEvent(ListComponent.this, 0, ""));
		}

		public void mouseClicked(final MouseEvent e)
		{
		}

		public void mouseEntered(final MouseEvent e)
		{
		}

		public void mouseExited(final MouseEvent e)
		{
		}

		public void mousePressed(final MouseEvent e)
		{
			// Acts on the press of the second click, before its release.
			if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
				doAction();
		}

		public void mouseReleased(final MouseEvent e)
		{
		}

		public void keyPressed(final KeyEvent e)
		{
			if (e.getKeyCode() == KeyEvent.VK_ENTER)
			{
				// Consumed so key bindings registered on the list skip the Enter.
				e.consume();
				doAction();
			}
			else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
			{
				e.consume();
				// Backspace trims one character of the prefix but neither refreshes lastTyped nor
				// re-runs the search.
				if (search.length() > 0)
					search = search.substring(0, search.length() - 1);
			}
		}

		public void keyReleased(final KeyEvent e)
		{
		}

		public void keyTyped(final KeyEvent e)
		{
			if (!searchEnabled)
				return;

			final char c = e.getKeyChar();

			// Consumed events and control characters below space are ignored, so Enter and
			// Backspace never extend the prefix.
			if (!e.isConsumed() && c != KeyEvent.CHAR_UNDEFINED && c >= 0x20)
			{
				// E.g. "a" then "b" 300 ms later searches "ab"; "b" typed 1500 ms after "a" clears
				// the prefix and searches "b".
				if (e.getWhen() - lastTyped > 1000)
					search = "";
				lastTyped = e.getWhen();

				int row;
				// Retyping the same single letter cycles: with prefix "a", another 'a' searches on
				// from the selected row instead of for "aa", and past the last match it gets -1.
				if (search.length() == 1 && search.charAt(0) == Character.toLowerCase(c))
					row = searchRow(search, getSelectedIndex());
				else
				{
					search += Character.toLowerCase(c);
					row = searchRow(search, -1);
				}

				if (row != -1)
				{
					// With no match the selection stays put, though a grown prefix is still kept
					// for the next key.
					setSelectedIndex(row);
					ensureIndexIsVisible(row);
				}
			}
		}
	}

	/**
	 * Only the first call wraps the current renderer; later calls swap the format inside that
	 * wrapper, so wrappers never stack.
	 */
	public void setListCellFormat(final ListCellFormat listCellFormat)
	{
		if (formatCellRenderer == null)
		{
			formatCellRenderer = new FormatCellRenderer(getCellRenderer(), listCellFormat);
			setCellRenderer(formatCellRenderer);
		}
		else
			formatCellRenderer.setListCellFormat(listCellFormat);
		this.listCellFormat = listCellFormat;
	}

	public void setList(final List list)
	{
		setModel(new StaticListModel(list));
	}

	/**
	 * Returns null for any other model, such as one given to the ListModel constructor.
	 */
	public List getList()
	{
		final ListModel model = getModel();
		if (model instanceof StaticListModel)
			return ((StaticListModel) model).getList();
		return null;
	}

	/**
	 * Runs for each selection event, so selListener may be called several times for one user
	 * change.
	 */
	public void valueChanged(final ListSelectionEvent event)
	{
		if (selListener != null)
			selListener.actionPerformed(new ActionEvent(this, 0, ""));
	}

	public boolean isSearchEnabled()
	{
		return searchEnabled;
	}

	public void setSearchEnabled(final boolean searchEnabled)
	{
		this.searchEnabled = searchEnabled;
	}
}
