package raltavio.raltavio;

import raltavio.competition.Ruleset.DiverCheckResult;
import raltavio.raltavio.compapi.DiverImpl;
import raltavio.raltavio.compapi.EventImpl;
import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.Participant;
import raltavio.raltavio.data.Team;

import java.util.ArrayList;
import java.util.List;

/** Entry (diver) operations. */
public class DiverCtrl {
	private final CompetitionCtrl cc;

	DiverCtrl(CompetitionCtrl cc) { this.cc = cc; }

	/** @return the diver, the synchro pair or the team members; elements may be null */
	public Participant[] getParticipants(Diver diver) { return diver.getParticipants(); }

	/** @return the participants making the dive: in team events those of the dive, else all of the entry */
	public Participant[] getParticipants(Diver diver, Dive dive, Event event) {
		if (!event.isTeamEvent()) return diver.getParticipants();
		final int[] idx = dive.getPtcpns();
		final Participant[] rv = new Participant[idx.length];
		// An index past the entry's participants gives a null element, not an exception.
		for (int i = 0; i < idx.length; i++) rv[i] = idx[i] < diver.getParticipants().length ? diver.getParticipants()[idx[i]] : null;
		return rv; }

	/** @return the rank after the dive round (0-based), 0 if not ranked */
	public int getRankOnRound(Diver diver, Event event, int round) {
		if (!started(diver, round)) return 0;
		final int total = total(diver, round);
		int rank = 1;
		// The rank is 1 plus the number of started entries with a strictly higher total. Ties
		// share a rank and the next one is skipped: 300, 280, 280, 250 rank 1, 2, 2, 4.
		for (Diver d : event.getDivers()) if (started(d, round) && total(d, round) > total) rank++;
		return rank; }

	//competing and a dive done by the round
	private static boolean started(Diver d, int round) {
		// An entry that is not competing is never started, whatever it has done.
		for (int i = 0; i <= round && i < d.getDives().size(); i++) if (d.getDives().get(i).isDone()) return d.isCompeting();
		return false; }

	/**
	 * A round past the last dive takes the last dive's total. It is only called after started(),
	 * which needs a dive, so the index is never -1.
	 */
	private static int total(Diver d, int round) { return ResultNum.hundredths(d.getDives().get(Math.min(round, d.getDives().size() - 1)).getTotal()); }

	/** @return the names of those making the dive, joined with " / ", or null */
	public String getName(Diver diver, Dive dive, Event event, NameFormat fmt) {
		final List<String> names = new ArrayList<>();
		for (Participant p : getParticipants(diver, dive, event)) if (p != null && p.getName(fmt) != null) names.add(p.getName(fmt));
		return names.isEmpty() ? null : String.join(" / ", names); }

	/** @return the teams of those making the dive (see {@link TeamCtrl#getName}), joined with "/" and cut to maxLen, or null */
	public String getTeamName(Diver diver, Dive dive, Event event, int maxLen, boolean shortName) {
		final List<String> names = new ArrayList<>();
		for (Participant p : getParticipants(diver, dive, event)) {
			final Team t = p == null ? null : cc.getParticipantCtrl().getTeam(p);
			final String name = t == null ? null : cc.getTeamCtrl().getName(t, maxLen, shortName);
			// Each team is listed once, so a pair from the same team shows one name.
			if (name != null && !names.contains(name)) names.add(name); }
		final String rv = String.join("/", names);
		// Every name is already cut to maxLen, but the joined string is cut again.
		return rv.isEmpty() ? null : rv.length() > maxLen ? rv.substring(0, maxLen) : rv; }

	public int getDoneDiveCount(Diver diver) {
		int n = 0;
		for (Dive d : diver.getDives()) if (d.isDone()) n++;
		return n; }

	/** @return the number of dives of the entry in the event */
	public int getDiveCount(Diver diver, Event event) { return diver.getDives().size(); }

	/** @return the ruleset's verdict on the entry's dive list */
	public DiverCheckResult checkDiver(Event event, Diver diver) {
		return cc.getRules(event).checkDiver(new EventImpl(cc, event), new DiverImpl(diver)); }

	/** Sets whether the entry stopped or was disqualified, and ranks the event again. */
	public void setStatus(Event event, Diver diver, boolean aborted, boolean disqualified) {
		diver.setAborted(aborted);
		diver.setDisqualified(disqualified);
		cc.getEventCtrl().updateResults(event); }
}
