package raltavio.raltavio.data;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** A competition: its details, teams, participants, judges, event groups and events. */
public class Competition {
	private String name;
	private String place;
	private Date date;
	private String teamScoreRules;
	/**
	 * Highest pk handed out or noted. newPk pre-increments, so the first pk is 1. Call usePk for
	 * every loaded pk before newPk: after usePk(7) and usePk(3), newPk gives 8.
	 */
	private int lastPk;
	private final List<Team> teams = new ArrayList<>();
	private final List<Participant> participants = new ArrayList<>();
	private final List<Judge> judges = new ArrayList<>();
	private final List<EventGroup> eventGroups = new ArrayList<>();
	private final List<Event> events = new ArrayList<>();

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getPlace() { return place; }
	public void setPlace(String place) { this.place = place; }

	/** @return the (first) day, or null */
	public Date getDate() { return date; }
	public void setDate(Date date) { this.date = date; }

	/** @return the date in the locale's medium format, or null */
	public String getDate(Locale locale) {
		// A date of null gives null, not an empty string.
		return date == null ? null : DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(date); }

	/** @return name of the team-score ruleset, or null */
	public String getTeamScoreRules() { return teamScoreRules; }
	public void setTeamScoreRules(String teamScoreRules) { this.teamScoreRules = teamScoreRules; }

	/** @return a pk not used by any object of the competition */
	public Integer newPk() { return ++lastPk; }

	/** Notes a pk in use, so that {@link #newPk()} does not give it. */
	public void usePk(int pk) { lastPk = Math.max(lastPk, pk); }

	/**
	 * These getters return the live lists; changes go straight into the competition.
	 */
	public List<Team> getTeams() { return teams; }
	public List<Participant> getParticipants() { return participants; }
	public List<Judge> getJudges() { return judges; }
	public List<EventGroup> getEventGroups() { return eventGroups; }
	public List<Event> getEvents() { return events; }
}
