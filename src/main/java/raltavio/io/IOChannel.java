package raltavio.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The output of a STREAM device: a file or a device path (a serial port is
 * a device file).  Writes are appended.
 */
public class IOChannel {
	private final File path;
	private FileOutputStream out;

	public IOChannel(File path) {
		this.path = path;
	}

	/**
	 * Opens the channel.  The timeout (ms) is how long a port may be waited
	 * for; a file or device path opens at once, so it is not used here.
	 */
	public void open(int timeout) throws IOException {
		// A second open keeps the stream already open instead of opening another.
		if (out == null) {
			// Append mode: earlier content of a file is kept.
			out = new FileOutputStream(path, true);
		}
	}

	public void close() throws IOException {
		if (out != null) {
			try {
				out.close();
			}
			finally {
				// Cleared in finally, so the channel counts as closed even when close throws, and
				// a later open makes a new stream.
				out = null;
			}
		}
	}

	/** True until opened, and after close. */
	public boolean isClosed() {
		return out == null;
	}

	public void write(byte[] buf, int off, int len) throws IOException {
		if (out == null) {
			throw new IOException(path + ": not open");
		}
		out.write(buf, off, len);
	}
}
