/*
 * Builds LENRuleset instances for the ruleset identified as lenejc2016, with fixed identity
 * strings and a localized description. Each newInstance call pairs the competition context with a
 * shared series specification map and the 2015 FINA points factory. The map is parsed from a
 * bundled resource on first use, then kept in a static field.
 */
package raltavio.ruleset.len;

import raltavio.competition.CompetitionContext;
import raltavio.competition.Ruleset;
import raltavio.competition.RulesetFactory;
import raltavio.competition.Series;
import raltavio.competition.fina.FINA;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

public class LENEJC2016RulesetFactory implements RulesetFactory {
    private static final Logger LOG = Logger.getLogger(LENEJC2016RulesetFactory.class.getName());
    /**
     * Null until the first newInstance call parses the series list.
     */
    private static Map<Series, SeriesSpec> seriesList = null;
    
    @Override
    public String getRulesetName() {
        return "raltavio.ruleset.lenejc2016";
    }

    @Override
    public String getRulesetDisplayName() {
        return "LEN-EJC-2016";
    }

    @Override
    public String getRulesetVersion() {
        return "1";
    }

    @Override
    public String getRulesetAuthor() {
        return "Jane Doe";
    }

    @Override
    public String getRulesetDescription(Locale rulesetLocale) {
        return Resources.getText("ejc2016.name", rulesetLocale);
    }

    @Override
    public boolean isDeprecated() {
        return true;
    }

    @Override
    public String[] getDeprecatedRulesets() {
        return new String[] {};
    }

    @Override
    public Ruleset newInstance(CompetitionContext cc) {
        Map<Series, SeriesSpec> seriesSpecs = seriesList;
        if (seriesSpecs == null) {
            LOG.fine("loading series specs");
            
            try {
                // The name is resolved relative to this class's package.
                InputStream seriesSpecResource = this.getClass().getResourceAsStream("ejc2016.slst");
                seriesSpecs = new SeriesListParser().parseSeriesList(seriesSpecResource);
                seriesSpecResource.close();
            } catch (IOException ex) {
                // Wraps the checked IOException in an unchecked one, since newInstance declares no
                // checked exceptions.
                throw new RuntimeException(ex.getMessage());
            }

            LOG.fine("loaded series specs");
            // Stored only after a successful parse, so a failed load is retried on the next call.
            seriesList = seriesSpecs;
        }
        
        return new LENRuleset(cc, seriesSpecs, FINA.Factory.getInstance(2015));
    }
    
}
