package raltavio.raltavio;

import raltavio.competition.Result;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Results as ints: whole points in the low 16 bits, hundredths above. Award sums have the whole points in
 * the low 8 bits. A ResultNum is such a result as a Number (e.g. a team score that is a result).
 */
public final class ResultNum extends Number {
	/**
	 * Example: 80.50 is 80 | 50 << 16. Hundredths must stay within 0..99 and whole points within
	 * 0..65535.
	 */
	private final int result;

	private ResultNum(int result) { this.result = result; }

	/** @return e.g. "80,50" */
	public static String toString(int result, char decsep) {
		final int h = result >> 16;
		// String.valueOf keeps the sum a string; int plus a bare char would add numerically.
		// Hundredths below 10 get a leading zero: 5 hundredths gives "80,05", not "80,5".
		return (result & 0xffff) + (h < 10 ? decsep + "0" : String.valueOf(decsep)) + h; }

	/** @return the result with the locale's decimal separator */
	public static String toString(int result, Locale locale) {
		return toString(result, DecimalFormatSymbols.getInstance(locale).getDecimalSeparator()); }

	/** @return the award sum as a result */
	public static int sumToResult(int sum) { return sum & 0xff | (sum >> 8) << 16; }

	/** @param hundredths a result in hundredths of points */
	public static ResultNum toResult(Integer hundredths) { return new ResultNum(fromHundredths(hundredths)); }

	/**
	 * Example: 80 | 50 << 16 gives 8050.
	 */
	static int hundredths(int result) { return (result & 0xffff) * 100 + (result >> 16); }

	/**
	 * The reverse of hundredths: 8050 gives 80 | 50 << 16. A null Integer in toResult throws when
	 * unboxed.
	 */
	static int fromHundredths(int hundredths) { return hundredths / 100 | hundredths % 100 << 16; }

	static int toInt(Result r) { return r.getIntegralPart() | r.getFractionalPart() << 16; }

	/**
	 * Sums keep hundredths at bit 8, so their whole part must fit 0..255. Example: 24.50 is 24 |
	 * 50 << 8; sumToResult moves the 50 up to bit 16.
	 */
	static int toSum(Result r) { return r.getIntegralPart() | r.getFractionalPart() << 8; }

	/**
	 * Truncates: 80.50 gives 80.
	 */
	@Override public int intValue() { return hundredths(result) / 100; }
	@Override public long longValue() { return intValue(); }
	@Override public float floatValue() { return (float) doubleValue(); }
	@Override public double doubleValue() { return hundredths(result) / 100.0; }
	@Override public String toString() { return toString(result, '.'); }
}
