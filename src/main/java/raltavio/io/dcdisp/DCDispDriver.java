/*
 * Describes the line display driver to the host and creates its devices. It reports a localized
 * name and a stream IO type, offers width and height as settings (default 32 and 9), and lists the
 * operations it handles. newDevice passes the settings to DCDispDevice, which checks them.
 */
package raltavio.io.dcdisp;

import raltavio.io.DeviceHost;
import raltavio.io.DeviceOperation;
import raltavio.io.Driver;
import raltavio.io.DriverProperty;
import raltavio.io.IOChannel;
import raltavio.io.IOType;
import raltavio.io.InvalidConfigurationException;

import java.util.Properties;
import java.util.ResourceBundle;

public class DCDispDriver implements Driver {
    private static final DriverProperty[] props = new DriverProperty[] {
	new DriverProperty("width", 24, Integer.MAX_VALUE),
	new DriverProperty("height", 7, Integer.MAX_VALUE)
    };
    
    /**
     * Looks up the bundle "raltavio.io.dcdisp.strings" on each call; a missing key throws
     * MissingResourceException.
     */
    static String getString (String key) {
	return ResourceBundle.getBundle("raltavio.io.dcdisp.strings").getString(key);
    }

    @Override
    public String getName() {
	return getString("driver");
    }
    
    @Override
    public String toString () {
	return getName();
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
	// Property labels come from the bundle under "prop." plus the property id.
	return getString("prop." + prop.getId());
    }
    
    @Override
    public String getDefaultValue (String prop) {
	if (prop.equals("width")) {
	    return "32";
	}
	else if (prop.equals("height")) {
	    return "9";
	}
	// Properties other than width and height have no default.
	return null;
    }

    @Override
    public boolean isOperationSupported(DeviceOperation op) {
	// Only the listed operations report true; every other operation reports false.
	switch (op) {
	case CLEAR:
	case PRESENT_COMPETITION:
	case PRESENT_EVENT:
	case PRESENT_EVENT_GROUP:
	case PRESENT_DIVE:
	case PRESENT_NEXT_DIVE:
	case DISPLAY_AWARDS:
	case DISPLAY_RESULTS:
	case DISPLAY_START_LIST:
	case DISPLAY_RESULTS_GROUP:
	case DISPLAY_START_LIST_GROUP:
	case OPEN_CONTROL:
	    return true;
	default:
	    return false;
	}
    }
    
    @Override
    public DCDispDevice newDevice(DeviceHost host, Properties props, IOChannel io) 
	    throws InvalidConfigurationException {
	return new DCDispDevice(host, props, io);
    }

}
