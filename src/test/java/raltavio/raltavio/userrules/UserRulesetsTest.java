/*
 * Parses user rulesets from XML and runs their TeamScores scripts against the teams.xml
 * competition. It checks that exporting and parsing again gives the same scores. It also checks
 * that a script error comes back as an InvalidRulesetException whose message starts with the
 * ruleset name.
 */
package raltavio.raltavio.userrules;

import org.junit.jupiter.api.Test;
import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.InvalidRulesetException;
import raltavio.raltavio.TeamScoreRules.TeamScore;
import raltavio.raltavio.dcel.DCELTeamScoreRulesTest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class UserRulesetsTest {
	/**
	 * Puts the first ruleset's name and each team, score and type into one string, so two ruleset
	 * lists can be compared with one equality.
	 */
	static String scores(UserRulesets rules, CompetitionCtrl cc) {
		final StringBuilder sb = new StringBuilder(rules.getRulesets().get(0).getRuleset().getRulesetName());
		for (TeamScore s : rules.getRulesets().get(0).getRuleset().getTeamScoreRules(cc).getTeamScores())
			sb.append(", ").append(s.team.getName()).append(' ').append(s.score).append(' ').append(s.type);
		return sb.toString();
	}

	@Test
	void scriptFromRulesFileGivesTeamScoresAndIsKeptOnExport() throws Exception {
		final CompetitionCtrl cc = DCELTeamScoreRulesTest.load();
		final UserRulesets rules;
		// The rules file sits with the teams.xml resource in the dcel package, so an absolute path
		// is used.
		try (InputStream in = getClass().getResourceAsStream("/raltavio/raltavio/dcel/rules.xml")) {
			rules = (UserRulesets) XMLParser.parse(in);
		}
		assertEquals("user.medals, Dynamo 2 medal points, Kharkiv 4 medal points", scores(rules, cc));
		final StringWriter out = new StringWriter();
		// The StringWriter holds characters; the text is encoded back as UTF-8 bytes to match the
		// encoding given to exportXML.
		rules.exportXML(out, "UTF-8");
		final UserRulesets back = (UserRulesets) XMLParser.parse(new ByteArrayInputStream(out.toString().getBytes(StandardCharsets.UTF_8)));
		assertEquals(scores(rules, cc), scores(back, cc));
	}

	@Test
	void scriptErrorsNameTheRuleset() throws Exception {
		final CompetitionCtrl cc = DCELTeamScoreRulesTest.load();
		// Each pair is a script and the start of the expected message. The cases cover a syntax
		// error, a missing TeamScores function, a Java exception thrown inside the script, a
		// return value of the wrong type, and an object without Score. startsWith is used because
		// the messages can carry more detail after that start.
		for (String[] c : List.of(
				new String[] {"function TeamScores(c) {", "broken: missing } "},
				new String[] {"function Other(c) { return []; }", "broken: missing TeamScores"},
				new String[] {"function TeamScores(c) { return c.Events[0].StartList(-1); }", "broken: TeamScores: Wrapped java.lang.IllegalArgumentException: negative position"},
				new String[] {"function TeamScores(c) { return c.Teams; }", "broken: TeamScores: invalid return value: wrong type in array"},
				new String[] {"function TeamScores(c) { return [{Team: c.Teams[0]}]; }", "broken: TeamScores: invalid return value: missing Score"})) {
			// A new ruleset for each case, so no compiled script or error carries over from the
			// case before.
			final UserRuleset r = new UserRuleset("broken", c[0]);
			// The lambda covers the whole chain, so the error may come from compiling, from
			// getting the rules or from running the script.
			final InvalidRulesetException ex = assertThrows(InvalidRulesetException.class, () -> r.getRuleset().getTeamScoreRules(cc).getTeamScores());
			assertTrue(ex.getMessage().startsWith(c[1]), ex.getMessage());
		}
	}
}
