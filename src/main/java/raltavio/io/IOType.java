package raltavio.io;

/**
 * How a driver's devices reach their hardware.
 */
public enum IOType {
	/** Through the {@link IOChannel} the host gives. */
	STREAM,
	/** On their own (network sockets). */
	PRIVATE
}
