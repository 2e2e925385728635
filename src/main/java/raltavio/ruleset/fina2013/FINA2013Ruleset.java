/*
 * Applies FINA diving rules to the series of a series map: each call looks up the event's series
 * in seriesMap and reads its SeriesSpec for dive counts, age limits, DD limit and required groups.
 * DD comes from the FINA edition given to the constructor (2013 by default). When the spec has a
 * fixed DD, that value replaces the computed DD of the limited dives. checkDiver first checks each
 * participant's age, then builds a dive validator (a team validator for team series, otherwise a
 * FINA validator) and passes it to the four-argument checkDiver. The context and the map are kept
 * for the object's lifetime and read on every call.
 */
package raltavio.ruleset.fina2013;

import raltavio.competition.AbstractRuleset;
import raltavio.competition.CompetitionContext;
import raltavio.competition.DD;
import raltavio.competition.Dive;
import raltavio.competition.DiveNumber;
import raltavio.competition.Diver;
import raltavio.competition.Event;
import raltavio.competition.Height;
import raltavio.competition.Participant;
import raltavio.competition.Property;
import raltavio.competition.Result;
import raltavio.competition.Series;
import raltavio.competition.SyncroDive;
import raltavio.competition.fina.AbstractFINA2009Ruleset;
import raltavio.competition.fina.FINA;
import raltavio.competition.fina.FINA2013;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * FINA rules from 2013 on over the series of a series list: DD by the tables of the FINA edition given, FINA
 * scoring, the ages of a series and the dive lists of individual, synchro and mixed team events.
 */
public class FINA2013Ruleset extends AbstractFINA2009Ruleset
{
    /**
     * Ids that getEventProperties gives its two properties so that callers can tell the
     * number-of-dives property from the DD-limit property.
     */
    private static final int PROP_NDIVES = 1;
    private static final int PROP_DD_LIMIT = 2;

    protected final CompetitionContext cc;
    /**
     * Its keys are the supported series; every method that looks up event.getSeries() expects that
     * series to be a key.
     */
    protected final Map <Series, ? extends SeriesSpec> seriesMap;
    /**
     * The DD table edition: calculateDD by dive number and height goes straight to it, and the
     * overloads for whole dives reach it through the superclass.
     */
    private final FINA fina;

    public FINA2013Ruleset (CompetitionContext cc,
                            Map <Series, ? extends SeriesSpec> seriesMap)
    {
        // Without an edition argument, the 2013 tables from the factory are used.
        this (cc, seriesMap, FINA.Factory.getInstance (2013));
    }

    public FINA2013Ruleset (CompetitionContext cc,
                            Map <Series, ? extends SeriesSpec> seriesMap,
                            FINA finaVersion)
    {
        this.cc = cc;
        this.seriesMap = seriesMap;
        this.fina = finaVersion;
    }

    protected CompetitionContext getCompetitionContext()
    {
        return cc;
    }

    Locale getLocale()
    {
        return cc.getLocale();
    }

    String getString (String key)
    {
        // The bundle is looked up on each call in the context's current locale, so a locale change
        // takes effect at once; a missing key makes ResourceBundle throw MissingResourceException.
        return ResourceBundle.getBundle ("raltavio.ruleset.fina2013.strings",
                                         cc.getLocale()).getString (key);
    }

    /** @return age on 31 December of the year the event starts */
    int getAge (Event event, Participant p)
    {
        // Only the calendar year counts: for an event year Y and a birth year Y - 14, the age is
        // 14 on every day of that year.
        Calendar c = Calendar.getInstance();
        c.setTime (event.getStartDate());
        return c.get (Calendar.YEAR) - p.getBirthYear();
    }

    public Collection <Series> getSeriesList()
    {
        return seriesMap.keySet();
    }

    public boolean isSeriesSupported (Series series)
    {
        return seriesMap.containsKey (series);
    }

    public int getCompetitionPhaseGroupId (Series series)
    {
        // Every series is in group 0, so all series share a single competition phase group, and
        // that group has no name.
        return 0;
    }

    public String getCompetitionPhaseGroupName (Series series, int groupId)
    {
        return null;
    }

    protected int finaGetNumberOfRequiredGroups (Event event)
    {
        return seriesMap.get (event.getSeries()).requiredGroups;
    }

    /**
     * No maximum height comes from this ruleset; createDiveValidator passes this null to the FINA
     * validator.
     */
    protected Height finaGetMaxHeight (Event event)
    {
        return null;
    }

    public Object getSeriesProperty (Series series, Event event,
                                     SeriesProperty prop)
    {
        SeriesSpec ss = seriesMap.get (series);

        switch (prop) {
            case NUMBER_OF_DIVES:
                // The list length is the sum of the two parts, for example 5 limited + 4 unlimited
                // = 9 dives.
                return ss.limitedDives + ss.unlimitedDives;
            case NUMBER_OF_LIMITED_DIVES:
                return ss.limitedDives;
            case NUMBER_OF_UNLIMITED_DIVES:
                return ss.unlimitedDives;
            case DD_LIMIT:
                return ss.ddLimit;
            case MIN_AGE:
                return ss.minAge;
            case MAX_AGE:
                return ss.maxAge;
            case DIVES_PER_ROUND:
                return 1;
            case DEFAULT_HEIGHT:
                // Maps the board of the series to its default height; a series without a board
                // (height not set) falls through to null.
                if (series.getHeight() == Series.Height.ONE_METER) {
                    return Height.HEIGHT_1;
                } else if (series.getHeight() == Series.Height.THREE_METERS) {
                    return Height.HEIGHT_3;
                } else if (series.getHeight() == Series.Height.PLATFORM) {
                    return Height.HEIGHT_10;
                }
                return null;
            case SIMPLE_RESULTS:
                return Boolean.FALSE;
            default:
                return null;
        }
    }

