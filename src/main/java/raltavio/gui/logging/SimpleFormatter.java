/*
 * Formats each log record as one text line (millisecond time, level, logger name and the localized
 * message), followed by the full stack trace when an exception is attached.
 */
package raltavio.gui.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * One line per record: time, level, logger and message, then the stack trace of a thrown exception.
 */
public class SimpleFormatter extends Formatter {

    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    @Override
    public synchronized String format(LogRecord record) {
        StringWriter buf = new StringWriter();
        buf.write(timeFormat.format(new Date(record.getMillis())) + " " + record.getLevel() + " "
                + record.getLoggerName() + ": " + formatMessage(record) + System.lineSeparator());
        if (record.getThrown() != null) {
            record.getThrown().printStackTrace(new PrintWriter(buf));
        }
        return buf.toString();
    }
}
