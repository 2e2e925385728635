/*
 * Provides the deprecated FINA-2023 ruleset and builds FINA2013Ruleset objects configured with the
 * FINA definitions for 2023. Series specifications are parsed from the class-relative resource
 * series2023.lst on the first newInstance call. They are then kept in a static map, so every later
 * call, from any instance of this factory, reuses them without reading the resource again.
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

public class FINA2023RulesetFactory implements RulesetFactory
{
    private static final Logger LOG =
        Logger.getLogger(FINA2023RulesetFactory.class.getName());
    /**
     * Parsed series specs shared by all instances of this class; null until a newInstance call has
     * loaded them successfully.
     */
    private static Map <Series, SeriesSpec> seriesList;

    public FINA2023RulesetFactory ()
    {
    }

    public String getRulesetName()
    {
        return "raltavio.ruleset.fina2023";
    }

    public String getRulesetDisplayName()
    {
        return "FINA-2023";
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
        return "FINA-2023";
    }

    public boolean isDeprecated()
    {
        // Marks this ruleset as deprecated.
        return true;
    }

    public String[] getDeprecatedRulesets()
    {
        // These entries are display-style names, not dotted ruleset names like the one from
        // getRulesetName.
        return new String[] { "FINA-2009", "FINA-2013",
                "FINA-2015", "FINA-2017" };
    }

    public FINA2013Ruleset newInstance (CompetitionContext cc)
    {
        // Copies the static field into a local, so the rest of the method works with one
        // reference.
        Map <Series, SeriesSpec> seriesSpecs = seriesList;

        if (seriesSpecs == null) {
            LOG.fine ("loading series specs");

            try {
                // The name has no leading slash, so it is resolved relative to this class's
                // package.
                InputStream seriesSpecResource =
                    this.getClass().getResourceAsStream ("series2023.lst");
                seriesSpecs = new SeriesListParser().parseSeriesList
                        (seriesSpecResource);
                seriesSpecResource.close();
            } catch (IOException ex) {
                // The checked IOException becomes unchecked, keeping only its message. Because
                // seriesList is assigned only after this block, a failed load leaves the cache
                // null and the next call tries again.
                throw new RuntimeException (ex.getMessage());
            }

            LOG.fine ("loaded series specs");
            seriesList = seriesSpecs;
        }
        // Every ruleset gets the same cached map. The version passed to FINA.Factory.getInstance
        // is the only difference from the FINA-2024 factory's output.
        return new FINA2013Ruleset (cc, seriesSpecs,
                                FINA.Factory.getInstance (2023));
    }
}
