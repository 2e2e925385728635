package raltavio.ruleset.fina2013;

import raltavio.competition.DD;
import raltavio.competition.Series;

/**
 * The rules of one series: the ages allowed, the limited dives and the DD limit of their sum, the unlimited
 * dives, the number of different groups required, and the fixed DD of the limited dives (senior synchro).
 */
public class SeriesSpec
{
    /**
     * The key this spec is stored under in the series map.
     */
    final Series series;
    /** age on 31 December of the competition year; for masters synchro the combined age of the pair */
    final int minAge;
    /** 0 = no upper limit */
    final int maxAge;
    /** the first dives of the list */
    final int limitedDives;
    /** highest DD sum of the limited dives, or null */
    final DD ddLimit;
    final int unlimitedDives;
    final int requiredGroups;
    /** DD each limited dive gets whatever the formula gives, or null */
    final DD fixedDD;

    /**
     * Protected so the parser in this package and subclasses in other rulesets can build specs.
     * The fields are final and package-private.
     */
    protected SeriesSpec (Series series, int minAge, int maxAge, int limitedDives,
                          DD ddLimit, int unlimitedDives, int requiredGroups,
                          DD fixedDD)
    {
        this.series = series;
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.limitedDives = limitedDives;
        this.ddLimit = ddLimit;
        this.unlimitedDives = unlimitedDives;
        this.requiredGroups = requiredGroups;
        this.fixedDD = fixedDD;
    }

    /**
     * Copy for subclasses wrapping a parsed spec. The Series and DD references are shared, not
     * copied.
     */
    protected SeriesSpec (SeriesSpec ss)
    {
        this (ss.series, ss.minAge, ss.maxAge, ss.limitedDives, ss.ddLimit,
              ss.unlimitedDives, ss.requiredGroups, ss.fixedDD);
    }
}
