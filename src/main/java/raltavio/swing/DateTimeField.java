/*
 * Wraps a JSpinner over a SpinnerDateModel that steps by minute, for choosing a date and time.
 * When a locale is given, the editor uses that locale's short date-time pattern, or "yyyy-MM-dd
 * HH:mm" for non-pattern formats. With a null locale, the spinner keeps its default editor.
 * Spinner changes reach an optional ActionListener, except changes made through setDate or
 * updateValue, which suppress notification while they run.
 */
package raltavio.swing;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A field that allow to select a date and time
 */
public class DateTimeField extends JSpinner implements ChangeListener {

    private final ActionListener listener;

    private boolean suppressAction;

    public DateTimeField(final String name, final Date date, final ActionListener listener) {
        // Passes a null locale, so this form keeps JSpinner's default date editor and does not
        // look up the default locale's pattern.
        this(name, date, listener, null);
    }

    public DateTimeField(final String name, final Date date, final ActionListener listener, final Locale locale) {
        // The initial date must be non-null, because SpinnerDateModel rejects null.
        super(new SpinnerDateModel(date, null, null, Calendar.MINUTE));
        if (locale != null) {
            String pat;
            final DateFormat dateFmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
            if (dateFmt instanceof SimpleDateFormat) {
                pat = ((SimpleDateFormat) dateFmt).toPattern();
            } else {
                pat = "yyyy-MM-dd HH:mm";
            }
            setEditor(new DateEditor(this, pat));
        }
        setName(name);
        this.listener = listener;
        addChangeListener(this);
        final Dimension prefSz = getPreferredSize();
        // Adds two 'm' widths to the preferred width and then fixes the maximum at that size.
        prefSz.width += getFontMetrics(getFont()).charWidth('m') * 2;
        setPreferredSize(prefSz);
        setMaximumSize(getPreferredSize());
        setAlignmentX(0);
    }

    /* (non-Javadoc)
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    @Override
    public void stateChanged(final ChangeEvent event) {
        if (this.listener != null && !this.suppressAction) {
            this.listener.actionPerformed(new ActionEvent(event.getSource(), 0, null));
        }
    }

    public void setDate(final Date date) {
        updateValue(date);
    }

    public void updateValue(final Date date) {
        try {
            this.suppressAction = true;
            // Sets the model directly rather than through the spinner. The model still fires the
            // change that reaches stateChanged, which the flag silences.
            getModel().setValue(date);
        } finally {
            this.suppressAction = false;
        }
    }

    public Date getDate() {
        return (Date) getModel().getValue();
    }

}
