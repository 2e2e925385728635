package raltavio.raltavio;

import raltavio.raltavio.data.Team;

/** Team operations. */
public class TeamCtrl {
	TeamCtrl() {}

	/**
	 * @param shortName true to give the short name when the team has one
	 * @return the name cut to maxLen characters, or null
	 */
	public String getName(Team team, int maxLen, boolean shortName) {
		// An empty short name counts as none and falls back to the full name, which may be null.
		final String name = shortName && team.getShortName() != null && !team.getShortName().isEmpty() ? team.getShortName() : team.getName();
		// Example: "Swimming Club" with maxLen 4 gives "Swim". A negative maxLen makes substring
		// throw.
		return name == null || name.length() <= maxLen ? name : name.substring(0, maxLen); }
}
