/*
 * Provides a black arrow icon whose width is half its height, with one shared instance per height
 * and direction pair. getInstance looks up a Key built from the two ints in a static map and
 * creates and stores the icon only on the first request; the public constructor skips this cache.
 * paintIcon fills the arrow row by row, and only the SwingConstants.EAST case draws anything.
 */
package raltavio.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.SwingConstants;

public class ArrowIcon implements Icon {

    private final int height;

    private final int direction;

    /**
     * Map key for the cache. Two keys are equal when both height and direction match, and hashCode
     * combines the same two fields, so equal keys hash alike.
     */
    static private final class Key {

        final int height;

        final int direction;

        Key(final int height, final int direction) {
            this.height = height;
            this.direction = direction;
        }

        public int hashCode() {
            return this.height * 31 + this.direction;
        }

        public boolean equals(final Object other) {
            if (!(other instanceof Key)) {
                return false;
            }
            return this.height == ((Key) other).height && this.direction == ((Key) other).direction;
        }

    }

    static private final HashMap<Key, ArrowIcon> instances = new HashMap<Key, ArrowIcon>();

    /**
     * Repeated calls with the same arguments return the same object, so callers must not rely on
     * getting a separate icon.
     */
    static public ArrowIcon getInstance(final int height, final int direction) {
        final Key key = new Key(height, direction);
        ArrowIcon icon = instances.get(key);
        if (icon == null) {
            instances.put(key, icon = new ArrowIcon(height, direction));
        }
        return icon;
    }

    public ArrowIcon(final int height, final int direction) {
        this.height = height;
        this.direction = direction;
    }

    @Override
    public int getIconHeight() {
        return this.height;
    }

    @Override
    public int getIconWidth() {
        // Integer division, so an odd height rounds down: height 9 gives width 4.
        return this.height / 2;
    }

    @Override
    public void paintIcon(final Component c, final Graphics g, final int x1, final int y1) {
        final int mid = this.height / 2;
        g.setColor(Color.BLACK);
        // Any other direction value paints nothing.
        switch(this.direction) {
        case SwingConstants.EAST:
            // The top half grows: mid - (mid - i) reduces to i, so row i spans from x1 to x1 + i.
            // With height 10 and mid 5, row 0 is one pixel and row 4 ends at x1 + 4.
            for (int i = 0; i < mid; i++) {
                g.drawLine(x1, y1 + i, x1 + mid - (mid - i), y1 + i);
            }
            // The bottom half shrinks: row i ends at x1 + 2*mid - i. With height 10, row 5 ends at
            // x1 + 5 (the tip) and row 9 ends at x1 + 1.
            for (int i = mid; i < this.height; i++) {
                g.drawLine(x1, y1 + i, x1 + mid + (mid - i), y1 + i);
            }
            break;
        }
    }

}
