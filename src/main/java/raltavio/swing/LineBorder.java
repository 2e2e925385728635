/*
 * Draws solid black lines of a given thickness along any chosen subset of a component's four
 * edges. getBorderInsets reserves that thickness only on the enabled sides, and paintBorder draws
 * the lines inward from the outer edge, restoring the previous Graphics color afterwards.
 */
package raltavio.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class LineBorder implements Border {

    private final int thickness;

    private final boolean left;

    private final boolean top;

    private final boolean right;

    private final boolean bottom;

    public LineBorder(final int thickness, final boolean left, final boolean top, final boolean right, final boolean bottom) {
        this.thickness = thickness;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public boolean isBorderOpaque() {
        return true;
    }

    @Override
    public Insets getBorderInsets(final Component c) {
        // The Insets constructor order is top, left, bottom, right, so each flag maps to its own
        // side. Thickness 2 with only left set gives insets (0, 2, 0, 0).
        return new Insets(this.top ? this.thickness : 0, this.left ? this.thickness : 0, this.bottom ? this.thickness : 0, this.right ? this.thickness : 0);
    }

    @Override
    public void paintBorder(final Component c, final Graphics g, final int x, final int y, final int w, final int h) {
        final Color oldColor = g.getColor();
        g.setColor(Color.BLACK);
        // Each pass draws a one-pixel line i pixels in from each enabled edge. With thickness 2
        // and left set, lines are drawn at x and x + 1. The right and bottom lines use w - i - 1
        // and h - i - 1 so the outermost pixel stays inside the width and height.
        for (int i = 0; i < this.thickness; i++) {
            if (this.left) {
                g.drawLine(x + i, y, x + i, y + h - 1);
            }
            if (this.right) {
                g.drawLine(x + w - i - 1, y, x + w - i - 1, y + h - 1);
            }
            if (this.top) {
                g.drawLine(x, y + i, x + w - 1, y + i);
            }
            if (this.bottom) {
                g.drawLine(x, y + h - i - 1, x + w - 1, y + h - i - 1);
            }
        }
        g.setColor(oldColor);
    }

}
