package raltavio.raltavio;

import raltavio.competition.Height;

/** Dive heights of the program, each with its competition API height. */
public enum DiveHeight {
	H1("1", Height.HEIGHT_1),
	H3("3", Height.HEIGHT_3),
	H5("5", Height.HEIGHT_5),
	/**
	 * 7.5 m maps to HEIGHT_7, so of(HEIGHT_7) gives H7_5.
	 */
	H7_5("7.5", Height.HEIGHT_7),
	H10("10", Height.HEIGHT_10);

	public final Height apiType;
	private final String text;

	DiveHeight(String text, Height apiType) {
		this.text = text;
		this.apiType = apiType; }

	/** @return metres, e.g. "7,5" */
	public String toString(char decsep) { return text.replace('.', decsep); }

	/** @return the height of the API height, or null */
	public static DiveHeight of(Height h) {
		for (DiveHeight dh : values()) if (dh.apiType == h) return dh;
		return null; }

	/** @return the height of a text such as "7.5", or null */
	public static DiveHeight parse(String s) {
		// The match is exact on the "." form, so a "7,5" from toString(',') does not parse back.
		for (DiveHeight dh : values()) if (dh.text.equals(s)) return dh;
		return null; }
}
