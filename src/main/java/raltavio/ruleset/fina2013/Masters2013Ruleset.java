/*
 * Extends FINA2013Ruleset for masters competitions, changing three behaviours only when a series'
 * age group is MASTERS: the series display name, the choice of dive validator, and the age check
 * for synchro pairs. Every other series falls through to the superclass. It relies on the
 * inherited seriesMap to find each series' SeriesSpec, including its minAge and maxAge bounds, and
 * on the inherited cc to resolve localized stock strings and a diver's two participants.
 */
package raltavio.ruleset.fina2013;

import raltavio.competition.AbstractRuleset;
import raltavio.competition.CompetitionContext;
import raltavio.competition.Diver;
import raltavio.competition.Event;
import raltavio.competition.Participant;
import raltavio.competition.Series;
import raltavio.competition.fina.FINA;

import java.util.Calendar;
import java.util.Map;

public class Masters2013Ruleset extends FINA2013Ruleset
{
    public Masters2013Ruleset (CompetitionContext cc,
                               Map <Series, SeriesSpec> seriesMap)
    {
        super (cc, seriesMap);
    }

    public Masters2013Ruleset (CompetitionContext cc,
                               Map <Series, SeriesSpec> seriesMap,
                               FINA finaVersion)
    {
        super (cc, seriesMap, finaVersion);
    }

    /**
     * Builds "<masters> <range> <gender>, <height>". For example, minAge 35, maxAge 39, MEN and
     * THREE_METERS give the masters string + " 35-39 " + the men string + ", " + the three-meters
     * string.
     */
    public String getSeriesName (Series series)
    {
        if (series.getAgeGroup() == Series.AgeGroup.MASTERS) {
            // Expects seriesMap to hold a spec for every masters series passed in.
            SeriesSpec ss = seriesMap.get (series);
            String genderStr;

            if (ss.series.getGender() == Series.Gender.MEN) {
                genderStr = cc.getString (
                        CompetitionContext.StockString.SERIES_MEN);
            } else {
                genderStr = cc.getString (
                        CompetitionContext.StockString.SERIES_WOMEN);
            }
            String heightStr;

            // Any height other than one or three meters is labelled as platform.
            if (ss.series.getHeight() == Series.Height.ONE_METER) {
                heightStr = cc.getString (
                        CompetitionContext.StockString.SERIES_ONE_METER);
            } else if (ss.series.getHeight() == Series.Height.THREE_METERS) {
                heightStr = cc.getString (
                        CompetitionContext.StockString.SERIES_THREE_METERS);
            } else {
                heightStr = cc.getString (
                        CompetitionContext.StockString.SERIES_PLATFORM);
            }
            String prefix =
                    cc.getString (CompetitionContext.StockString.SERIES_MASTERS);
            // maxAge 0 means no upper bound, so minAge 80 gives "80+".
            if (ss.maxAge == 0) {
                prefix += " " + ss.minAge + "+";
            } else {
                prefix += " " + ss.minAge + "-" + ss.maxAge;
            }
            return prefix + " " + genderStr + ", " + heightStr;
        } else {
            return super.getSeriesName (series);
        }
    }

    protected AbstractRuleset.DiveValidator
        createDiveValidator (Event event, Diver diver, SeriesSpec ss)
    {
        // Individual masters series get MastersDiveValidator. Masters synchro series get
        // MastersSyncroDiveValidator. All remaining combinations, including non-masters series,
        // use the superclass validator.
        if (ss.series.getType() == Series.Type.NORMAL) {
            if (ss.series.getAgeGroup() == Series.AgeGroup.MASTERS) {
                return new MastersDiveValidator (ss);
            }
        } else if (ss.series.isSyncro() &&
                ss.series.getAgeGroup() == Series.AgeGroup.MASTERS) {
            Participant p1 = cc.getParticipant1 (diver);
            Participant p2 = cc.getParticipant2 (diver);

            // If either participant of the pair is unknown, no validator is built and null is
            // returned.
            if (p1 == null || p2 == null) {
                return null;
            } else {
                int age1 = getAge (event, p1);
                int age2 = getAge (event, p2);

                // The flag is true when at least one partner is 50 or older. Ages 49 and 50 give
                // true; ages 49 and 49 give false.
                return new MastersSyncroDiveValidator (ss,
                    age1 >= 50 || age2 >= 50);
            }
        }
        return super.createDiveValidator (event, diver, ss);
    }

    protected boolean isAgeValid (Event event, Diver diver)
    {
        Series s = event.getSeries();
        // Only masters synchro series use combined ages; all others defer to the superclass.
        if (s.getAgeGroup() == Series.AgeGroup.MASTERS &&
                s.isSyncro()) {
            SeriesSpec ss = seriesMap.get (s);
            Participant p1 = cc.getParticipant1 (diver);
            Participant p2 = cc.getParticipant2 (diver);

            // A pair with a missing participant is accepted here rather than rejected.
            if (p1 == null || p2 == null) {
                return true;
            }
            Calendar c = Calendar.getInstance();
            c.setTime (event.getStartDate());
            // Age is counted as the event start year minus the birth year, ignoring the birthday.
            // In 2024, partners born in 1970 and 1975 give 54 + 49 = 103.
            int year = c.get (Calendar.YEAR);
            // Synchro masters age groups use the combined age of the pair
            int age = (year - p1.getBirthYear()) +
                      (year - p2.getBirthYear());

            // Both bounds are inclusive. With minAge 100 and maxAge 119, a combined age of 103
            // passes and 120 fails. maxAge 0 skips the upper check.
            if (age < ss.minAge) {
                return false;
            }
            if (ss.maxAge == 0) {
                return true;
            }
            if (age > ss.maxAge) {
                return false;
            }
            return true;
        } else {
            return super.isAgeValid (event, diver);
        }
    }
}
