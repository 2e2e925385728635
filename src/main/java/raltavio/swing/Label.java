/*
 * Builds a text label whose maximum height is always its preferred height. A resizeable label may
 * grow to any width, and a fixed one is capped at its preferred width. changeFont and enlargeFont
 * recompute that cap after the font changes. setClickListener turns the label into a link-style
 * control: hovering shows it blue and underlined, and a left click sends an ActionEvent to the
 * stored listener.
 */
package raltavio.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.Collections;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Text label
 */
public class Label extends JLabel {

    /**
     * Chooses between an unbounded maximum width and one fixed at the preferred width. Every size
     * update below reads it.
     */
    private boolean resizeable;

    public Label(final Component labelFor, final String text, final String mnemonic) {
        this(text, false);
        // Only the first character of mnemonic is used. A null or empty string sets no mnemonic.
        if (mnemonic != null && mnemonic.length() > 0) {
            setDisplayedMnemonic(mnemonic.charAt(0));
        }
        setLabelFor(labelFor);
    }

    /**
     * 
     * @param width char column width
     * @param resizeable set this label resizeable
     */
    public Label(final int width, final boolean resizeable) {
        // The single space gives a one-line text height. The preferred width is then set to width
        // 'm' characters, so width 10 with an 8-pixel 'm' gives 80 pixels.
        super(" ");
        this.resizeable = resizeable;
        final FontMetrics fm = getFontMetrics(getFont());
        setPreferredSize(new Dimension(fm.charWidth('m') * width, getPreferredSize().height));
        if(resizeable) {
            setMaximumSize(new Dimension(Integer.MAX_VALUE, getPreferredSize().height));
        } else {
            setMaximumSize(getPreferredSize());
        }
    }

    public Label(final String text) {
        this(text, true);
    }

    public Label(final String text, final boolean resizeable) {
        super(text);
        this.resizeable = resizeable;
        if (this.resizeable) {
            setMaximumSize(new Dimension(Integer.MAX_VALUE, getPreferredSize().height));
        } else {
            setMaximumSize(getPreferredSize());
        }
    }

    /**
     * Scales the point size: mul 1.5 on a 12-point font gives 18 points.
     */
    public void enlargeFont(final float mul) {
        final Font curFont = getFont();
        final Font newFont = curFont.deriveFont(mul * curFont.getSize2D());
        changeFont(newFont);
    }

    /**
     * Use this rather than setFont when the maximum size must follow the new font, because setFont
     * leaves the old maximum in place.
     */
    public void changeFont(final Font font) {
        super.setFont(font);
        if (this.resizeable) {
            setMaximumSize(new Dimension(Integer.MAX_VALUE, getPreferredSize().height));
        } else {
            setMaximumSize(getPreferredSize());
        }
    }

    private final class ClickListener extends MouseAdapter {

        private final Font normalFont;

        private final Font ulFont;

        /**
         * The font is captured when the listener is created, so a font changed later is replaced
         * by this captured font on the next mouse exit.
         */
        ClickListener() {
            this.normalFont = getFont();
            this.ulFont = this.normalFont.deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON));
        }

        @Override
        public void mouseEntered(final MouseEvent e) {
            setForeground(Color.BLUE);
            setFont(this.ulFont);
        }

        @Override
        public void mouseExited(final MouseEvent e) {
            // A null foreground makes the label inherit its color again instead of keeping a fixed
            // one.
            setForeground(null);
            setFont(this.normalFont);
        }

        @Override
        public void mouseClicked(final MouseEvent e) {
            // Setting the click listener to null keeps the hover styling but ignores clicks.
            if (SwingUtilities.isLeftMouseButton(e) && clickListener != null) {
                fireClick();
            }
        }

    }

    private ActionListener clickListener;

    private ClickListener displayClickListener;

    /**
     * @return the clickListener
     */
    public ActionListener getClickListener() {
        return this.clickListener;
    }

    /**
     * @param clickListener the clickListener to set
     */
    public void setClickListener(final ActionListener clickListener) {
        // The mouse listener is installed only once, so later calls just swap the target listener.
        this.clickListener = clickListener;
        if (this.displayClickListener == null) {
            addMouseListener(this.displayClickListener = new ClickListener());
        }
    }

    /**
     * Assumes clickListener is non-null. The mouse path checks this before calling.
     */
    protected void fireClick() {
        this.clickListener.actionPerformed(new ActionEvent(this, 0, null));
    }

}
