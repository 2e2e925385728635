package raltavio.competition;

import java.util.List;

/**
 * Team scores of one competition, made by {@link TeamScoresFactory#newInstance(CompetitionContext)}.
 */
public interface TeamScores {

    /** One team's score. */
    class TeamScore {

        public final Team team;
        /**
         * Points of the team; the list holds the scores best first.
         */
        public final int score;
        /** kind of score shown beside it, or null */
        public final String type;

        /**
         * Nothing is checked; type may be null.
         */
        public TeamScore(Team team, int score, String type) {
            this.team = team;
            this.score = score;
            this.type = type;
        }
    }

    /** @return the scores, best first */
    List<TeamScore> getTeamScores();
}
