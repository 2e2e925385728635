package raltavio.ruleset.fina2013;

import raltavio.competition.Dive;
import raltavio.competition.DiveNumber;
import raltavio.competition.Ruleset;
import raltavio.competition.fina.FINA2013;

import java.util.HashSet;
import java.util.Set;

/**
 * Masters dive list: free choice from the FINA table, every dive another
 * number; in bands from 70 years on a number may come again in another
 * position.
 */
public class MastersDiveValidator extends FINA2013.DiveValidator
{
    private final boolean repeatInOtherPosition;
    private final Set <DiveNumber> dives = new HashSet <> ();

    public MastersDiveValidator (SeriesSpec ss)
    {
        super (ss.limitedDives, ss.unlimitedDives, ss.requiredGroups, ss.ddLimit,
               ss.series.getHeight(), null, null);
        // Masters bands are keyed by their minimum age, so any band starting at 70 or above allows
        // a number to come again.
        repeatInOtherPosition = ss.minAge >= 70;
    }

    public Ruleset.DiverCheckResult checkDive (Dive dive)
    {
        Ruleset.DiverCheckResult result = super.checkDive (dive);

        // A repeated number reported by the superclass is let through only when this exact
        // DiveNumber has not been seen before in this list.
        if (result != null && repeatInOtherPosition
                && result.getStatus() ==
                    Ruleset.DiverCheckStatus.INVALID_DIVELIST_SAME_DIVE
                && !dives.contains (dive.getDive())) {
            result = null;
        }
        // Added after the check, so a dive is never compared with itself. The set is never
        // cleared, so one validator serves one dive list only.
        dives.add (dive.getDive());
        return result;
    }
}