    public DD calculateDD (Event event, DiveNumber dive, Height height)
    {
        // This overload knows no position in the list, so the fixed DD of the series is never
        // applied here.
        return fina.calculateDD (dive, height);
    }

    public DD calculateDD (Event event, Dive dive)
    {
        // The superclass computes the DD from the dive and its height, and fixedDD may then
        // replace it for a limited dive.
        return fixedDD (event, dive, super.calculateDD (event, dive));
    }

    public DD[] calculateDD (Event event, SyncroDive dive)
    {
        DD[] dd = super.calculateDD (event, dive);

        // Every DD of the synchro dive is replaced in the same way, because the dive's single
        // position decides whether it is a limited dive.
        for (int i = 0; i < dd.length; i++) {
            dd[i] = fixedDD (event, dive, dd[i]);
        }
        return dd;
    }

    /** @return the fixed DD of the series for its limited dives, else dd */
    private DD fixedDD (Event event, Dive dive, DD dd)
    {
        SeriesSpec ss = seriesMap.get (event.getSeries());

        // A null DD stays null even in a series with a fixed DD. Positions are tested as 0-based:
        // with 2 limited dives, positions 0 and 1 get the fixed DD and position 2 keeps its
        // computed one.
        if (dd != null && ss.fixedDD != null
                && dive.getPosition() < ss.limitedDives) {
            return ss.fixedDD;
        }
        return dd;
    }

    public DiverCheckResult checkDiver (Event event, Diver diver)
    {
        // The age is checked before the dive list, so an entry with both faults reports
        // INVALID_AGE.
        if (!isAgeValid (event, diver)) {
            return new DiverCheckResult (DiverCheckStatus.INVALID_AGE);
        }
        SeriesSpec ss = seriesMap.get (event.getSeries());
        AbstractRuleset.DiveValidator validator =
                createDiveValidator (event, diver, ss);

        // Only an overriding createDiveValidator can return null here; the entry then passes with
        // no dive-list check.
        if (validator == null) {
            return DiverCheckResult.OK;
        }
        return checkDiver (event, diver, ss.limitedDives + ss.unlimitedDives,
                           validator);
    }

    /**
     * @return the validator of the entry's dive list, or null if the entry
     *         cannot be checked
     */
    protected AbstractRuleset.DiveValidator
        createDiveValidator (Event event, Diver diver, SeriesSpec ss)
    {
        // A team entry is checked against the unlimited dive count and the required groups, using
        // the entry's participants.
        if (ss.series.getType() == Series.Type.TEAM) {
            return new TeamDiveListValidator2023 (ss.unlimitedDives,
                    ss.requiredGroups, cc.getParticipants (diver), event, this);
        }
        return new FINA2013.DiveValidator (ss.limitedDives, ss.unlimitedDives,
                finaGetNumberOfRequiredGroups (event), ss.ddLimit,
                ss.series.getHeight(), finaGetMaxHeight (event), null)
        {
            // lists with a DD limit (age groups): the limited dives each from
            // another group, and so the unlimited dives
            protected int getRequiredLimitedGroupCount()
            {
                // With a DD limit, each limited dive must come from another group, for example 5
                // limited dives need 5 groups; without a limit this part has no group rule.
                return ss.ddLimit == null ? 0 : ss.limitedDives;
            }

            protected int getRequiredUnlimitedGroupCount()
            {
                return ss.ddLimit == null ? 0 : ss.unlimitedDives;
            }
        };
    }

    /** @return true if every participant the entry has is of an age of the series */
    protected boolean isAgeValid (Event event, Diver diver)
    {
        SeriesSpec ss = seriesMap.get (event.getSeries());

        // Null participants are skipped; the entry fails as soon as any one participant is out of
        // range.
        for (Participant p : cc.getParticipants (diver)) {
            if (p == null) {
                continue;
            }
            int age = getAge (event, p);

            // A maxAge of 0 means no upper limit; with minAge 14 and maxAge 15, an age of 16 fails
            // and so does 13.
            if (age < ss.minAge || (ss.maxAge != 0 && age > ss.maxAge)) {
                return false;
            }
        }
        return true;
    }

    public List <Property> getEventProperties (Event event)
    {
        SeriesSpec ss = seriesMap.get (event.getSeries());
        // The list always holds the number of dives; the DD limit is added only when the series
        // has one.
        List <Property> rv = new ArrayList <> ();
        Property p = new Property (PROP_NDIVES);

        p.setName (cc.getString (
                CompetitionContext.StockString.PROPERTY_NUMBER_OF_DIVES));
        p.setValue (ss.limitedDives + ss.unlimitedDives);
        rv.add (p);
        if (ss.ddLimit != null) {
            p = new Property (PROP_DD_LIMIT);
            p.setName (cc.getString (
                    CompetitionContext.StockString.PROPERTY_DD_LIMIT));
            // If getFractionalPart gives 5 for a DD of 9.5, the Result is built from 9 and 50.
            p.setValue (new Result (ss.ddLimit.getIntegralPart(),
                                    ss.ddLimit.getFractionalPart() * 10));
            rv.add (p);
        }
        return rv;
    }
}
