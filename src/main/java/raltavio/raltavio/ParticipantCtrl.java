/*
 * Finds a participant's team by scanning the teams of the competition held by the shared
 * CompetitionCtrl for a matching key.
 */
package raltavio.raltavio;

import raltavio.raltavio.data.Participant;
import raltavio.raltavio.data.Team;

/** Participant operations. */
public class ParticipantCtrl {
	private final CompetitionCtrl cc;

	ParticipantCtrl(CompetitionCtrl cc) { this.cc = cc; }

	/** @return the participant's team, or null */
	public Team getTeam(Participant ptcpn) {
		for (Team t : cc.getCompetition().getTeams()) if (t.getPk().equals(ptcpn.getTeamPk())) return t;
		return null; }
}
