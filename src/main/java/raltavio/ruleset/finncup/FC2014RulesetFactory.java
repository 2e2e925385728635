/*
 * Describes one competition ruleset to the framework through fixed name, display and deprecation
 * metadata, and builds ruleset objects for a given competition context.
 */
package raltavio.ruleset.finncup;

import raltavio.competition.CompetitionContext;
import raltavio.competition.Ruleset;
import raltavio.competition.RulesetFactory;
import raltavio.competition.Series;

import java.util.Locale;
import java.util.Map;

public class FC2014RulesetFactory implements RulesetFactory {
    /**
     * Built once when the class loads and passed to every ruleset that newInstance creates, so all
     * of them share the same series map.
     */
    private final static Map<Series, SeriesSpec> SERIES_LIST = new FC2014SeriesListBuilder().createSeriesList();

    public String getRulesetName() { return "raltavio.ruleset.finncup2014"; }
    public String getRulesetVersion() { return "20140120"; }
    public String getRulesetAuthor() { return "Erkki Esimerkki"; }
    /**
     * Lists the earlier ruleset name that this one supersedes.
     */
    public String[] getDeprecatedRulesets() { return new String[]{"raltavio.ruleset.finncup2013"}; }
    public String getRulesetDescription(Locale locale) { return "FinnCup 2014"; }
    public String getRulesetDisplayName() { return "FinnCup-2014"; }
    public boolean isDeprecated() { return true; }
    public Ruleset newInstance(CompetitionContext cc) { return new FC2013Ruleset(cc, SERIES_LIST, 2013); }
}
