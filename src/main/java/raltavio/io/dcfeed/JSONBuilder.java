/*
 * Encodes the selected status snapshot as UTF-8 JSON into the stream that its base class supplies.
 */
package raltavio.io.dcfeed;

import raltavio.io.DeviceHost;
import raltavio.io.JSONEncoder;
import raltavio.io.StatusData;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

/**
 * JSON message builder for DCFeed device.
 */
public class JSONBuilder extends StatusDataFeedBuilder {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final JSONEncoder<StatusData> sdEncoder =
			new JSONEncoder<StatusData>(StatusData.class);

	public JSONBuilder(DeviceHost host) {
		super(host);
	}

	/**
	 * The writer is flushed but not closed, so the caller's buffer stays usable for the end
	 * character. An IOException is rethrown unchecked because writeMessage declares no checked
	 * exceptions.
	 */
	@Override
	protected void writeMessage(StatusData sd, OutputStream output) {
		BufferedWriter writer = new BufferedWriter(
				new OutputStreamWriter(output, UTF8), 1024);
		try {
			sdEncoder.encode(sd, writer);
			writer.flush();
		}
		catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}
}
