/*
 * Decorating list renderer: the wrapped renderer builds the cell component, and transform, which
 * returns it unchanged here, gives subclasses a hook to adjust it using the cell's value.
 */
package raltavio.swing;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class WrapListCellRenderer implements ListCellRenderer
{
    private final ListCellRenderer wrapped;

    public WrapListCellRenderer(ListCellRenderer wrapped)
    {
	this.wrapped=wrapped;
    }

    @Override
    public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus)
    {
	return transform(wrapped.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus),value);
    }

    public Component transform(Component component,Object value)
    {
	return component;
    }
}
