/*
 * Answers HTTP GET requests for the device's status as XML or JSON, and also serves a fixed icon
 * and static files from an optional app directory. Each status request reads the device's current
 * snapshot. The encoded bytes are cached until that snapshot object changes, so repeated polls
 * reuse them. A since parameter equal to the snapshot's timestamp makes the request return without
 * writing a body. The XML prolog, the optional stylesheet link and the icon bytes are built once,
 * in the constructor.
 */
package raltavio.io.dcfeed;

import raltavio.io.JSONEncoder;
import raltavio.io.StatusData;
import raltavio.io.StatusDataXMLWriter;

import fi.huusko.net.http.server.AbstractConnectionProcessor;
import fi.huusko.net.http.server.Request;
import fi.huusko.net.http.server.RequestProcessor;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Internal web server for DCFeedServer device.
 */
public class ServerDeviceWebServer extends AbstractConnectionProcessor
		implements RequestProcessor
{
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Logger LOG = Logger.getLogger(
			ServerDeviceWebServer.class.getName());
	
	private final ServerDevice device;
	private final File appDir;
	private final String refreshTimeout;
	private final byte[] xmlHead;
	private final byte[] favicon;
	private final StatusDataXMLWriter dataXMLWriter;
	private final JSONEncoder<StatusData> dataEncoder;
	/**
	 * Scratch buffer shared by XML and JSON encoding; it is reset before each use and its content
	 * copied out with toByteArray.
	 */
	private final ByteArrayOutputStream dataBuf =
			new ByteArrayOutputStream(4096);
	/**
	 * The snapshot that the caches below were built from; xmlData and jsonData are null until
	 * first requested after a change.
	 */
	private StatusData currentData;
	private byte xmlData[];
	private byte jsonData[];
	private Map<String, byte[]> htmlData;
	
	ServerDeviceWebServer(ServerDevice device, File appDir, int refreshTimeout,
			String xmlStylesheet)
	{
		this.device = device;
		this.appDir = appDir;
		// Kept as a header string, or null when the configured refresh is zero or less, in which
		// case no Refresh header is sent.
		if (refreshTimeout > 0) {
			this.refreshTimeout = Integer.toString(refreshTimeout);
		}
		else {
			this.refreshTimeout = null;
		}
		
		try {
			ByteArrayOutputStream buf =
					new ByteArrayOutputStream(4096);
			// Reads the bundled icon fully into memory once, in 1024-byte chunks.
			InputStream is = getClass().getResourceAsStream(
					"/raltavio/gui/raltavio-sq.png");
			byte rbuf[] = new byte[1024];
			for (;;) {
				int rsz = is.read(rbuf);
				if (rsz == -1) break;
				buf.write(rbuf, 0, rsz);
			}
			is.close();
			this.favicon = buf.toByteArray();
			
			if (xmlStylesheet != null) {
				// The stylesheet reference sits inside a single-quoted pseudo-attribute, so
				// ampersands and apostrophes are escaped, ampersands first so the added entities
				// are not escaped again: a&b's.xsl becomes a&amp;b&apos;s.xsl.
				this.xmlHead = (
						"<?xml version='1.0' encoding='UTF-8'?>\n" +
						"<?xml-stylesheet type='text/xsl' href='" +
						xmlStylesheet.replace("&", "&amp;")
						             .replace("'", "&apos;") +
						"'?>\n"
						).getBytes(UTF8);
			}
			else {
				this.xmlHead =
						("<?xml version='1.0' encoding='UTF-8'?>\n")
						.getBytes(UTF8);
			}
		}
		catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		
		this.dataXMLWriter = new StatusDataXMLWriter();
		// The writer's own header is suppressed because xmlHead already carries the prolog.
		this.dataXMLWriter.setWriteHeader(false);
		this.dataEncoder = new JSONEncoder<StatusData>(StatusData.class);
	}
	
	@Override
	protected void init(Socket sock) throws IOException {
		super.init(sock);
		// Reads block for at most 900 ms, and TCP_NODELAY sends small responses without Nagle
		// batching.
		sock.setSoTimeout(900);
		sock.setTcpNoDelay(true);
	}
	
	@Override
	protected int getInitialHeaderBufferSize() {
		return 1024;
	}

	@Override
	protected void handleIOException(IOException ex) {
		device.ioError(ex.getLocalizedMessage());
	}

	@Override
	protected void handleApplicationException(Throwable t, Request request, boolean requestFinished) {
		t.printStackTrace();
		device.ioError(t.toString());
	}

	@Override
	protected RequestProcessor getRequestProcessor(Request request) {
		return this;
	}

	@Override
	public void process(Request request) throws IOException {
		String method = request.getMethod();
		if ("GET".equals(method)) {
			String uri = request.getRequestURI();
			// Query strings are accepted on the feeds, but a path such as /feed.xmlfoo is not
			// matched.
			if ("/feed.xml".equals(uri) || uri.startsWith("/feed.xml?")) {
				getXML(request, uri);
			}
			else if ("/feed.json".equals(uri) || uri.startsWith("/feed.json?")) {
				getJSON(request, uri);
			}
			else if ("/favicon.ico".equals(uri)) {
				getFavicon(request);
			}
			else if (appDir != null && uri.startsWith("/app/")) {
				getApp(request, uri);
			}
			else {
				device.ioError(request.getRequestURI() + ": unexpected URI");
				request.setResponseStatus(404, "Resource Not Found");
			}
		}
		else {
			device.ioError(method + ": unexpected method");
			request.setResponseStatus(501, "Not Implemented");
		}
	}
	
	/**
	 * Compares by reference: a new snapshot object from the device drops both cached encodings,
	 * even if its content is equal.
	 */
	private void updateData() {
		StatusData currentData = device.getData();
		if (this.currentData == currentData) return;
		this.currentData = currentData;
		this.jsonData = null;
		this.xmlData = null;
	}

	/**
	 * Splits the query into name/value pairs and URL-decodes both; a pair without = gets an empty
	 * value, and a repeated name keeps its last value. For example, /feed.json?since=17&x gives
	 * since=17 and x with an empty value.
	 */
	private Map<String,String> parseURIParams(String uri) throws IOException {
		int pi = uri.indexOf('?');
		if (pi == -1) return Collections.emptyMap();
		
		Map<String,String> rv = new HashMap<String,String>();
		String paramString = uri.substring(pi + 1);
		for (String param: paramString.split("&")) {
			int i = param.indexOf('=');
			String value;
			if (i == -1) {
				value = "";
			}
			else {
				value = param.substring(i + 1);
				param = param.substring(0, i);
			}
			
			rv.put(
					URLDecoder.decode(param, "UTF-8"),
					URLDecoder.decode(value, "UTF-8"));
		}
		
		return rv;
	}

	/**
	 * Returns false when since equals the snapshot's latestUpdate in epoch milliseconds, meaning
	 * the client already has that snapshot; the caller then writes no headers and no body.
	 */
	private boolean checkData(Map<String,String> params) {
		updateData();
		if (params.containsKey("since") && params.get("since").equals(
				Long.toString(this.currentData.latestUpdate.getTime())))
		{
			return false;
		}
		
		return true;
	}
	
	private void getXML(Request request, String uri) throws IOException {
		Map<String,String> params = parseURIParams(uri);
		if (!checkData(params)) return;
		
		// Encoded at most once per snapshot; later requests reuse the bytes.
		if (xmlData == null) {
			dataBuf.reset();
			dataBuf.write(xmlHead);
			dataBuf.write(dataXMLWriter.toXML(
					currentData).getBytes(UTF8));
			xmlData = dataBuf.toByteArray();
		}
		
		request.setResponseHeader("Content-Type", "text/xml");
		// Content-Length is the byte count of the UTF-8 output, not the character count.
		request.setResponseHeader("Content-Length",
				Integer.toString(xmlData.length));
		if (refreshTimeout != null) {
			request.setResponseHeader("Refresh", refreshTimeout);
		}
		
		request.getOutputStream().write(xmlData);
	}
	
	private void getJSON(Request request, String uri) throws IOException {
		Map<String,String> params = parseURIParams(uri);
		if (!checkData(params)) return;
		
		if (jsonData == null) {
			dataBuf.reset();
			// The writer is flushed but not closed, so dataBuf stays usable; the encoded bytes are
			// complete in dataBuf only after the flush.
			BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter(dataBuf, UTF8),
					1024);
			try {
				dataEncoder.encode(currentData, writer);
				writer.flush();
			}
			catch (IOException ex) {
				throw new RuntimeException(ex);
			}
			jsonData = dataBuf.toByteArray();
		}
		
		request.setResponseHeader("Content-Type", "application/json");
		request.setResponseHeader("Content-Length",
				Integer.toString(jsonData.length));
		if (refreshTimeout != null) {
			request.setResponseHeader("Refresh", refreshTimeout);
		}
		request.getOutputStream().write(jsonData);
	}
	
	private void getFavicon(Request request) throws IOException {
		request.setResponseHeader("Content-Type", "image/png");
		request.setResponseHeader("Content-Length",
				Integer.toString(favicon.length));
		request.getOutputStream().write(favicon);
	}
	
	private void getApp(Request request, String uri) throws IOException {
		// Strips the /app/ prefix, URL-decodes the rest and turns backslashes into slashes, so the
		// ../ check below sees both separator styles; /app/css/a%20b.css becomes css/a b.css.
		String path = URLDecoder.decode(uri.substring(5), "UTF-8")
				.replace("\\", "/");
		
		// Any path containing ../ is refused with 404 before the file system is touched.
		if (path.contains("../") || path.contains("/../")) {
			device.ioError(request.getRequestURI() + ": unexpected URI");
			request.setResponseStatus(404, "Resource Not Found");
			return;
		}
		
		// Directories and missing files both fail isFile and get 404.
		File file = new File(appDir, path);
		if (!file.isFile()) {
			device.ioError(request.getRequestURI() + ": unexpected URI");
			request.setResponseStatus(404, "Resource Not Found");
			return;
		}
		
		// The whole file is buffered so that Content-Length can be set before the body is written.
		ByteArrayOutputStream buf1 =
				new ByteArrayOutputStream(4096);
		byte[] buf2 = new byte[4096];
		int rsz;
		FileInputStream fileStream = new FileInputStream(file);
		try {
			do {
				rsz = fileStream.read(buf2);
				if (rsz > 0) {
					buf1.write(buf2, 0, rsz);
				}
			} while (rsz != -1);
		}
		finally {
			fileStream.close();
		}
		
		// The extension check ignores case; unknown extensions are sent as
		// application/octet-stream.
		String fileName = file.getName().toLowerCase();
		if (fileName.endsWith(".png")) {
			request.setResponseHeader("Content-Type", "image/png");
		}
		else if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg")) {
			request.setResponseHeader("Content-Type", "image/jpeg");
		}
		else if (fileName.endsWith(".pdf")) {
			request.setResponseHeader("Content-Type", "application/pdf");
		}
		else if (fileName.endsWith(".xml") || fileName.endsWith(".xsl")
				|| fileName.endsWith(".xslt"))
		{
			request.setResponseHeader("Content-Type", "text/xml");
		}
		else if (fileName.endsWith(".js")) {
			request.setResponseHeader("Content-Type", "application/javascript");
		}
		else if (fileName.endsWith(".htm") || fileName.endsWith(".html")) {
			request.setResponseHeader("Content-Type", "text/html");
		}
		else if (fileName.endsWith(".css")) {
			request.setResponseHeader("Content-Type", "text/css");
		}
		else if (fileName.endsWith(".xhtml")) {
			request.setResponseHeader("Content-Type", "application/xhtml+xml");
		}
		else {
			request.setResponseHeader("Content-Type", "application/octet-stream");
		}
		
		request.setResponseHeader("Content-Length",
				Integer.toString(buf1.size()));
		buf1.writeTo(request.getOutputStream());
	}
}
