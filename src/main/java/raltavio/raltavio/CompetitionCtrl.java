package raltavio.raltavio;

import raltavio.raltavio.compapi.ContextImpl;
import raltavio.raltavio.data.Competition;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.userrules.UserRulesets;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.w3c.dom.Element;

/**
 * An open competition: its data, the controllers that change it and the rules of its events. Loaded from
 * and saved to a competition file (UTF-8 XML).
 */
public class CompetitionCtrl {
	private final Competition competition;
	private final List<Ruleset> rulesets;
	private final Map<String, raltavio.competition.Ruleset> rules = new HashMap<>();
	private final EventCtrl eventCtrl = new EventCtrl(this);
	private final DiverCtrl diverCtrl = new DiverCtrl(this);
	private final DiveCtrl diveCtrl = new DiveCtrl(this);
	private final ParticipantCtrl participantCtrl = new ParticipantCtrl(this);
	private final TeamCtrl teamCtrl = new TeamCtrl();
	/**
	 * Numbers and dates use this locale, while texts always use the default locale.
	 */
	private Locale formatLocale = Locale.getDefault();
	private String[] altFlightPositions;
	private UserRulesets userRulesets;
	private Element userRulesetsElement;

	/** @param rulesets the series rules the events may use, e.g. {@link Raltavio#listSeriesRules()} */
	public CompetitionCtrl(Competition competition, List<Ruleset> rulesets) {
		this.competition = competition;
		this.rulesets = rulesets; }

	/**
	 * Loads a competition file, computing DDs, results and ranks with the events' rulesets.
	 * @param rulesets the series rules the events may use
	 * @throws IOException if the file cannot be read or is not a competition file
	 * @throws InvalidRulesetException if an event's ruleset is unknown or does not have its series
	 */
	public static CompetitionCtrl load(File file, List<Ruleset> rulesets) throws IOException {
		return CompetitionFile.read(file, rulesets); }

	/** Saves the competition to a file, in the format {@link #load} reads. */
	public void save(File file) throws IOException { CompetitionFile.write(this, file); }

	public Competition getCompetition() { return competition; }

	/** @return the language of texts, e.g. series names */
	public Locale getLocale() { return Locale.getDefault(); }

	/** @return the locale of dates and numbers */
	public Locale getFormatLocale() { return formatLocale; }
	public void setFormatLocale(Locale formatLocale) { this.formatLocale = formatLocale; }

	/** @return the format locale's decimal separator */
	public char getDecimalSeparator() { return DecimalFormatSymbols.getInstance(formatLocale).getDecimalSeparator(); }

	/** @return the letters shown for flight positions A-D (null or empty entries: the standard letter), or null */
	public String[] getAltFlightPositions() { return altFlightPositions; }
	public void setAltFlightPositions(String[] letters) { altFlightPositions = letters; }

	public EventCtrl getEventCtrl() { return eventCtrl; }
	public DiverCtrl getDiverCtrl() { return diverCtrl; }
	public DiveCtrl getDiveCtrl() { return diveCtrl; }
	public ParticipantCtrl getParticipantCtrl() { return participantCtrl; }
	public TeamCtrl getTeamCtrl() { return teamCtrl; }

	/** @return the user rulesets kept in the competition file, or null */
	public UserRulesets getUserRulesets() { return userRulesets; }

	//the rulesets as loaded, and their element, which is saved as it is
	void setUserRulesets(UserRulesets userRulesets, Element element) {
		this.userRulesets = userRulesets;
		// The element is kept as read, and save writes it back unchanged.
		userRulesetsElement = element; }

	Element getUserRulesetsElement() { return userRulesetsElement; }

	public raltavio.competition.Ruleset getRules(Event event) { return getRules(event.getRuleset()); }

	/**
	 * @return the series rules of the named ruleset for this competition
	 * @throws InvalidRulesetException if there are none by that name
	 */
	public synchronized raltavio.competition.Ruleset getRules(String ruleset) {
		raltavio.competition.Ruleset r = rules.get(ruleset);
		for (int i = 0; r == null && i < rulesets.size(); i++)
			if (rulesets.get(i).getRulesetName().equals(ruleset)) r = rulesets.get(i).newSeriesRules(new ContextImpl(this, ruleset));
		// A failed lookup is not cached, so every call with an unknown name throws.
		if (r == null) throw new InvalidRulesetException(ruleset + ": unknown ruleset");
		// The cache is filled inside this synchronized method, so each name's rules are built once
		// and the same object is returned after that.
		rules.put(ruleset, r);
		return r; }
}
