package raltavio.ruleset.finncup;

import raltavio.competition.DD;
import raltavio.competition.Series;

import java.util.HashMap;
import java.util.Map;

/**
 * The FinnCup 2014 series. The national FinnCup rules are not known here, so the series follow the FINA age
 * groups A (16-18), B (14-15) and C (12-13): on 1 m 5 limited dives within DD 9.0, on 3 m 5 within 9.5, on
 * platform 4 within 7.6, each from another group, then unlimited dives from other groups (A boys 5, one less
 * for each younger group and for girls); synchro 3 m 2 limited dives within 4.0 and 3 unlimited. The Finnish
 * class D has no FINA age group and is left out.
 */
public class FC2014SeriesListBuilder {

    private static final Series.AgeGroup[] AGE_GROUPS = {Series.AgeGroup.A, Series.AgeGroup.B, Series.AgeGroup.C};
    /**
     * Rows match AGE_GROUPS by index: A 16-18, B 14-15, C 12-13.
     */
    private static final int[][] AGES = {{16, 18}, {14, 15}, {12, 13}};

    public Map<Series, SeriesSpec> createSeriesList() {
        Map<Series, SeriesSpec> sl = new HashMap<>();
        for (int i = 0; i < AGE_GROUPS.length; i++) {
            for (Series.Gender gender : new Series.Gender[] {Series.Gender.MEN, Series.Gender.WOMEN}) {
                // For example, A boys get 5 unlimited dives, A girls 4, C boys 3 and C girls 5 - 2
                // - 1 = 2.
                int unlimited = 5 - i - (gender == Series.Gender.WOMEN ? 1 : 0);
                put(sl, Series.Type.NORMAL, i, gender, Series.Height.ONE_METER, 5, new DD(9, 0), unlimited, 5);
                put(sl, Series.Type.NORMAL, i, gender, Series.Height.THREE_METERS, 5, new DD(9, 5), unlimited, 5);
                put(sl, Series.Type.NORMAL, i, gender, Series.Height.PLATFORM, 4, new DD(7, 6), unlimited, 4);
                // Synchro gets 3 unlimited dives and 0 required groups in every age group and
                // gender.
                put(sl, Series.Type.SYNCRO, i, gender, Series.Height.THREE_METERS, 2, new DD(4, 0), 3, 0);
            }
        }
        return sl;
    }

    /**
     * ageGroup indexes both AGE_GROUPS and AGES, so it must be 0 to 2. An equal series put twice
     * keeps only the last spec.
     */
    private static void put(Map<Series, SeriesSpec> sl, Series.Type type, int ageGroup, Series.Gender gender,
            Series.Height height, int limited, DD ddLimit, int unlimited, int groups) {
        Series series = new Series(type);
        series.setAgeGroup(AGE_GROUPS[ageGroup]);
        series.setGender(gender);
        series.setHeight(height);
        sl.put(series, new SeriesSpec(series, AGES[ageGroup][0], AGES[ageGroup][1], limited, ddLimit, unlimited,
                groups));
    }
}
