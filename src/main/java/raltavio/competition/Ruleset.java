package raltavio.competition;

import java.util.Collection;
import java.util.List;

/**
 * The rules of one ruleset for one competition, made by {@link RulesetFactory#newInstance(CompetitionContext)}:
 * the series it supports, their names and properties, DD, sums and results, dive-list and judge checks, dive
 * strings and parsing, preset dives and phases. Most rulesets extend {@link AbstractRuleset}.
 */
public interface Ruleset {

    /** Outcome of a dive-list (or entry) check. */
    enum DiverCheckStatus {
        OK,
        INVALID_AGE,
        INVALID_DIVELIST,
        INVALID_DIVELIST_SAME_DIVE,
        INVALID_DIVELIST_TOO_FEW_DIVES,
        INVALID_DIVELIST_TOO_MANY_DIVES,
        INVALID_DIVELIST_TOO_FEW_GROUPS,
        INVALID_DIVELIST_WRONG_HEIGHT,
        /** the limited dives together pass the DD limit, or one dive passes the highest DD allowed */
        INVALID_DIVELIST_DD_LIMIT
    }

    /** Result of {@link Ruleset#checkDiver(Event, Diver)}. */
    class DiverCheckResult {

        /**
         * Shared passing result: status OK, position 0 and no message.
         */
        public static final DiverCheckResult OK = new DiverCheckResult(DiverCheckStatus.OK);

        private final DiverCheckStatus status;
        private final int position;
        private final String message;

        /**
         * @param position 1-based number of the dive at fault, 0 for the whole list
         * @param message  localized text, or null for the status' stock text
         */
        public DiverCheckResult(DiverCheckStatus status, int position, String message) {
            this.status = status;
            this.position = position;
            this.message = message;
        }

        /**
         * A result for the whole list: position 0 and the stock text.
         */
        public DiverCheckResult(DiverCheckStatus status) {
            this(status, 0, null);
        }

        /**
         * Only the status counts here; position and message are ignored.
         */
        public boolean isOK() {
            return status == DiverCheckStatus.OK;
        }

        public DiverCheckStatus getStatus() {
            return status;
        }

        public int getPosition() {
            return position;
        }

        public String getMessage() {
            return message;
        }
    }

    /** Series properties, see {@link Ruleset#getSeriesProperty(Series, Event, SeriesProperty)}; value types given. */
    enum SeriesProperty {
        /** Integer */
        NUMBER_OF_DIVES,
        /** Integer: dives of one entry in one round */
        DIVES_PER_ROUND,
        /** Integer */
        NUMBER_OF_UNLIMITED_DIVES,
        /** Integer */
        NUMBER_OF_LIMITED_DIVES,
        /** a ruleset's own description of the limited dives */
        LIMITED_DIVES,
        /** DD: the highest sum of DDs of the limited dives */
        DD_LIMIT,
        /** Integer: divers going on to the next phase */
        NUMBER_OF_QUALIFYING_DIVERS,
        /** Integer, 0 = none */
        MIN_AGE,
        /** Integer, 0 = none */
        MAX_AGE,
        /** {@link Height} of new dives, or null */
        DEFAULT_HEIGHT,
        /** Boolean: results show totals only */
        SIMPLE_RESULTS
    }

    /** A dive the ruleset fills in for new entries (dive number and/or height). */
    class PresetDive {

        /**
         * Index into CompetitionContext.getParticipants(Diver) for the entry.
         */
        private final int diver;
        private final int position;
        private final DiveNumber dive;
        private final Height height;
        /**
         * Null outside synchro events.
         */
        private final DiveNumber dive2;

        /**
         * @param diver    index of the diver among the entry's participants (0 for an individual)
         * @param position 0-based dive position
         * @param dive     dive number, or null to preset only the height
         * @param height   height
         * @param dive2    the partner's dive in a synchro event, or null
         */
        public PresetDive(int diver, int position, DiveNumber dive, Height height, DiveNumber dive2) {
            this.diver = diver;
            this.position = position;
            this.dive = dive;
            this.height = height;
            this.dive2 = dive2;
        }

        public int getDiver() {
            return diver;
        }

        public int getPosition() {
            return position;
        }

        public DiveNumber getDive() {
            return dive;
        }

        public Height getHeight() {
            return height;
        }

        public DiveNumber getDive2() {
            return dive2;
        }
    }

    /**
     * Every series this ruleset can run.
     */
    Collection<Series> getSeriesList();

    /**
     * True when an event of the series can use this ruleset.
     */
    boolean isSeriesSupported(Series series);

    String getSeriesName(Series series);

    /**
     * Name of the series' competition system.
     */
    String getCompetitionSystemName(Series series);

    /** @return the series of the later phases of the series' competition system */
    List<Series> getCompetitionPhases(Series series);

    /** @return name of the series' phase, or null */
    String getCompetitionPhaseName(Series series);

    int getCompetitionPhaseGroupId(Series series);

    String getCompetitionPhaseGroupName(Series series, int groupId);

    /** @return the short dive string (e.g. "107C"), or null */
    String diveToString(Event event, Dive dive);

    /**
     * Synchro variant, for a dive that holds both divers' dives.
     */
    String diveToString(Event event, SyncroDive dive);

    /** @return the dive in words, or null */
    String diveToText(Event event, Dive dive);

    /**
     * Synchro variant of diveToText.
     */
    String diveToText(Event event, SyncroDive dive);

    /** @return the dive, or null if the text is not a dive of this ruleset */
    DiveNumber parseDive(Event event, String dive);

    /** @return the property's value (see {@link SeriesProperty}), or null */
    Object getSeriesProperty(Series series, Event event, SeriesProperty prop);

    /** @return the DD, or null if the dive has none at its height */
    DD calculateDD(Event event, Dive dive);

    /** @return {combined DD, DD of the first diver's dive, DD of the partner's dive} */
    DD[] calculateDD(Event event, SyncroDive dive);

    /** @return {sum of awards, dive result}; called when the dive has all its awards and a DD */
    Result[] calculateResult(Event event, Dive dive);

    /** @return the awards after the referee's maximum and penalty, one per judge (null where missing) */
    Award[] calculateEffectiveAwards(Event event, Dive dive);

    /**
     * Returns DiverCheckResult.OK when the entry passes, else the first fault found.
     */
    DiverCheckResult checkDiver(Event event, Diver diver);

    /** @return true if the event's judge panel(s) have a valid number of judges */
    boolean checkJudges(Event event);

    /**
     * Properties shown for the event; the user's values are read back by id with
     * CompetitionContext.getPropertyValue.
     */
    List<Property> getEventProperties(Event event);

    /** @return the preset dives of new entries, or null */
    List<PresetDive> getPresetDives(Event event);

    /** @return the events of the next phase, started; empty if there is none */
    Event[] startNextPhase(Event event);
}
