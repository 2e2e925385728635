/*
 * Describes the UA-2012 team scoring ruleset with fixed identity and version data and a
 * locale-based description, and creates a scorer bound to a given competition context.
 */
package raltavio.ruleset.ua2012;

import raltavio.competition.CompetitionContext;
import raltavio.competition.TeamScoresFactory;

import java.util.Locale;

public class UA2012TeamScoresFactory implements TeamScoresFactory {

	public String[] getDeprecatedRulesets() { return new String[0]; }
	public String getRulesetAuthor() { return "Jane Doe"; }
	/**
	 * Only the locale's language is compared; any unmatched language falls back to the English
	 * text.
	 */
	public String getRulesetDescription(Locale locale) {
		if ("ru".equals(locale.getLanguage())) {
			return "Україна 2012";
		}
		if ("fi".equals(locale.getLanguage())) {
			return "Ukraina 2012";			
		}
		return "Ukraine 2012";
	}
	public String getRulesetDisplayName() { return "UA-2012"; }
	public String getRulesetName() { return "raltavio.ruleset.ua2012"; }
	public String getRulesetVersion() { return "1"; }
	public boolean isDeprecated() { return false; }

	@Override
	public UA2012TeamScores newInstance(CompetitionContext cc) {
		return new UA2012TeamScores(cc);
	}
	
}
