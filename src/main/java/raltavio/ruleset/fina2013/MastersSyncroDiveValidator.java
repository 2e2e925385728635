package raltavio.ruleset.fina2013;

import raltavio.competition.DD;
import raltavio.competition.Series;
import raltavio.competition.fina.FINA2013;

/**
 * Masters synchro dive list: free choice from the FINA table, every dive
 * another number. When one of the pair is 50 or older, no platform dive may
 * pass DD 2.0 (the source's wording of this limit is unclear).
 */
public class MastersSyncroDiveValidator extends FINA2013.DiveValidator
{
    public MastersSyncroDiveValidator (SeriesSpec ss, boolean fiftyOrOlder)
    {
        // The DD 2.0 cap is passed only for a platform series with fiftyOrOlder set; every other
        // series passes null in its place.
        super (ss.limitedDives, ss.unlimitedDives, ss.requiredGroups, ss.ddLimit,
               ss.series.getHeight(), null,
               fiftyOrOlder && ss.series.getHeight() == Series.Height.PLATFORM
                   ? new DD (2, 0) : null);
    }
}
