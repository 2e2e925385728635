/*
 * Implements a one-phase team-event ruleset for a single senior team series of six dives, two per
 * round. Dive text and parsing go to the competition context, while difficulty, scoring, effective
 * awards and judge checks go to FINA2009 helpers. The context passed to the constructor is held
 * for the object's lifetime and supplies the locale, strings, dive slots and judge counts to every
 * call. checkDiver applies this ruleset's own dive-list rules.
 */
package raltavio.ruleset.len2011;

import raltavio.competition.AbstractRuleset;
import raltavio.competition.Award;
import raltavio.competition.CompetitionContext;
import raltavio.competition.DD;
import raltavio.competition.Dive;
import raltavio.competition.DiveNumber;
import raltavio.competition.Diver;
import raltavio.competition.Event;
import raltavio.competition.Property;
import raltavio.competition.Result;
import raltavio.competition.Series;
import raltavio.competition.SyncroDive;
import raltavio.competition.fina.FINA2009;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Implementation of ruleset for LEN 2011.
 *
 */
public class LEN2011Ruleset extends AbstractRuleset {

    /**
     * Property ID for number of dives.
     */
    private static final int PROP_NDIVES = 1;
    /**
     * Competition context.
     */
    private final CompetitionContext cc;
    /**
     * List of series in this ruleset.
     */
    private static final List<Series> SERIES_LIST;

    static {
        // The series list is built once when the class loads and then wrapped read-only. The
        // methods below test membership with contains, so they depend on how Series defines
        // equality.
        List<Series> seriesList = new ArrayList<Series>();
        Series ser;

        ser = new Series(Series.Type.TEAM);
        ser.setAgeGroup(Series.AgeGroup.SENIOR);
        // Ties the series to the same property id that getEventProperties publishes, so both refer
        // to the number-of-dives property.
        ser.setRulesetSpecific(true, PROP_NDIVES);
        seriesList.add(ser);

        SERIES_LIST = Collections.unmodifiableList(seriesList);
    }

    /**
     * Constructor for this class.
     *
     * @param cc competition context
     */
    LEN2011Ruleset(CompetitionContext cc) {
        this.cc = cc;
    }

    /**
     * Get string from ruleset specific strings.
     *
     * @param key key
     * @return string for this key in the current locale
     */
    private String getString(String key) {
        // The bundle is looked up on every call using the context's current locale, so a change of
        // locale takes effect at once; a missing key makes ResourceBundle throw
        // MissingResourceException.
        return ResourceBundle.getBundle(
                "raltavio.ruleset.len2011.strings",
                this.cc.getLocale()).getString(key);
    }

    protected CompetitionContext getCompetitionContext() {
        return this.cc;
    }

    @Override
    public List<Series> getSeriesList() {
        return SERIES_LIST;
    }

    public boolean isSeriesSupported(Series series) {
        return SERIES_LIST.contains(series);
    }

    public String getSeriesName(Series series) {
        // Every supported series gets the same team-event name; any other series gets null.
        if (SERIES_LIST.contains(series)) {
            return this.getString("teamevent");
        }
        return null;
    }

    public String getCompetitionSystemName(Series series) {
        return this.cc.getString(CompetitionContext.StockString.SERIES_SYSTEM_ONE_PHASE);
    }

    public List<Series> getCompetitionPhases(Series series) {
        // With a single phase there are no sub-phases, so the phase name is null, the group id is
        // 0 and the group name is null.
        return Collections.emptyList();
    }

    public String getCompetitionPhaseName(Series series) {
        return null;
    }

    public int getCompetitionPhaseGroupId(Series series) {
        return 0;
    }

    public String getCompetitionPhaseGroupName(Series series, int groupId) {
        return null;
    }

    public String diveToString(Event event, Dive dive) {
        return this.cc.standardDiveToString(dive.getDive());
    }

    public String diveToString(Event event, SyncroDive dive) {
        return this.cc.standardDiveToString(dive.getDive2());
    }

    public String diveToText(Event event, Dive dive) {
        return this.cc.standardDiveToText(dive.getDive());
    }

    public String diveToText(Event event, SyncroDive dive) {
        return this.cc.standardDiveToText(dive.getDive2());
    }

    public DiveNumber parseDive(Event event, String dive) {
        return this.cc.parseStandardDive(dive);
    }

    public Object getSeriesProperty(Series series, Event event, SeriesProperty prop) {
        if (SERIES_LIST.contains(series)) {
            // Six dives at two per round gives three rounds; any other property, or any
            // unsupported series, falls through to null.
            switch (prop) {
                case NUMBER_OF_DIVES:
                    return 6;
                case DIVES_PER_ROUND:
                    return 2;
            }
        }
        return null;
    }

    public DD calculateDD(Event event, Dive dive) {
        DD dd = FINA2009.calculateDD(dive.getDive(), dive.getHeight());

        // A dive or height not found in the FINA table yields null, which is passed on unchanged.
        if (dd == null) {
            return null;
        }
        if (dive.getPosition() <= 1) {
            return new DD(2, 0);
        }
        return dd;
    }

