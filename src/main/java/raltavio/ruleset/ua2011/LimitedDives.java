package raltavio.ruleset.ua2011;

/**
 * Value of the series property LIMITED_DIVES: the first {@code count} dives of the list are the limited
 * (DD-capped) ones.
 */
public class LimitedDives {

    public final int count;

    /**
     * The same count as NUMBER_OF_LIMITED_DIVES, wrapped in its own type.
     */
    public LimitedDives(int count) {
        this.count = count;
    }
}
