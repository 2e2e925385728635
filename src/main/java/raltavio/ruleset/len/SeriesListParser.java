package raltavio.ruleset.len;

import raltavio.competition.Series;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a LEN series list; it has the format of the FINA series lists
 * ({@link raltavio.ruleset.fina2013.SeriesListParser}).
 */
public class SeriesListParser {

    /**
     * Each parsed FINA spec is wrapped by copy in a LEN spec under the same Series key.
     */
    public Map<Series, SeriesSpec> parseSeriesList(InputStream in) throws IOException {
        Map<Series, SeriesSpec> seriesMap = new HashMap<>();
        new raltavio.ruleset.fina2013.SeriesListParser().parseSeriesList(in)
                .forEach((series, ss) -> seriesMap.put(series, new SeriesSpec(ss)));
        return seriesMap;
    }
}
