/*
 * Provides the deprecated Masters-2013 ruleset and builds Masters2013Ruleset objects from series
 * specs in the class-relative resource masters_series.lst. The specs are parsed on the first
 * newInstance call and kept in this class's static field for later calls. Unlike the 2024
 * factories, it passes no FINA version, so the ruleset's two-argument constructor leaves that
 * choice to the superclass.
 */
package raltavio.ruleset.fina2013;

import raltavio.competition.CompetitionContext;
import raltavio.competition.RulesetFactory;
import raltavio.competition.Series;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

public class Masters2013RulesetFactory implements RulesetFactory
{
    private static final Logger LOG =
        Logger.getLogger (Masters2013RulesetFactory.class.getName());
    /**
     * Static cache of parsed masters specs; null until the first successful load, and not shared
     * with the other factories.
     */
    private static Map <Series, SeriesSpec> seriesList;

    public Masters2013RulesetFactory ()
    {
    }

    public String getRulesetName()
    {
        return "raltavio.ruleset.masters2013";
    }

    public String getRulesetDisplayName()
    {
        return "Masters-2013";
    }

    public String getRulesetVersion()
    {
        return "1";
    }

    public String getRulesetAuthor()
    {
        return "Jamie Doe";
    }

    public String getRulesetDescription (Locale locale)
    {
        return "FINA Masters-2013";
    }

    public boolean isDeprecated()
    {
        return true;
    }

    public String[] getDeprecatedRulesets()
    {
        // Reports only Masters-2009 here.
        return new String[] { "Masters-2009" };
    }

    public FINA2013Ruleset newInstance (CompetitionContext cc)
    {
        Map <Series, SeriesSpec> seriesSpecs = seriesList;

        if (seriesSpecs == null) {
            LOG.fine ("loading series specs");

            try {
                // Resolved relative to this class's package.
                InputStream seriesSpecResource =
                    this.getClass().getResourceAsStream ("masters_series.lst");
                seriesSpecs = new SeriesListParser().parseSeriesList
                        (seriesSpecResource);
                seriesSpecResource.close();
            } catch (IOException ex) {
                // Only the message of the IOException is kept. The cache stays null, so the next
                // call retries the load.
                throw new RuntimeException (ex.getMessage());
            }

            LOG.fine ("loaded series specs");
            // Assigned after a successful parse, so later calls skip loading.
            seriesList = seriesSpecs;
        }
        // The declared return type is FINA2013Ruleset, which Masters2013Ruleset satisfies as a
        // subclass.
        return new Masters2013Ruleset (cc, seriesSpecs);
    }
}
