/*
 * Registers the NSF 2011 factory and loads a senior women's 3 m event dated 2011-06-01. Two divers
 * have the same five dives and differ only in birth year. It checks the series name and rounds,
 * the number of series, that the older diver's list passes and the younger one fails on age, and
 * the DD of 309B.
 */
package raltavio.ruleset.nsf2011;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import raltavio.competition.Ruleset.DiverCheckStatus;
import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.Raltavio;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class NSF2011RulesetTest {
	@TempDir
	Path tmp;

	@Test
	void factoryGivesSeriesScoredByFina2009() throws Exception {
		Raltavio.getInstance().addRulesetFactory(new NSF2011RulesetFactory());
		File f = tmp.resolve("c.xml").toFile();
		String dives = "";
		// The same dives string goes to both divers, so only age can set their checks apart.
		for (String dive : "309B 101B 201B 401B 5132D".split(" "))
			dives += "<dive code='" + dive + "' height='3'/>";
		// senior women 3 m: 5 dives from 5 groups, from the age of 13
		Files.writeString(f.toPath(), "<competition date='2011-06-01'><participant id='1' gender='FEMALE' born='1990'/>"
				+ "<participant id='2' gender='FEMALE' born='1999'/><event id='3' ruleset='raltavio.ruleset.nsf2011' age='SENIOR'"
				+ " gender='WOMEN' board='THREE_METERS' judgesA='5'><diver pos='1' ptcpn='1'>" + dives + "</diver><diver pos='2' ptcpn='2'>"
				+ dives + "</diver></event></competition>");
		// Participant 1 is 21 on the competition date and participant 2 is 12, under the minimum
		// age of 13.
		CompetitionCtrl cc = CompetitionCtrl.load(f, Raltavio.getInstance().listSeriesRules());
		Event ev = cc.getCompetition().getEvents().get(0);
		Diver d = ev.getDivers().get(0);
		assertEquals("Women, 3 m 5", cc.getEventCtrl().getSeriesName(ev) + " " + cc.getEventCtrl().getRounds(ev));
		// The test expects the nsf2011 ruleset to hold 22 series.
		assertEquals(22, cc.getRules(ev).getSeriesList().size());
		assertTrue(cc.getDiverCtrl().checkDiver(ev, d).isOK());
		assertEquals(DiverCheckStatus.INVALID_AGE, cc.getDiverCtrl().checkDiver(ev, ev.getDivers().get(1)).getStatus());
		// the FINA 2009 tables: 309B on 3 m 4.8 (4.7 in the current ones)
		assertEquals("4.8", d.getDives().get(0).getDDString('.'));
	}
}
