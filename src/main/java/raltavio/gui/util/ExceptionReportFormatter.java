package raltavio.gui.util;

/**
 * Formats an exception for an error dialog: each exception of the cause chain with its top stack frames.
 */
public class ExceptionReportFormatter {

    private static final int MAX_FRAMES = 8;

    public String formatException(Throwable ex) {
        StringBuilder buf = new StringBuilder();
        // Each cause is written after its effect with a "Caused by: " prefix. The loop stops when
        // getCause gives null.
        for (Throwable t = ex; t != null; t = t.getCause()) {
            if (t != ex) {
                buf.append("Caused by: ");
            }
            buf.append(t).append('\n');
            StackTraceElement[] trace = t.getStackTrace();
            // At most MAX_FRAMES frames are written per exception; for example, a 30-frame trace
            // gives 8 lines.
            for (int i = 0; i < Math.min(trace.length, MAX_FRAMES); i++) {
                buf.append("    at ").append(trace[i]).append('\n');
            }
        }
        return buf.toString();
    }
}
