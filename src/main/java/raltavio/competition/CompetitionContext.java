package raltavio.competition;

import java.util.List;
import java.util.Locale;

/**
 * The competition as rulesets and team-score rules see it: entries, dives, judges, property values, stock
 * strings, and the few changes a ruleset makes (phases, qualification, start lists). Implemented by the
 * application (raltavio.raltavio.compapi), one per open competition.
 */
public interface CompetitionContext {

    /** Texts the application provides in the user's language. */
    enum StockString {
        PROPERTY_NUMBER_OF_DIVES,
        PROPERTY_NUMBER_OF_LIMITED_DIVES,
        PROPERTY_NUMBER_OF_UNLIMITED_DIVES,
        PROPERTY_NUMBER_OF_REQUIRED_GROUPS,
        PROPERTY_NUMBER_OF_QUALIFYING_DIVERS,
        PROPERTY_DD_LIMIT,
        PROPERTY_MIN_AGE,
        PROPERTY_MAX_AGE,
        PROPERTY_MAX_HEIGHT,
        SERIES_MEN,
        SERIES_WOMEN,
        SERIES_BOYS,
        SERIES_GIRLS,
        SERIES_MIXED,
        SERIES_MASTERS,
        SERIES_ONE_METER,
        SERIES_THREE_METERS,
        SERIES_PLATFORM,
        SERIES_SYNCRO,
        SERIES_TEAM,
        SERIES_SYSTEM_ONE_PHASE,
        SERIES_SYSTEM_TWO_PHASES,
        HEIGHT_1M,
        HEIGHT_3M,
        HEIGHT_5M,
        HEIGHT_7_5M,
        HEIGHT_10M
    }

    /**
     * The text of the stock string in the user's language, see getLocale.
     */
    String getString(StockString s);

    Locale getLocale();

    /** @return the (first) participant of an entry, or null */
    Participant getParticipant1(Diver diver);

    /** @return the synchro partner of an entry, or null */
    Participant getParticipant2(Diver diver);

    /** @return the entry's participants in order; {@link Dive#getDiver()} indexes this list */
    List<Participant> getParticipants(Diver diver);

    /** @return number of dive slots an entry has in events of the series */
    int getMaxDives(Series series);

    /** @return the entry's dive at the 0-based index (an empty dive if nothing is entered) */
    Dive getDive(Event event, Diver diver, int index);

    /**
     * Panel A is always counted in the FINA judge check; panel B counts only when isPanelled is
     * true.
     */
    int getJudgeCountA(Event event);

    /**
     * Read only for panelled events; the FINA judge check passes 0 for other events.
     */
    int getJudgeCountB(Event event);

    /** @return true if the event uses two judge panels (A and B) */
    boolean isPanelled(Event event);

    /** @return the dive string, with the user's flight-position letters */
    String standardDiveToString(DiveNumber dive);

    /**
     * The dive in words, the text counterpart of standardDiveToString.
     */
    String standardDiveToText(DiveNumber dive);

    /** @return the standard dive, or null if the text is not one */
    DiveNumber parseStandardDive(String dive);

    /** @return the value the user set for the ruleset property id of the event, or null if unset */
    Object getPropertyValue(Event event, int propertyId);

    /** @return the event's ruleset's {@link Ruleset#getSeriesProperty} for the event's series */
    Object getSeriesProperty(Event event, Ruleset.SeriesProperty prop);

    /** @return a new event for the given phase of the event's series, or null if it cannot be made */
    Event createPhase(Event event, int phaseId);

    /** @return the event's entries in start order */
    List<Diver> getDivers(Event event);

    /** @return the participant's entries in all events */
    List<Diver> getDivers(Participant participant);

    /**
     * The event the entry belongs to.
     */
    Event getEvent(Diver diver);

    /**
     * Marks whether the entry goes on to the next phase.
     */
    void setQualified(Diver diver, boolean qualified);

    /** @return a new entry of the participant in the event */
    Diver enterDiver(Event event, Participant participant);

    /** Sets the dive number and height of the entry's dive. */
    void setDive(Event event, Diver diver, Dive dive, DiveNumber diveNumber, Height height);

    /**
     * Sets the event's start order, which getDivers(Event) returns.
     */
    void setStartList(Event event, List<Diver> startList);

    /**
     * All teams of the competition, as team-score rules see them.
     */
    List<Team> getTeams();

    /**
     * The members of a team.
     */
    List<Participant> getParticipants(Team team);
}
