package raltavio.competition.fina;

import raltavio.competition.DD;
import raltavio.competition.Dive;
import raltavio.competition.DiveNumber;
import raltavio.competition.Height;
import raltavio.competition.Ruleset;
import raltavio.competition.Series;

/**
 * FINA rules 2013 and later: DD by the current tables, dive numbers, and the dive-list validator.
 * Scoring is as in {@link FINA2009}.
 */
public class FINA2013 {

    /**
     * @return the DD of the dive at the height (current tables), or null if the dive has none there or either
     *         is null
     */
    public static DD calculateDD(DiveNumber dive, Height height) {
        return Formula.calculate(dive, height, true);
    }

    /**
     * Parses a dive number: 3 or 4 digits and a position letter A-D (either case), e.g. 107C, 5253B, 612B,
     * 1011C (groups 1-4 use 4 digits for 5 somersaults or more).
     *
     * @return the dive, or null if the text is not a dive number
     */
    public static DiveNumber parseDive(String dive) {
        int len = dive.length();
        // Only 4 or 5 characters pass: 3 or 4 digits and the position letter.
        int p = len < 4 || len > 5 ? -1 : "ABCD".indexOf(Character.toUpperCase(dive.charAt(len - 1)));
        if (p < 0) {
            return null;
        }
        // Relies on the Position constants being in the order A, B, C, D.
        DiveNumber.Position pos = DiveNumber.Position.values()[p];
        // With 3 digits, d[3] stays 0: no twists and no second somersault digit.
        int[] d = new int[4];
        for (int i = 0; i < len - 1; i++) {
            d[i] = dive.charAt(i) - '0';
            // Any non-digit character maps outside 0-9.
            if (d[i] < 0 || d[i] > 9) {
                return null;
            }
        }
        int group = d[0];
        int n = d[2];
        int t = 0;
        if (group >= 1 && group <= 4) {
            if (len == 5) {
                // Two somersault digits: 1011C gives n = 11, while 1005C gives n = 5 and is
                // rejected below.
                n = n * 10 + d[3];
            }
            // second digit = flying flag; a flying dive is not straight; D only for twisting dives
            if (d[1] > 1 || n == 0 || len == 5 && n < 10 || d[1] == 1 && pos == DiveNumber.Position.A
                    || pos == DiveNumber.Position.D) {
                return null;
            }
        } else if (group == 5 || group == 6) {
            // Twisting: 5253B gives direction 2, n = 5, t = 3; 612B keeps t = 0.
            t = d[3];
            // twisting: direction 1-4, somersaults and twists given; armstand: direction 1-3, twists optional
            if (d[1] < 1 || d[1] > (group == 5 ? 4 : 3) || len == 5 && t == 0 || group == 5 && (len == 4 || n == 0)
                    || t == 0 && pos == DiveNumber.Position.D) {
                return null;
            }
        } else {
            return null;
        }
        // Relies on the Group constants being in digit order.
        return new DiveNumber(DiveNumber.Group.values()[group - 1], d[1], n, t, pos);
    }

    /** @return the dive number text (e.g. "5253B"), or null for a ruleset-specific dive */
    public static String toString(DiveNumber dive) {
        if (!dive.isStandard()) {
            return null;
        }
        int group = dive.getGroup().digit;
        StringBuilder sb = new StringBuilder().append(group)
                .append(group <= 4 ? (dive.isFlying() ? 1 : 0) : dive.getDirection().digit)
                .append(dive.getSomersaults());
        // No twist digit when there are no twists, as in 612B.
        if (dive.getTwists() > 0) {
            sb.append(dive.getTwists());
        }
        return sb.append(dive.getPosition()).toString();
    }

    /**
     * The {@link FINA2009.DiveValidator} checks, and also that no dive's DD passes maxDD.
     */
    public static class DiveValidator extends FINA2009.DiveValidator {

        private final DD maxDD;

        /**
         * @param maxDD highest DD of any one dive, or null (e.g. masters synchro with a diver of 50 or older)
         * @see FINA2009.DiveValidator#DiveValidator(int, int, int, DD, Series.Height, Height)
         */
        public DiveValidator(int limitedDives, int unlimitedDives, int requiredGroups, DD ddLimit,
                Series.Height seriesHeight, Height maxHeight, DD maxDD) {
            super(limitedDives, unlimitedDives, requiredGroups, ddLimit, seriesHeight, maxHeight);
            this.maxDD = maxDD;
        }

        @Override
        public Ruleset.DiverCheckResult checkDive(Dive dive) {
            Ruleset.DiverCheckResult r = super.checkDive(dive);
            // Checked only when the base checks passed, and reported with the DD-limit status.
            if (r == null && maxDD != null && FINA2009.tenths(dive.getDD()) > FINA2009.tenths(maxDD)) {
                r = fail(Ruleset.DiverCheckStatus.INVALID_DIVELIST_DD_LIMIT, dive);
            }
            return r;
        }
    }
}
