/*
 * Turns a value into display text: null becomes the empty string and anything else uses its
 * toString.
 */
package raltavio.swing;

public class DefaultValueFormat implements ValueFormat {

    public static final DefaultValueFormat INSTANCE = new DefaultValueFormat();

    /* (non-Javadoc)
     * @see raltavio.swing.ValueFormat#toString(java.lang.Object)
     */
    @Override
    public String toString(final Object value) {
        if (value == null) {
            return "";
        }
        return value.toString();
    }
}
