package raltavio.competition.fina;

import raltavio.competition.AbstractRuleset;
import raltavio.competition.Award;
import raltavio.competition.DD;
import raltavio.competition.Dive;
import raltavio.competition.DiveNumber;
import raltavio.competition.Event;
import raltavio.competition.Height;
import raltavio.competition.Result;
import raltavio.competition.Ruleset;
import raltavio.competition.Series;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * FINA rules 2009: DD by the old tables, judge panels, effective awards, sums and synchro results, and the
 * dive-list validator. The scoring here is also that of later FINA rules.
 */
public class FINA2009 {

    /**
     * @return the DD of the dive at the height (old tables), or null if the dive has none there or either is null
     */
    public static DD calculateDD(DiveNumber dive, Height height) {
        return Formula.calculate(dive, height, false);
    }

    /**
     * @return the DD of a synchro dive: the common DD when both dives have the same, else (different dives,
     *         rule unconfirmed) their average rounded up to tenths; null if either is null
     */
    public static DD combineSynchroDD(DD dd1, DD dd2) {
        if (dd1 == null || dd2 == null) {
            return null;
        }
        // Sum in tenths plus 1, halved. Equal DDs come back unchanged (30 + 30 + 1 = 61, / 2 =
        // 30), and 3.0 with 3.3 gives 64 / 2 = 32, i.e. 3.2.
        int v = (tenths(dd1) + tenths(dd2) + 1) / 2;
        return new DD(v / 10, v % 10);
    }

    /**
     * @return true if panel A (and panel B when panelled) has 3, 5 or 7 judges, for synchro events 9 or 11
     */
    public static boolean checkJudges(Event event, boolean panelled, int countA, int countB) {
        // Synchro events need the larger panels; panel B is checked only when panelled.
        boolean syncro = event.getSeries().isSyncro();
        return validPanel(syncro, countA) && (!panelled || validPanel(syncro, countB));
    }

    private static boolean validPanel(boolean syncro, int count) {
        return syncro ? count == 9 || count == 11 : count == 3 || count == 5 || count == 7;
    }

    /**
     * @return the dive's awards, each at most the dive's maximum award, less its penalty (not below 0);
     *         null where an award is missing
     */
    public static Award[] calculateEffectiveAwards(Event event, Dive dive) {
        Award[] awards = dive.getAwards();
        Award[] rv = new Award[awards.length];
        // Maximum award and penalty are read from the dive, so neither may be null.
        int max = tenths(dive.getMaxAward());
        int penalty = tenths(dive.getPenalty());
        for (int i = 0; i < awards.length; i++) {
            if (awards[i] != null) {
                // The cap comes first, then the penalty: award 8.5, maximum 7.0 and penalty 2.0
                // give 70 - 20 = 50, i.e. 5.0. The value never goes below 0.
                int v = Math.max(0, Math.min(tenths(awards[i]), max) - penalty);
                rv[i] = new Award(v / 10, v % 10);
            }
        }
        return rv;
    }

    /**
     * Sum of the counted awards of an individual or team dive: 5 judges cancel the highest and the lowest,
     * 7 judges the 2 highest and the 2 lowest (the current rule; when the older 1 + 1 × 3/5 rule ended is
     * unconfirmed), 3 remain. 3 judges: all three count when sumAllFor3, else
     * (not a FINA panel; plainest reading, unconfirmed) the middle award counts three times.
     *
     * @return the sum, or null if an award is missing or the count is not 3, 5 or 7
     */
    public static Result calculateSum(Event event, Award[] awards, int awardCount, boolean sumAllFor3) {
        int[] v = values(awards, awardCount);
        // values also gives null when fewer than awardCount awards are present.
        if (v == null || awardCount != 3 && awardCount != 5 && awardCount != 7) {
            return null;
        }
        // Cancelling (count - 3) / 2 from each end leaves 3 awards for 5 and 7 judges. 3 judges
        // without sumAllFor3: 6.0, 7.0 and 8.5 give 3 × 70 = 210.
        int sum = awardCount == 3 && !sumAllFor3 ? 3 * middle(v, 0, 3, 1) : middle(v, 0, awardCount, (awardCount - 3) / 2);
        // Result holds hundredths, so the tenths are scaled by 10: 215 becomes 21.50.
        return new Result(sum / 10, sum % 10 * 10);
    }

