package raltavio.competition;

import java.util.Locale;

/**
 * A series ruleset as the application registers it: names and description, deprecation, and
 * {@link #newInstance(CompetitionContext)} for each competition that uses it.
 */
public interface RulesetFactory {

    /** @return internal name, e.g. "raltavio.ruleset.len2011" (kept in competition files) */
    String getRulesetName();

    /** @return name shown to the user, e.g. "LEN-2011" */
    String getRulesetDisplayName();

    String getRulesetVersion();

    String getRulesetAuthor();

    String getRulesetDescription(Locale locale);

    boolean isDeprecated();

    /** @return internal or old display names of rulesets this one replaces */
    String[] getDeprecatedRulesets();

    /**
     * Returns a ruleset bound to this competition's context, one for each competition that uses
     * it.
     */
    Ruleset newInstance(CompetitionContext cc);
}
