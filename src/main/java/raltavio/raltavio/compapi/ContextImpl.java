/*
 * Shows one competition to the rules of one named ruleset through the competition API. It wraps
 * the data events, entries, dives, participants and teams in API objects and unwraps them again by
 * casting. Writes go through EventCtrl and DiveCtrl, so start lists, results and dives are kept up
 * to date. Dive numbers are parsed and printed with FINA2013, with the user's flight-position
 * letters swapped in.
 */
package raltavio.raltavio.compapi;

import raltavio.competition.CompetitionContext;
import raltavio.competition.Dive;
import raltavio.competition.DiveNumber;
import raltavio.competition.Diver;
import raltavio.competition.Event;
import raltavio.competition.Height;
import raltavio.competition.Participant;
import raltavio.competition.Ruleset;
import raltavio.competition.Series;
import raltavio.competition.Team;
import raltavio.competition.fina.FINA2013;
import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.DiveHeight;
import raltavio.raltavio.Raltavio;
import raltavio.raltavio.data.DiveDescr;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

//The competition as the rules of one ruleset see it
public class ContextImpl implements CompetitionContext {
	private final CompetitionCtrl cc;
	/**
	 * Internal ruleset name; getMaxDives only looks at events with this ruleset.
	 */
	private final String ruleset;

	public ContextImpl(CompetitionCtrl cc, String ruleset) {
		this.cc = cc;
		this.ruleset = ruleset; }

	//the API dive of a data dive: a SyncroDive in synchro events
	public static Dive dive(raltavio.raltavio.data.Dive dive) {
		// Chooses the wrapper by whether the data dive has a synchro part, not by the event.
		return dive.getSyncroDive() != null ? new SyncroDiveImpl(dive) : new DiveImpl(dive); }

	/**
	 * Both casts throw ClassCastException for API objects not made here.
	 */
	private static raltavio.raltavio.data.Event ev(Event e) { return ((EventImpl) e).event; }
	private static raltavio.raltavio.data.Diver dv(Diver d) { return ((DiverImpl) d).diver; }

	private List<raltavio.raltavio.data.Event> events() { return cc.getCompetition().getEvents(); }

	@Override public String getString(StockString s) { return Raltavio.getStrings(getLocale()).getString(s.name()); }

	@Override public java.util.Locale getLocale() { return cc.getLocale(); }

	@Override public Participant getParticipant1(Diver diver) { return ptcpn(dv(diver), 0); }

	@Override public Participant getParticipant2(Diver diver) { return ptcpn(dv(diver), 1); }

	private static Participant ptcpn(raltavio.raltavio.data.Diver d, int i) {
		final raltavio.raltavio.data.Participant[] p = d.getParticipants();
		// An index past the array or an empty slot both give null, so a solo entry has no second
		// participant.
		return i < p.length && p[i] != null ? new ParticipantImpl(p[i]) : null; }

	@Override public List<Participant> getParticipants(Diver diver) {
		final List<Participant> rv = new ArrayList<>();
		// Keeps a null for each empty slot, so the list has one element per slot.
		for (int i = 0; i < dv(diver).getParticipants().length; i++) rv.add(ptcpn(dv(diver), i));
		return rv; }

	@Override public int getMaxDives(Series series) {
		// Gives the first event of this ruleset with an equal series; with none, the result is 0.
		for (raltavio.raltavio.data.Event e : events())
			if (e.getRuleset().equals(ruleset) && e.getRulesetSeries().equals(series)) return e.getEventType().getMaxDives();
		return 0; }

	@Override public Dive getDive(Event event, Diver diver, int index) { return dive(dv(diver).getDives().get(index)); }

	@Override public int getJudgeCountA(Event event) { return ev(event).getJudgeCountA(); }

	@Override public int getJudgeCountB(Event event) { return ev(event).getJudgeCountB(); }

	@Override public boolean isPanelled(Event event) { return cc.getEventCtrl().isPanelled(ev(event)); }

	//the FINA dive number, its flight position in the user's letter
	@Override public String standardDiveToString(DiveNumber dive) {
		if (dive == null) return null;
		final String s = FINA2013.toString(dive);
		final String[] alt = cc.getAltFlightPositions();
		// Takes the last letter's index in A–D; a string ending in B with alt[1] = "X" comes back
		// ending in X. Other letters, a null result or no user letter keep the FINA string.
		final int p = s == null ? -1 : "ABCD".indexOf(s.charAt(s.length() - 1));
		return p < 0 || alt == null || alt[p] == null || alt[p].isEmpty() ? s : s.substring(0, s.length() - 1) + alt[p]; }

	//e.g. "Back 2½ somersaults 1½ twists pike"
	@Override public String standardDiveToText(DiveNumber dive) {
		if (dive == null || !dive.isStandard()) return null;
		final ResourceBundle s = Raltavio.getStrings(getLocale());
		final StringBuilder sb = new StringBuilder();
		if (dive.getGroup() == DiveNumber.Group.ARMSTAND) sb.append(s.getString("dive.armstand")).append(' ');
		sb.append(s.getString("dive." + dive.getDirection()));
		if (dive.isFlying()) sb.append(' ').append(s.getString("dive.flying"));
		if (dive.getSomersaults() > 0) sb.append(' ').append(MessageFormat.format(s.getString("dive.somersaults"), half(dive.getSomersaults()), dive.getSomersaults()));
		if (dive.getTwists() > 0) sb.append(' ').append(MessageFormat.format(s.getString("dive.twists"), half(dive.getTwists()), dive.getTwists()));
		return sb.append(' ').append(s.getString("dive.position." + dive.getPosition())).toString(); }

