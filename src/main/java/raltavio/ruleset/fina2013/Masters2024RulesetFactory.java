/*
 * Provides the current Masters-2024 ruleset, reusing Masters2013Ruleset with the FINA definitions
 * for 2024. On the first newInstance call it parses the class-relative resource
 * masters_series2024.lst into a static map. Later calls from any instance of this factory reuse
 * that map. The cache is this class's own field, separate from the Masters-2013 factory's.
 */
package raltavio.ruleset.fina2013;

import raltavio.competition.CompetitionContext;
import raltavio.competition.RulesetFactory;
import raltavio.competition.Series;
import raltavio.competition.fina.FINA;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

public class Masters2024RulesetFactory implements RulesetFactory
{
    private static final Logger LOG =
        Logger.getLogger (Masters2024RulesetFactory.class.getName());
    /**
     * Null until loaded; after that, every ruleset this factory creates shares this map.
     */
    private static Map <Series, SeriesSpec> seriesList;

    public Masters2024RulesetFactory ()
    {
    }

    public String getRulesetName()
    {
        return "raltavio.ruleset.masters2024";
    }

    public String getRulesetDisplayName()
    {
        return "Masters-2024";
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
        return "FINA Masters-2024";
    }

    public boolean isDeprecated()
    {
        // false keeps this ruleset offered as current.
        return false;
    }

    public String[] getDeprecatedRulesets()
    {
        // Mixes a display-style name with the dotted name returned by the Masters-2013 factory's
        // getRulesetName.
        return new String[] { "Masters-2009",
                "raltavio.ruleset.masters2013" };
    }

    public FINA2013Ruleset newInstance (CompetitionContext cc)
    {
        Map <Series, SeriesSpec> seriesSpecs = seriesList;

        if (seriesSpecs == null) {
            LOG.fine ("loading series specs");

            try {
                // Masters specs for 2024 come from their own resource, not the file used by
                // Masters-2013.
                InputStream seriesSpecResource =
                    this.getClass().getResourceAsStream ("masters_series2024.lst");
                seriesSpecs = new SeriesListParser().parseSeriesList
                        (seriesSpecResource);
                seriesSpecResource.close();
            } catch (IOException ex) {
                // Rethrown unchecked with only the message; the cache stays null, so a later call
                // retries.
                throw new RuntimeException (ex.getMessage());
            }

            LOG.fine ("loaded series specs");
            seriesList = seriesSpecs;
        }
        // Unlike the Masters-2013 factory, passes FINA.Factory.getInstance(2024) explicitly, so
        // the three-argument constructor is used.
        return new Masters2013Ruleset (cc, seriesSpecs,
                                FINA.Factory.getInstance (2024));
    }
}
