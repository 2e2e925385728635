package raltavio.competition;

/**
 * A score (award sum, dive result, total, or a decimal property value): a whole part and hundredths,
 * e.g. {@code new Result(80, 50)} is 80.50. Ordered by value.
 */
public final class Result implements Comparable<Result> {

    /** Value in hundredths. */
    private final int hundredths;

    public Result(int integral, int fractional) {
        // Stored as hundredths, so (80, 50) gives 8050; fractional is expected to be 0..99.
        this.hundredths = integral * 100 + fractional;
    }

    public int getIntegralPart() {
        return hundredths / 100;
    }

    /** @return hundredths, 0..99 */
    public int getFractionalPart() {
        return hundredths % 100;
    }

    /**
     * @return this × dd, rounded to hundredths (half up)
     */
    public Result multiply(DD dd) {
        // Hundredths times DD tenths gives thousandths, and +5 then /10 rounds half up. E.g. 21.35
        // × 2.5: 2135 × 25 = 53375, +5 = 53380, /10 = 5338, which is 53.38.
        int v = (hundredths * (dd.getIntegralPart() * 10 + dd.getFractionalPart()) + 5) / 10;
        return new Result(v / 100, v % 100);
    }

    @Override
    public int compareTo(Result o) {
        // Orders by value, which agrees with equals.
        return Integer.compare(hundredths, o.hundredths);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Result && ((Result) o).hundredths == hundredths;
    }

    @Override
    public int hashCode() {
        return hundredths;
    }

    @Override
    public String toString() {
        return String.format("%d.%02d", getIntegralPart(), getFractionalPart());
    }
}
