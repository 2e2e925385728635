package raltavio.raltavio;

import raltavio.competition.CompetitionContext;

/**
 * The program's entry for one named ruleset: series rules from a RulesetFactory, team-score rules from a
 * TeamScoresFactory, or a user's script. Listed by {@link Raltavio}.
 */
public abstract class Ruleset {
	private final String name;
	private final String displayName;
	/**
	 * Stored and returned as the same array, so changes by a caller show in every later call.
	 */
	private final String[] deprecatedRulesets;
	/**
	 * Starts from the constructor argument; afterwards it can only turn true, through
	 * setDeprecated.
	 */
	private boolean deprecated;

	/**
	 * @param name internal name, kept in competition files
	 * @param deprecated true if the ruleset is out of use
	 * @param deprecatedRulesets internal or display names of rulesets this one replaces
	 */
	protected Ruleset(String name, String displayName, boolean deprecated, String[] deprecatedRulesets) {
		this.name = name;
		this.displayName = displayName;
		this.deprecated = deprecated;
		this.deprecatedRulesets = deprecatedRulesets; }

	public String getRulesetName() { return name; }

	public String getRulesetDisplayName() { return displayName; }

	/** @return true if the ruleset is out of use, or another ruleset replaces it (see {@link Raltavio#deprecateRulesets}) */
	public boolean isDeprecated() { return deprecated; }

	/**
	 * Package-private so that only Raltavio.deprecateRulesets marks rulesets after construction.
	 */
	void setDeprecated() { deprecated = true; }

	/** @return internal or display names of rulesets this one replaces */
	public String[] getDeprecatedRulesets() { return deprecatedRulesets; }

	/** @return the series rules for a competition, or null if the ruleset has none (team-score rules) */
	public raltavio.competition.Ruleset newSeriesRules(CompetitionContext cc) { return null; }

	/** @return the team-score rules for a competition, or null if the ruleset has none (series rules) */
	public TeamScoreRules getTeamScoreRules(CompetitionCtrl cc) { return null; }
}
