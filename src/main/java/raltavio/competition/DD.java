package raltavio.competition;

/**
 * Degree of difficulty: a whole part and tenths, e.g. {@code new DD(3, 5)} is 3.5.
 * Also used for sums of DDs (DD limits such as 9.5).
 */
public final class DD {

    /** Value in tenths. */
    private final int tenths;

    public DD(int integral, int fractional) {
        // Stored as tenths, so (3, 5) gives 35; fractional is expected to be 0..9 and is not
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
        return o instanceof DD && ((DD) o).tenths == tenths;
    }

    @Override
    public int hashCode() {
        return tenths;
    }

    @Override
    public String toString() {
        // One decimal, so 35 tenths prints as "3.5".
        return getIntegralPart() + "." + getFractionalPart();
    }
}
