package raltavio.competition.fina;

import org.junit.jupiter.api.Test;
import raltavio.competition.Award;
import raltavio.competition.CompetitionContext;
import raltavio.competition.DD;
import raltavio.competition.Event;
import raltavio.competition.Height;
import raltavio.competition.Result;
import raltavio.competition.Series;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ScoringTest {

    private static Award[] awards(double... v) {
        // Splits a decimal award into whole points and tenths. 7.5 becomes Award(7, 5), since
        // round(75) % 10 = 5, and 8.0 becomes Award(8, 0).
        return Arrays.stream(v).mapToObj(x -> new Award((int) x, (int) Math.round(x * 10) % 10)).toArray(Award[]::new);
    }

    /** {sum, result} of a dive through the ruleset; the awards are those of the panel (A: 5 judges, or B) that judged it. */
    private static String score(Series.Type type, DD dd, Award max, Award penalty, double... aw) {
        // Panel A has 5 judges, so a dive with 7 awards counts as judged by panel B.
        CompetitionContext cc = Fakes.fake(CompetitionContext.class, "getJudgeCountA", 5);
        Event event = Fakes.event(Fakes.series(type, Series.Height.THREE_METERS));
        // The dive code only sets the defaults. DD, awards, maximum award and penalty are
        // overridden, and the ruleset has no DD limit, no required groups and no maximum height.
        Result[] r = Fakes.ruleset(cc, 0, 6, null, 0, null).calculateResult(event, Fakes.dive(0, "307C", Height.HEIGHT_3,
                "getDD", dd, "getAwards", awards(aw), "getMaxAward", max, "getPenalty", penalty));
        return r[0] + " " + r[1];
    }

    @Test
    void individual() {
        Award ten = new Award(10, 0);
        Award none = new Award(0, 0);
        DD dd = new DD(3, 5);
        // The 7 awards sorted are 7.0 7.0 7.5 7.5 8.0 8.0 8.5. The two highest and two lowest are
        // dropped, leaving 7.5+7.5+8.0 = 23.00, and 23.00 × 3.5 = 80.50.
        assertEquals("23.00 80.50", score(Series.Type.NORMAL, dd, ten, none, 7.5, 8.0, 7.0, 7.5, 8.5, 7.0, 8.0));
        // a round judged by a panel B of 7 judges
        assertEquals("21.00 69.30", score(Series.Type.NORMAL, new DD(3, 3), ten, none, 6, 7, 8, 9, 10, 5, 4));
        // Five awards: 8.0 and 6.0 are dropped, leaving 7.5+7.0+6.5 = 21.00, and 21.00 × 3.5 =
        // 73.50.
        assertEquals("21.00 73.50", score(Series.Type.NORMAL, dd, ten, none, 6.0, 7.5, 7.0, 8.0, 6.5));
        // a panel of 4 judges has no sum and no result
        assertEquals("null null", score(Series.Type.NORMAL, dd, ten, none, 6.0, 7.5, 7.0, 8.0));
        // referee: at most 2 points; 2 points deducted
        assertEquals("6.00 21.00", score(Series.Type.NORMAL, dd, new Award(2, 0), none, 6.0, 7.5, 7.0, 8.0, 6.5));
        // The 2-point penalty comes off each counted award: 6.0+7.5+7.0 − 3×2 = 14.50, and 14.50 ×
        // 3.5 = 50.75.
        assertEquals("14.50 50.75", score(Series.Type.NORMAL, dd, ten, new Award(2, 0), 6.0, 7.5, 7.0, 8.0, 1.5));
        // 3 judges: all counted when asked, else the middle award three times
        assertEquals(new Result(21, 50), FINA2009.calculateSum(null, awards(6.0, 8.0, 7.5), 3, true));
        // Not all counted: the middle award 7.5 is taken three times, giving 22.50. All counted
        // would give 6.0+8.0+7.5 = 21.50.
        assertEquals(new Result(22, 50), FINA2009.calculateSum(null, awards(6.0, 8.0, 7.5), 3, false));
    }

    @Test
    void synchro() {
        Award ten = new Award(10, 0);
        Award none = new Award(0, 0);
        // With 11 judges, the middle award of each execution trio (awards 1–3 and 4–6) is added to
        // the middle three of the 5 synchronisation awards: 9 + 9 + 28.5 = 46.50. The result is
        // 46.50 × 2.0 × 0.6 = 55.80.
        assertEquals("46.50 55.80", score(Series.Type.SYNCRO, new DD(2, 0), ten, none,
                9, 9.5, 9, 8.5, 9, 9, 9.5, 9.5, 9.5, 9.5, 9.5));
        assertEquals("35.50 66.03", score(Series.Type.SYNCRO, new DD(3, 1), ten, none,
                8, 7.5, 7.5, 6.5, 7, 7, 7, 7, 7, 7, 7.5));
        // 9 judges: highest and lowest of the 4 execution and of the 5 synchronisation awards cancelled
        assertEquals("36.00 43.20", score(Series.Type.SYNCRO, new DD(2, 0), ten, none, 8, 7, 6.5, 7.5, 7, 7, 7.5, 8, 6.5));
        // Two equal DDs combine into that same DD.
        assertEquals(new DD(3, 1), FINA2009.combineSynchroDD(new DD(3, 1), new DD(3, 1)));
        // different dives (rule unconfirmed): average, rounded up
        assertEquals(new DD(2, 1), FINA2009.combineSynchroDD(new DD(2, 0), new DD(2, 1)));
    }

    @Test
    void judgePanels() {
        Event individual = Fakes.event(Fakes.series(Series.Type.NORMAL, null));
        Event syncro = Fakes.event(Fakes.series(Series.Type.SYNCRO, null));
        // Individual events accept 5 judges, and with the flag set they accept 7 and 3. They
        // refuse 4 judges, and refuse 5 and 0 with the flag set. Synchro events take 11 or 9
        // judges but not 7.
        assertTrue(FINA2009.checkJudges(individual, false, 5, 0) && FINA2009.checkJudges(individual, true, 7, 3));
        assertFalse(FINA2009.checkJudges(individual, false, 4, 0) || FINA2009.checkJudges(individual, true, 5, 0));
        assertTrue(FINA2009.checkJudges(syncro, false, 11, 0) && FINA2009.checkJudges(syncro, false, 9, 0));
        assertFalse(FINA2009.checkJudges(syncro, false, 7, 0));
    }
}
