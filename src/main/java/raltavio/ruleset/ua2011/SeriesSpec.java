package raltavio.ruleset.ua2011;

import raltavio.competition.AbstractRuleset;
import raltavio.competition.CompetitionContext;
import raltavio.competition.DD;
import raltavio.competition.Event;
import raltavio.competition.Height;
import raltavio.competition.Result;
import raltavio.competition.Ruleset;

import java.util.List;

public class SeriesSpec {

    int limitedDivesDefault;
    int unlimitedDivesDefault;
    int requiredGroupsDefault;
    DD ddLimitDefault;
    Height maxHeight;
    int maxAge;
    int minAge;
    List<Ruleset.PresetDive> divelist;
    int requiredLimitedGroupCountDefault;
    int requiredUnlimitedGroupCountDefault;
    DiveValidatorFactory diveValidatorFactory;


    private int getProp(CompetitionContext cc, Event event, int prop, int defaultValue) {
        Integer v = (Integer) cc.getPropertyValue(event, prop);
        if(v != null)
            return v;
        else
            return defaultValue;
    }

    int getLimitedDives(CompetitionContext cc, Event event) {
        return getProp(cc, event, 2, limitedDivesDefault);
    }

    int getUnlimitedDives(CompetitionContext cc, Event event) {
        return getProp(cc, event, 1, unlimitedDivesDefault);
    }

    int getRequiredGroups(CompetitionContext cc, Event event) {
        return getProp(cc, event, 6, requiredGroupsDefault);
    }

    DD getDDLimit(CompetitionContext cc, Event event) {
        Result v = (Result) cc.getPropertyValue(event, 3);
        if(v != null)
            return new DD(v.getIntegralPart(), v.getFractionalPart() / 10);
        else
            return ddLimitDefault;
    }

    int getRequiredLimitedGroupCount(CompetitionContext cc, Event event) {
        return getProp(cc, event, 9, requiredLimitedGroupCountDefault);
    }

    int getRequiredUnlimitedGroupCount(CompetitionContext cc, Event event) {
        return getProp(cc, event, 10, requiredUnlimitedGroupCountDefault);
    }


    public interface DiveValidatorFactory {

        AbstractRuleset.DiveValidator newDiveValidator(
                CompetitionContext cc, Event event, SeriesSpec spec);

    }

}