    /**
     * Sum and result of a synchro dive. Awards: execution judges of the first diver, of the second diver,
     * then 5 synchronisation judges. 11 judges (3 + 3 + 5): the highest and lowest execution award of each
     * diver and the highest and lowest synchronisation award are cancelled. 9 judges (2 + 2 + 5): the highest
     * and lowest of the 4 execution awards and of the synchronisation awards are cancelled (unconfirmed detail).
     * 5 awards remain; result = sum × DD × 3/5.
     *
     * @return {sum, result}, or null if an award is missing or the count is not 9 or 11; result null without DD
     */
    public static Result[] calculateSynchroResults(Event event, Award[] awards, int awardCount, DD dd) {
        int[] v = values(awards, awardCount);
        if (v == null || awardCount != 9 && awardCount != 11) {
            return null;
        }
        // 11 awards: 0-2 and 3-5 are execution, 6-10 synchronisation, keeping 1 + 1 + 3. 9 awards:
        // 0-3 are execution, 4-8 synchronisation, keeping 2 + 3.
        int sum = awardCount == 11 ? middle(v, 0, 3, 1) + middle(v, 3, 6, 1) + middle(v, 6, 11, 1)
                : middle(v, 0, 4, 1) + middle(v, 4, 9, 1);
        Result rv = null;
        if (dd != null) {
            // Sum and DD are in tenths, so sum × DD × 6 / 10 is the result in hundredths; the + 5
            // rounds half up. Sum 40.0, DD 3.2: 400 × 32 × 6 = 76800, + 5, / 10 = 7680, i.e.
            // 76.80.
            int r = (sum * tenths(dd) * 6 + 5) / 10;
            rv = new Result(r / 100, r % 100);
        }
        return new Result[] {new Result(sum / 10, sum % 10 * 10), rv};
    }

    /** @return the first count awards in tenths, or null if one is missing */
    private static int[] values(Award[] awards, int count) {
        // Too few awards gives null, not an index error.
        if (awards.length < count) {
            return null;
        }
        int[] v = new int[count];
        for (int i = 0; i < count; i++) {
            if (awards[i] == null) {
                return null;
            }
            v[i] = tenths(awards[i]);
        }
        return v;
    }

    /** @return sum of v[from..to) without its cancel highest and cancel lowest values */
    private static int middle(int[] v, int from, int to, int cancel) {
        // Sorting a copy of the range leaves v and its other ranges in order.
        int[] s = Arrays.copyOfRange(v, from, to);
        Arrays.sort(s);
        int sum = 0;
        for (int i = cancel; i < s.length - cancel; i++) {
            sum += s[i];
        }
        return sum;
    }

    private static int tenths(Award a) {
        return a.getIntegralPart() * 10 + a.getFractionalPart();
    }

    /**
     * Package-visible for the maximum-DD check in FINA2013.
     */
    static int tenths(DD dd) {
        return dd.getIntegralPart() * 10 + dd.getFractionalPart();
    }

    /**
     * Checks a FINA dive list: heights, no dive number twice (whatever the position), the limited dives (the
     * first limitedDives of the list) within the DD limit, and the required groups: at least requiredGroups
     * different groups in the list, {@link #getRequiredLimitedGroupCount()} among the limited and
     * {@link #getRequiredUnlimitedGroupCount()} among the unlimited dives.
     */
    public static class DiveValidator implements AbstractRuleset.DiveValidator {

        private final int limitedDives;
        private final int requiredGroups;
        private final DD ddLimit;
        private final Series.Height seriesHeight;
        private final Height maxHeight;
        /**
         * State builds up over the checkDive calls, so a validator serves one dive list: checkDive
         * for each dive, then finish.
         */
        private final List<DiveNumber> dives = new ArrayList<>();
        private int limitedGroups;
        private int unlimitedGroups;
        private int ddSum;

