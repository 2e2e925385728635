package raltavio.ruleset.finncup;

import raltavio.competition.DD;
import raltavio.competition.Series;

/**
 * A FinnCup series: the rules of a FINA series spec (ages, limited dives and their DD limit, unlimited dives,
 * required groups).
 */
public class SeriesSpec extends raltavio.ruleset.fina2013.SeriesSpec {

    /**
     * fixedDD is always null, so no FinnCup series has fixed DDs.
     */
    SeriesSpec(Series series, int minAge, int maxAge, int limitedDives, DD ddLimit, int unlimitedDives,
            int requiredGroups) {
        super(series, minAge, maxAge, limitedDives, ddLimit, unlimitedDives, requiredGroups, null);
    }
}
