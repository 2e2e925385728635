package raltavio.raltavio.dcel;

import dcel.InvalidProgramException;
import dcel.Program;
import dcel.Variables;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.InvalidRulesetException;
import raltavio.raltavio.TeamScoreRules;

import java.util.Locale;

/**
 * A loaded DCEL ruleset script. Its entry points are functions of the script's top level,
 * e.g. TeamScores(competition).
 */
public class DCELRulesetStub {
	private final String name;
	final Program driverProgram;
	final Variables driverObject;

	/** Loads the script; InvalidRulesetException naming the ruleset if it does not load. */
	public DCELRulesetStub(String name, String script) {
		this.name = name;
		try {
			// The script is parsed here, once. A load error becomes InvalidRulesetException,
			// prefixed with the ruleset name.
			driverProgram = new Program(name, script);
		} catch (InvalidProgramException ex) {
			throw new InvalidRulesetException(name + ": " + ex.getMessage());
		}
		// The script's top-level variables, where entry functions such as TeamScores are looked up
		// by name.
		driverObject = driverProgram.getVariables();
	}

	public String getRulesetName() { return name; }

	/**
	 * Set before each call, as one stub can serve several competitions.
	 */
	void setCurrentLocale(Locale locale) { driverProgram.setLocale(locale); }

	/** @return the team scores the script's TeamScores function gives for the competition */
	public TeamScoreRules getTeamScoreRules(CompetitionCtrl cc) {
		return new DCELTeamScoreRules(this, cc);
	}
}
