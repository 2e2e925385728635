package raltavio.raltavio.dcel;

import raltavio.raltavio.data.Team;

/** A team as a DCEL script sees it. */
public class DCELTeam {
	final Team team;

	DCELTeam(Team team) {
		this.team = team;
	}

	/** @return true if the other is the same team */
	public Boolean Equals(Object other) {
		// The same team means the same Team object, since the wrappers themselves are created per
		// call.
		return other instanceof DCELTeam && team == ((DCELTeam) other).team;
	}
}
