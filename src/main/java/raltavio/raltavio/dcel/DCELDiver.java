package raltavio.raltavio.dcel;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Participant;
import raltavio.raltavio.data.Team;

import java.util.ArrayList;
import java.util.List;

/** An entry of an event as a DCEL script sees it: rank, result, team and participants. */
public class DCELDiver {
	/**
	 * getResult example: low 16 bits 312 and high bits 45 give 312 * 100 + 45 = 31245.
	 */
	final Diver d;
	private final CompetitionCtrl cc;

	/**
	 * Copied from the event when the wrapper is made.
	 */
	public final Boolean Syncro;

	DCELDiver(CompetitionCtrl cc, Diver d, Boolean syncro) {
		this.cc = cc;
		this.d = d;
		Syncro = syncro;
	}

	/** @return rank, 0 = not ranked */
	public Integer getRank() { return d.getRank(); }

	/** @return result in hundredths of points */
	public Integer getResult() { return (d.getResult() & 0xffff) * 100 + (d.getResult() >> 16); }

	/** @return the team of the (first) participant, or null */
	public DCELTeam getTeam() {
		// The team comes only from the first participant. An empty array or a null first slot
		// gives no team.
		final Participant[] p = d.getParticipants();
		final Team team = p.length == 0 || p[0] == null ? null : cc.getParticipantCtrl().getTeam(p[0]);
		return team == null ? null : new DCELTeam(team);
	}

	/** @return the diver, the synchro pair or the team members */
	public DCELPtcpn[] getParticipants() {
		final List<DCELPtcpn> rv = new ArrayList<>();
		// Null slots of synchro or team entries are dropped, so the array may be shorter than the
		// entry's.
		for (Participant p : d.getParticipants()) if (p != null) rv.add(new DCELPtcpn(p));
		return rv.toArray(new DCELPtcpn[0]);
	}
}
