/*
 * Adds an age rule for non-senior series on top of FINA2023 team dive validation. As each dive is
 * passed to checkDive, it counts dives by participants aged 14 or 15 before delegating to the
 * superclass. finish then rejects the list with INVALID_AGE if none were counted, but only after
 * the superclass's own checks have passed. Callers are expected to feed every dive through
 * checkDive before calling finish.
 */
package raltavio.ruleset.fina2013;

import raltavio.competition.Dive;
import raltavio.competition.Event;
import raltavio.competition.Participant;
import raltavio.competition.Ruleset;
import raltavio.competition.fina.FINA2023;

import java.util.List;
import java.util.Locale;

public class TeamDiveListValidator2023 extends FINA2023.TeamDiveValidator
{
    private final FINA2013Ruleset ruleset;
    private final Event event;
    /**
     * Fixed at construction: the rule applies only when the event's series is not senior.
     */
    private boolean needAgeB;
    /**
     * Counts dives, not distinct divers, so one 15-year-old diving twice gives 2.
     */
    private int ageBCount;

    public TeamDiveListValidator2023 (int diveCount,
            int requiredGroupsCount, List <Participant> participants,
            Event event, FINA2013Ruleset ruleset)
    {
        super (diveCount, requiredGroupsCount, participants);
        this.event = event;
        this.ruleset = ruleset;
        needAgeB = !event.getSeries().isSenior();
    }

    protected Locale getLocale()
    {
        return ruleset.getLocale();
    }

    public Ruleset.DiverCheckResult checkDive (Dive dive)
    {
        if (needAgeB) {
            int age = ruleset.getAge (event, getParticipant (dive.getDiver()));
            // Only ages 14 and 15 count; 13 and 16 do not.
            if (age == 14 || age == 15) {
                ageBCount++;
            }
        }
        return super.checkDive (dive);
    }

    public Ruleset.DiverCheckResult finish()
    {
        Ruleset.DiverCheckResult result = super.finish();

        // A failure from the superclass is returned first and hides the age rule.
        if (!result.isOK()) {
            return result;
        }
        if (needAgeB && ageBCount == 0) {
            // Status INVALID_AGE with value 0 and the localized text from the key
            // "mixteam2023.no_age_b".
            return new Ruleset.DiverCheckResult (
                    Ruleset.DiverCheckStatus.INVALID_AGE, 0,
                    ruleset.getString ("mixteam2023.no_age_b"));
        }
        return result;
    }
}
