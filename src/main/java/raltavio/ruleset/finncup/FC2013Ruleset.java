package raltavio.ruleset.finncup;

import raltavio.competition.CompetitionContext;
import raltavio.competition.Series;
import raltavio.competition.fina.FINA;
import raltavio.ruleset.fina2013.FINA2013Ruleset;

import java.util.Map;

/**
 * FinnCup rules: the FINA rules of the given year over the FinnCup series.
 */
public class FC2013Ruleset extends FINA2013Ruleset {

    /**
     * The year picks the FINA edition through the factory; the series list is used as given.
     */
    public FC2013Ruleset(CompetitionContext cc, Map<Series, SeriesSpec> seriesList, int year) {
        super(cc, seriesList, FINA.Factory.getInstance(year));
    }
}
