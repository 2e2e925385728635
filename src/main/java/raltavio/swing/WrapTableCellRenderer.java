/*
 * Decorating table renderer with two subclass hooks: transformValue can replace the value before
 * the wrapped renderer sees it, and transform can adjust the component it returns. Both default to
 * passing their input through.
 */
package raltavio.swing;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class WrapTableCellRenderer implements TableCellRenderer
{
    private final TableCellRenderer wrapped;

    public WrapTableCellRenderer(TableCellRenderer wrapped)
    {
	this.wrapped=wrapped;
    }

    public Object transformValue(Object value,int row,int column)
    {
	return value;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean cellHasFocus,int row,int column)
    {
	// transform receives the original value, not the result of transformValue.
	return transform(wrapped.getTableCellRendererComponent(table,transformValue(value,row,column),isSelected,cellHasFocus,row,column),value,row,column);
    }

    public Component transform(Component component,Object value,int row,int column)
    {
	return component;
    }
}
