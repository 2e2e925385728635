/*
 * Checks one diver's divelist for the E CHAMP series one dive at a time, then judges the list as a
 * whole when finish is called. checkDive returns null when a dive passes and otherwise a
 * DiverCheckResult holding the 1-based position of the failing dive. The group array and the two
 * flags carry state from call to call, so each divelist needs a fresh instance, which the factory
 * provides. Standard dives must be from distinct groups and at HEIGHT_1; other dives need a first
 * specific value of 1, are split by their second value into fwdFall and backFall, may each appear
 * once, and must be at HEIGHT_3.
 */
package raltavio.ruleset.ua2011;

import raltavio.competition.AbstractRuleset;
import raltavio.competition.CompetitionContext;
import raltavio.competition.Dive;
import raltavio.competition.DiveNumber;
import raltavio.competition.Event;
import raltavio.competition.Height;
import raltavio.competition.Ruleset;

public class DiveValidatorEChamp implements AbstractRuleset.DiveValidator {

    /**
     * Builds a new validator on every call and ignores its arguments, so no state is shared
     * between divelists.
     */
    public static class Factory implements SeriesSpec.DiveValidatorFactory {

        @Override
        public DiveValidatorEChamp newDiveValidator(
                CompetitionContext cc, Event event, SeriesSpec spec) {
            return new DiveValidatorEChamp();
        }

    }

    public static final Factory FACTORY = new Factory();

    /**
     * One flag per group; group digit d maps to index d - 1, so only digits 1 to 6 fit and any
     * other digit throws ArrayIndexOutOfBoundsException.
     */
    private final boolean[] groups = new boolean[6];
    private boolean fwdFall;
    private boolean backFall;

    public Ruleset.DiverCheckResult checkDive(Dive dive) {
        DiveNumber dn = dive.getDive();
        if(dn.isStandard()) {
            int group = dn.getGroup().digit - 1;
            if(groups[group])
                return new Ruleset.DiverCheckResult(
                        Ruleset.DiverCheckStatus.INVALID_DIVELIST_TOO_FEW_GROUPS,
                        dive.getPosition() + 1, null);
            // The group is marked before the height check, so a dive at the wrong height still
            // uses up its group.
            groups[group] = true;
            if(dive.getHeight() != Height.HEIGHT_1)
                return new Ruleset.DiverCheckResult(
                        Ruleset.DiverCheckStatus.INVALID_DIVELIST_WRONG_HEIGHT,
                        dive.getPosition() + 1, null);
        } else {
            if(dn.getRulesetSpecificData1() != 1)
                return new Ruleset.DiverCheckResult(
                        Ruleset.DiverCheckStatus.INVALID_DIVELIST,
                        dive.getPosition() + 1, null);
            // Any second value other than 1, for example 2, counts as backFall.
            if(dn.getRulesetSpecificData2() == 1) {
                if(fwdFall)
                    return new Ruleset.DiverCheckResult(
                            Ruleset.DiverCheckStatus.INVALID_DIVELIST_SAME_DIVE,
                            dive.getPosition() + 1, null);
                fwdFall = true;
            } else {
                if(backFall)
                    return new Ruleset.DiverCheckResult(
                            Ruleset.DiverCheckStatus.INVALID_DIVELIST_SAME_DIVE,
                            dive.getPosition() + 1, null);
                backFall = true;
            }
            if(dive.getHeight() != Height.HEIGHT_3)
                return new Ruleset.DiverCheckResult(
                        Ruleset.DiverCheckStatus.INVALID_DIVELIST_WRONG_HEIGHT,
                        dive.getPosition() + 1, null);
        }
        return null;
    }

    /**
     * Passes only when both a fwdFall and a backFall dive were seen; position 0 marks a fault of
     * the whole list rather than of one dive.
     */
    public Ruleset.DiverCheckResult finish() {
        if(backFall && fwdFall)
            return Ruleset.DiverCheckResult.OK;
        else
            return new Ruleset.DiverCheckResult(Ruleset.DiverCheckStatus.INVALID_DIVELIST, 0, null);
    }

}
