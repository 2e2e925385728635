package raltavio.competition;

import java.util.Locale;

/**
 * Team-score rules as the application registers them (same metadata as {@link RulesetFactory}).
 */
public interface TeamScoresFactory {

    String getRulesetName();

    String getRulesetDisplayName();

    String getRulesetVersion();

    String getRulesetAuthor();

    String getRulesetDescription(Locale locale);

    boolean isDeprecated();

    String[] getDeprecatedRulesets();

    /**
     * Made once per competition, like RulesetFactory.newInstance; reads teams and participants
     * through cc.
     */
    TeamScores newInstance(CompetitionContext cc);
}
