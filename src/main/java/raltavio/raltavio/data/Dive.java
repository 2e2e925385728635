package raltavio.raltavio.data;

import raltavio.raltavio.DiveHeight;

import java.util.Arrays;

/**
 * One dive of an entry. Awards, maximum award and penalty are in half points (255 = no award); DD has the
 * whole part in the low nibble and tenths in the high one (0xff = unset); sum has the whole part in the
 * low 8 bits, result and total in the low 16 bits, hundredths above.
 */
public class Dive {
	private final int number;
	private final SyncroDive syncroDive;
	private DiveDescr diveDescr;
	private DiveHeight diveHeight;
	/**
	 * 0xff means unset. Otherwise low nibble whole, high nibble tenths: 0x82 is shown as "2,8".
	 */
	private int dd = 0xff;
	private int[] awards;
	private int sum;
	private int result;
	private int total;
	private boolean done;
	/**
	 * 20 half points is 10 points, which counts as no maximum.
	 */
	private int awMaxAward = 20;
	private int awPenalty;
	private int ptcpn1;
	private int ptcpn2;
	private boolean teamSyncro;

	/**
	 * @param number 0-based dive number (round)
	 * @param judges number of awards
	 * @param syncro true for a dive of a synchro pair
	 */
	public Dive(int number, int judges, boolean syncro) {
		this.number = number;
		// The synchro part exists only when the dive is built as synchro; the field is final, so
		// this cannot change later.
		this.syncroDive = syncro ? new SyncroDive(this) : null;
		// In a synchro dive the second diver defaults to participant index 1.
		this.ptcpn2 = syncro ? 1 : 0;
		// With no awards yet, every slot starts as 0xff (no award).
		setAwardCount(judges); }

	public int getNumber() { return number; }

	/** @return the partner's half of a synchro dive, else null */
	public SyncroDive getSyncroDive() { return syncroDive; }

	/** @return the dive, or null when not entered */
	public DiveDescr getDiveDescr() { return diveDescr; }
	public void setDiveDescr(DiveDescr diveDescr) { this.diveDescr = diveDescr; }

	/** @return the height, or null when not entered */
	public DiveHeight getDiveHeight() { return diveHeight; }
	public void setDiveHeight(DiveHeight diveHeight) { this.diveHeight = diveHeight; }

	/** @return 0xff when no dive is entered */
	public int getDState() { return diveDescr == null ? 0xff : 0; }

	/** @return the height's ordinal, 0xff when not entered */
	public int getDHeight() { return diveHeight == null ? 0xff : diveHeight.ordinal(); }

	public int getDd() { return dd; }
	public void setDd(int dd) { this.dd = dd; }

	public String getHeightString() { return getHeightString('.'); }

	/** @return the height, e.g. "7,5"; empty when not entered */
	public String getHeightString(char decsep) { return diveHeight == null ? "" : diveHeight.toString(decsep); }

	/** @return the DD, e.g. "2,8"; empty when unset */
	public String getDDString(char decsep) { return dd == 0xff ? "" : (dd & 0x0f) + "" + decsep + (dd >> 4); }

	/** @return the awards as given, one per judge of the dive's panel */
	public int[] getAwards() { return awards; }
	/**
	 * Kept as given; its length becomes the award count.
	 */
	public void setAwards(int[] awards) { this.awards = awards; }

	/** Sets the number of awards, keeping those there are. */
	public void setAwardCount(int judges) {
		final int old = awards == null ? 0 : awards.length;
		// Shrinking drops the last awards; a negative count throws.
		awards = awards == null ? new int[judges] : Arrays.copyOf(awards, judges);
		// New slots get 0xff: [12, 14] grown to 4 gives [12, 14, 0xff, 0xff].
		if (judges > old) Arrays.fill(awards, old, judges, 0xff); }

	public int getSum() { return sum; }
	public void setSum(int sum) { this.sum = sum; }

	public int getResult() { return result; }
	public void setResult(int result) { this.result = result; }

	/** @return running total of the entry including this dive */
	public int getTotal() { return total; }
	public void setTotal(int total) { this.total = total; }

	/** @return true when the dive has its result */
	public boolean isDone() { return done; }
	public void setDone(boolean done) { this.done = done; }

	/** @return the referee's maximum award, 20 = none */
	public int getAwMaxAward() { return awMaxAward; }
	public void setAwMaxAward(int awMaxAward) { this.awMaxAward = awMaxAward; }

	/** @return the penalty deducted from each award, 0 = none */
	public int getAwPenalty() { return awPenalty; }
	public void setAwPenalty(int awPenalty) { this.awPenalty = awPenalty; }

	/** @return index of the diver among the entry's participants */
	public int getPtcpn1() { return ptcpn1; }
	public void setPtcpn1(int ptcpn1) { this.ptcpn1 = ptcpn1; }

	/** @return index of the second diver of a synchro dive */
	public int getPtcpn2() { return ptcpn2; }
	public void setPtcpn2(int ptcpn2) { this.ptcpn2 = ptcpn2; }

	/** @return indexes of the divers making the dive */
	public int[] getPtcpns() { return syncroDive != null || teamSyncro ? new int[] {ptcpn1, ptcpn2} : new int[] {ptcpn1}; }

	/** @return true for a synchro dive of a team event */
	public boolean isTeamSyncro() { return teamSyncro; }
	public void setTeamSyncro(boolean teamSyncro) { this.teamSyncro = teamSyncro; }
}
