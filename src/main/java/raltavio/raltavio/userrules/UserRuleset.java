package raltavio.raltavio.userrules;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.Ruleset;
import raltavio.raltavio.TeamScoreRules;
import raltavio.raltavio.dcel.DCELRulesetStub;

/**
 * A ruleset the user gave as a DCEL script. The script is loaded when its rules are first used.
 */
public class UserRuleset {
	final String name;
	final String script;
	private DCELRulesetStub stub;
	private final Ruleset ruleset;

	public UserRuleset(String name, String script) {
		this.name = name;
		this.script = script;
		// Only team scoring is overridden, and it loads the script on first use, not here.
		ruleset = new Ruleset(name, name, false, new String[0]) {
			@Override public TeamScoreRules getTeamScoreRules(CompetitionCtrl cc) { return getStub().getTeamScoreRules(cc); }
		};
	}

	public Ruleset getRuleset() {
		return ruleset;
	}

	/**
	 * Synchronized, so concurrent first uses load the script once. A failed load leaves stub null
	 * and is retried on the next use.
	 */
	private synchronized DCELRulesetStub getStub() {
		if (stub == null) stub = new DCELRulesetStub(name, script);
		return stub;
	}
}
