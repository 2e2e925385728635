package raltavio.raltavio;

import raltavio.competition.Property;
import raltavio.competition.Ruleset.PresetDive;
import raltavio.competition.Ruleset.SeriesProperty;
import raltavio.competition.Series;
import raltavio.raltavio.compapi.EventImpl;
import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.DiveDescr;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.EventGroup;
import raltavio.raltavio.data.EventType;
import raltavio.raltavio.data.Judge;
import raltavio.raltavio.data.Participant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Event operations: entries, start lists, judges, properties, results and phases, through the event's ruleset. */
public class EventCtrl {
	private final CompetitionCtrl cc;

	EventCtrl(CompetitionCtrl cc) { this.cc = cc; }

	private raltavio.competition.Ruleset rules(Event event) { return cc.getRules(event); }

	private EventImpl api(Event event) { return new EventImpl(cc, event); }

	/**
	 * Adds an event to the competition: checks that its ruleset has its series, fills its unset editable
	 * property values from the ruleset and gives its entries their dives.
	 * @throws InvalidRulesetException if the ruleset is unknown or does not have the series
	 */
	public void addEvent(Event event) {
		final raltavio.competition.Ruleset rules = rules(event);
		// The series is checked before the event is added, so a throw leaves the competition
		// unchanged.
		if (!rules.isSeriesSupported(event.getRulesetSeries()))
			throw new InvalidRulesetException(event.getRuleset() + ": unknown series: " + seriesText(event.getRulesetSeries()));
		cc.getCompetition().getEvents().add(event);
		for (Property p : rules.getEventProperties(api(event)))
			if (p.isEditable() && p.getValue() != null) event.getProperties().putIfAbsent(p.getId(), p.getValue());
		refresh(event); }

	private static String seriesText(Series s) {
		return s.getType() + (s.getAgeGroup() != null ? " " + s.getAgeGroup() : "") + (s.getGender() != null ? " " + s.getGender() : "")
				+ (s.getHeight() != null ? " " + s.getHeight() : "") + (s.isRulesetSpecific() ? " specific " + s.getRulesetSpecificId() : "")
				+ " system " + s.getSystemId() + " phase " + s.getPhaseId(); }

	/** Brings the event's number of dives, dives, awards, DDs, results and ranks up to date. */
	void refresh(Event event) {
		// Without a NUMBER_OF_DIVES the event gets 0 dives, and fill then removes every dive of
		// every entry.
		final Integer n = (Integer) rules(event).getSeriesProperty(event.getRulesetSeries(), api(event), SeriesProperty.NUMBER_OF_DIVES);
		event.setEventType(new EventType(n == null ? 0 : n));
		for (Diver d : event.getDivers()) fill(event, d);
		updateResults(event); }

	//gives the entry its dives (empty ones filled from the ruleset's preset dives), with awards for the panel of each round, computed
	private void fill(Event event, Diver diver) {
		final List<Dive> dives = diver.getDives();
		final int max = event.getEventType().getMaxDives();
		while (dives.size() > max) dives.remove(max);
		while (dives.size() < max) dives.add(new Dive(dives.size(), 0, event.isSyncro()));
		final List<PresetDive> presets = rules(event).getPresetDives(api(event));
		if (presets != null)
			for (PresetDive p : presets) {
				final Dive dive = p.getPosition() < max ? dives.get(p.getPosition()) : null;
				// Presets only fill dives with neither a dive nor a height, so entered dives
				// survive a refresh. Positions past the dive count are skipped.
				if (dive == null || dive.getDiveDescr() != null || dive.getDiveHeight() != null) continue;
				dive.setDiveDescr(p.getDive() == null ? null : new DiveDescr(p.getDive()));
				dive.setDiveHeight(DiveHeight.of(p.getHeight()));
				dive.setPtcpn1(p.getDiver());
				if (p.getDive2() != null && dive.getSyncroDive() != null) dive.getSyncroDive().setDiveDescr2(new DiveDescr(p.getDive2())); }
		for (Dive dive : dives) {
			// The award count is reset on every refresh so panel changes apply. compute comes
			// after it because completeness depends on the award array.
			dive.setAwardCount(event.isPanelA(dive.getNumber()) ? event.getJudgeCountA() : event.getJudgeCountB());
			cc.getDiveCtrl().compute(event, dive); } }

	/** Computes the running totals, results and ranks of the event's entries. */
	void updateResults(Event event) {
		for (Diver d : event.getDivers()) {
			int total = 0;
			for (Dive dive : d.getDives()) {
				// Only done dives add, and each dive holds the running total up to it. Results
				// 50.00, not done, 45.50 give totals 50.00, 50.00, 95.50.
				if (dive.isDone()) total += ResultNum.hundredths(dive.getResult());
				dive.setTotal(ResultNum.fromHundredths(total)); }
			d.setResult(ResultNum.fromHundredths(total)); }
		// Ranks come after the totals loop, because ranking reads the totals of every entry.
		for (Diver d : event.getDivers()) d.setRank(cc.getDiverCtrl().getRankOnRound(d, event, d.getDives().size() - 1)); }

