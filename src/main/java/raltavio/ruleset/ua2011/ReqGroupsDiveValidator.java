/*
 * Builds a FINA2009.DiveValidator whose limits come from the event's properties, falling back to
 * the SeriesSpec defaults. It also keeps the required counts of limited and unlimited groups. The
 * factory makes one validator per call from the given context, event and spec.
 */
package raltavio.ruleset.ua2011;

import raltavio.competition.CompetitionContext;
import raltavio.competition.Event;
import raltavio.competition.fina.FINA2009;

/**
 * Special DiveValidator which checks required divelist groups condition.
 */
public class ReqGroupsDiveValidator extends FINA2009.DiveValidator {

    public static class Factory implements SeriesSpec.DiveValidatorFactory {

        @Override
        public ReqGroupsDiveValidator newDiveValidator(
                CompetitionContext cc, Event event, SeriesSpec spec) {
            return new ReqGroupsDiveValidator(cc, event, spec);
        }

    }

    public static final Factory FACTORY = new Factory();

    /**
     * Both counts are read once in the constructor, so later changes to the event's properties do
     * not reach an existing instance.
     */
    private int requiredLimitedGroupCount;
    private int requiredUnlimitedGroupCount;

    public ReqGroupsDiveValidator(
            CompetitionContext cc, Event event, SeriesSpec spec) {
        super(
                spec.getLimitedDives(cc, event),
                spec.getUnlimitedDives(cc, event),
                spec.getRequiredGroups(cc, event),
                spec.getDDLimit(cc, event),
                event.getSeries().getHeight(),
                spec.maxHeight);
        requiredLimitedGroupCount = spec.getRequiredLimitedGroupCount(cc, event);
        requiredUnlimitedGroupCount = spec.getRequiredUnlimitedGroupCount(cc, event);
    }

    /**
     * Returns the limited-group count resolved at construction; the unlimited one below works the
     * same way.
     */
    protected int getRequiredLimitedGroupCount() {
        return requiredLimitedGroupCount;
    }

    protected int getRequiredUnlimitedGroupCount() {
        return requiredUnlimitedGroupCount;
    }

}
