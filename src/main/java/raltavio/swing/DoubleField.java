/*
 * Wraps a JSpinner over a non-negative double model with step 1, and forwards every change,
 * including programmatic ones, to an optional ActionListener. The preferred width is set from the
 * font rather than the content, and the maximum size is capped at it.
 */
package raltavio.swing;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A double value field
 */
public class DoubleField extends JSpinner implements ChangeListener {

    private final ActionListener listener;

    public DoubleField(final String name, final double value, final ActionListener listener) {
        // A default width of 8 gives a field 10 'm' characters wide.
        this(name, value, 8, listener);
    }

    public DoubleField(final String name, final double value, final int defWidth, final ActionListener listener) {
        // The range is 0 to Double.MAX_VALUE, so a negative initial value makes SpinnerNumberModel
        // throw IllegalArgumentException.
        super(new SpinnerNumberModel(value, 0, Double.MAX_VALUE, 1));
        setName(name);
        this.listener = listener;
        addChangeListener(this);
        final Dimension prefSz = getPreferredSize();
        // The width is replaced, not added to: it becomes (2 + defWidth) 'm' widths, so defWidth 8
        // with an 8-pixel 'm' gives 80 pixels.
        prefSz.width = getFontMetrics(getFont()).charWidth('m') * (2 + defWidth);
        setPreferredSize(prefSz);
        setMaximumSize(getPreferredSize());
        setAlignmentX(0);
    }

    /* (non-Javadoc)
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    @Override
    public void stateChanged(final ChangeEvent event) {
        if (this.listener != null) {
            this.listener.actionPerformed(new ActionEvent(event.getSource(), 0, null));
        }
    }

    @Override
    public Double getValue() {
        // The cast holds because the model was built with a double value and keeps Double values.
        return (Double) super.getValue();
    }

}
