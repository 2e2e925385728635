/*
 * Decorates another list cell renderer. Each value is passed through a ListCellFormat first, and
 * the wrapped renderer draws the result, so only the displayed text changes while the list keeps
 * the original objects.
 */
package raltavio.swing;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class FormatCellRenderer implements ListCellRenderer {

    private final ListCellRenderer wrapped;

    private ListCellFormat listCellFormat;

    public FormatCellRenderer(final ListCellRenderer wrapped, final ListCellFormat listCellFormat) {
        this.wrapped = wrapped;
        this.listCellFormat = listCellFormat;
    }

    /* (non-Javadoc)
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
     */
    @Override
    public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
        // The formatted object, not the original value, reaches the wrapped renderer. The index,
        // selection and focus flags pass through unchanged.
        return this.wrapped.getListCellRendererComponent(list, this.listCellFormat.formatCell(value), index, isSelected, cellHasFocus);
    }

    public ListCellFormat getListCellFormat() {
        return this.listCellFormat;
    }

    /**
     * The new format applies from the next time a cell is rendered.
     */
    public void setListCellFormat(final ListCellFormat listCellFormat) {
        this.listCellFormat = listCellFormat;
    }

}
