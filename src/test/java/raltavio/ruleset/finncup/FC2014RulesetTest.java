/*
 * Registers the Finn Cup 2014 factory and loads one competition: a girl born 2011, 13 on the
 * competition date, in the group C women's 3 m series. It checks the series name and its seven
 * rounds, the number of series in the ruleset, that her dive list passes, and the DD of the sixth
 * dive.
 */
package raltavio.ruleset.finncup;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.Raltavio;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class FC2014RulesetTest {
    @TempDir
    Path tmp;

    @Test
    void factoryGivesTheFinaAgeGroupSeries() throws Exception {
        // The factory goes onto the shared Raltavio instance before listSeriesRules, so load can
        // find the finncup2014 ruleset.
        Raltavio.getInstance().addRulesetFactory(new FC2014RulesetFactory());
        File f = tmp.resolve("c.xml").toFile();
        // a girl of 13 (group C) on 3 m: 5 limited dives within 9.5, then 2 unlimited
        StringBuilder xml = new StringBuilder("<competition date='2024-06-01'><participant id='1' gender='FEMALE' born='2011'/>"
                + "<event id='2' ruleset='raltavio.ruleset.finncup2014' age='C' gender='WOMEN' board='THREE_METERS' judgesA='5'>"
                + "<diver pos='1' ptcpn='1'>");
        // Seven dives, all from 3 m; 309B is the sixth, at index 5.
        for (String dive : "101C 201C 301C 401C 5132D 309B 205B".split(" ")) {
            xml.append("<dive code='").append(dive).append("' height='3'/>");
        }
        Files.writeString(f.toPath(), xml + "</diver></event></competition>");
        CompetitionCtrl cc = CompetitionCtrl.load(f, Raltavio.getInstance().listSeriesRules());
        Event ev = cc.getCompetition().getEvents().get(0);
        Diver d = ev.getDivers().get(0);
        assertEquals("C Girls, 3 m 7", cc.getEventCtrl().getSeriesName(ev) + " " + cc.getEventCtrl().getRounds(ev));
        // getRules with the event gives the ruleset of that event, and the test expects it to hold
        // 24 series.
        assertEquals(24, cc.getRules(ev).getSeriesList().size());
        assertTrue(cc.getDiverCtrl().checkDiver(ev, d).isOK());
        // the current FINA tables (2013 on)
        assertEquals("4.7", d.getDives().get(5).getDDString('.'));
    }
}
