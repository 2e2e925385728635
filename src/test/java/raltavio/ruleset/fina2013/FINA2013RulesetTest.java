/*
 * Builds small competitions from inline XML and checks rulesets from the FINA 2023 and 2024,
 * Masters 2013 and 2024 and LEN EJC 2016 factories. It covers series names, series counts, rounds,
 * DD and results, and the dive-list, age and team checks. The static block registers these
 * factories on the shared Raltavio instance before any test loads. Every competition is dated
 * 2024-06-01, so ages follow from the birth years in PARTICIPANTS. event and diver build the XML
 * pieces, load writes and reads them, and check runs checkDiver on each diver of one event.
 */
package raltavio.ruleset.fina2013;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import raltavio.competition.Ruleset.DiverCheckResult;
import raltavio.competition.Ruleset.DiverCheckStatus;
import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.InvalidRulesetException;
import raltavio.raltavio.Raltavio;
import raltavio.raltavio.ResultNum;
import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.Event;
import raltavio.ruleset.len.LENEJC2016RulesetFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class FINA2013RulesetTest {
    static {
        Raltavio r = Raltavio.getInstance();
        r.addRulesetFactory(new FINA2023RulesetFactory());
        r.addRulesetFactory(new FINA2024RulesetFactory());
        r.addRulesetFactory(new Masters2013RulesetFactory());
        r.addRulesetFactory(new Masters2024RulesetFactory());
        r.addRulesetFactory(new LENEJC2016RulesetFactory());
    }

    // ages in 2024: 1 man 17, 2 woman 15, 3 man 54, 4 man 44, 5 woman 29, 6 man 34, 7 man 74, 8 woman 18
    static final String PARTICIPANTS = "<participant id='1' gender='MALE' born='2007'/><participant id='2' gender='FEMALE' born='2009'/>"
            + "<participant id='3' gender='MALE' born='1970'/><participant id='4' gender='MALE' born='1980'/>"
            + "<participant id='5' gender='FEMALE' born='1995'/><participant id='6' gender='MALE' born='1990'/>"
            + "<participant id='7' gender='MALE' born='1950'/><participant id='8' gender='FEMALE' born='2006'/>";
    /**
     * Dives with a second index (305C, 626C) are synchro dives by both members; the others name
     * the one member who performs them.
     */
    static final String TEAM_DIVES = "105B/3/0 205B/3/1 305C/3/0/1 405C/10/0 5253B/10/1 626C/10/0/1";

    @TempDir
    Path tmp;
    /**
     * Gives each event a distinct id, starting above the participant ids 1 to 8. JUnit makes a new
     * instance for each test, so it starts at 100 again.
     */
    int id = 100;

    /** A competition on 2024-06-01 with the participants and events. */
    CompetitionCtrl load(String... events) throws Exception {
        // Every load writes the same file, so a second load in one test replaces the first
        // competition's file.
        File f = tmp.resolve("c.xml").toFile();
        Files.writeString(f.toPath(), "<competition date='2024-06-01'>" + PARTICIPANTS + String.join("", events) + "</competition>");
        return CompetitionCtrl.load(f, Raltavio.getInstance().listSeriesRules());
    }

    /**
     * series is put into the element as written. judgesA is always 5, so tests that need a bigger
     * panel call setJudges.
     */
    String event(String ruleset, String series, String... divers) {
        return "<event id='" + id++ + "' ruleset='raltavio.ruleset." + ruleset + "' " + series + " judgesA='5'>"
                + String.join("", divers) + "</event>";
    }

    /** @param dives codes, each with /height, /diver index and /partner index (team synchro) where needed */
    static String diver(String ptcpn, String height, String dives) {
        StringBuilder sb = new StringBuilder("<diver pos='1' ptcpn='" + ptcpn + "'>");
        for (String d : dives.split(" ")) {
            // The default height goes last, so a height given in the code wins. "101C" gives
            // [101C, 1]; "405C/10" gives [405C, 10, 3] with no diver attribute; "105B/3/0" gives
            // [105B, 3, 0, 3], so diver is 0. "305C/3/0/1" gives five parts, so diver is 0 and
            // diver2 is 1.
            String[] f = (d + "/" + height).split("/");
            // Each optional part starts by closing the value before it, so the quotes stay matched
            // whichever attributes appear.
            sb.append("<dive code='" + f[0] + "' height='" + f[1] + (f.length > 3 ? "' diver='" + f[2] : "")
                    + (f.length > 4 ? "' diver2='" + f[3] : "") + "'/>");
        }
        // Every diver gets pos 1; none of these checks look at the start order.
        return sb + "</diver>";
    }

    /**
     * Results come back in the event's diver order, so index i is the i-th diver element.
     */
    static List<DiverCheckResult> check(CompetitionCtrl cc, int event) {
        Event ev = cc.getCompetition().getEvents().get(event);
        List<DiverCheckResult> rv = new ArrayList<>();
        ev.getDivers().forEach(d -> rv.add(cc.getDiverCtrl().checkDiver(ev, d)));
        return rv;
    }

    static void assertResult(DiverCheckResult r, DiverCheckStatus status, int position) {
        // Status and position are compared as one string, so a failure shows both.
        assertEquals(status + " " + position, r.getStatus() + " " + r.getPosition());
    }

    @Test
    void factoriesGiveRulesetsWithTheirSeries() throws Exception {
        CompetitionCtrl cc = load(event("fina2023", "type='TEAM' age='A' gender='MIXED'"),
                event("fina2024", "age='C' gender='WOMEN' board='PLATFORM'"),
                event("masters2013", "type='SYNCRO' age='MASTERS' gender='MEN' board='THREE_METERS' specific='25'"),
                event("masters2024", "age='MASTERS' gender='WOMEN' board='PLATFORM' specific='95'"),
                event("lenejc2016", "type='SYNCRO' age='A' gender='WOMEN' board='PLATFORM'"));
        List<String> names = new ArrayList<>();
        for (Event ev : cc.getCompetition().getEvents()) {
            names.add(cc.getEventCtrl().getSeriesName(ev) + " " + cc.getEventCtrl().getRounds(ev));
        }
        // Each entry is the series name and the round count; Masters specific 25 falls in the band
        // "25-99" and 95 in "95+".
        assertEquals(List.of("A Mixed Team 6", "C Girls, Platform 6", "Masters 25-99 Men, 3 m 5", "Masters 95+ Women, Platform 4",
                "A Girls, Platform Synchro 5"), names);
        // The test expects these counts of series for each ruleset.
        assertEquals("38 38 98 98 16", cc.getRules("raltavio.ruleset.fina2023").getSeriesList().size() + " "
                + cc.getRules("raltavio.ruleset.fina2024").getSeriesList().size() + " "
                + cc.getRules("raltavio.ruleset.masters2013").getSeriesList().size() + " "
                + cc.getRules("raltavio.ruleset.masters2024").getSeriesList().size() + " "
                + cc.getRules("raltavio.ruleset.lenejc2016").getSeriesList().size());
        // the 2024 masters synchro bands start at 50
        assertThrows(InvalidRulesetException.class, () -> load(
                event("masters2024", "type='SYNCRO' age='MASTERS' gender='MEN' board='THREE_METERS' specific='25'")));
    }

    @Test
    void ddAndResultsUnderFina2024() throws Exception {
        CompetitionCtrl cc = load(event("fina2024", "gender='MEN' board='THREE_METERS' age='SENIOR'", diver("6", "3", "307C 205B 305C 107B 407C 5154B")),
                event("fina2024", "type='SYNCRO' gender='MEN' board='THREE_METERS' age='SENIOR'", diver("6 1", "3", "205B 305C 107B 407C 5154B 109C")));
        Event ind = cc.getCompetition().getEvents().get(0), syn = cc.getCompetition().getEvents().get(1);
        // 7 judges for the individual event and 11 for synchro, in place of the 5 from the XML.
        cc.getEventCtrl().setJudges(ind, 7, 0, -1);
        cc.getEventCtrl().setJudges(syn, 11, 0, -1);
        Dive d = ind.getDivers().get(0).getDives().get(0);
        cc.getDiveCtrl().setAwards(ind, d, new int[] {15, 16, 14, 15, 17, 14, 16});
        // 80.50 is 3.5 × 23, and 23 is the sum of the middle three sorted awards: 7, 7, 7.5, 7.5,
        // 8, 8, 8.5.
        assertEquals("3.5 80.50", d.getDDString('.') + " " + ResultNum.toString(d.getResult(), '.'));
        // synchro: the first two dives have DD 2.0 whatever the formula gives (205B 3.0), 11 judges
        List<Dive> dives = syn.getDivers().get(0).getDives();
        cc.getDiveCtrl().setAwards(syn, dives.get(0), new int[] {18, 19, 18, 17, 18, 18, 19, 19, 19, 19, 19});
        cc.getDiveCtrl().setAwards(syn, dives.get(2), new int[] {16, 15, 15, 13, 14, 14, 14, 14, 14, 14, 15});
        assertEquals("2.0 2.0 3.1 3.8", dives.get(0).getDDString('.') + " " + dives.get(1).getDDString('.') + " "
                + dives.get(2).getDDString('.') + " " + dives.get(5).getDDString('.'));
        // Only dives 1 and 3 are judged, so the diver's total 121.83 is 55.80 + 66.03.
        assertEquals("55.80 66.03 121.83", ResultNum.toString(dives.get(0).getResult(), '.') + " "
                + ResultNum.toString(dives.get(2).getResult(), '.') + " " + ResultNum.toString(syn.getDivers().get(0).getResult(), '.'));
    }

    @Test
    void individualAndSynchroDiveLists() throws Exception {
        // Five limited and five unlimited dives, one per group in each half; lists for the other
        // divers in this event are built from these.
        String limited = "101C 201C 301C 401C 5111A", unlimited = "105C 203C 303C 403C 5132D";
        CompetitionCtrl cc = load(event("fina2024", "age='A' gender='MEN' board='ONE_METER'",
                        diver("1", "1", limited + " " + unlimited),
                        diver("1", "1", unlimited + " " + limited), // limited dives 10.9 > 9.0 at the 5th
                        diver("1", "1", "101C 201C 301C 401C 103C " + unlimited), // a group twice among the limited
                        diver("1", "1", limited + " 105C 203C 303C 5132D 405C/10"), // a dive from the platform
                        diver("2", "1", limited + " " + unlimited)), // 15 years
                event("fina2024", "type='SYNCRO' age='SENIOR' gender='MEN' board='PLATFORM'",
                        diver("6 1", "10", "205B 305C 107B 405C 5253B 626C"),
                        diver("6 1", "10", "205B 305C 107B 105B 307C 103B"))); // 3 groups
        List<DiverCheckResult> r = check(cc, 0);
        assertTrue(r.get(0).isOK());
        assertResult(r.get(1), DiverCheckStatus.INVALID_DIVELIST_DD_LIMIT, 5);
        // Position 0 means the list as a whole fails, not one dive.
        assertResult(r.get(2), DiverCheckStatus.INVALID_DIVELIST_TOO_FEW_GROUPS, 0);
        // Position 10 is the 405C from the platform, the tenth dive.
        assertResult(r.get(3), DiverCheckStatus.INVALID_DIVELIST_WRONG_HEIGHT, 10);
        assertResult(r.get(4), DiverCheckStatus.INVALID_AGE, 0);
        r = check(cc, 1);
        assertTrue(r.get(0).isOK());
        assertResult(r.get(1), DiverCheckStatus.INVALID_DIVELIST_TOO_FEW_GROUPS, 0);
    }

    @Test
    void mixedTeamDiveLists() throws Exception {
        // The same six dives for all four pairs; only the members and their ages and genders
        // differ.
        CompetitionCtrl cc = load(event("fina2024", "type='TEAM' age='SENIOR' gender='MIXED'",
                        diver("5 6", "3", TEAM_DIVES), diver("6 3", "3", TEAM_DIVES)),
                event("fina2024", "type='TEAM' age='A' gender='MIXED'",
                        diver("2 1", "3", TEAM_DIVES), diver("8 1", "3", TEAM_DIVES)));
        List<DiverCheckResult> r = check(cc, 0);
        assertTrue(r.get(0).isOK());
        // two men: the synchro dive is not mixed
        assertResult(r.get(1), DiverCheckStatus.INVALID_DIVELIST, 3);
        assertEquals("A synchro dive of a mixed team needs a man and a woman.", r.get(1).getMessage());
        r = check(cc, 1);
        assertTrue(r.get(0).isOK());
        // juniors of 18 and 17: none of group B
        assertResult(r.get(1), DiverCheckStatus.INVALID_AGE, 0);
        // Participants 2 (15) and 1 (17) pass in the group A team event, while 8 (18) and 1 (17)
        // fail, and the message names the ages 14 or 15.
        assertTrue(r.get(1).getMessage().contains("14 or 15"), r.get(1).getMessage());
    }

    @Test
    void mastersDiveLists() throws Exception {
        String synchro = "type='SYNCRO' age='MASTERS' gender='MEN' board=";
        // Participants 3 and 4 are 54 and 44 in 2024, a combined age of 98; participant 7 is 74.
        CompetitionCtrl cc = load(event("masters2024", synchro + "'THREE_METERS' specific='50'", diver("3 4", "3", "101B 201B 301B 401B 5132D")),
                event("masters2024", synchro + "'THREE_METERS' specific='100'", diver("3 4", "3", "101B 201B 301B 401B 5132D")),
                event("masters2024", synchro + "'PLATFORM' specific='50'", diver("3 4", "10", "101B 201B 301B 401B 107B")),
                event("masters2024", "age='MASTERS' gender='MEN' board='THREE_METERS' specific='70'", diver("7", "3", "101B 101C 201B 301B 401B")),
                event("masters2024", "age='MASTERS' gender='MEN' board='THREE_METERS' specific='50'", diver("3", "3", "101B 101C 201B 301B 401B 5132D")));
        // combined age 98: in the band 50-99, not in 100+
        assertTrue(check(cc, 0).get(0).isOK());
        // The 100+ band refuses a pair whose ages add up to 98.
        assertResult(check(cc, 1).get(0), DiverCheckStatus.INVALID_AGE, 0);
        // a diver of 54: no platform dive over DD 2.0 (107B 3.0)
        assertResult(check(cc, 2).get(0), DiverCheckStatus.INVALID_DIVELIST_DD_LIMIT, 5);
        // a number again in another position: from 70 only
        assertTrue(check(cc, 3).get(0).isOK());
        // Diver 3 is 54, and his second dive repeats the number 101, so the list fails at position
        // 2.
        assertResult(check(cc, 4).get(0), DiverCheckStatus.INVALID_DIVELIST_SAME_DIVE, 2);
    }
}
