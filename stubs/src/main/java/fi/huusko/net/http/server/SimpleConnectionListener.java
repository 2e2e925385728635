/*
 * Stand-in for the fi.huusko HTTP server library, which cannot be had:
 * only what raltavio's feed server (ServerDevice, ServerDeviceWebServer) uses.
 */
package fi.huusko.net.http.server;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Accepts connections on a server socket and serves them one at a time,
 * until the socket is closed.
 */
public class SimpleConnectionListener implements Runnable {
	private final ServerSocket socket;
	private final AbstractConnectionProcessor processor;

	public SimpleConnectionListener(ServerSocket socket, AbstractConnectionProcessor processor) {
		this.socket = socket;
		this.processor = processor;
	}

	@Override
	public void run() {
		try {
			for (;;) {
				processor.processConnection(socket.accept());
			}
		}
		catch (IOException ex) {
			if (!socket.isClosed()) {
				processor.handleIOException(ex);
			}
		}
	}
}
