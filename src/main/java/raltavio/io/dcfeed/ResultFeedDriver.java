/*
 * Driver that describes and creates the stream-based result feed device, exposing its format and
 * end-character settings under localized names.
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
 * DCFeed device driver.
 */
public class ResultFeedDriver implements Driver {
    /**
     * Only these two settings are offered; their enum types give the allowed choices.
     */
    private final static DriverProperty props[] = new DriverProperty[] {
        new DriverProperty("format", Format.class),
	new DriverProperty("endchar", EndChar.class)
    };

    /**
     * Looks up a localized label in the package's strings bundle; a missing key raises
     * MissingResourceException.
     */
    static String getString(String key) {
	return ResourceBundle.getBundle("raltavio.io.dcfeed.strings")
	        .getString(key);
    }

    @Override
    public String getName() {
        return getString("driver");
    }

    @Override
    public ResultFeedDevice newDevice(DeviceHost host, Properties props, IOChannel io)
            throws InvalidConfigurationException
    {
        return new ResultFeedDevice(host, io, props);
    }

    @Override
    public IOType getIOType() {
        return IOType.STREAM;
    }

    @Override
    public DriverProperty[] getProperties() {
        return props;
    }

    @Override
    public String getPropertyName(DriverProperty prop) {
        return getString("prop." + prop.getId());
    }

    @Override
    public String getDefaultValue(String prop) {
        // Any property other than format gets LF, which matches the endchar fallback in the device
        // constructor.
        return "format".equals(prop) ? Format.TEXT.name() : EndChar.LF.name();
    }

    @Override
    public boolean isOperationSupported(DeviceOperation op) {
	// CLEAR is not listed, unlike in the server driver, so hosts are told that this device does
	// not support it.
	switch (op) {
	case DISPLAY_RESULTS:
	case DISPLAY_START_LIST:
	case DISPLAY_AWARDS:
	case PRESENT_DIVE:
	case PRESENT_EVENT:
	case PRESENT_JUDGES:
		return true;
	}
	
	return false;
    }
    
    @Override
    public String toString() {
        return getName();
    }
}
