package raltavio.competition;

/**
 * The height a dive is made from: 1 m and 3 m springboard, 5 m, 7.5 m and 10 m platform.
 * Declared from low to high.
 */
public enum Height {
    /**
     * Order matters because isPlatform compares ordinals, so a new height must be placed by its
     * height.
     */
    HEIGHT_1(CompetitionContext.StockString.HEIGHT_1M),
    HEIGHT_3(CompetitionContext.StockString.HEIGHT_3M),
    HEIGHT_5(CompetitionContext.StockString.HEIGHT_5M),
    HEIGHT_7(CompetitionContext.StockString.HEIGHT_7_5M),
    HEIGHT_10(CompetitionContext.StockString.HEIGHT_10M);

    /** The display name of the height, see {@link CompetitionContext#getString(CompetitionContext.StockString)}. */
    public final CompetitionContext.StockString string;

    Height(CompetitionContext.StockString string) {
        this.string = string;
    }

    /** @return true for 5 m, 7.5 m and 10 m */
    public boolean isPlatform() {
        // Relies on the declaration order: HEIGHT_5 and every height after it is a platform.
        return ordinal() >= HEIGHT_5.ordinal();
    }
}
