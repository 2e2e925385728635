/*
 * Holds the per-series defaults that SeriesList fills in, and resolves each one against a
 * per-event property in the CompetitionContext: a property that is set wins over the default.
 * Fields are package-private and written directly, and any left unset stays 0 or null. The nested
 * factory interface lets a spec choose which DiveValidator checks its divelists.
 */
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


    /**
     * The stored property is cast to Integer, so a value of another type throws
     * ClassCastException. For example, with no PROP_LIM_DIVES set and a default of 5 the result is
     * 5; with the property set to 6 it is 6.
     */
    private int getProp(CompetitionContext cc, Event event, int prop, int defaultValue) {
        Integer v = (Integer) cc.getPropertyValue(event, prop);
        if(v != null)
            return v;
        else
            return defaultValue;
    }

    int getLimitedDives(CompetitionContext cc, Event event) {
        return getProp(cc, event, UA2011Ruleset.PROP_LIM_DIVES, limitedDivesDefault);
    }

    int getUnlimitedDives(CompetitionContext cc, Event event) {
        return getProp(cc, event, UA2011Ruleset.PROP_UNLIM_DIVES, unlimitedDivesDefault);
    }

    int getRequiredGroups(CompetitionContext cc, Event event) {
        return getProp(cc, event, UA2011Ruleset.PROP_REQ_GROUPS, requiredGroupsDefault);
    }

    /**
     * The property is stored as a Result, and its fractional part is divided by 10 using integer
     * division: integral 9 with fractional 50 gives DD(9, 5), and 55 also gives 5. With no
     * property set this returns the default, which is null for specs that set no DD limit.
     */
    DD getDDLimit(CompetitionContext cc, Event event) {
        Result v = (Result) cc.getPropertyValue(event, UA2011Ruleset.PROP_DD_LIMIT);
        if(v != null)
            return new DD(v.getIntegralPart(), v.getFractionalPart() / 10);
        else
            return ddLimitDefault;
    }

    int getRequiredLimitedGroupCount(CompetitionContext cc, Event event) {
        return getProp(cc, event, UA2011Ruleset.PROP_REQ_L_GROUPS, requiredLimitedGroupCountDefault);
    }

    int getRequiredUnlimitedGroupCount(CompetitionContext cc, Event event) {
        return getProp(cc, event, UA2011Ruleset.PROP_REQ_U_GROUPS, requiredUnlimitedGroupCountDefault);
    }


    /**
     * Implemented by each validator's Factory; SeriesList stores their FACTORY singletons in the
     * specs.
     */
    public interface DiveValidatorFactory {

        AbstractRuleset.DiveValidator newDiveValidator(
                CompetitionContext cc, Event event, SeriesSpec spec);

    }

}
