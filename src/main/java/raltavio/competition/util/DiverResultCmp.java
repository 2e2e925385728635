package raltavio.competition.util;

import raltavio.competition.Diver;

import java.util.Comparator;

/**
 * Orders entries by total result.
 */
public final class DiverResultCmp implements Comparator<Diver> {

    /** Lowest result first (e.g. the start order of a final). */
    public static final DiverResultCmp REVERSE_INSTANCE = new DiverResultCmp();

    private DiverResultCmp() {
    }

    @Override
    public int compare(Diver d1, Diver d2) {
        // Ascending by Result's own order, so the lowest total comes first.
        return d1.getResult().compareTo(d2.getResult());
    }
}
