package raltavio.competition;

/**
 * One judge's award: a whole part and tenths (0 or 5, awards are given in half points),
 * e.g. {@code new Award(7, 5)} is 7.5.
 */
public final class Award {

    /** Value in tenths. */
    private final int tenths;

    public Award(int integral, int fractional) {
        // Stored as tenths, so (7, 5) gives 75; fractional is expected to be 0..9 and is not
        // checked.
        this.tenths = integral * 10 + fractional;
    }

    public int getIntegralPart() {
        return tenths / 10;
    }

    /** @return tenths, 0..9 */
    public int getFractionalPart() {
        return tenths % 10;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash go by the value in tenths alone.
        return o instanceof Award && ((Award) o).tenths == tenths;
    }

    @Override
    public int hashCode() {
        return tenths;
    }
}
