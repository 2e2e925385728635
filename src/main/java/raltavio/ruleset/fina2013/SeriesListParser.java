package raltavio.ruleset.fina2013;

import raltavio.competition.DD;
import raltavio.competition.Series;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a series list (UTF-8 text). One series a line, its fields separated by blanks; '#' starts a comment.
 * Fields: type, age group, gender, board ('-' for none) as named in {@link Series}; minimum age, maximum age
 * (0 for none); limited dives, DD limit of their sum ('-' for none); unlimited dives; required groups; fixed
 * DD of the limited dives ('-' for none). DDs are written like 9.5. Masters bands of the same type, gender
 * and board are told apart by a ruleset-specific id, their minimum age.
 */
public class SeriesListParser
{
    /**
     * Series are the map keys, so a later line with an equal series replaces an earlier one. A
     * wrong field count throws IOException; a bad number or name throws an unchecked
     * NumberFormatException or IllegalArgumentException.
     */
    public Map <Series, SeriesSpec> parseSeriesList (InputStream in)
        throws IOException
    {
        Map <Series, SeriesSpec> seriesMap = new HashMap <> ();
        BufferedReader reader = new BufferedReader (
                new InputStreamReader (in, StandardCharsets.UTF_8));
        String line;

        while ((line = reader.readLine()) != null) {
            // Everything from the first '#' is dropped before splitting. A blank or comment-only
            // line splits to one empty field, which is skipped below.
            String[] f = line.replaceFirst ("#.*", "").trim().split ("\\s+");

            if (f[0].isEmpty()) {
                continue;
            }
            if (f.length != 11) {
                throw new IOException ("invalid series line: " + line);
            }
            Series series = new Series (Series.Type.valueOf (f[0]));
            series.setAgeGroup (Series.AgeGroup.valueOf (f[1]));
            series.setGender (Series.Gender.valueOf (f[2]));
            if (!f[3].equals ("-")) {
                series.setHeight (Series.Height.valueOf (f[3]));
            }
            int minAge = Integer.parseInt (f[4]);
            // Only masters series carry their minimum age as id. This keeps bands of equal type,
            // gender and board apart as map keys.
            if (series.getAgeGroup() == Series.AgeGroup.MASTERS) {
                series.setRulesetSpecific (true, minAge);
            }
            seriesMap.put (series, new SeriesSpec (series, minAge,
                    Integer.parseInt (f[5]), Integer.parseInt (f[6]), toDD (f[7]),
                    Integer.parseInt (f[8]), Integer.parseInt (f[9]), toDD (f[10])));
        }
        return seriesMap;
    }

    /**
     * Turns "9.5" into DD(9, 5) and "-" into null. A value without a dot gives indexOf -1, and
     * substring then throws.
     */
    private static DD toDD (String s)
    {
        if (s.equals ("-")) {
            return null;
        }
        int dot = s.indexOf ('.');
        return new DD (Integer.parseInt (s.substring (0, dot)),
                       Integer.parseInt (s.substring (dot + 1)));
    }
}
