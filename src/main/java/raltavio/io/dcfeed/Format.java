/*
 * Feed encodings; TEXT displays a localized label, the others their constant name.
 */
package raltavio.io.dcfeed;

public enum Format {
	XML,
	JSON,
	TEXT;

	@Override
	public String toString() {
		if (this == TEXT) return ResultFeedDriver.getString("format.text");
		return name();
	}
}
