/*
 * Describes the UA-2012 ruleset, which reuses UA2011Ruleset with a series map built for its own
 * revision. It also names the UA-2011 ruleset as one that it supersedes.
 */
package raltavio.ruleset.ua2011;

import raltavio.competition.CompetitionContext;
import raltavio.competition.RulesetFactory;
import raltavio.competition.Series;

import java.util.Locale;
import java.util.Map;

/**
 * Ukraine National Rules Rev.2012.
 */
public class UA2012RulesetFactory implements RulesetFactory {
    /**
     * This factory differs from the UA-2011 one in the revision passed to createSeriesList and in
     * its name, display name and description.
     */
    private static final Map<Series,SeriesSpec> SERIES_LIST = SeriesList.createSeriesList(2012);

    public String getRulesetName() {
        return "raltavio.ruleset.ua2012";
    }

    public String getRulesetDisplayName() {
        return "UA-2012";
    }

    public String getRulesetVersion() {
        return "1";
    }

    public String getRulesetAuthor() {
        return "Jane Smith";
    }

    public String getRulesetDescription(final Locale locale) {
        if ("ru".equals(locale.getLanguage())) {
            return "Україна 2012";
        } else if ("fi".equals(locale.getLanguage())) {
            return "Ukraina 2012";
        } else {
            return "Ukraine 2012";
        }
    }

    /**
     * This ruleset also reports itself as deprecated, even though it supersedes UA-2011.
     */
    public boolean isDeprecated() {
        return true;
    }

    public String[] getDeprecatedRulesets() {
        // The only entry is the UA-2011 factory's ruleset name, which must match that factory's
        // getRulesetName exactly.
        return new String[]{"raltavio.ruleset.ua2011"};
    }

    public UA2011Ruleset newInstance(final CompetitionContext cc) {
        return new UA2011Ruleset(cc, SERIES_LIST);
    }
}