	/**
	 * Halves to text: 5 gives "2½", 4 gives "2", 1 gives "½".
	 */
	private static String half(int halves) { return (halves > 1 ? String.valueOf(halves / 2) : "") + (halves % 2 == 1 ? "½" : ""); }

	//a FINA dive number, its flight position also in the user's letter
	@Override public DiveNumber parseStandardDive(String dive) {
		final DiveNumber dn = FINA2013.parseDive(dive);
		final String[] alt = cc.getAltFlightPositions();
		// User letters are tried only after the standard parse fails.
		if (dn != null || alt == null) return dn;
		// Each user letter is matched case-insensitively at the end; the first match, in A–D
		// order, is swapped for its standard letter and parsed again.
		for (int i = 0; i < 4; i++)
			if (alt[i] != null && !alt[i].isEmpty() && dive.regionMatches(true, dive.length() - alt[i].length(), alt[i], 0, alt[i].length()))
				return FINA2013.parseDive(dive.substring(0, dive.length() - alt[i].length()) + "ABCD".charAt(i));
		return null; }

	@Override public Object getPropertyValue(Event event, int propertyId) {
		// A null event gives null.
		return event == null ? null : ev(event).getProperties().get(propertyId); }

	@Override public Object getSeriesProperty(Event event, Ruleset.SeriesProperty prop) {
		// Asks the event's own ruleset, not the one this context was made for.
		return cc.getRules(ev(event)).getSeriesProperty(event.getSeries(), event, prop); }

	@Override public Event createPhase(Event event, int phaseId) {
		final raltavio.raltavio.data.Event e = cc.getEventCtrl().newPhase(ev(event), phaseId);
		// Null when newPhase refuses: the phase exists or the ruleset lacks it.
		return e == null ? null : new EventImpl(cc, e); }

	@Override public List<Diver> getDivers(Event event) {
		final List<raltavio.raltavio.data.Diver> divers = new ArrayList<>(ev(event).getDivers());
		// Unplaced entries (position 0) sort last; the stable sort keeps them in entry order.
		divers.sort(Comparator.comparingInt(d -> d.getPosition() == 0 ? Integer.MAX_VALUE : d.getPosition()));
		final List<Diver> rv = new ArrayList<>();
		for (raltavio.raltavio.data.Diver d : divers) rv.add(new DiverImpl(d));
		return rv; }

	@Override public List<Diver> getDivers(Participant participant) {
		final List<Diver> rv = new ArrayList<>();
		// Scans the events of every ruleset, giving one wrapper per entry the participant is in.
		for (raltavio.raltavio.data.Event e : events())
			for (raltavio.raltavio.data.Diver d : e.getDivers())
				if (Arrays.asList(d.getParticipants()).contains(((ParticipantImpl) participant).ptcpn)) rv.add(new DiverImpl(d));
		return rv; }

	@Override public Event getEvent(Diver diver) {
		// The first event whose entry list holds the data entry; null if none does.
		for (raltavio.raltavio.data.Event e : events()) if (e.getDivers().contains(dv(diver))) return new EventImpl(cc, e);
		return null; }

	@Override public void setQualified(Diver diver, boolean qualified) { dv(diver).setQualified(qualified); }

	@Override public Diver enterDiver(Event event, Participant participant) {
		// false keeps the entry out of the start list; newDiver has already filled its dives and
		// results before the participant is set in slot 0.
		final raltavio.raltavio.data.Diver d = cc.getEventCtrl().newDiver(ev(event), false);
		d.getParticipants()[0] = ((ParticipantImpl) participant).ptcpn;
		return new DiverImpl(d); }

	@Override public void setDive(Event event, Diver diver, Dive dive, DiveNumber diveNumber, Height height) {
		// A null dive number clears the description.
		cc.getDiveCtrl().setDive(ev(event), ((DiveImpl) dive).dive, diveNumber == null ? null : new DiveDescr(diveNumber), DiveHeight.of(height)); }

	@Override public void setStartList(Event event, List<Diver> startList) {
		final List<raltavio.raltavio.data.Diver> list = new ArrayList<>();
		for (Diver d : startList) list.add(dv(d));
		// Entries not in the list are taken out of the start list.
		cc.getEventCtrl().setStartList(ev(event), list); }

	@Override public List<Team> getTeams() {
		final List<Team> rv = new ArrayList<>();
		for (raltavio.raltavio.data.Team t : cc.getCompetition().getTeams()) rv.add(new TeamImpl(t));
		return rv; }

	@Override public List<Participant> getParticipants(Team team) {
		final List<Participant> rv = new ArrayList<>();
		for (raltavio.raltavio.data.Participant p : cc.getCompetition().getParticipants())
			if (p.getTeamPk().equals(((TeamImpl) team).team.getPk())) rv.add(new ParticipantImpl(p));
		return rv; }
}
