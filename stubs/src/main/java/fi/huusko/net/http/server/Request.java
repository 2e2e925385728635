/*
 * Stand-in for the fi.huusko HTTP server library, which cannot be had:
 * only what raltavio's feed server (ServerDevice, ServerDeviceWebServer) uses.
 */
package fi.huusko.net.http.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP request and its response.  The response is 200 OK unless set;
 * the body is kept until the request has been processed.
 */
public class Request {
	private final String method;
	private final String uri;
	private int status = 200;
	private String reason = "OK";
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private final ByteArrayOutputStream body = new ByteArrayOutputStream();

	Request(String method, String uri) {
		this.method = method;
		this.uri = uri;
	}

	public String getMethod() {
		return method;
	}

	/** The request target as sent, with its query string, not decoded. */
	public String getRequestURI() {
		return uri;
	}

	public void setResponseStatus(int code, String reason) {
		this.status = code;
		this.reason = reason;
	}

	public void setResponseHeader(String name, String value) {
		headers.put(name, value);
	}

	public OutputStream getOutputStream() {
		return body;
	}

	/** Sends the response; the connection is closed after it. */
	void send(OutputStream out) throws IOException {
		headers.putIfAbsent("Content-Length", Integer.toString(body.size()));
		headers.put("Connection", "close");
		StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(' ')
				.append(reason).append("\r\n");
		for (Map.Entry<String, String> h: headers.entrySet()) {
			head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
		}
		out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
		body.writeTo(out);
		out.flush();
	}
}
