/*
 * Stand-in for the fi.huusko HTTP server library, which cannot be had:
 * only what raltavio's feed server (ServerDevice, ServerDeviceWebServer) uses.
 */
package fi.huusko.net.http.server;

import java.io.IOException;

/**
 * Answers requests: sets the response status and headers and writes the body.
 */
public interface RequestProcessor {
	void process(Request request) throws IOException;
}
