package raltavio.swing;

/**
 * Interface for value to string formatting.
 *
 */
public interface ValueFormat
{
    /**
     * Returns the display text for value.
     */
    String toString(Object value);
}
