package raltavio.io;

import java.io.IOException;

/**
 * A device made by a {@link Driver}: a display, a feed or the judges' pads.
 */
public interface Device {
	/**
	 * Connect to the device.  The connection might not be established at
	 * this time, but it must be ready to listen to any commands.
	 */
	void connect() throws IOException;

	/**
	 * Disconnect from the device.  Any resources associated with the
	 * connection can be released.
	 */
	void disconnect() throws IOException;

	/**
	 * Check the connection status of the device.
	 */
	boolean isConnected();

	/**
	 * Execute a command.  It is up to the implementation to decide how the
	 * parameters object should be used for each command: PRESENT_NEXT_DIVE
	 * takes a {@link NextDiveRequest}, GET_AWARDS and ABORT_AWARDS an
	 * {@link AwardRequest}, OPEN_CONTROL the parent {@link java.awt.Window}.
	 */
	void execute(DeviceOperation op, Object params) throws IOException;
}
