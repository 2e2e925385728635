/*
 * Exposes the competition held by a CompetitionCtrl to DCEL scripts as arrays of wrappers over its
 * events and teams, built anew from the current lists on each call.
 */
package raltavio.raltavio.dcel;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.Team;

import java.util.List;

/** The competition as a DCEL script sees it: its events and teams. */
public class DCELCompetition {
	private final CompetitionCtrl cc;

	DCELCompetition(CompetitionCtrl cc) {
		this.cc = cc;
	}

	public DCELEvent[] getEvents() {
		final List<Event> events = cc.getCompetition().getEvents();
		final DCELEvent[] rv = new DCELEvent[events.size()];
		// The array is a snapshot, so events added after the call do not appear in it.
		for (int i = 0; i < rv.length; i++) rv[i] = new DCELEvent(cc, events.get(i));
		return rv;
	}

	public DCELTeam[] getTeams() {
		final List<Team> teams = cc.getCompetition().getTeams();
		final DCELTeam[] rv = new DCELTeam[teams.size()];
		// New wrappers on each call still match, as DCELTeam.Equals compares the wrapped Team
		// objects.
		for (int i = 0; i < rv.length; i++) rv[i] = new DCELTeam(teams.get(i));
		return rv;
	}
}
