package raltavio.raltavio;

import raltavio.competition.TeamScores;
import raltavio.raltavio.compapi.TeamImpl;
import raltavio.raltavio.data.Participant;
import raltavio.raltavio.data.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * Team scores of one competition, given by a {@link Ruleset} for a {@link CompetitionCtrl}.
 */
public interface TeamScoreRules {

	/** A score of a team, or of a participant. */
	class TeamScore {
		/** the team, or null for a participant's score */
		public final Team team;
		/** the participant, or null for a team's score */
		public final Participant ptcpn;
		/** whole points (Integer) or a result (from {@link ResultNum#toResult}) */
		public final Number score;
		/** kind of score shown beside it, or null */
		public final String type;

		public TeamScore(Team team, Number score, String type) {
			this(team, null, score, type);
		}

		public TeamScore(Participant ptcpn, Number score, String type) {
			this(null, ptcpn, score, type);
		}

		/**
		 * Private so that scores are built only through the two public constructors, each setting
		 * just one of team and ptcpn.
		 */
		private TeamScore(Team team, Participant ptcpn, Number score, String type) {
			this.team = team;
			this.ptcpn = ptcpn;
			this.score = score;
			this.type = type;
		}
	}

	/** @return the scores, in the order the rules give them */
	List<TeamScore> getTeamScores();

	/** @return the team scores of rules written against the competition API (a TeamScoresFactory's) */
	static TeamScoreRules of(TeamScores scores) {
		// Each getTeamScores call asks the rules again and returns a new list.
		return () -> {
			final List<TeamScore> rv = new ArrayList<>();
			// The team must be a TeamImpl, as ContextImpl.getTeams gives; any other Team makes the
			// cast throw. These scores are always team scores, never participant scores.
			for (TeamScores.TeamScore s : scores.getTeamScores()) rv.add(new TeamScore(((TeamImpl) s.team).team, s.score, s.type));
			return rv;
		};
	}
}
