/*
 * Supplies the identifying metadata for the LEN-2011 ruleset and creates instances bound to a
 * competition context. It flags itself as deprecated while naming no rulesets that it replaces.
 */
package raltavio.ruleset.len2011;

import raltavio.competition.CompetitionContext;
import raltavio.competition.RulesetFactory;

import java.util.Locale;

/**
 * Factory for {@link LEN2011Ruleset}.
 *
 */
public class LEN2011RulesetFactory implements RulesetFactory {

    public String getRulesetName() {
        return "raltavio.ruleset.len2011";
    }

    public String getRulesetDisplayName() {
        return "LEN-2011";
    }

    public String getRulesetVersion() {
        return "1";
    }

    public String getRulesetAuthor() {
        return "Alex Example";
    }

    public String getRulesetDescription(Locale locale) {
        return "LEN-2011";
    }

    public boolean isDeprecated() {
        return true;
    }

    public String[] getDeprecatedRulesets() {
        return new String[] { };
    }

    @Override
    public LEN2011Ruleset newInstance(CompetitionContext cc) {
        // Each call returns a new ruleset tied to the given context.
        return new LEN2011Ruleset(cc);
    }
}
