/*
 * Builds a button whose maximum size is capped at its preferred size, so a box-style layout will
 * not stretch it, and whose vertical alignment is 0. An optional column count widens it to that
 * many 'm' characters of the current font. setActOnEnter adds or removes a key listener that fires
 * the button's action when Enter is pressed while it has focus.
 */
package raltavio.swing;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Action;
import javax.swing.JButton;

public class Button extends JButton {

    public Button(final Action action) {
        super(action);
        setMaximumSize(getPreferredSize());
        setAlignmentY(0);
    }

    /**
     * When columns is positive and columns * width('m') exceeds the natural width, that width
     * becomes both the preferred and the maximum size. Otherwise the natural size is kept as the
     * maximum. With an 'm' 8 pixels wide and columns 10, a button narrower than 80 pixels is
     * widened to 80.
     */
    public Button(final Action action, final int columns) {
        super(action);
        if (columns > 0) {
            final int w = getFontMetrics(getFont()).charWidth('m') * columns;
            if (w > getPreferredSize().width) {
                final Dimension sz = new Dimension(w, getPreferredSize().height);
                setPreferredSize(sz);
                setMaximumSize(sz);
            } else {
                setMaximumSize(getPreferredSize());
            }
        } else {
            setMaximumSize(getPreferredSize());
        }
        setAlignmentY(0);
    }

    public Button(final String title, final int columns) {
        // A null title is measured as a single space so the height matches a one-line button, and
        // the text is cleared afterwards.
        super(title != null ? title : " ");
        if (columns > 0) {
            // Only the maximum size takes the column width here, and the preferred size stays as
            // computed from the text.
            setMaximumSize(new Dimension(getFontMetrics(getFont()).charWidth('m') * columns, getPreferredSize().height));
        } else {
            setMaximumSize(getPreferredSize());
        }
        if (title == null) {
            setText(null);
        }
        setAlignmentY(0);
    }

    public Button(final String title) {
        this(title, 0);
    }

    private final class EnterListener implements KeyListener {
        @Override
        public void keyPressed(final KeyEvent ke) {
            switch(ke.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                // Consuming the event stops Enter from also reaching other key handlers. The
                // ActionEvent has id 0 and a null command.
                ke.consume();
                Button.this.fireActionPerformed(new ActionEvent(Button.this, 0, null));
                break;
            }
        }

        @Override
        public void keyReleased(final KeyEvent ke) {
        }

        @Override
        public void keyTyped(final KeyEvent ke) {
        }
    }

    private EnterListener enterListener;

    /**
     * Calling this twice with the same value changes nothing, because the listener field records
     * whether one is installed.
     */
    public void setActOnEnter(final boolean actOnEnter) {
        if (actOnEnter) {
            if (this.enterListener == null) {
                addKeyListener(this.enterListener = new EnterListener());
            }
        } else {
            if (this.enterListener != null) {
                removeKeyListener(this.enterListener);
                this.enterListener = null;
            }
        }
    }

}
