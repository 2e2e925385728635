/*
 * A log handler that writes to a new file named after the time it was created, in the given
 * directory. It flushes after every record, so the file stays current.
 */
package raltavio.gui.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/**
 * Writes the log of one program run to its own file, {@code <baseName>.<start time>.txt}, flushing
 * each record.
 */
public class FileHandler extends StreamHandler {

    private final File file;

    public FileHandler(File dir, String baseName, Formatter formatter) throws IOException {
        // The time has second resolution. Two handlers created within the same second name the
        // same file, and append mode makes the second one extend it.
        this(new File(dir, baseName + "." + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + ".txt"),
                formatter);
    }

    private FileHandler(File file, Formatter formatter) throws IOException {
        super(new FileOutputStream(file, true), formatter);
        this.file = file;
        setEncoding("UTF-8");
    }

    public String getLogFileName() {
        return file.getPath();
    }

    @Override
    public synchronized void publish(LogRecord record) {
        super.publish(record);
        flush();
    }
}
