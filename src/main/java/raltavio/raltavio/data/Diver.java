package raltavio.raltavio.data;

import java.util.ArrayList;
import java.util.List;

/** One entry of an event: an individual diver, a synchro pair or a team, with its dives. */
public class Diver {
	/**
	 * The array passed in is kept, not copied, and getParticipants hands out that same array.
	 * Synchro and team entries may hold null slots.
	 */
	private final Participant[] participants;
	private int position;
	private int rank;
	/**
	 * Example: 312.45 points is stored as (45 << 16) | 312 = 2949432.
	 */
	private int result;
	private boolean aborted;
	private boolean disqualified;
	private boolean qualified;
	/**
	 * The index is the dive number within the entry. getDives hands out this live list.
	 */
	private final List<Dive> dives = new ArrayList<>();

	/** @param participants the diver, the synchro pair or the team members (elements may be null) */
	public Diver(Participant... participants) { this.participants = participants; }

	public Participant[] getParticipants() { return participants; }

	/** @return 1-based start position, 0 = not in the start list */
	public int getPosition() { return position; }
	public void setPosition(int position) { this.position = position; }

	/** @return rank, 0 = not ranked */
	public int getRank() { return rank; }
	public void setRank(int rank) { this.rank = rank; }

	/** @return total result (whole points in the low 16 bits, hundredths above) */
	public int getResult() { return result; }
	public void setResult(int result) { this.result = result; }

	/** @return true if the diver stopped during the event */
	public boolean isAborted() { return aborted; }
	public void setAborted(boolean aborted) { this.aborted = aborted; }

	public boolean isDisqualified() { return disqualified; }
	public void setDisqualified(boolean disqualified) { this.disqualified = disqualified; }

	/** @return true if the diver qualified for the next phase */
	public boolean isQualified() { return qualified; }
	public void setQualified(boolean qualified) { this.qualified = qualified; }

	/** @return true unless aborted or disqualified */
	public boolean isCompeting() { return !aborted && !disqualified; }

	/** @return the dives in order; index = dive number */
	public List<Dive> getDives() { return dives; }
}
