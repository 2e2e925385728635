package raltavio.swing;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Gives extra functionality to JTable - an action listener on double-click as
 * well as ENTER key.
 */
public class Table extends JTable
{
	/**
	 * Fired on a left double-click or on ENTER; may be null.
	 */
	private final ActionListener listener;

	/**
	 * Fired on a single left press; null means no handler.
	 */
	private ActionListener selectListener;

	public Table(final TableModel model, final ActionListener listener)
	{
		super(model);

		setShowGrid(true);
		setFillsViewportHeight(true);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		this.listener = listener;

		// One inner listener handles both keyboard and mouse input.
		final TableListener tl = new TableListener();
		addKeyListener(tl);
		addMouseListener(tl);
	}

	/**
	 * Set the width of a column.
	 * 
	 * @param colno
	 *            index of the column to set the column of.
	 * @param template
	 *            sample data that should "just fit."
	 */
	public void setColWidth(final int colno, final String template)
	{
		// An x on each side adds padding, e.g. template "123" is measured as "x123x". The width
		// uses the header font, which setFont keeps equal to the cell font.
		final int w = SwingUtilities.computeStringWidth(getTableHeader().getFontMetrics(getTableHeader().getFont()), "x"
				+ template + "x");
		final TableColumn col = getColumnModel().getColumn(colno);
		col.setPreferredWidth(w);
	}

	/**
	 * Set whether the column is resizable.
	 * 
	 * @param colno
	 *            the column index
	 * @param resizable
	 *            true to make the column resizable. Columns are resizable by
	 *            default.
	 */
	public void setColResizable(final int colno, final boolean resizable)
	{
		getColumnModel().getColumn(colno).setResizable(resizable);
	}

	/**
	 * Set the alignment of elements in a given column.
	 * 
	 * @param colno
	 *            the column of the table.
	 * @param align
	 *            the alignment constant, one of {@link SwingConstants#LEFT},
	 *            {@link SwingConstants#CENTER} or {@link SwingConstants#RIGHT}.
	 */
	public void setColAlignment(final int colno, final int align)
	{
		final TableColumn col = getColumnModel().getColumn(colno);
		// Wraps the renderer registered now for the column's class; setting a different default
		// renderer later will not affect this column.
		col.setCellRenderer(new TextAlignTableCellRenderer(getDefaultRenderer(getModel().getColumnClass(colno)), align));
	}

	/**
	 * Set the minimum and maximum width of a column.
	 * 
	 * @param colno
	 *            index of the column to set the column of.
	 * @param template
	 *            sample data that should "just fit."
	 * @param resizable
	 *            true to allow someone to resize/widen the column.
	 */
	public void setColWidth(final int colno, final String template, final boolean resizable)
	{
		final int w = SwingUtilities.computeStringWidth(getTableHeader().getFontMetrics(getTableHeader().getFont()), "x"
				+ template + "x");
		final TableColumn col = getColumnModel().getColumn(colno);
		col.setPreferredWidth(w);
		if (!resizable)
		{
			// Setting min and max to the same width pins the column even when the table resizes
			// the other columns.
			col.setResizable(resizable);
			col.setMinWidth(w);
			col.setMaxWidth(w);
		}
	}

	public void setColMinWidth(final int colno, final String template)
	{
		final int w = SwingUtilities.computeStringWidth(getTableHeader().getFontMetrics(getTableHeader().getFont()), "x"
				+ template + "x");
		final TableColumn col = getColumnModel().getColumn(colno);
		col.setMinWidth(w);
	}

	/**
	 * Create a scroll pane to contain this table.
	 * 
	 * @param rows
	 *            the number of rows to display.
	 * @return the scroll pane, sized to show the given number of rows (plus
	 *         heading).
	 */
	public JScrollPane createScrollPane(final int rows)
	{
		// Uses the table's preferred width at call time; later column changes do not resize the
		// pane.
		final Dimension ps = getPreferredSize();
		final JScrollPane sp = new JScrollPane(this);
		// Each row takes its height plus margin; e.g. height 16, margin 1 and rows 5 give 17 * 6 =
		// 102 pixels, with one extra row for the header.
		final int rh = getRowHeight() + getRowMargin();
		sp.setPreferredSize(new Dimension(ps.width, rh * (1 + rows)));
		return sp;
	}

	private final class TableListener implements KeyListener, MouseListener
	{
		public void doAction(final AWTEvent e)
		{
			if (listener != null)
				listener.actionPerformed(new ActionEvent(Table.this, e.getID(), ""));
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
			// Handled on press, so a double-click first fires selectListener on its first press
			// and then the action on its second.
			if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
				doAction(e);
			else if (e.getClickCount() == 1 && SwingUtilities.isLeftMouseButton(e) && selectListener != null)
				selectListener.actionPerformed(new ActionEvent(Table.this, e.getID(), ""));
		}

		public void mouseReleased(final MouseEvent e)
		{
		}

		public void keyPressed(final KeyEvent e)
		{
			if (e.getKeyCode() == KeyEvent.VK_ENTER)
			{
				// Consumed so JTable's own ENTER key binding does not also move the selection to
				// the next row.
				e.consume();
				doAction(e);
			}
		}

		public void keyReleased(final KeyEvent e)
		{
		}

		public void keyTyped(final KeyEvent e)
		{
		}
	}

	public ActionListener getSelectListener()
	{
		return selectListener;
	}

	public void setSelectListener(final ActionListener selectListener)
	{
		this.selectListener = selectListener;
	}

	@Override
	public void setFont(final Font font)
	{
		super.setFont(font);
		getTableHeader().setFont(font);
		// Row height follows the font so larger fonts are not clipped, and the header uses the
		// same font so setColWidth measurements match the cells.
		setRowHeight(getFontMetrics(font).getHeight());
	}

	public void setCellRenderer(final int column, final TableCellRenderer r)
	{
		getColumnModel().getColumn(column).setCellRenderer(r);
	}

	/**
	 * Alternative to setting a cell format that uses a TableCellFormatter.
	 */
	public void setTableCellFormatter(final int column, final TableCellFormatter fmt)
	{
		setCellRenderer(column, new FmtCellRenderer(fmt));
	}

	private static final class FmtCellRenderer extends DefaultTableCellRenderer
	{
		private final TableCellFormatter fmt;

		FmtCellRenderer(final TableCellFormatter fmt)
		{
			this.fmt = fmt;
		}

		@Override protected void setValue(final Object value)
		{
			// Only the text comes from fmt; colours and selection look still come from
			// DefaultTableCellRenderer. value may be null for empty cells.
			setText(fmt.format(value));
		}
	}
}