	/** @return the event's group, or null */
	public EventGroup getEventGroup(Event event) { return event.getGroup(); }

	/** @return the events of the group, in competition order */
	public List<Event> getEvents(EventGroup group) {
		final List<Event> rv = new ArrayList<>();
		for (Event e : cc.getCompetition().getEvents()) if (e.getGroup() == group) rv.add(e);
		return rv; }

	public String getSeriesName(Event event) { return rules(event).getSeriesName(event.getRulesetSeries()); }

	/** @return the name of the event's phase, or null */
	public String getPhaseName(Event event) { return rules(event).getCompetitionPhaseName(event.getRulesetSeries()); }

	/** @return the entries in ranking order, unranked ones last (each part in start order) */
	public List<Diver> getResults(Event event) {
		final List<Diver> rv = new ArrayList<>(event.getDivers());
		// Rank 0 sorts as Integer.MAX_VALUE, so unranked entries go last. Within equal ranks,
		// position decides, and position 0 (not in the start list) comes first.
		rv.sort(Comparator.comparingInt((Diver d) -> d.getRank() == 0 ? Integer.MAX_VALUE : d.getRank()).thenComparingInt(Diver::getPosition));
		return rv; }

	/**
	 * @return the results of the event, then of its earlier phases those entries whose participants are not
	 * already listed, ranked after them
	 */
	public List<DiverRank> getFullResults(Event event) {
		final List<DiverRank> rv = new ArrayList<>();
		final Set<Participant> listed = new HashSet<>();
		final List<Event> phases = new ArrayList<>();
		for (Event e : cc.getCompetition().getEvents())
			if (e.getRuleset().equals(event.getRuleset()) && e.getPhase() <= event.getPhase() && e.getRulesetSeries().equals(phaseSeries(event, e.getPhase()))) phases.add(e);
		// The latest phase comes first, so its entries are listed before those of earlier phases.
		phases.sort(Comparator.comparingInt(Event::getPhase).reversed());
		for (Event e : phases) {
			final List<Diver> rest = new ArrayList<>();
			// An entry is skipped if any of its participants is already listed.
			for (Diver d : getResults(e)) if (Collections.disjoint(listed, Arrays.asList(d.getParticipants()))) rest.add(d);
			final int base = rv.size();
			for (Diver d : rest) {
				// The rank within this phase's remaining entries is offset by those already
				// listed. With base 12 and ranks 3, 5, 5, the ranks become 13, 14, 14.
				int rank = base + 1;
				for (Diver o : rest) if (o.getRank() != 0 && o.getRank() < d.getRank()) rank++;
				rv.add(new DiverRank(d, d.getRank() == 0 ? 0 : rank));
				listed.addAll(Arrays.asList(d.getParticipants()));
				// Without this, a null slot of one entry would make disjoint fail for every later
				// entry with a null slot.
				listed.remove(null); } }
		return rv; }

	/** @return the entries in the start list, in start order */
	public List<Diver> getStartList(Event event) {
		final List<Diver> rv = new ArrayList<>();
		// Position 0 means the entry is not in the start list. Positions are 1-based.
		for (Diver d : event.getDivers()) if (d.getPosition() > 0) rv.add(d);
		rv.sort(Comparator.comparingInt(Diver::getPosition));
		return rv; }

	/** @return the entries, in the order they were entered */
	public List<Diver> getDivers(Event event) { return event.getDivers(); }

	/** @return the number of entries in the start list */
	public int getDiverCount(Event event) { return getStartList(event).size(); }

	/** @return the entry at the 0-based place of the start list, or null */
	public Diver getDiverAtPos(Event event, int pos) {
		final List<Diver> list = getStartList(event);
		return pos < list.size() ? list.get(pos) : null; }

	/** Puts the entries of the list in the start list in its order; the others are taken out of it. */
	public void setStartList(Event event, List<Diver> startList) {
		// Entries not in the list get indexOf -1 + 1 = 0, which takes them out. List elements that
		// are not entries of the event are ignored.
		for (Diver d : event.getDivers()) d.setPosition(startList.indexOf(d) + 1); }

	public void clearStartList(Event event) { setStartList(event, Collections.emptyList()); }

	/** Puts every entry in the start list in random order. */
	public void randomStartList(Event event) {
		final List<Diver> list = new ArrayList<>(event.getDivers());
		Collections.shuffle(list);
		setStartList(event, list); }

