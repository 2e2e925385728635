/*
 * Norwegian 2011 rules: the NSF series list is read once, when the class loads, from nsf2011.lst
 * beside the class, and every instance shares that map, with DD taken from the 2009 tables.
 */
package raltavio.ruleset.nsf2011;

import raltavio.competition.CompetitionContext;
import raltavio.competition.Series;
import raltavio.competition.fina.FINA;
import raltavio.ruleset.fina2013.FINA2013Ruleset;
import raltavio.ruleset.fina2013.SeriesListParser;
import raltavio.ruleset.fina2013.SeriesSpec;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Norwegian rules 2011: the FINA 2009 rules (DD by the old tables) over the NSF series of nsf2011.lst.
 */
public class NSF2011Ruleset extends FINA2013Ruleset {

	/**
	 * This runs in the static initializer, so a read error makes class initialization fail.
	 */
	private static final Map<Series, SeriesSpec> SERIES_LIST = loadSeriesList();

	public NSF2011Ruleset(CompetitionContext cc) {
		super(cc, SERIES_LIST, FINA.Factory.getInstance(2009));
	}

	private static Map<Series, SeriesSpec> loadSeriesList() {
		try (InputStream in = NSF2011Ruleset.class.getResourceAsStream("nsf2011.lst")) {
			return new SeriesListParser().parseSeriesList(in);
		} catch (IOException ex) {
			// Only the message of the IOException is kept in the unchecked exception.
			throw new RuntimeException(ex.getMessage());
		}
	}
}
