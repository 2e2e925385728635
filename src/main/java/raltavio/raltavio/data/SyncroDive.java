package raltavio.raltavio.data;

import raltavio.raltavio.DiveHeight;

/** The partner's half of a synchro dive; an unset dive or height is the same as the first diver's. */
public class SyncroDive {
	private final Dive dive;
	private DiveDescr diveDescr2;
	private DiveHeight diveHeight2;
	/**
	 * 20 half points is 10 points, the value meaning no cap, so the partner starts uncapped.
	 */
	private int awMaxAward2 = 20;
	private int awPenalty2;

	/**
	 * Package-private, so only the data package pairs a SyncroDive with its Dive.
	 */
	SyncroDive(Dive dive) { this.dive = dive; }

	/** @return the partner's own dive, or null if it is the same */
	public DiveDescr getDiveDescr2() { return diveDescr2; }
	public void setDiveDescr2(DiveDescr diveDescr2) { this.diveDescr2 = diveDescr2; }

	/** @return the partner's own height, or null if it is the same */
	public DiveHeight getDiveHeight2() { return diveHeight2; }
	public void setDiveHeight2(DiveHeight diveHeight2) { this.diveHeight2 = diveHeight2; }

	/** @return the partner's maximum award in half points, 20 = none */
	public int getAwMaxAward2() { return awMaxAward2; }
	public void setAwMaxAward2(int awMaxAward2) { this.awMaxAward2 = awMaxAward2; }

	/** @return the partner's penalty in half points */
	public int getAwPenalty2() { return awPenalty2; }
	public void setAwPenalty2(int awPenalty2) { this.awPenalty2 = awPenalty2; }

	public String getHeightString() { return getHeightString('.'); }

	/** @return the partner's height, e.g. "7,5" */
	public String getHeightString(char decsep) {
		// A null height means the partner dives from the first diver's height, so that height is
		// used.
		return diveHeight2 != null ? diveHeight2.toString(decsep) : dive.getHeightString(decsep); }
}
