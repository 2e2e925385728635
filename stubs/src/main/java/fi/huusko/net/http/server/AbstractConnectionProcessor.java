/*
 * Stand-in for the fi.huusko HTTP server library, which cannot be had:
 * only what raltavio's feed server (ServerDevice, ServerDeviceWebServer) uses.
 */
package fi.huusko.net.http.server;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Serves one HTTP/1.1 connection at a time: reads one request, has it
 * processed, sends the response and closes the connection.
 */
public abstract class AbstractConnectionProcessor {

	/** Prepares a new connection's socket. */
	protected void init(Socket sock) throws IOException {
	}

	/** The first size of the buffer that holds the request line and headers. */
	protected abstract int getInitialHeaderBufferSize();

	/** A connection failed: reading, writing or timing out. */
	protected abstract void handleIOException(IOException ex);

	/** The processor failed; a 500 response is sent if the request is not finished. */
	protected abstract void handleApplicationException(Throwable t, Request request,
			boolean requestFinished);

	protected abstract RequestProcessor getRequestProcessor(Request request);

	void processConnection(Socket sock) {
		try {
			init(sock);
			String line = readRequestLine(new BufferedInputStream(sock.getInputStream()));
			if (line != null) {
				String[] parts = line.split(" ");
				Request request = new Request(parts[0], parts.length > 1 ? parts[1] : "");
				if (parts.length != 3 || !parts[2].startsWith("HTTP/")) {
					request.setResponseStatus(400, "Bad Request");
				}
				else {
					try {
						getRequestProcessor(request).process(request);
					}
					catch (IOException ex) {
						throw ex;
					}
					catch (Throwable t) {
						handleApplicationException(t, request, false);
						request = new Request(parts[0], parts[1]);
						request.setResponseStatus(500, "Internal Server Error");
					}
				}
				request.send(sock.getOutputStream());
			}
		}
		catch (IOException ex) {
			handleIOException(ex);
		}
		finally {
			try {
				sock.close();
			}
			catch (IOException ex) {
				handleIOException(ex);
			}
		}
	}

	/**
	 * Reads the request head and returns its first line, or null if the
	 * client closed or stayed silent without sending anything.
	 */
	private String readRequestLine(InputStream in) throws IOException {
		byte[] buf = new byte[getInitialHeaderBufferSize()];
		int len = 0;
		int lineStart = 0;
		for (;;) {
			int b;
			try {
				b = in.read();
			}
			catch (SocketTimeoutException ex) {
				if (len == 0) {
					return null;
				}
				throw ex;
			}
			if (b == -1) {
				if (len == 0) {
					return null;
				}
				throw new EOFException("incomplete request");
			}
			if (len == buf.length) {
				buf = Arrays.copyOf(buf, len * 2);
			}
			buf[len++] = (byte) b;
			if (b == '\n') {
				if (len - lineStart == 1 || (len - lineStart == 2 && buf[len - 2] == '\r')) {
					break;
				}
				lineStart = len;
			}
		}
		String head = new String(buf, 0, len, StandardCharsets.ISO_8859_1);
		return head.substring(0, head.indexOf('\n')).trim();
	}
}
