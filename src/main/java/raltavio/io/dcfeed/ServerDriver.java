/*
 * Driver that describes and creates the HTTP feed server device, which opens its own socket and
 * ignores the channel it is given.
 */
package raltavio.io.dcfeed;

import raltavio.io.DeviceHost;
import raltavio.io.DeviceOperation;
import raltavio.io.Driver;
import raltavio.io.DriverProperty;
import raltavio.io.IOChannel;
import raltavio.io.IOType;
import raltavio.io.InvalidConfigurationException;

import java.util.Properties;
import java.util.ResourceBundle;

/**
 * DCFeedServer device driver.
 */
public class ServerDriver implements Driver {
	/**
	 * Numeric settings are declared with two integer arguments, string settings with a type; an
	 * http_refresh of 0 turns off the Refresh header in the web server.
	 */
	private final static DriverProperty PROPS[] = new DriverProperty[] {
		new DriverProperty("port", 1, 65535),
		new DriverProperty("appdir", String.class),
		new DriverProperty("http_refresh", 0, 60),
		new DriverProperty("xml_stylesheet", String.class)
	};
	
	static String getString(String key) {
		return ResourceBundle.getBundle("raltavio.io.dcfeed.strings")
				.getString(key);
	}
	
	@Override
	public String getName() {
		return getString("serverdriver");
	}

	@Override
	public ServerDevice newDevice(DeviceHost host, Properties config, IOChannel io)
			throws InvalidConfigurationException
	{
		return new ServerDevice(host, config);
	}

	@Override
	public IOType getIOType() {
		return IOType.PRIVATE;
	}

	@Override
	public DriverProperty[] getProperties() {
		return PROPS;
	}

	@Override
	public String getPropertyName(DriverProperty prop) {
		return getString("prop." + prop.getId());
	}

	@Override
	public String getDefaultValue(String prop) {
		// The http_refresh default matches the device constructor's fallback of 1; appdir and
		// xml_stylesheet default to null, which leaves them unset.
		if ("http_refresh".equals(prop)) {
			return "1";
		}
		else if ("port".equals(prop)) {
			return "24555";
		}
		else {
			return null;
		}
	}

	@Override
	public boolean isOperationSupported(DeviceOperation op) {
		// Unlike the result feed driver, this one supports CLEAR, because the device publishes an
		// empty snapshot for it.
		switch (op) {
		case DISPLAY_RESULTS:
		case DISPLAY_START_LIST:
		case DISPLAY_AWARDS:
		case PRESENT_DIVE:
		case PRESENT_EVENT:
		case PRESENT_JUDGES:
		case CLEAR:
			return true;
		}
		
		return false;
	}
	
	@Override
	public String toString() {
		return getName();
	}
}