        /**
         * @param unlimitedDives number of unlimited dives (the list has limitedDives + unlimitedDives dives)
         * @param ddLimit        highest DD sum of the limited dives, or null
         * @param seriesHeight   board of the series: dives must be from it, or null for any
         * @param maxHeight      highest height allowed, or null
         */
        public DiveValidator(int limitedDives, int unlimitedDives, int requiredGroups, DD ddLimit,
                Series.Height seriesHeight, Height maxHeight) {
            this.limitedDives = limitedDives;
            this.requiredGroups = requiredGroups;
            this.ddLimit = ddLimit;
            this.seriesHeight = seriesHeight;
            this.maxHeight = maxHeight;
        }

        /** @return true if the dive's height suits the series and the maximum height */
        protected boolean checkHeight(Dive dive) {
            Height h = dive.getHeight();
            // Compares ordinals, so Height constants must run from lowest to highest.
            if (maxHeight != null && h.ordinal() > maxHeight.ordinal()) {
                return false;
            }
            if (seriesHeight == null) {
                return true;
            }
            switch (seriesHeight) {
                case ONE_METER:
                    return h == Height.HEIGHT_1;
                case THREE_METERS:
                    return h == Height.HEIGHT_3;
                // A platform series accepts any platform height.
                default:
                    return h.isPlatform();
            }
        }

        protected int getRequiredLimitedGroupCount() {
            return 0;
        }

        protected int getRequiredUnlimitedGroupCount() {
            return 0;
        }

        @Override
        public Ruleset.DiverCheckResult checkDive(Dive dive) {
            DiveNumber dn = dive.getDive();
            if (!dn.isStandard()) {
                return fail(Ruleset.DiverCheckStatus.INVALID_DIVELIST, dive);
            }
            if (!checkHeight(dive)) {
                return fail(Ruleset.DiverCheckStatus.INVALID_DIVELIST_WRONG_HEIGHT, dive);
            }
            for (DiveNumber d : dives) {
                // Position is not compared, so 107B and 107C count as the same dive.
                if (d.getGroup() == dn.getGroup() && d.isFlying() == dn.isFlying() && d.getDirection() == dn.getDirection()
                        && d.getSomersaults() == dn.getSomersaults() && d.getTwists() == dn.getTwists()) {
                    return fail(Ruleset.DiverCheckStatus.INVALID_DIVELIST_SAME_DIVE, dive);
                }
            }
            // Recorded before the DD check, so a dive that fails the DD limit still counts for
            // later duplicates and groups.
            dives.add(dn);
            // One bit per group digit; bitCount in finish gives the number of different groups.
            int group = 1 << dn.getGroup().digit;
            // Positions are 0-based: positions 0 to limitedDives - 1 are limited.
            if (dive.getPosition() < limitedDives) {
                limitedGroups |= group;
                if (ddLimit != null) {
                    // Every limited dive needs a DD here. The failure falls on the dive that takes
                    // the sum past the limit, and on every later limited dive, since the sum only
                    // grows.
                    ddSum += tenths(dive.getDD());
                    if (ddSum > tenths(ddLimit)) {
                        return fail(Ruleset.DiverCheckStatus.INVALID_DIVELIST_DD_LIMIT, dive);
                    }
                }
            } else {
                unlimitedGroups |= group;
            }
            return null;
        }

        @Override
        public Ruleset.DiverCheckResult finish() {
            // Groups are counted over the whole list as well as within each part.
            if (Integer.bitCount(limitedGroups | unlimitedGroups) < requiredGroups
                    || Integer.bitCount(limitedGroups) < getRequiredLimitedGroupCount()
                    || Integer.bitCount(unlimitedGroups) < getRequiredUnlimitedGroupCount()) {
                return new Ruleset.DiverCheckResult(Ruleset.DiverCheckStatus.INVALID_DIVELIST_TOO_FEW_GROUPS);
            }
            return Ruleset.DiverCheckResult.OK;
        }

        static Ruleset.DiverCheckResult fail(Ruleset.DiverCheckStatus status, Dive dive) {
            // The reported position is 1-based.
            return new Ruleset.DiverCheckResult(status, dive.getPosition() + 1, null);
        }
    }
}
