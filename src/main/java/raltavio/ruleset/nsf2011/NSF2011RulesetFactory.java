/*
 * Describes the NSF-2011 ruleset to the competition framework through fixed identifying strings, a
 * locale-dependent description and a deprecation flag, and builds rulesets bound to a competition
 * context.
 */
package raltavio.ruleset.nsf2011;

import raltavio.competition.CompetitionContext;
import raltavio.competition.RulesetFactory;

import java.util.Locale;

public class NSF2011RulesetFactory implements RulesetFactory {

	public String getRulesetName() {
		return "raltavio.ruleset.nsf2011";
	}
	
	public String getRulesetDisplayName() {
		return "NSF-2011";
	}
	
	public String getRulesetVersion() {
		return "1";
	}
	
	public String getRulesetAuthor() {
		return "Alex Example";
	}
	
	public String getRulesetDescription(Locale locale) {
		// Only the language code is compared, so any "no" or "fi" locale matches regardless of
		// country; every other language falls back to English.
		if("no".equals(locale.getLanguage()))
			return "Norge 2011";
		else if("fi".equals(locale.getLanguage()))
			return "Norja 2011";
		return "Norway 2011";
	}
	
	public boolean isDeprecated() {
		return true;
	}
	
	public String[] getDeprecatedRulesets() {
		return new String[] { "NSF-2009" };
	}
	
	@Override
	public NSF2011Ruleset newInstance(CompetitionContext cc) {
		// Each call builds a new ruleset for the given context.
		return new NSF2011Ruleset(cc);
	}
	
}
