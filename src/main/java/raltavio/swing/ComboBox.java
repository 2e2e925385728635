/*
 * Creates a combo box from an array of values with a preselected item, a name and an optional
 * listener. It adds extra width measured in 'x' characters of its font and caps the maximum size
 * at the preferred size. The setItems methods replace the whole model. setListCellFormat wraps the
 * current renderer so each item is passed through a ListCellFormat before display.
 */
package raltavio.swing;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * A combo box
 */
public class ComboBox extends JComboBox {

    public ComboBox(final String name, final Object[] values, final Object selectedItem, final ActionListener l) {
        this(name, values, selectedItem, 0, l);
    }

    public ComboBox(final String name, final Object[] values, final Object selectedItem, final int width, final ActionListener l) {
        super(values);
        // The selection is made before the listener is attached, so the initial choice does not
        // notify it.
        setSelectedItem(selectedItem);
        setName(name);
        if (l != null) {
            addActionListener(l);
        }
        final Dimension size = getPreferredSize();
        // A width of 0 still adds one 'x'. Otherwise width 'x' widths are added, so an 'x' of 7
        // pixels and width 3 add 21 pixels.
        if (width == 0) {
            size.width += getFontMetrics(getFont()).charWidth('x');
        } else {
            size.width += getFontMetrics(getFont()).charWidth('x') * width;
        }
        setPreferredSize(size);
        setMaximumSize(getPreferredSize());
        setMaximumRowCount(15);
        setAlignmentX(0);
    }

    public void setItems(final Object[] items) {
        setModel(new DefaultComboBoxModel<Object>(items));
    }

    public void setItems(final List<?> items) {
        setModel(new DefaultComboBoxModel<Object>(items.toArray()));
    }

    public void setItems(final List<?> items, final Object selected) {
        setModel(new DefaultComboBoxModel<Object>(items.toArray()));
        // indexOf gives -1 when selected is absent or null-unmatched, and index -1 leaves the
        // combo with no selection.
        setSelectedIndex(items.indexOf(selected));
    }

    /**
     * Each call wraps whatever renderer is current, so repeated calls nest wrappers, each applying
     * its format in turn.
     */
    public void setListCellFormat(final ListCellFormat listCellFormat) {
        setRenderer(new FormatCellRenderer(getRenderer(), listCellFormat));
    }

}
