package raltavio.raltavio.compapi;

//A Team of the competition API on top of a data Team
public class TeamImpl implements raltavio.competition.Team {
	/**
	 * Public so that ContextImpl and TeamScoreRules.of can reach the data team.
	 */
	public final raltavio.raltavio.data.Team team;

	public TeamImpl(raltavio.raltavio.data.Team team) { this.team = team; }
}
