/*
 * Checks team scoring on the teams.xml resource. One case uses the ua2012 team-score rules, which
 * add up points per team. The other runs a user script that reads event results through the
 * competition object it is given. load is public and static so other test classes can use the same
 * competition.
 */
package raltavio.raltavio.dcel;

import org.junit.jupiter.api.Test;
import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.Raltavio;
import raltavio.raltavio.ResultNum;
import raltavio.raltavio.Ruleset;
import raltavio.raltavio.TeamScoreRules.TeamScore;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.userrules.UserRuleset;
import raltavio.ruleset.ua2011.UA2011RulesetFactory;
import raltavio.ruleset.ua2012.UA2012TeamScoresFactory;

import java.io.File;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

public class DCELTeamScoreRulesTest {
	/** Loads teams.xml: a final (Olena, Kharkiv, 1st; Anna, Dynamo, 2nd; Iryna, Kharkiv, 3rd) and a preliminary Anna wins. */
	public static CompetitionCtrl load() throws Exception {
		// UA2011 must be registered for the events in teams.xml to find their series rules during
		// load.
		Raltavio.getInstance().addRulesetFactory(new UA2011RulesetFactory());
		return CompetitionCtrl.load(new File(DCELTeamScoreRulesTest.class.getResource("teams.xml").toURI()), Raltavio.getInstance().listSeriesRules());
	}

	@Test
	void ua2012ScoresFinalRanksOfEachTeam() throws Exception {
		final CompetitionCtrl cc = load();
		// The team-score factory can be added after load; listTeamscoreRules then includes ua2012.
		// If no ruleset matched, ua would stay null and the next line would fail.
		Raltavio.getInstance().addTeamScoresFactory(new UA2012TeamScoresFactory());
		Ruleset ua = null;
		for (Ruleset r : Raltavio.getInstance().listTeamscoreRules()) if (r.getRulesetName().equals("raltavio.ruleset.ua2012")) ua = r;
		final List<TeamScore> scores = ua.getTeamScoreRules(cc).getTeamScores();
		// The test expects Kharkiv, with two divers in the final, first with 170, then Dynamo with
		// 80.
		assertEquals("Kharkiv 170, Dynamo 80", scores.get(0).team.getName() + " " + scores.get(0).score + ", " + scores.get(1).team.getName() + " " + scores.get(1).score);
	}

	@Test
	void scriptReadsEventResults() throws Exception {
		final CompetitionCtrl cc = load();
		final Event ev = cc.getCompetition().getEvents().get(0);
		// each diver of the first event scores the result, as a result (ScoreType 1)
		final List<TeamScore> scores = new UserRuleset("user.results", "function TeamScores(c) {\n"
				+ "  var ev = c.Events[0], rv = [];\n"
				+ "  for (var i = 0; i < ev.NumDivers; i++) rv.push({Team: ev.Results(i).Participants[0], Score: ev.Results(i).Result, ScoreType: 1});\n"
				+ "  return rv;\n}").getRuleset().getTeamScoreRules(cc).getTeamScores();
		// The script walks ev.Results in the same order, so score i belongs to the diver ranked i.
		final List<Diver> results = cc.getEventCtrl().getResults(ev);
		assertEquals(3, scores.size());
		for (int i = 0; i < 3; i++) {
			assertSame(results.get(i).getParticipants()[0], scores.get(i).ptcpn);
			// ScoreType 1 makes the score a ResultNum, which prints like the diver's own result.
			assertInstanceOf(ResultNum.class, scores.get(i).score);
			assertEquals(ResultNum.toString(results.get(i).getResult(), '.'), scores.get(i).score.toString());
		}
		// Bondar has the best result in the first event.
		assertEquals("Bondar", scores.get(0).ptcpn.getLastName());
	}
}