    public DD[] calculateDD(Event event, SyncroDive dive) {
        DD dd1 = FINA2009.calculateDD(dive.getDive(), dive.getHeight());
        DD dd2 = FINA2009.calculateDD(dive.getDive2(), dive.getHeight2());

        // The array holds the combined synchro DD first, followed by each partner's own DD in
        // partner order.
        return new DD[] {FINA2009.combineSynchroDD(dd1, dd2), dd1, dd2};
    }

    public Result[] calculateResult(Event event, Dive dive) {
        // The sum takes the effective awards but is passed the count of all raw awards. The second
        // entry multiplies the sum by the dive's DD (for example 18.0 × 2.0 = 36.0) and is null
        // when the sum is null.
        Result sum = FINA2009.calculateSum(event, this.calculateEffectiveAwards(event, dive), dive.getAwards().length, true);
        return new Result[] { sum, sum == null ? null : sum.multiply(dive.getDD())};
    }

    public Award[] calculateEffectiveAwards(Event event, Dive dive) {
        return FINA2009.calculateEffectiveAwards(event, dive);
    }

    public DiverCheckResult checkDiver(Event event, Diver diver) {
        // Every slot up to the context's maximum is scanned, and that maximum may be larger than
        // six.
        int maxDives = this.cc.getMaxDives(event.getSeries());
        boolean emptySeen = false;
        int count1 = 0;
        int count2 = 0;
        int count3m = 0;
        int countPlatform = 0;
        int prevDiver = 0;
        boolean[] groups = new boolean[6];
        int groupCount = 0;

        for (int i = 0; i < maxDives; i++) {
            Dive dive = this.cc.getDive(event, diver, i);

            // Empty slots are allowed only at the end; a filled slot after an empty one is
            // rejected, reported at its 1-based position.
            if (dive.isEmpty()) {
                emptySeen = true;
            } else {
                if (dive.isInvalid()) {
                    return new DiverCheckResult(
                            DiverCheckStatus.INVALID_DIVELIST, i + 1,
                            null);
                }
                if (emptySeen) {
                    return new DiverCheckResult(
                            DiverCheckStatus.INVALID_DIVELIST, i + 1,
                            null);
                }
                // The two dives of each pair (slots 0–1, 2–3, 4–5) must be by different team
                // members. For example, diver ids 0,0 in slots 0 and 1 fail at position 2.
                if ((i % 2) == 1 && dive.getDiver() == prevDiver) {
                    return new DiverCheckResult(
                            DiverCheckStatus.INVALID_DIVELIST, i + 1,
                            null);
                }
                prevDiver = dive.getDiver();

                if (dive.getDiver() == 0) {
                    count1 += 1;
                } else {
                    count2 += 1;
                }
                // Only 3 m and 5/7/10 m dives are tallied here; any other height still counts
                // toward the total but toward neither side.
                switch (dive.getHeight()) {
                    case HEIGHT_3:
                        count3m += 1;
                        break;
                    case HEIGHT_5:
                    case HEIGHT_7:
                    case HEIGHT_10:
                        countPlatform += 1;
                        break;
                }

                // The group digit indexes the six flags. A second dive from a group already used
                // is reported as too few groups.
                if (groups[dive.getDive().getGroup().digit - 1]) {
                    return new DiverCheckResult(
                            DiverCheckStatus.INVALID_DIVELIST_TOO_FEW_GROUPS, i + 1,
                            null);
                }
                groups[dive.getDive().getGroup().digit - 1] = true;
            }
        }

        // The list must hold exactly six dives.
        if ((count1 + count2) < 6) {
            return new DiverCheckResult(
                    DiverCheckStatus.INVALID_DIVELIST_TOO_FEW_DIVES);
        }
        if ((count1 + count2) > 6) {
            return new DiverCheckResult(
                    DiverCheckStatus.INVALID_DIVELIST_TOO_MANY_DIVES);
        }

        // Springboard and platform must be split evenly, for example three 3 m dives and three
        // platform dives.
        if (count3m != countPlatform) {
            return new DiverCheckResult(DiverCheckStatus.INVALID_DIVELIST);
        }

        return DiverCheckResult.OK;
    }

    public boolean checkJudges(Event event) {
        boolean panelled = this.cc.isPanelled(event);
        // The B-panel judge count is only fetched when the event is panelled; otherwise 0 is
        // passed.
        return FINA2009.checkJudges(
                event, panelled,
                this.cc.getJudgeCountA(event),
                (panelled ? this.cc.getJudgeCountB(event) : 0));
    }

    public List<Property> getEventProperties(Event event) {
        // Publishes the single number-of-dives property with its fixed value of 6 and the stock
        // display name.
        List<Property> rv = new ArrayList<Property>(1);
        Property p;

        p = new Property(PROP_NDIVES);
        p.setName(this.cc.getString(CompetitionContext.StockString.PROPERTY_NUMBER_OF_DIVES));
        p.setValue(6);
        rv.add(p);

        return rv;
    }
}
