package raltavio.ruleset.len;

import raltavio.competition.CompetitionContext;
import raltavio.competition.Series;
import raltavio.competition.fina.FINA;
import raltavio.ruleset.fina2013.FINA2013Ruleset;

import java.util.Map;

/**
 * LEN rules: the FINA rules of the given edition over the series of a LEN
 * series list (LEN junior events follow the FINA age-group dive lists).
 */
public class LENRuleset extends FINA2013Ruleset {

    /**
     * Unlike the FinnCup ruleset, the FINA edition comes in as an object rather than being chosen
     * here by year.
     */
    public LENRuleset(CompetitionContext cc, Map<Series, SeriesSpec> seriesMap, FINA finaVersion) {
        super(cc, seriesMap, finaVersion);
    }
}
