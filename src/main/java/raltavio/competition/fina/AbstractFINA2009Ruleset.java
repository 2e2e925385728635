package raltavio.competition.fina;

import raltavio.competition.AbstractRuleset;
import raltavio.competition.Award;
import raltavio.competition.CompetitionContext;
import raltavio.competition.CompetitionContext.StockString;
import raltavio.competition.DD;
import raltavio.competition.Dive;
import raltavio.competition.DiveNumber;
import raltavio.competition.Diver;
import raltavio.competition.Event;
import raltavio.competition.Height;
import raltavio.competition.Result;
import raltavio.competition.Series;
import raltavio.competition.SyncroDive;

import java.util.Collections;
import java.util.List;

/**
 * Base of rulesets that score by the FINA 2009 rules: DD by the old tables, FINA sums and synchro results,
 * FINA judge panels, standard dive numbers, and a dive-list check from the series properties
 * (limited/unlimited dives, DD limit) and the two hooks below.
 */
public abstract class AbstractFINA2009Ruleset extends AbstractRuleset {

    /** @return number of different groups the event's dive list must have */
    protected abstract int finaGetNumberOfRequiredGroups(Event event);

    /** @return highest height allowed in the event, or null */
    protected abstract Height finaGetMaxHeight(Event event);

    /** @return e.g. "D Boys, 1 m", "Women, Platform Synchro" from the stock strings */
    public String getSeriesName(Series series) {
        CompetitionContext cc = getCompetitionContext();
        Series.AgeGroup age = series.getAgeGroup();
        // Groups A to D are youth groups: they print their letter and use Boys or Girls. Senior,
        // masters and an unset group use Men or Women.
        boolean young = age != null && age != Series.AgeGroup.SENIOR && age != Series.AgeGroup.MASTERS;
        StringBuilder sb = new StringBuilder();
        if (age == Series.AgeGroup.MASTERS) {
            sb.append(cc.getString(StockString.SERIES_MASTERS)).append(' ');
        } else if (young) {
            // The enum name is the label, so group D gives "D Boys".
            sb.append(age.name()).append(' ');
        }
        // An unset gender adds nothing.
        if (series.getGender() == Series.Gender.MIXED) {
            sb.append(cc.getString(StockString.SERIES_MIXED));
        } else if (series.getGender() != null) {
            sb.append(cc.getString(series.getGender() == Series.Gender.MEN
                    ? (young ? StockString.SERIES_BOYS : StockString.SERIES_MEN)
                    : (young ? StockString.SERIES_GIRLS : StockString.SERIES_WOMEN)));
        }
        if (series.getHeight() != null) {
            // Any board other than 1 m and 3 m is named platform.
            sb.append(", ").append(cc.getString(series.getHeight() == Series.Height.ONE_METER ? StockString.SERIES_ONE_METER
                    : series.getHeight() == Series.Height.THREE_METERS ? StockString.SERIES_THREE_METERS
                    : StockString.SERIES_PLATFORM));
        }
        if (series.getType() != Series.Type.NORMAL) {
            sb.append(' ').append(cc.getString(series.isSyncro() ? StockString.SERIES_SYNCRO : StockString.SERIES_TEAM));
        }
        // trim drops a space left at either end, e.g. masters with no gender, or a synchro series
        // with no age, gender or board.
        return sb.toString().trim();
    }

    public String getCompetitionSystemName(Series series) {
        // Single-phase only: there are no later phases and no phase names.
        return getCompetitionContext().getString(StockString.SERIES_SYSTEM_ONE_PHASE);
    }

    public List<Series> getCompetitionPhases(Series series) {
        return Collections.emptyList();
    }

    public String getCompetitionPhaseName(Series series) {
        return null;
    }

    public String diveToString(Event event, Dive dive) {
        return getCompetitionContext().standardDiveToString(dive.getDive());
    }

    public String diveToString(Event event, SyncroDive dive) {
        return getCompetitionContext().standardDiveToString(dive.getDive2());
    }

    public String diveToText(Event event, Dive dive) {
        return getCompetitionContext().standardDiveToText(dive.getDive());
    }

    public String diveToText(Event event, SyncroDive dive) {
        return getCompetitionContext().standardDiveToText(dive.getDive2());
    }

    public DiveNumber parseDive(Event event, String dive) {
        return getCompetitionContext().parseStandardDive(dive);
    }

    /** @return the FINA 2009 DD of the dive at the height, or null */
    public DD calculateDD(Event event, DiveNumber dive, Height height) {
        // Uses the FINA 2009 tables; null for a dive that has no DD at that height.
        return FINA2009.calculateDD(dive, height);
    }

    public DD calculateDD(Event event, Dive dive) {
        return calculateDD(event, dive.getDive(), dive.getHeight());
    }

    public DD[] calculateDD(Event event, SyncroDive dive) {
        DD dd1 = calculateDD(event, dive.getDive(), dive.getHeight());
        DD dd2 = calculateDD(event, dive.getDive2(), dive.getHeight2());
        // Element order follows Ruleset.calculateDD: combined DD, then the first diver's, then the
        // partner's.
        return new DD[] {FINA2009.combineSynchroDD(dd1, dd2), dd1, dd2};
    }

    /** Sums over the awards of the panel that judged the dive (3 judges: all count). */
    public Result[] calculateResult(Event event, Dive dive) {
        Award[] awards = calculateEffectiveAwards(event, dive);
        // count is the length of the whole award array, so every judge of the panel that judged
        // the dive is passed on.
        int count = awards.length;
        if (event.getSeries().isSyncro()) {
            // For synchro, FINA2009 returns both the sum and the result, using the dive's stored
            // DD.
            return FINA2009.calculateSynchroResults(event, awards, count, dive.getDD());
        }
        Result sum = FINA2009.calculateSum(event, awards, count, true);
        // No result without a sum; otherwise the result is the sum times the DD, e.g. 21.00 × 2.0
        // = 42.00.
        return new Result[] {sum, sum == null ? null : sum.multiply(dive.getDD())};
    }

    public Award[] calculateEffectiveAwards(Event event, Dive dive) {
        return FINA2009.calculateEffectiveAwards(event, dive);
    }

    public boolean checkJudges(Event event) {
        CompetitionContext cc = getCompetitionContext();
        boolean panelled = cc.isPanelled(event);
        // Panel B counts as 0 judges unless the event is panelled.
        return FINA2009.checkJudges(event, panelled, cc.getJudgeCountA(event), panelled ? cc.getJudgeCountB(event) : 0);
    }

    /** Checks the dive list with a {@link FINA2009.DiveValidator} built from the series properties. */
    public DiverCheckResult checkDiver(Event event, Diver diver) {
        Series series = event.getSeries();
        // Unboxing: both dive counts must be set for the event's series, or this throws
        // NullPointerException.
        int limited = (Integer) getSeriesProperty(series, event, SeriesProperty.NUMBER_OF_LIMITED_DIVES);
        int unlimited = (Integer) getSeriesProperty(series, event, SeriesProperty.NUMBER_OF_UNLIMITED_DIVES);
        // The list length is limited plus unlimited dives, e.g. 5 + 1 gives 6 slots that must be
        // filled; any slot after them must be empty.
        return checkDiver(event, diver, limited + unlimited, new FINA2009.DiveValidator(limited, unlimited,
                finaGetNumberOfRequiredGroups(event), (DD) getSeriesProperty(series, event, SeriesProperty.DD_LIMIT),
                series.getHeight(), finaGetMaxHeight(event)));
    }
}
