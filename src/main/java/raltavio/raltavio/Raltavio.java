package raltavio.raltavio;

import raltavio.competition.CompetitionContext;
import raltavio.competition.RulesetFactory;
import raltavio.competition.TeamScoresFactory;
import raltavio.raltavio.compapi.ContextImpl;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/** The program: its version, core strings and the registry of rulesets. */
public final class Raltavio implements RaltavioMBean {
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static final Raltavio INSTANCE = new Raltavio();

	/**
	 * LinkedHashMap keeps registration order for listSeriesRules. Registering a name again
	 * replaces the entry but keeps its first position.
	 */
	private final Map<String, Ruleset> seriesRules = new LinkedHashMap<>();
	private final Map<String, Ruleset> teamScoreRules = new LinkedHashMap<>();

	private Raltavio() {}

	public static Raltavio getInstance() { return INSTANCE; }

	/** @return the core strings, among them the texts of {@link CompetitionContext.StockString} */
	public static ResourceBundle getStrings(Locale locale) { return ResourceBundle.getBundle("raltavio.raltavio.strings", locale); }

	@Override public String getVersion() { return Version.getVersion(); }

	/** @return the build date as yyyyMMddHHmm, or null */
	@Override public String getBuildDate() { return Version.getBuildDate(); }

	/** Registers (or replaces, by name) series rules. */
	public synchronized void addRulesetFactory(RulesetFactory f) {
		// The entry keeps the factory, so each newSeriesRules call builds a fresh rules object.
		seriesRules.put(f.getRulesetName(), new Ruleset(f.getRulesetName(), f.getRulesetDisplayName(), f.isDeprecated(), f.getDeprecatedRulesets()) {
			@Override public raltavio.competition.Ruleset newSeriesRules(CompetitionContext cc) { return f.newInstance(cc); } }); }

	/** Registers (or replaces, by name) team-score rules. */
	public synchronized void addTeamScoresFactory(TeamScoresFactory f) {
		teamScoreRules.put(f.getRulesetName(), new Ruleset(f.getRulesetName(), f.getRulesetDisplayName(), f.isDeprecated(), f.getDeprecatedRulesets()) {
			// The rules see the competition through a ContextImpl bound to this ruleset's name;
			// its getMaxDives looks only at events of that ruleset.
			@Override public TeamScoreRules getTeamScoreRules(CompetitionCtrl cc) { return TeamScoreRules.of(f.newInstance(new ContextImpl(cc, f.getRulesetName()))); } }); }

	/** @return the registered series rules, in a new list */
	public synchronized List<Ruleset> listSeriesRules() { return new ArrayList<>(seriesRules.values()); }

	/** @return the registered team-score rules, in a new list */
	public synchronized List<Ruleset> listTeamscoreRules() { return new ArrayList<>(teamScoreRules.values()); }

	/** Marks deprecated the rulesets of the list that another one of it replaces (by internal or display name). */
	public void deprecateRulesets(List<Ruleset> rulesets) {
		// Compares every pair, so cost grows with the square of the list size. Only entries of the
		// given list can be marked, and never the naming ruleset itself. Marks are never cleared.
		// The lists from listSeriesRules hold the registered Ruleset objects themselves, so marks
		// made through them stay in the registry.
		for (Ruleset r : rulesets)
			for (String old : r.getDeprecatedRulesets())
				for (Ruleset o : rulesets)
					if (o != r && (old.equals(o.getRulesetName()) || old.equals(o.getRulesetDisplayName()))) o.setDeprecated(); }

	/** Registers (true) or unregisters this program as a JMX bean on the platform MBean server. */
	public synchronized void enableManagement(boolean enable) {
		// The isRegistered checks make repeated calls harmless. Without them, registering twice or
		// unregistering an absent bean throws a JMException.
		final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		try {
			// A fixed name allows only one such bean per platform MBean server.
			final ObjectName name = new ObjectName("raltavio:type=Raltavio");
			if (enable && !server.isRegistered(name)) server.registerMBean(this, name);
			else if (!enable && server.isRegistered(name)) server.unregisterMBean(name);
		} catch (JMException ex) {
			// JMException is checked; callers get it as an unchecked exception.
			throw new IllegalStateException(ex); }
	}
}
