/*
 * Keeps the latest competition status in memory and publishes it through a small HTTP server.
 * Configuration is read and checked once, in the constructor. connect opens the listening socket
 * and starts a listener thread; disconnect closes the socket and waits for that thread. execute
 * replaces the shared snapshot, which the web server reads through getData from its own thread.
 */
package raltavio.io.dcfeed;

import raltavio.io.Device;
import raltavio.io.DeviceHost;
import raltavio.io.DeviceOperation;
import raltavio.io.InvalidConfigurationException;
import raltavio.io.StatusData;
import raltavio.io.StatusDataBuilder;

import fi.huusko.net.http.server.SimpleConnectionListener;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * DCFeedServer device.
 */
public class ServerDevice implements Device {
	private final DeviceHost host;
	private final int listenPort;
	private final File appDir;
	private final StatusDataBuilder dataBuilder;
	private final int httpRefresh;
	private final String xmlStylesheet;
	
	private ServerSocket serverSocket;
	private Thread serverThread;
	/**
	 * Volatile because execute swaps it on the host's thread while request handling reads it on
	 * the listener thread; execute replaces the whole object rather than editing it.
	 */
	private volatile StatusData data = new StatusData();
	
	static String getString(String key) {
		return ResourceBundle.getBundle("raltavio.io.dcfeed.strings")
				.getString(key);
	}

	public ServerDevice(DeviceHost host, Properties config)
			throws InvalidConfigurationException
	{
		this.host = host;
		
		try {
			// A missing port hands null to parseInt, which also throws NumberFormatException, so
			// it is reported as an invalid port.
			this.listenPort = Integer.parseInt(config.getProperty("port"));
		}
		catch (NumberFormatException ex) {
			throw new InvalidConfigurationException(
					getString("error.invalid_port"));
		}

		try {
			this.httpRefresh = Integer.parseInt(
					config.getProperty("http_refresh", "1"));
		}
		catch (NumberFormatException ex) {
			throw new InvalidConfigurationException(
					getString("error.invalid_http_refresh"));
		}
		
		String appDir = config.getProperty("appdir");
		if (appDir != null) {
			this.appDir = new File(appDir);
			if (!this.appDir.isDirectory()) {
				throw new InvalidConfigurationException(
						getString("error.invalid_appdir"));
			}
		}
		else {
			this.appDir = null;
		}
		
		this.xmlStylesheet = config.getProperty("xml_stylesheet");
		this.dataBuilder = new StatusDataBuilder(this.host);
		// The web server's checkData reads this timestamp, so it must be set before the first
		// request arrives.
		this.data.latestUpdate = new Date();
	}
	
	@Override
	public void connect() throws IOException {
		// A second connect without a disconnect in between is refused.
		if (serverSocket != null) {
			throw new IllegalStateException();
		}
		
		ServerDeviceWebServer webServer = new ServerDeviceWebServer(
				this, appDir, httpRefresh, xmlStylesheet);
		serverSocket = new ServerSocket(listenPort, 20);
		
		try {
			Thread t = new Thread(new SimpleConnectionListener(
					serverSocket,
					webServer));
			t.start();
			serverThread = t;
		}
		finally {
			// serverThread is set only after start returns, so if creating or starting the thread
			// throws, the socket is closed and cleared and the device stays disconnected.
			if (serverThread == null) {
				try {
					serverSocket.close();
				}
				finally {
					serverSocket = null;
				}
			}
		}
	}

	@Override
	public void disconnect() throws IOException {
		// The thread is captured before the fields are cleared, so that it can still be joined
		// afterwards.
		Thread serverThread = this.serverThread;
		try {
			serverSocket.close();
		}
		finally {
			serverSocket = null;
			this.serverThread = null;
		}
		
		try {
			serverThread.join();
		}
		catch (InterruptedException ex) {}
	}

	@Override
	public boolean isConnected() {
		if (serverSocket != null && serverThread.isAlive()) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public void execute(DeviceOperation op, Object params)
			throws IOException
	{
		switch (op) {
		case DISPLAY_RESULTS:
			data = dataBuilder.buildStatusData("results");
			break;
		case DISPLAY_START_LIST:
			data = dataBuilder.buildStatusData("startlist");
			break;
		case DISPLAY_AWARDS:
			data = dataBuilder.buildStatusData("awards");
			break;
		case PRESENT_DIVE:
			data = dataBuilder.buildStatusData("dive");
			break;
		case PRESENT_EVENT:
			data = dataBuilder.buildStatusData("event");
			break;
		case PRESENT_JUDGES:
			data = dataBuilder.buildStatusData("judges");
			break;
		// CLEAR publishes a fresh empty snapshot with a new timestamp, so clients that still send
		// the old since value get the new content.
		case CLEAR:
			StatusData data = new StatusData();
			data.latestUpdate = new Date();
			this.data = data;
			break;
		default:
			break;
		}
	}
	
	public StatusData getData() {
		return this.data;
	}
	
	public void ioError(String msg) {
		host.logError(this, msg);
	}
}
