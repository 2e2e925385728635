/*
 * Defines how a list item is turned into the object shown in its cell, used by FormatCellRenderer.
 * DefaultListCellFormat returns each item's toString and offers a shared INSTANCE.
 */
package raltavio.swing;

public interface ListCellFormat {

    public Object formatCell(Object cell);

    static class DefaultListCellFormat implements ListCellFormat {

        public static final DefaultListCellFormat INSTANCE = new DefaultListCellFormat();
        /* (non-Javadoc)
         * @see raltavio.swing.ListCellFormat#formatCell(java.lang.Object)
         */
        @Override
        public Object formatCell(final Object cell) {
            return cell.toString();
        }

    }
}
