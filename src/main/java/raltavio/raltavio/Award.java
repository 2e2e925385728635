package raltavio.raltavio;

/** Awards as ints: half points 0..20, 255 = no award. */
public final class Award {
	private Award() {}

	public static String toString(int aw) { return toString(aw, '.'); }

	/** @return e.g. "7,5"; 10 is "10" */
	public static String toString(int aw, char decsep) {
		// For example, 15 gives "7.5" and 14 gives "7.0". Only 20 drops the decimal part.
		return aw == 20 ? "10" : (aw >> 1) + "" + decsep + ((aw & 1) == 0 ? '0' : '5'); }

	static int fromApi(raltavio.competition.Award aw) {
		// The fractional part is in tenths, so 7 and 5 give 75 / 5 = 15 half points. null gives
		// 0xff.
		return aw == null ? 0xff : (aw.getIntegralPart() * 10 + aw.getFractionalPart()) / 5; }
}
