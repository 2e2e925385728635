package raltavio.ruleset.ua2012;

import raltavio.competition.CompetitionContext;
import raltavio.competition.Diver;
import raltavio.competition.Participant;
import raltavio.competition.Team;
import raltavio.competition.TeamScores;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Totals final-series points per team from every diver of each of its participants, then returns
 * the list sorted by total.
 */
public class UA2012TeamScores implements TeamScores {

	private final CompetitionContext cc;
	
	UA2012TeamScores(CompetitionContext cc) {
		this.cc = cc;
	}
	
	@Override
	public List<TeamScore> getTeamScores() {
		
		List<Team> teams = cc.getTeams();
		// One score is added per team, even a team with no scoring diver, so the team count is the
		// exact size.
		List<TeamScore> teamScores = new ArrayList<TeamScore>(teams.size());
		
		for (Team team : teams) {
			int score = 0;
			for (Participant p : cc.getParticipants(team)) {
				for (Diver diver : cc.getDivers(p)) {
					// Only final series ranks earn team points; places 1-8 score
					if (cc.getEvent(diver).getSeries().isFinal()) {
						// Ranks outside 1 to 8 match no case and add nothing; e.g. final ranks 1,
						// 3 and 9 give 100 + 70 = 170.
						switch(diver.getRank()) {
						case 1:
							score += 100;
							break;
						case 2:
							score += 80;
							break;
						case 3:
							score += 70;
							break;
						case 4:
							score += 60;
							break;
						case 5:
							score += 50;
							break;
						case 6:
							score += 40;
							break;
						case 7:
							score += 30;
							break;
						case 8:
							score += 25;
							break;
						}
					}
				}
			}
			
			teamScores.add(new TeamScore(team, score, null));
		}
		Collections.sort(teamScores, new TSCmp());
		return teamScores;
	}

	// Orders team scores from highest to lowest
	public static class TSCmp implements Comparator<TeamScore> {

		@Override
		public int compare(TeamScore o1, TeamScore o2) {
			// Negative when o1 scores more, so higher totals sort first; equal totals keep list
			// order since Collections.sort is stable.
			return o2.score-o1.score;
		}
		
	}
}
