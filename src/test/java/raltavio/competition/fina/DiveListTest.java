/*
 * Runs whole dive lists through a FINA 2009 ruleset built from the fakes and checks the status and
 * position that checkDiver reports, given as one string such as "OK 0".
 */
package raltavio.competition.fina;

import org.junit.jupiter.api.Test;
import raltavio.competition.CompetitionContext;
import raltavio.competition.DD;
import raltavio.competition.Dive;
import raltavio.competition.Diver;
import raltavio.competition.Height;
import raltavio.competition.Ruleset;
import raltavio.competition.Series;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DiveListTest {

    /**
     * Checks a platform list of 4 limited dives (DD 7.6 at most) and 1 unlimited, 5 groups, 5 m at most
     * (the UA 2012 D platform series); a list of "code height" items in a 6-dive form.
     */
    private static String check(String list) {
        // Each item becomes a dive at the next position, and an empty dive is appended after the
        // items; the context answers getDive with the dive at the index in its third argument.
        List<Dive> dives = new ArrayList<>();
        for (String d : list.split(", ")) {
            String[] p = d.split(" ");
            dives.add(Fakes.dive(dives.size(), p[0], Height.valueOf("HEIGHT_" + p[1])));
        }
        dives.add(Fakes.dive(dives.size(), null, null));
        CompetitionContext cc = Fakes.fake(CompetitionContext.class, "getMaxDives", 6,
                "getDive", (Function<Object[], Object>) a -> dives.get((Integer) a[2]));
        // The ruleset allows 4 limited dives within DD 7.6 and 1 unlimited dive, and needs 5
        // groups and a height of 5 at most.
        Ruleset.DiverCheckResult r = Fakes.ruleset(cc, 4, 1, new DD(7, 6), 5, Height.HEIGHT_5)
                .checkDiver(Fakes.event(Fakes.series(Series.Type.NORMAL, Series.Height.PLATFORM)), Fakes.fake(Diver.class));
        return r.getStatus() + " " + r.getPosition();
    }

    @Test
    void diveList() {
        // One dive from each of the groups 1, 2, 3, 4 and 6 passes, and an OK result reports
        // position 0.
        assertEquals("OK 0", check("101C 5, 201C 5, 301C 5, 401C 5, 612B 5"));
        // 103C repeats group 1, so only four groups are used; this status is reported at position
        // 0.
        assertEquals("INVALID_DIVELIST_TOO_FEW_GROUPS 0", check("101C 5, 201C 5, 301C 5, 401C 5, 103C 5"));
        // 2.6 + 1.5 + 3.0 + 1.4 > 7.6
        assertEquals("INVALID_DIVELIST_DD_LIMIT 4", check("105B 5, 201C 5, 305C 5, 401C 5, 612B 5"));
        // Reported positions count from 1: the 3 m dive is the second item, and 3 is not an
        // allowed height here.
        assertEquals("INVALID_DIVELIST_WRONG_HEIGHT 2", check("101C 5, 201C 3, 301C 5, 401C 5, 612B 5"));
        // A height of 10 on the fifth dive is above the maximum of 5.
        assertEquals("INVALID_DIVELIST_WRONG_HEIGHT 5", check("101C 5, 201C 5, 301C 5, 401C 5, 612B 10"));
        // 101B has the same number as the first dive and differs only in position.
        assertEquals("INVALID_DIVELIST_SAME_DIVE 5", check("101C 5, 201C 5, 301C 5, 401C 5, 101B 5"));
        // A sixth dive is one more than the 5 the series allows.
        assertEquals("INVALID_DIVELIST_TOO_MANY_DIVES 6", check("101C 5, 201C 5, 301C 5, 401C 5, 612B 5, 103C 5"));
    }
}
