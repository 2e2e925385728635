/*
 * Exercises CompetitionCtrl end to end on XML resources with the UA-2011 and LEN-2011 rulesets. It
 * covers loading, turning awards into dive and diver results and ranks, saving and loading again,
 * starting a final from a finished two-phase event, and reporting invalid dive lists, judge panels
 * and rulesets. Each test calls load on its own, so awards set in one test never reach another.
 * The last test checks the NameFormat, ResultNum and Award text forms.
 */
package raltavio.raltavio;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import raltavio.competition.Ruleset.DiverCheckStatus;
import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.ruleset.len2011.LEN2011RulesetFactory;
import raltavio.ruleset.ua2011.UA2011RulesetFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CompetitionCtrlTest {
	/**
	 * Series rules of every registered factory; every call to CompetitionCtrl.load gets this list
	 * to resolve the ruleset of each event.
	 */
	static final List<Ruleset> RULESETS;

	static {
		// The factories must be added to the shared Raltavio instance before listSeriesRules is
		// called, because RULESETS only holds what was registered by then.
		Raltavio.getInstance().addRulesetFactory(new UA2011RulesetFactory());
		Raltavio.getInstance().addRulesetFactory(new LEN2011RulesetFactory());
		RULESETS = Raltavio.getInstance().listSeriesRules();
	}

	@TempDir
	Path tmp;

	/**
	 * Looks up the name in this class's package on the classpath and turns its URI into a File.
	 * This works only when the resource is a plain file, not an entry inside a jar.
	 */
	static CompetitionCtrl load(String name) throws Exception {
		return CompetitionCtrl.load(new File(CompetitionCtrlTest.class.getResource(name).toURI()), RULESETS); }

	/**
	 * Every helper below reads the first event, so each resource used must hold at least one
	 * event.
	 */
	static Event event(CompetitionCtrl cc) { return cc.getCompetition().getEvents().get(0); }

	static Diver diver(CompetitionCtrl cc, int i) { return event(cc).getDivers().get(i); }

	/**
	 * A fixed '.' separator keeps the expected strings the same under any locale.
	 */
	static String result(int result) { return ResultNum.toString(result, '.'); }

	@Test
	void loadedDivesGetTheirRulesetsDDs() throws Exception {
		final CompetitionCtrl cc = load("example.xml");
		final StringBuilder dds = new StringBuilder();
		// Each DD is followed by a space, which is why the expected string ends with a space.
		for (Dive d : diver(cc, 0).getDives()) dds.append(d.getDDString('.')).append(' ');
		assertEquals("1.2 1.5 1.6 1.4 1.6 ", dds.toString());
		assertEquals("1.4", diver(cc, 2).getDives().get(0).getDDString('.'));
		// LEN-2011 team event: the first two dives have DD 2.0, the rest their FINA DD; six dives, each by one team member
		final CompetitionCtrl team = load("team.xml");
		final List<Dive> dives = diver(team, 0).getDives();
		assertEquals(6, dives.size());
		assertEquals("2.0 2.0 2.8", dives.get(0).getDDString('.') + " " + dives.get(1).getDDString('.') + " " + dives.get(2).getDDString('.'));
		// For a team event, getParticipants with a dive gives the member who performs that dive;
		// Berg is the diver of the second dive.
		assertEquals("Berg", team.getDiverCtrl().getParticipants(diver(team, 0), dives.get(1), event(team))[0].getLastName());
		assertEquals("201C", team.getDiveCtrl().getDiveString(event(team), dives.get(1)));
	}

	@Test
	void awardsGiveResultsAndRanks() throws Exception {
		final CompetitionCtrl cc = load("example.xml");
		final Event ev = event(cc);
		final Diver d1 = diver(cc, 0), d2 = diver(cc, 1), d3 = diver(cc, 2);
		// 3 judges: all awards count; diver 3 has a 2-point penalty
		assertEquals("22.20 26.65 21.70", result(d1.getResult()) + " " + result(d2.getResult()) + " " + result(d3.getResult()));
		// The first dive's stored sum converts through sumToResult to 18.50.
		assertEquals("18.50", result(ResultNum.sumToResult(d1.getDives().get(0).getSum())));
		// Awards are stored as twice their points, so 10, 11, 10 means 5, 5.5 and 5.
		assertArrayEquals(new int[] {10, 11, 10}, cc.getDiveCtrl().getAwards(ev, d3.getDives().get(0)));
		assertEquals(List.of(d2, d1, d3), cc.getEventCtrl().getResults(ev));
		// 9 9 9 on 201A (1.7): 45.90, diver 3 leads after round 2
		cc.getDiveCtrl().setAwards(ev, d3.getDives().get(1), new int[] {18, 18, 18});
		assertEquals("45.90 67.60", result(d3.getDives().get(1).getResult()) + " " + result(d3.getResult()));
		assertEquals(1, d3.getRank());
		// After round index 0, diver 3 was third; a round index of -1 gives rank 0.
		assertEquals(3, cc.getDiverCtrl().getRankOnRound(d3, ev, 0));
		assertEquals(0, cc.getDiverCtrl().getRankOnRound(d1, ev, -1));
		// a missing award leaves the dive undone
		cc.getDiveCtrl().setAwards(ev, d1.getDives().get(1), new int[] {18, 0xff, 18});
		assertFalse(d1.getDives().get(1).isDone());
		assertEquals("22.20", result(d1.getResult()));
		// a withdrawn diver is not ranked
		cc.getDiverCtrl().setStatus(ev, d2, true, false);
		// The withdrawn diver gets rank 0, and diver 1 moves up behind diver 3.
		assertEquals("0 2", d2.getRank() + " " + d1.getRank());
		// Dives are still unjudged, so the event is not done.
		assertFalse(cc.getEventCtrl().isDone(ev));
	}

	@Test
	void saveAndLoadKeepTheCompetition() throws Exception {
		final CompetitionCtrl cc = load("example.xml");
		final File a = tmp.resolve("a.xml").toFile(), b = tmp.resolve("b.xml").toFile();
		cc.save(a);
		final CompetitionCtrl cc2 = CompetitionCtrl.load(a, RULESETS);
		cc2.save(b);
		// Saving, loading and saving again must give identical text, so whatever load reads back,
		// save writes out in the same form.
		assertEquals(Files.readString(a.toPath()), Files.readString(b.toPath()));
		// The Cyrillic place name checks that non-ASCII text comes through the save and load round
		// trip unchanged.
		assertEquals("Spring Cup Київ", cc2.getCompetition().getName() + " " + cc2.getCompetition().getPlace());
		assertEquals(List.of(diver(cc2, 1), diver(cc2, 0), diver(cc2, 2)), cc2.getEventCtrl().getResults(event(cc2)));
		assertEquals("21.70", result(diver(cc2, 2).getResult()));
		assertEquals("Hnatiuk", cc2.getEventCtrl().getJudges(event(cc2), JudgeAssign.Panel.A).get(1).judge.getLastName());
		assertEquals(event(cc).getStartTime(), event(cc2).getStartTime());
		assertEquals(2, event(cc2).getProperties().get(8));
		assertEquals("KHA", cc2.getTeamCtrl().getName(cc2.getParticipantCtrl().getTeam(diver(cc2, 1).getParticipants()[0]), 3, true));
	}

	@Test
	void twoPhaseEventStartsItsFinalWithTheQualifiedDivers() throws Exception {
		final CompetitionCtrl cc = load("example.xml");
		final Event ev = event(cc);
		for (Diver d : ev.getDivers())
			for (Dive dive : d.getDives()) if (!dive.isDone()) cc.getDiveCtrl().setAwards(ev, dive, new int[] {12, 12, 12});
		assertTrue(cc.getEventCtrl().isDone(ev));
		assertEquals("132.00 143.65 153.10", result(diver(cc, 0).getResult()) + " " + result(diver(cc, 1).getResult()) + " " + result(diver(cc, 2).getResult()));
		// For this event the call gives one new event, the final, with phase 65535; getEventPhase
		// must then find that same object.
		final List<Event> next = cc.getEventCtrl().startNextPhase(ev);
		assertEquals(1, next.size());
		final Event fin = next.get(0);
		assertEquals(65535, fin.getPhase());
		assertSame(fin, cc.getEventCtrl().getEventPhase(ev, 65535));
		// the 2 qualified divers, the better one last, with their dives
		final List<Diver> start = cc.getEventCtrl().getStartList(fin);
		assertEquals(2, start.size());
		assertSame(diver(cc, 1).getParticipants()[0], start.get(0).getParticipants()[0]);
		assertSame(diver(cc, 2).getParticipants()[0], start.get(1).getParticipants()[0]);
		// The qualified divers bring their dive lists into the final; the fifth dive keeps its
		// code and DD.
		assertEquals("103A", cc.getDiveCtrl().getDiveString(fin, start.get(1).getDives().get(4)));
		assertEquals("2.0", start.get(1).getDives().get(4).getDDString('.'));
		assertEquals("true true false", diver(cc, 2).isQualified() + " " + diver(cc, 1).isQualified() + " " + diver(cc, 0).isQualified());
		// Once the final exists, asking for the next phase again gives no events.
		assertEquals(0, cc.getEventCtrl().startNextPhase(ev).size());
	}

	@Test
	void invalidDiveListsAndPanelsAreReported() throws Exception {
		final CompetitionCtrl cc = load("example.xml");
		final Event ev = event(cc);
		final Diver d = diver(cc, 0);
		final Dive last = d.getDives().get(4);
		assertTrue(cc.getDiverCtrl().checkDiver(ev, d).isOK());
		// setDive returns true for a known code. Repeating 101B makes the list invalid at position
		// 5, the last dive, so positions count from 1.
		assertTrue(cc.getDiveCtrl().setDive(ev, last, "101B", DiveHeight.H1));
		assertEquals(DiverCheckStatus.INVALID_DIVELIST_SAME_DIVE, cc.getDiverCtrl().checkDiver(ev, d).getStatus());
		assertEquals(5, cc.getDiverCtrl().checkDiver(ev, d).getPosition());
		cc.getDiveCtrl().setDive(ev, last, "103C", DiveHeight.H3);
		assertEquals(DiverCheckStatus.INVALID_DIVELIST_WRONG_HEIGHT, cc.getDiverCtrl().checkDiver(ev, d).getStatus());
		// An empty code with a null height clears the dive, which leaves too few dives.
		cc.getDiveCtrl().setDive(ev, last, "", null);
		assertEquals(DiverCheckStatus.INVALID_DIVELIST_TOO_FEW_DIVES, cc.getDiverCtrl().checkDiver(ev, d).getStatus());
		// An unknown code is refused with false and the dive stays cleared, so its description is
		// still null.
		assertFalse(cc.getDiveCtrl().setDive(ev, last, "109Z", DiveHeight.H1));
		assertNull(last.getDiveDescr());
		assertTrue(cc.getEventCtrl().checkJudges(ev));
		// With 4 judges on panel A the test expects the panel check to fail.
		cc.getEventCtrl().setJudges(ev, 4, 0, -1);
		assertFalse(cc.getEventCtrl().checkJudges(ev));
		// LEN-2011 team event: six dives from six different groups
		final CompetitionCtrl team = load("team.xml");
		final List<Dive> dives = diver(team, 0).getDives();
		// Member index 1 now performs dives 4 and 6 of the team.
		dives.get(3).setPtcpn1(1);
		dives.get(5).setPtcpn1(1);
		team.getDiveCtrl().setDive(event(team), dives.get(3), "405C", DiveHeight.H10);
		team.getDiveCtrl().setDive(event(team), dives.get(4), "107B", DiveHeight.H3);
		team.getDiveCtrl().setDive(event(team), dives.get(5), "5253B", DiveHeight.H10);
		// With the changed dives, the list fails the group check at position 5.
		assertEquals(DiverCheckStatus.INVALID_DIVELIST_TOO_FEW_GROUPS, team.getDiverCtrl().checkDiver(event(team), diver(team, 0)).getStatus());
		assertEquals(5, team.getDiverCtrl().checkDiver(event(team), diver(team, 0)).getPosition());
	}

	@Test
	void unknownRulesetOrSeriesIsReported() throws Exception {
		final File f = tmp.resolve("c.xml").toFile();
		// An unknown ruleset id fails the whole load with a message of the form "id: unknown
		// ruleset".
		Files.writeString(f.toPath(), "<competition><event id='1' ruleset='no.such.rules' judgesA='3'/></competition>");
		InvalidRulesetException ex = assertThrows(InvalidRulesetException.class, () -> CompetitionCtrl.load(f, RULESETS));
		assertEquals("no.such.rules: unknown ruleset", ex.getMessage());
		// No type attribute appears here, and the message shows NORMAL before age, gender and
		// board; the test expects no such series in ua2011.
		Files.writeString(f.toPath(), "<competition><event id='1' ruleset='raltavio.ruleset.ua2011' age='SENIOR' gender='MEN' board='ONE_METER'/></competition>");
		ex = assertThrows(InvalidRulesetException.class, () -> CompetitionCtrl.load(f, RULESETS));
		assertTrue(ex.getMessage().startsWith("raltavio.ruleset.ua2011: unknown series: NORMAL SENIOR MEN ONE_METER"), ex.getMessage());
		// An unknown age value also fails the load.
		Files.writeString(f.toPath(), "<competition><event id='1' ruleset='raltavio.ruleset.ua2011' age='Q'/></competition>");
		assertThrows(InvalidRulesetException.class, () -> CompetitionCtrl.load(f, RULESETS));
	}

	@Test
	void namesAndNumbersAreFormatted() {
		// By default the first name comes first and the last name is not changed.
		final NameFormat fmt = new NameFormat();
		assertEquals("Anna Koval", fmt.format("Anna", "Koval"));
		fmt.setLastNameFirst(true);
		fmt.setCapitalLastName(true);
		fmt.setSeparateWithComma(true);
		assertEquals("KOVAL, Anna", fmt.format("Anna", "Koval"));
		fmt.setMaxLength(10);
		// "KOVAL, Anna" has 11 characters, more than 10, so the first name shrinks to its initial:
		// "KOVAL, A." has 9. With a limit of 4, even the last name is cut.
		assertEquals("KOVAL, A.", fmt.format("Anna", "Koval"));
		fmt.setMaxLength(4);
		assertEquals("KOVA", fmt.format("Anna", "Koval"));
		// The low 16 bits hold the whole part and the bits from 16 up hold the hundredths: 80 | 5
		// << 16 prints as "80,05".
		assertEquals("80,05", ResultNum.toString(80 | 5 << 16, ','));
		// Award values are half points, so 20 prints as 10 and 15 as 7,5 with ','. The test
		// expects "0.0" for 0.
		assertEquals("10 7,5 0.0", Award.toString(20) + " " + Award.toString(15, ',') + " " + Award.toString(0));
	}
}
