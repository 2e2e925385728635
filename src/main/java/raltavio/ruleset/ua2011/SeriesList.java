/*
 * Builds the table that maps each series of this ruleset to its SeriesSpec, with the year choosing
 * between the 2012 limits and those of any other year. Every series is registered three times, all
 * pointing at one spec: as built, as a two-phase preliminary and as a two-phase final. The men's
 * and women's series of a kind share one spec object, so changing that spec through any of its six
 * keys changes it for all of them.
 */
package raltavio.ruleset.ua2011;

import raltavio.competition.DD;
import raltavio.competition.DiveNumber;
import raltavio.competition.Height;
import raltavio.competition.Ruleset;
import raltavio.competition.Series;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class SeriesList {

    // Systems
    static final int SYSTEM_TWO_PHASES = 1;

    // Series
    static final int SERIES_ID_E_CHAMP =    1;
    static final int SERIES_ID_E_1 =        2;
    static final int SERIES_ID_E_3 =        3;

    /**
     * Gives a copy the two-phase system id and leaves its phase id as the copy constructor set it,
     * which is what tells it apart from the final below.
     */
    private static Series toTwoPhasePreliminary(Series series) {
        Series newSeries = new Series(series);
        newSeries.setSystemId(SYSTEM_TWO_PHASES);
        return newSeries;
    }

    private static Series toTwoPhaseFinal(Series series) {
        Series newSeries = new Series(series);
        newSeries.setSystemId(SYSTEM_TWO_PHASES);
        // final phase id
        newSeries.setPhaseId(65535);
        return newSeries;
    }

    /**
     * The year is only compared with 2012, so any other value, for example 2011 or 2013, gets the
     * else-branch settings. Lookups in the returned HashMap depend on Series equality and hash
     * code, and a key equal to an earlier one replaces that entry.
     */
    static Map<Series, SeriesSpec> createSeriesList(int year) {

        Map<Series, SeriesSpec> sl = new HashMap<Series, SeriesSpec>();

        SeriesSpec spec;
        Series series;

        // 10-11
        spec = new SeriesSpec();
        spec.minAge = 10;
        spec.maxAge = 11;
        if(year == 2012) {
            spec.limitedDivesDefault = 5;
            spec.requiredLimitedGroupCountDefault = 4;
            spec.ddLimitDefault = new DD(9, 0);
            spec.diveValidatorFactory = ReqGroupsDiveValidator.FACTORY;
        } else {
            spec.unlimitedDivesDefault = 5;
        }
        // D II 1m
        series = new Series(Series.Type.NORMAL);
        series.setAgeGroup(Series.AgeGroup.D);
        series.setGender(Series.Gender.MEN);
        series.setHeight(Series.Height.ONE_METER);
        sl.put(series, spec);
        sl.put(toTwoPhasePreliminary(series), spec);
        sl.put(toTwoPhaseFinal(series), spec);
        // D II 1m
        series = new Series(Series.Type.NORMAL);
        series.setAgeGroup(Series.AgeGroup.D);
        series.setGender(Series.Gender.WOMEN);
        series.setHeight(Series.Height.ONE_METER);
        sl.put(series, spec);
        sl.put(toTwoPhasePreliminary(series), spec);
        sl.put(toTwoPhaseFinal(series), spec);


        // 10-11
        spec = new SeriesSpec();
        spec.minAge = 10;
        spec.maxAge = 11;
        if(year == 2012) {
            spec.limitedDivesDefault = 5;
            spec.requiredLimitedGroupCountDefault = 4;
            spec.ddLimitDefault = new DD(9, 5);
            spec.diveValidatorFactory = ReqGroupsDiveValidator.FACTORY;
        } else {
            spec.unlimitedDivesDefault = 5;
        }
        // D II 3m
        series = new Series(Series.Type.NORMAL);
        series.setAgeGroup(Series.AgeGroup.D);
        series.setGender(Series.Gender.MEN);
        series.setHeight(Series.Height.THREE_METERS);
        sl.put(series, spec);
        sl.put(toTwoPhasePreliminary(series), spec);
        sl.put(toTwoPhaseFinal(series), spec);
        // D II 3m
        series = new Series(Series.Type.NORMAL);
        series.setAgeGroup(Series.AgeGroup.D);
        series.setGender(Series.Gender.WOMEN);
        series.setHeight(Series.Height.THREE_METERS);
        sl.put(series, spec);
        sl.put(toTwoPhasePreliminary(series), spec);
        sl.put(toTwoPhaseFinal(series), spec);


        // 10-11
        spec = new SeriesSpec();
        spec.requiredGroupsDefault = 5;
        spec.maxHeight = Height.HEIGHT_5;
        spec.minAge = 10;
        spec.maxAge = 11;
        if(year == 2012) {
            spec.limitedDivesDefault = 4;
            spec.ddLimitDefault = new DD(7, 6);
            spec.unlimitedDivesDefault = 1;
        } else {
            spec.limitedDivesDefault = 3;
            spec.ddLimitDefault = new DD(5, 4);
            spec.unlimitedDivesDefault = 2;
        }
        // D II PLATFORM
        series = new Series(Series.Type.NORMAL);
        series.setAgeGroup(Series.AgeGroup.D);
        series.setGender(Series.Gender.MEN);
        series.setHeight(Series.Height.PLATFORM);
        sl.put(series, spec);
        sl.put(toTwoPhasePreliminary(series), spec);
        sl.put(toTwoPhaseFinal(series), spec);
        // D II PLATFORM
        series = new Series(Series.Type.NORMAL);
        series.setAgeGroup(Series.AgeGroup.D);
        series.setGender(Series.Gender.WOMEN);
        series.setHeight(Series.Height.PLATFORM);
        sl.put(series, spec);
        sl.put(toTwoPhasePreliminary(series), spec);
        sl.put(toTwoPhaseFinal(series), spec);


        // [Combined Series] up to 9
        spec = new SeriesSpec();
        spec.unlimitedDivesDefault = 4;
        spec.maxAge = 9;

        // E IV 1m
        series = new Series(Series.Type.NORMAL);
        // No age group is set, unlike the D series; the ruleset-specific id identifies the series.
        series.setRulesetSpecific(true, SERIES_ID_E_1);
        series.setGender(Series.Gender.MEN);
        series.setHeight(Series.Height.ONE_METER);
        sl.put(series, spec);
        sl.put(toTwoPhasePreliminary(series), spec);
        sl.put(toTwoPhaseFinal(series), spec);
        // E IV 1m
        series = new Series(Series.Type.NORMAL);
        series.setRulesetSpecific(true, SERIES_ID_E_1);
        series.setGender(Series.Gender.WOMEN);
        series.setHeight(Series.Height.ONE_METER);
        sl.put(series, spec);
        sl.put(toTwoPhasePreliminary(series), spec);
        sl.put(toTwoPhaseFinal(series), spec);

        // E IV 3m
        series = new Series(Series.Type.NORMAL);
        series.setRulesetSpecific(true, SERIES_ID_E_3);
        series.setGender(Series.Gender.MEN);
        series.setHeight(Series.Height.THREE_METERS);
        sl.put(series, spec);
        sl.put(toTwoPhasePreliminary(series), spec);
        sl.put(toTwoPhaseFinal(series), spec);
        // E IV 3m
        series = new Series(Series.Type.NORMAL);
        series.setRulesetSpecific(true, SERIES_ID_E_3);
        series.setGender(Series.Gender.WOMEN);
        series.setHeight(Series.Height.THREE_METERS);
        sl.put(series, spec);
        sl.put(toTwoPhasePreliminary(series), spec);
        sl.put(toTwoPhaseFinal(series), spec);


        // [Combined Series] up to 9
        spec = new SeriesSpec();
        if(year == 2012) {
            spec.diveValidatorFactory = EChamp2012DiveValidator.FACTORY;
        } else {
            spec.diveValidatorFactory = DiveValidatorEChamp.FACTORY;
        }
        spec.unlimitedDivesDefault = 5;
        spec.maxAge = 9;
        spec.divelist = new ArrayList<Ruleset.PresetDive>();
        // The preset list fills positions 0 to 4: three dives with no dive number at HEIGHT_1,
        // then two special dives at HEIGHT_3 built from the values 1, 1 and 1, 2. These heights
        // match what both E CHAMP validators require of standard and non-standard dives.
        spec.divelist.add(new Ruleset.PresetDive(0, 0, null, Height.HEIGHT_1, null));
        spec.divelist.add(new Ruleset.PresetDive(0, 1, null, Height.HEIGHT_1, null));
        spec.divelist.add(new Ruleset.PresetDive(0, 2, null, Height.HEIGHT_1, null));
        spec.divelist.add(new Ruleset.PresetDive(0, 3, createSpecialDive(1, 1, 0, 0), Height.HEIGHT_3, null));
        spec.divelist.add(new Ruleset.PresetDive(0, 4, createSpecialDive(1, 2, 0, 0), Height.HEIGHT_3, null));


        // E CHAMP
        series = new Series(Series.Type.NORMAL);
        series.setRulesetSpecific(true, SERIES_ID_E_CHAMP);
        series.setGender(Series.Gender.MEN);
        sl.put(series, spec);
        sl.put(toTwoPhasePreliminary(series), spec);
        sl.put(toTwoPhaseFinal(series), spec);
        // E CHAMP
        series = new Series(Series.Type.NORMAL);
        series.setRulesetSpecific(true, SERIES_ID_E_CHAMP);
        series.setGender(Series.Gender.WOMEN);
        sl.put(series, spec);
        sl.put(toTwoPhasePreliminary(series), spec);
        sl.put(toTwoPhaseFinal(series), spec);


        return sl;

    }

    /**
     * Returns a new DiveNumber whose only content set here is the four ruleset-specific values.
     */
    static DiveNumber createSpecialDive(int n1, int n2, int n3, int n4) {
        DiveNumber dn = new DiveNumber();
        dn.setRulesetSpecific(n1, n2, n3, n4);
        return dn;
    }

}
