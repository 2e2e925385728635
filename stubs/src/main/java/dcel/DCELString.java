// Stand-in for the DCEL script engine, which cannot be had: scripts are JavaScript run by Rhino.
package dcel;

/** Script strings; here they are JavaScript strings, which Rhino passes as Java strings. */
public final class DCELString {
	private DCELString() {}

	public static Object makeString(String s) {
		return s;
	}

	/** @throws IllegalArgumentException if the value is not a string */
	public static String toJavaString(Object value) {
		if (value instanceof CharSequence) return value.toString();
		throw new IllegalArgumentException("not a string: " + value);
	}
}
