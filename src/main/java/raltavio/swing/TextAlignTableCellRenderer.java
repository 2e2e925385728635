/*
 * Decorates another table cell renderer: the wrapped renderer builds the component, then its
 * horizontal alignment is set when it is a JLabel, and any other component is returned unchanged.
 */
package raltavio.swing;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Modifies the alignment of cell text.
 */
public class TextAlignTableCellRenderer implements TableCellRenderer
{
	private final TableCellRenderer wrapped;
	private final int alignment;

	public TextAlignTableCellRenderer(final TableCellRenderer wrapped, final int alignment)
	{
		this.wrapped = wrapped;
		this.alignment = alignment;
	}

	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column)
	{
		final Component rv = wrapped.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Set on each call, since a renderer such as DefaultTableCellRenderer returns the same
		// label for every cell.
		if (rv instanceof JLabel)
			((JLabel) rv).setHorizontalAlignment(alignment);
		return rv;
	}
}
