/*
 * Describes the judge pad driver to the host. It offers one "port" property limited to 1..65535,
 * with a default of 17475, plus localized names from the raltavio.io.judgepad.strings bundle and
 * the list of supported operations. It builds a JudgePadDevice from the host and properties,
 * without using the IOChannel.
 */
package raltavio.io.judgepad;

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
 * Device driver loader
 */
public class JudgePadDriver implements Driver {

        /**
         * The only setting: the TCP port that the device listens on.
         */
        private static final DriverProperty[] props=new DriverProperty[]{
                new DriverProperty("port",1,65535),
        };

        /**
         * Looked up on every call, so a missing key fails with the resource bundle's
         * MissingResourceException.
         */
        static String getString(String key) {
                return ResourceBundle.getBundle("raltavio.io.judgepad.strings").getString(key);
        }

        public String getName() {
                return getString("driver");
        }

        public String toString() {
                return getName();
        }

        public IOType getIOType() {
                return IOType.PRIVATE;
        }

        public DriverProperty[] getProperties() {
                return props;
        }

        public String getPropertyName(DriverProperty prop) {
                return getString("prop."+prop.getId());
        }

        /**
         * Only "port" has a default; every other name yields null.
         */
        public String getDefaultValue(String prop) {
                if ( prop.equals("port") )
                        return "17475";
                return null;
        }

        /**
         * Lists the operations that JudgePadDevice.execute() handles; all others are reported as
         * unsupported.
         */
        public boolean isOperationSupported(DeviceOperation op) {
                switch ( op ) {
                case CLEAR:
                case PRESENT_DIVE:
                case PRESENT_NEXT_DIVE:
                case DISPLAY_AWARDS:
                case SET_JUDGES:
                case GET_AWARDS:
                case ABORT_AWARDS:
                case OPEN_CONTROL:
                        return true;
                default:
                        return false;
                }
        }

        /**
         * The IOChannel is ignored because the device opens its own server socket on the
         * configured port.
         */
        public JudgePadDevice newDevice(DeviceHost host, Properties props, IOChannel io) throws InvalidConfigurationException {
                return new JudgePadDevice(host,props);
        }
}
