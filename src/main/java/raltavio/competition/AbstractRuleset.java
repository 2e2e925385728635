package raltavio.competition;

import java.util.List;

/**
 * Base of rulesets: dive-list checking through a {@link DiveValidator}, no preset dives and no next phase.
 */
public abstract class AbstractRuleset implements Ruleset {

    /**
     * Checks a dive list one dive at a time, see {@link AbstractRuleset#checkDiver(Event, Diver, int, DiveValidator)}.
     */
    public interface DiveValidator {

        /** @return null if the dive is fine so far, else the failure */
        DiverCheckResult checkDive(Dive dive);

        /** @return {@link DiverCheckResult#OK} or the failure of the whole list */
        DiverCheckResult finish();
    }

    /**
     * Subclasses supply the context of the competition they were made for; checkDiver reads the
     * dives through it.
     */
    protected abstract CompetitionContext getCompetitionContext();

    /**
     * Checks an entry's dive list: the first diveCount dives must be complete and pass the validator, the
     * dives after them empty.
     */
    protected DiverCheckResult checkDiver(Event event, Diver diver, int diveCount, DiveValidator validator) {
        CompetitionContext cc = getCompetitionContext();
        int max = cc.getMaxDives(event.getSeries());
        // Walks every slot of the series, not only the first diveCount, so dives entered past the
        // list length are caught.
        for (int i = 0; i < max; i++) {
            Dive dive = cc.getDive(event, diver, i);
            // The check stops at the first fault, and the position is 1-based: slot index 2 is
            // reported as dive 3.
            if (i >= diveCount) {
                if (!dive.isEmpty()) {
                    return new DiverCheckResult(DiverCheckStatus.INVALID_DIVELIST_TOO_MANY_DIVES, i + 1, null);
                }
            } else if (dive.isEmpty()) {
                return new DiverCheckResult(DiverCheckStatus.INVALID_DIVELIST_TOO_FEW_DIVES, i + 1, null);
            } else if (dive.isInvalid()) {
                return new DiverCheckResult(DiverCheckStatus.INVALID_DIVELIST, i + 1, null);
            } else {
                // The validator sees only complete dives, in slot order; a non-null result ends
                // the check.
                DiverCheckResult r = validator.checkDive(dive);
                if (r != null) {
                    return r;
                }
            }
        }
        // Reached only when every slot passed, so finish judges the list as a whole.
        return validator.finish();
    }

    public List<PresetDive> getPresetDives(Event event) {
        // Null means the ruleset has no preset dives.
        return null;
    }

    public Event[] startNextPhase(Event event) {
        // An empty array means there is no next phase.
        return new Event[0];
    }
}
