package raltavio.ruleset.len;

/**
 * A LEN series: the rules of a FINA series spec, read from a LEN series list.
 */
public class SeriesSpec extends raltavio.ruleset.fina2013.SeriesSpec {

    /**
     * Package-private: only the LEN parser creates these, from specs it has just read.
     */
    SeriesSpec(raltavio.ruleset.fina2013.SeriesSpec ss) {
        super(ss);
    }
}
