/*
 * Turns a table cell's value into the text shown for it.
 */
package raltavio.swing;

public interface TableCellFormatter
{
	String format(Object value);
}
