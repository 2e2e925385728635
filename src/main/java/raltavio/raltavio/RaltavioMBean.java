package raltavio.raltavio;

/** What {@link Raltavio#enableManagement} shows through JMX. */
public interface RaltavioMBean {
	/**
	 * Following the standard MBean naming, these getters appear as the read-only attributes
	 * Version and BuildDate.
	 */
	String getVersion();

	String getBuildDate();
}