	/**
	 * Adds an entry with no participants (the array has a place for each of a synchro pair) and its dives.
	 * @param startList true to put it last in the start list
	 */
	public Diver newDiver(Event event, boolean startList) {
		final Diver d = new Diver(new Participant[event.isSyncro() ? 2 : 1]);
		// It goes last only while start positions run 1..n with no gaps, as setStartList leaves
		// them.
		if (startList) d.setPosition(getDiverCount(event) + 1);
		event.getDivers().add(d);
		// The dives are filled before ranking, so the new entry has its dives and an up-to-date
		// rank.
		fill(event, d);
		updateResults(event);
		return d; }

	/** @return the number of dives of each entry */
	public int getRounds(Event event) { return event.getEventType().getMaxDives(); }

	public int getJudgeCountA(Event event) { return event.getJudgeCountA(); }

	public int getJudgeCountB(Event event) { return event.getJudgeCountB(); }

	/** @return true if the event has two judge panels */
	public boolean isPanelled(Event event) { return event.getJudgeCountB() > 0; }

	/** Sets the panel sizes (B 0 = one panel) and which rounds panel A judges (see {@link Event#getPanelSelect()}). */
	public void setJudges(Event event, int countA, int countB, int panelSelect) {
		event.setJudgeCounts(countA, countB);
		event.setPanelSelect(panelSelect);
		refresh(event); }

	/** @return the judges seated on the panel */
	public List<AssignedJudge> getJudges(Event event, JudgeAssign.Panel panel) {
		final List<AssignedJudge> rv = new ArrayList<>();
		for (JudgeAssign a : event.getJudges())
			if (a.panel == panel)
				for (Judge j : cc.getCompetition().getJudges()) if (j.getPk() == a.judgePk) rv.add(new AssignedJudge(a, j));
		return rv; }

	/** @return true if the ruleset accepts the event's judge panels */
	public boolean checkJudges(Event event) { return rules(event).checkJudges(api(event)); }

	/** @return true if every competing entry has done all its dives */
	public boolean isDone(Event event) {
		for (Diver d : event.getDivers())
			if (d.isCompeting() && cc.getDiverCtrl().getDoneDiveCount(d) < d.getDives().size()) return false;
		// An event with no entries is not done. Entries that are not competing are ignored.
		return !event.getDivers().isEmpty(); }

	/** @return the ruleset's properties of the event, with their current values */
	public List<Property> getEventProperties(Event event) { return rules(event).getEventProperties(api(event)); }

	/** @return the value set for the ruleset property, or null */
	public Object getPropertyValue(Event event, int id) { return event.getProperties().get(id); }

	/** Sets (null: unsets) the value of a ruleset property: Integer, Boolean, String or a competition Result. */
	public void setPropertyValue(Event event, int id, Object value) {
		if (value == null) event.getProperties().remove(id);
		else event.getProperties().put(id, value);
		// Refresh because a property can change the number of dives, the DDs and the results.
		refresh(event); }

	/** @return the event of the given phase of the event's series, or null */
	public Event getEventPhase(Event event, int phaseId) {
		final Series s = phaseSeries(event, phaseId);
		// If more than one event matches, the first in competition order is returned.
		for (Event e : cc.getCompetition().getEvents()) if (e.getRuleset().equals(event.getRuleset()) && e.getRulesetSeries().equals(s)) return e;
		return null; }

	private static Series phaseSeries(Event event, int phaseId) {
		final Series s = new Series(event.getRulesetSeries());
		s.setPhaseId(phaseId);
		return s; }

	/**
	 * Adds the event of the given phase of the event's series, with its group, judges and property values.
	 * @return the new event, or null if the ruleset does not have the phase or it exists
	 */
	public Event newPhase(Event event, int phaseId) {
		final Series s = phaseSeries(event, phaseId);
		// Both checks come before newPk, so a refused phase takes no key.
		if (getEventPhase(event, phaseId) != null || !rules(event).isSeriesSupported(s)) return null;
		final Event e = new Event(cc.getCompetition().newPk(), event.getRuleset(), s);
		e.setGroup(event.getGroup());
		e.setCupType(event.getCupType());
		e.setJudgeCounts(event.getJudgeCountA(), event.getJudgeCountB());
		e.setPanelSelect(event.getPanelSelect());
		// JudgeAssign fields are final, so both events can hold the same objects.
		e.getJudges().addAll(event.getJudges());
		// These are copied before addEvent so its putIfAbsent keeps them over the ruleset
		// defaults.
		e.getProperties().putAll(event.getProperties());
		addEvent(e);
		return e; }

	/** Starts the next phase as the ruleset does it (e.g. a final of the qualified divers). @return the new events */
	public List<Event> startNextPhase(Event event) {
		final List<Event> rv = new ArrayList<>();
		// The cast needs the ruleset to return the EventImpl objects of this program.
		for (raltavio.competition.Event e : rules(event).startNextPhase(api(event))) rv.add(((EventImpl) e).event);
		return rv; }
}
