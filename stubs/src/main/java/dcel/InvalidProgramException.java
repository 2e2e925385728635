// Stand-in for the DCEL script engine, which cannot be had: scripts are JavaScript run by Rhino.
package dcel;

/** A program could not be loaded or failed while it ran. */
public class InvalidProgramException extends Exception {
	public InvalidProgramException(String message) {
		super(message);
	}
}
