package raltavio.io;

import java.util.Properties;

/**
 * A kind of device.  Drivers are found in the module jars and make the
 * devices the user adds.
 */
public interface Driver {
	/** The localized name of the driver. */
	String getName();

	/** STREAM drivers write to the {@link IOChannel} given to newDevice. */
	IOType getIOType();

	/** The properties a device of this driver is configured with. */
	DriverProperty[] getProperties();

	/** The localized name of a property. */
	String getPropertyName(DriverProperty prop);

	/** The default value of the property with the given id, or null. */
	String getDefaultValue(String prop);

	/**
	 * DCDispDevice's execute ignores operations it has no branch for, so the answer here should
	 * match what the device handles.
	 */
	boolean isOperationSupported(DeviceOperation op);

	/**
	 * Make a device.  The properties hold the values under the property
	 * ids, and the user's name for the device under "raltavio.name".
	 * The channel is null for PRIVATE drivers.
	 */
	Device newDevice(DeviceHost host, Properties props, IOChannel io)
			throws InvalidConfigurationException;
}
