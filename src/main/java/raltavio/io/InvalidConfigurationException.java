package raltavio.io;

/**
 * A device's properties are not valid; the message is shown to the user.
 */
public class InvalidConfigurationException extends Exception {
	/**
	 * Only the message is kept; the exception that led to it is not.
	 */
	public InvalidConfigurationException(String message) {
		super(message);
	}
}
