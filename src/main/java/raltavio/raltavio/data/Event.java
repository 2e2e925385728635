package raltavio.raltavio.data;

import raltavio.competition.Series;
import raltavio.raltavio.EventCtrl;
import raltavio.raltavio.JudgeAssign;

import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;
import java.util.List;
import java.util.Map;

/** An event: one phase of one series of a ruleset, with its judges and entries. */
public class Event {
	/** What a judge of the panel judges. */
	public enum JudgeType {
		/** synchronisation (synchro events) */
		SYNCRO,
		/** execution of the first diver (every judge of an individual event) */
		TECH_A,
		/** execution of the second diver (synchro events) */
		TECH_B
	}

	private final Integer pk;
	private final String ruleset;
	private final Series series;
	private int cupType;
	private EventGroup group;
	private int judgeCountA;
	private int judgeCountB;
	/**
	 * -1 sets every bit, so by default every round is judged by panel A.
	 */
	private int panelSelect = -1;
	private Date startTime;
	/**
	 * Zero dives until the event's ruleset type is set.
	 */
	private EventType eventType = new EventType(0);
	private final List<JudgeAssign> judges = new ArrayList<>();
	private final Map<Integer, Object> properties = new TreeMap<>();
	private final List<Diver> divers = new ArrayList<>();

	/**
	 * @param ruleset name of the ruleset
	 * @param series the series (with its system and phase) of the ruleset
	 */
	public Event(Integer pk, String ruleset, Series series) {
		this.pk = pk;
		this.ruleset = ruleset;
		this.series = series;
	}

	public Integer getPk() { return pk; }

	public String getRuleset() { return ruleset; }

	/** @return the series as the ruleset knows it */
	public Series getRulesetSeries() { return series; }

	/**
	 * @return the series as a number: type ordinal in bits 0-1, then age group, gender and board
	 * (each ordinal + 1, 0 = none) in bits 2-4, 5-6 and 7-8, ruleset-specific id + 1 in bits 9-16
	 * (0 = not ruleset-specific), system id from bit 17; the phase is {@link #getPhase()}
	 */
	public int getSeries() {
		// << binds tighter than |, so each code lands in its own bit range. Each code must fit its
		// width (age group under 8, gender and board under 4, ruleset-specific id + 1 under 256)
		// or it spills into the next field. Example: type 1, age group ordinal 0, no gender, board
		// ordinal 2 and system 2 give 1 | 1<<2 | 3<<7 | 2<<17 = 262533.
		return series.getType().ordinal() | code(series.getAgeGroup()) << 2 | code(series.getGender()) << 5
				| code(series.getHeight()) << 7 | (series.isRulesetSpecific() ? series.getRulesetSpecificId() + 1 : 0) << 9
				| series.getSystemId() << 17; }

	/**
	 * Null maps to 0, so an unset field stays apart from ordinal 0.
	 */
	private static int code(Enum<?> e) { return e == null ? 0 : e.ordinal() + 1; }

	/** @return the phase id (0 = first phase, 65535 = final) */
	public int getPhase() { return series.getPhaseId(); }

	public boolean isSyncro() { return series.isSyncro(); }

	public boolean isTeamEvent() { return series.getType() == Series.Type.TEAM; }

	/** @return 0 for an ordinary event */
	public int getCupType() { return cupType; }
	public void setCupType(int cupType) { this.cupType = cupType; }

	/** @return the group, or null */
	public EventGroup getGroup() { return group; }
	public void setGroup(EventGroup group) { this.group = group; }

	public int getJudgeCountA() { return judgeCountA; }
	public int getJudgeCountB() { return judgeCountB; }
	/** Sets the panel sizes; panel B 0 = one panel. Use {@link EventCtrl#setJudges} on a live event. */
	public void setJudgeCounts(int a, int b) {
		judgeCountA = a;
		judgeCountB = b; }

	/** @return bit i set = round i uses panel A, clear = panel B */
	public int getPanelSelect() { return panelSelect; }
	public void setPanelSelect(int panelSelect) { this.panelSelect = panelSelect; }

	/** @return true if the round (0-based) is judged by panel A */
	public boolean isPanelA(int round) { return judgeCountB == 0 || (panelSelect >> round & 1) != 0; }

	/** @return the start time, or null */
	public Date getStartTime() { return startTime; }
	public void setStartTime(Date startTime) { this.startTime = startTime; }

	public EventType getEventType() { return eventType; }
	public void setEventType(EventType eventType) { this.eventType = eventType; }

	/** @return the judge type of a judge (0-based) of panel A; synchro panels have the execution judges of each diver, then 5 synchronisation judges */
	public JudgeType getJudgeType(int judgeNum) {
		if (!isSyncro()) return JudgeType.TECH_A;
		// Example: 11 judges in panel A give exec = 3, so judges 0-2 are TECH_A, 3-5 TECH_B and
		// 6-10 SYNCRO. With fewer than 7 judges exec is 0 or less, and every judge counts as
		// SYNCRO.
		final int exec = (judgeCountA - 5) / 2;
		return judgeNum < exec ? JudgeType.TECH_A : judgeNum < 2 * exec ? JudgeType.TECH_B : JudgeType.SYNCRO; }

	/** @return the series and phase names, or null */
	public String getName(EventCtrl ec) {
		final String name = ec.getSeriesName(this);
		final String phase = ec.getPhaseName(this);
		// Without a phase name, only the series name is returned.
		return phase == null ? name : name + ", " + phase; }

	/** @return the judge assignments, a list that may be changed */
	public List<JudgeAssign> getJudges() { return judges; }

	/** @return values the user set for ruleset properties, by property id */
	public Map<Integer, Object> getProperties() { return properties; }

	/** @return the entries, in the order they were entered */
	public List<Diver> getDivers() { return divers; }
}
