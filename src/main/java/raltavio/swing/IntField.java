/*
 * Wraps a JSpinner over a bounded integer model. The maximum width is sized to fit the text of the
 * largest allowed value plus the insets. Changes go to an optional ActionListener, whose event
 * source is this field with an empty command. updateValue sets suppressAction around its setValue,
 * so programmatic updates do not notify.
 */
package raltavio.swing;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An integer value field
 */
public class IntField extends JSpinner implements ChangeListener {

    private final ActionListener listener;

    private boolean suppressAction;

    public IntField(final String name, final int value, final int min, final int max, final int step, final ActionListener listener) {
        // SpinnerNumberModel requires min <= value <= max and throws IllegalArgumentException
        // otherwise.
        super(new SpinnerNumberModel(value, min, max, step));
        setName(name);
        final String maxStr = Integer.toString(max);
        // The width comes from the string form of max, so max 999 reserves room for "999". A
        // negative min with more digits than max is not measured.
        final int maxWidth = SwingUtilities.computeStringWidth(getFontMetrics(getFont()), maxStr);
        final Insets insets = getInsets();
        setMaximumSize(new Dimension(maxWidth + insets.left + insets.right, getPreferredSize().height));
        this.listener = listener;
        addChangeListener(this);
        setAlignmentX(0);
    }

    @Override
    public Integer getValue() {
        return (Integer) super.getValue();
    }

    public int getIntValue() {
        // Unboxes the model value, which is an Integer because the model was built from ints.
        return getValue().intValue();
    }

    @Override
    public void stateChanged(final ChangeEvent event) {
        if (this.listener != null && !this.suppressAction) {
            this.listener.actionPerformed(new ActionEvent(this, 0, ""));
        }
    }

    public void updateValue(final int newValue) {
        try {
            // The flag is raised before setValue and cleared in finally, so the change event fired
            // during setValue is ignored, and an exception cannot leave events suppressed.
            this.suppressAction = true;
            setValue(Integer.valueOf(newValue));
        } finally {
            this.suppressAction = false;
        }
    }

}
