/*
 * Implements a diving ruleset on top of the FINA 2009 base class, driven by a per-series
 * SeriesSpec map supplied at construction. Most queries look up the event's series in that map and
 * read dive counts, DD limits, ages and heights from the spec, often by passing it the
 * CompetitionContext and event. Two non-standard dives, SF and SB, are parsed, printed, described
 * and given a fixed DD here, while standard dives go to the base class. Two-phase series hand
 * phase transitions to a TwoPhaseSystem built from the same context.
 */
package raltavio.ruleset.ua2011;

import raltavio.competition.CompetitionContext;
import raltavio.competition.DD;
import raltavio.competition.Dive;
import raltavio.competition.DiveNumber;
import raltavio.competition.Diver;
import raltavio.competition.Event;
import raltavio.competition.Height;
import raltavio.competition.Property;
import raltavio.competition.Result;
import raltavio.competition.Series;
import raltavio.competition.SyncroDive;
import raltavio.competition.fina.AbstractFINA2009Ruleset;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Ukraine National Rules Rev.2011.
 */
public class UA2011Ruleset extends AbstractFINA2009Ruleset {
    /**
     * Ids of the event properties built in getEventProperties; PROP_NUM_QUALIFY is also the key
     * used to read the qualifying-diver count back from the context.
     */
    static final int PROP_UNLIM_DIVES   = 1;
    static final int PROP_LIM_DIVES     = 2;
    static final int PROP_DD_LIMIT      = 3;
    static final int PROP_MIN_AGE       = 4;
    static final int PROP_MAX_AGE       = 5;
    static final int PROP_REQ_GROUPS    = 6;
    static final int PROP_MAX_HEIGHT    = 7;
    static final int PROP_NUM_QUALIFY   = 8;
    static final int PROP_REQ_L_GROUPS  = 9;
    static final int PROP_REQ_U_GROUPS  = 10;

    private final CompetitionContext cc;
    private final TwoPhaseSystem twoPhaseSystem;
    /**
     * The factory passes its single static map, so every ruleset made by one factory shares it;
     * its key set is exactly the supported series.
     */
    private final Map<Series,SeriesSpec> seriesList;

    UA2011Ruleset(CompetitionContext cc, Map<Series,SeriesSpec> seriesList) {
        this.cc = cc;
        this.seriesList = seriesList;
        this.twoPhaseSystem = new TwoPhaseSystem(cc);
    }

    /**
     * The bundle is looked up on every call with the context's current locale, so a locale change
     * takes effect without rebuilding the ruleset; a missing key throws MissingResourceException.
     */
    private String getString(final String key) {
        return ResourceBundle.getBundle(
                "raltavio.ruleset.ua2011.strings",
                cc.getLocale()).getString(key);
    }

    @Override
    protected CompetitionContext getCompetitionContext() {
        return cc;
    }

    @Override
    public Collection<Series> getSeriesList() {
        return seriesList.keySet();
    }

    @Override
    public boolean isSeriesSupported(Series series) {
        return seriesList.containsKey(series);
    }

    /**
     * Returns null for a series not in the map; every caller except checkDiver dereferences the
     * result, so those callers need a supported series.
     */
    private SeriesSpec getSeriesSpec(final Series series) {
        return seriesList.get(series);
    }

    /**
     * Only ruleset-specific series are named here, as the series.e prefix, boys or girls, optional
     * height and then championships or cup; for example, E_3 for men gives prefix, boys, three
     * meters platform, cup. Any gender other than MEN gets the girls text, and an unknown specific
     * id yields a question mark.
     */
    @Override
    public String getSeriesName(final Series series) {
        if (series.isRulesetSpecific()) {
            final String eSer = getString("series.e");

            switch (series.getRulesetSpecificId()) {
                case SeriesList.SERIES_ID_E_CHAMP:
                    if (series.getGender() == Series.Gender.MEN) {
                        return eSer + " " + cc.getString(CompetitionContext.StockString.SERIES_BOYS) +
                               ", " + getString("championships");
                    } else {
                        return eSer + " " + cc.getString(CompetitionContext.StockString.SERIES_GIRLS) +
                               ", " + getString("championships");
                    }

                case SeriesList.SERIES_ID_E_1:
                    if (series.getGender() == Series.Gender.MEN) {
                        return eSer + " " + cc.getString(CompetitionContext.StockString.SERIES_BOYS) +
                               ", " + cc.getString(CompetitionContext.StockString.SERIES_ONE_METER) +
                               ", " + getString("cup");
                    } else {
                        return eSer + " " + cc.getString(CompetitionContext.StockString.SERIES_GIRLS) +
                               ", " + cc.getString(CompetitionContext.StockString.SERIES_ONE_METER) +
                               ", " + getString("cup");
                    }

                case SeriesList.SERIES_ID_E_3:
                    if (series.getGender() == Series.Gender.MEN) {
                        return eSer + " " + cc.getString(CompetitionContext.StockString.SERIES_BOYS) +
                               ", " + cc.getString(CompetitionContext.StockString.SERIES_THREE_METERS) +
                               " " + cc.getString(CompetitionContext.StockString.SERIES_PLATFORM) +
                               ", " + getString("cup");
                    } else {
                        return eSer + " " + cc.getString(CompetitionContext.StockString.SERIES_GIRLS) +
                               ", " + cc.getString(CompetitionContext.StockString.SERIES_THREE_METERS) +
                               " " + cc.getString(CompetitionContext.StockString.SERIES_PLATFORM) +
                               ", " + getString("cup");
                    }

                default:
                    return "?";
            }

        } else {
            return super.getSeriesName(series);
        }
    }

    @Override
    public String getCompetitionSystemName(Series series) {
        if (series.getSystemId() == SeriesList.SYSTEM_TWO_PHASES) {
            return cc.getString(CompetitionContext.StockString.SERIES_SYSTEM_TWO_PHASES);

        } else {
            return super.getCompetitionSystemName(series);
        }
    }

    /**
     * This ruleset uses no phase groups, so the group id is always 0 and the group name is null.
     */
    @Override
    public int getCompetitionPhaseGroupId(Series series) {
        return 0;
    }

    @Override
    public String getCompetitionPhaseGroupName(Series series, int groupId) {
        return null;
    }

    @Override
    protected int finaGetNumberOfRequiredGroups(final Event event) {
        // This is the same spec call that fills the editable required-groups property in
        // getEventProperties.
        return getSeriesSpec(event.getSeries()).getRequiredGroups(cc, event);
    }

    @Override
    protected Height finaGetMaxHeight(final Event event) {
        return getSeriesSpec(event.getSeries()).maxHeight;
    }

    /**
     * The spec is used unchecked, so the series must be supported; property kinds not handled in
     * the switch return null.
     */
    @Override
    public Object getSeriesProperty(final Series series, final Event event, final SeriesProperty prop) {
        final SeriesSpec spec = getSeriesSpec(series);

        switch (prop) {
            case NUMBER_OF_DIVES:
                // The total is the sum of both kinds, so 4 limited plus 2 unlimited gives 6.
                return spec.getLimitedDives(cc, event) + spec.getUnlimitedDives(cc, event);

            case NUMBER_OF_UNLIMITED_DIVES:
                return spec.getUnlimitedDives(cc, event);

            case NUMBER_OF_LIMITED_DIVES:
                return spec.getLimitedDives(cc, event);

            case LIMITED_DIVES:
                return new LimitedDives(spec.getLimitedDives(cc, event));

            case DD_LIMIT:
                return spec.getDDLimit(cc, event);

            case NUMBER_OF_QUALIFYING_DIVERS:
                // No default is applied here, whereas getEventProperties shows 6 when the context
                // has no stored value.
                return cc.getPropertyValue(event, PROP_NUM_QUALIFY);

            case MIN_AGE:
                return spec.minAge;

            case MAX_AGE:
                return spec.maxAge;

            case DIVES_PER_ROUND:
                return Integer.valueOf(1);

            // Order matters: explicit 1 m and 3 m series come first, then the spec's maxHeight,
            // then 10 m for platform, and the E championship falls back to 1 m. For example, a
            // platform series whose spec sets maxHeight gets that height rather than HEIGHT_10.
            case DEFAULT_HEIGHT:
                if (series.getHeight() == Series.Height.ONE_METER) {
                    return Height.HEIGHT_1;
                } else if (series.getHeight() == Series.Height.THREE_METERS) {
                    return Height.HEIGHT_3;
                } else if (spec.maxHeight != null) {
                    return spec.maxHeight;
                } else if (series.getHeight() == Series.Height.PLATFORM) {
                    return Height.HEIGHT_10;
                } else if (series.isRulesetSpecific() && series.getRulesetSpecificId() == SeriesList.SERIES_ID_E_CHAMP) {
                    return Height.HEIGHT_1;
                } else {
                    return null;
                }

            case SIMPLE_RESULTS:
                return Boolean.FALSE;
        }

        return null;
    }

    @Override
    public DiveNumber parseDive(final Event event, final String dive) {
        // SF and SB, in any letter case, become ruleset-specific numbers whose first two values
        // are 1,1 and 1,2, which specialDiveToString and specialDiveToText decode; any other text
        // goes to the FINA parser.
        if (dive.equalsIgnoreCase("SF")) {
            final DiveNumber dn = new DiveNumber();
            dn.setRulesetSpecific(1, 1, 0, 0);
            return dn;

        } else if (dive.equalsIgnoreCase("SB")) {
            final DiveNumber dn = new DiveNumber();
            dn.setRulesetSpecific(1, 2, 0, 0);
            return dn;

        } else {
            return super.parseDive(event, dive);
        }
    }

    /**
     * This reverses parseDive for the special dives; other non-standard data gives null.
     */
    private String specialDiveToString(final DiveNumber dive) {
        if (dive.getRulesetSpecificData1() == 1) {
            if (dive.getRulesetSpecificData2() == 1) {
                return "SF";
            } else if (dive.getRulesetSpecificData2() == 2) {
                return "SB";
            }
        }

        return null;
    }

    /**
     * It decodes the same values as specialDiveToString but returns localized descriptions from
     * the bundle.
     */
    private String specialDiveToText(final DiveNumber dive) {
        if (dive.getRulesetSpecificData1() == 1) {
            if (dive.getRulesetSpecificData2() == 1) {
                return getString("dive.fall.forward");
            } else if (dive.getRulesetSpecificData2() == 2) {
                return getString("dive.fall.backward");
            }
        }

        return null;
    }

    @Override
    public String diveToString(final Event event, final Dive dive) {
        final DiveNumber dn = dive.getDive();

        if (dn == null) {
            return null;

        } else if (dn.isStandard()) {
            return super.diveToString(event, dive);

        } else {
            return specialDiveToString(dn);
        }
    }

    @Override
    public String diveToString(final Event event, final SyncroDive dive) {
        // Only the second dive of the synchronized pair decides between standard and special
        // output, and a null second dive gives null.
        final DiveNumber dn = dive.getDive2();

        if (dn == null) {
            return null;

        } else if (dn.isStandard()) {
            return super.diveToString(event, dive);

        } else {
            return specialDiveToString(dn);
        }
    }

    @Override
    public String diveToText(final Event event, final Dive dive) {
        final DiveNumber dn = dive.getDive();

        if (dn == null) {
            return null;

        } else if (dn.isStandard()) {
            return super.diveToText(event, dive);

        } else {
            return specialDiveToText(dn);
        }
    }

    @Override
    public String diveToText(final Event event, final SyncroDive dive) {
        final DiveNumber dn = dive.getDive2();

        if (dn == null) {
            return null;

        } else if (dn.isStandard()) {
            return super.diveToText(event, dive);

        } else {
            return specialDiveToText(dn);
        }
    }

    /**
     * A null dive or height gives null, and any non-standard dive gets DD(1, 0) whatever the
     * height.
     */
    @Override
    public DD calculateDD(final Event event, final DiveNumber dive, final Height height) {
        if (dive == null || height == null) {
            return null;

        } else if (!dive.isStandard()) {
            return new DD(1, 0);
        } else {
            final Series series = event.getSeries();

            // For the E_3 series the DD is always computed at HEIGHT_5 whatever height was chosen;
            // every other series uses the given height.
            if (series.isRulesetSpecific() && series.getRulesetSpecificId() == SeriesList.SERIES_ID_E_3) {
                return super.calculateDD(event, dive, Height.HEIGHT_5);

            } else {
                return super.calculateDD(event, dive, height);
            }
        }
    }

    /**
     * Properties are added in a fixed order; the age limits appear only when positive, and limited
     * dives and DD limit only when the spec has a default DD limit.
     */
    @Override
    public List<Property> getEventProperties(final Event event) {
        final Series ser = event.getSeries();
        final SeriesSpec spec = getSeriesSpec(ser);
        final List<Property> rv = new ArrayList<Property>();

        if (spec.minAge > 0) {
            Property p = new Property(PROP_MIN_AGE);
            p.setName(cc.getString(CompetitionContext.StockString.PROPERTY_MIN_AGE));
            p.setValue(Integer.valueOf(spec.minAge));
            rv.add(p);
        }

        if (spec.maxAge > 0) {
            Property p = new Property(PROP_MAX_AGE);
            p.setName(cc.getString(CompetitionContext.StockString.PROPERTY_MAX_AGE));
            p.setValue(Integer.valueOf(spec.maxAge));
            rv.add(p);
        }

        if (spec.ddLimitDefault != null) {
            Property p = new Property(PROP_LIM_DIVES);
            p.setName(cc.getString(CompetitionContext.StockString.PROPERTY_NUMBER_OF_LIMITED_DIVES));
            p.setValue(Integer.valueOf(spec.getLimitedDives(cc, event)));
            p.setEditable(true);
            rv.add(p);

            // getDDLimit is dereferenced, so it must be non-null whenever ddLimitDefault is set;
            // the fractional part is multiplied by ten to build the Result.
            final DD ddLimit = spec.getDDLimit(cc, event);
            p = new Property(PROP_DD_LIMIT);
            p.setName(cc.getString(CompetitionContext.StockString.PROPERTY_DD_LIMIT));
            p.setValue(new Result(ddLimit.getIntegralPart(), ddLimit.getFractionalPart()*10));
            p.setEditable(true);
            rv.add(p);
        }

        // Unlimited dives and required groups are always listed, and both are editable.
        Property p = new Property(PROP_UNLIM_DIVES);
        p.setName(cc.getString(CompetitionContext.StockString.PROPERTY_NUMBER_OF_UNLIMITED_DIVES));
        p.setValue(Integer.valueOf(spec.getUnlimitedDives(cc, event)));
        p.setEditable(true);
        rv.add(p);

        p = new Property(PROP_REQ_GROUPS);
        p.setName(cc.getString(CompetitionContext.StockString.PROPERTY_NUMBER_OF_REQUIRED_GROUPS));
        p.setValue(Integer.valueOf(spec.getRequiredGroups(cc, event)));
        p.setEditable(true);
        rv.add(p);

        // Per-kind group counts are listed only when the spec uses the required-groups validator,
        // matched by identity against its shared FACTORY.
        if (spec.diveValidatorFactory == ReqGroupsDiveValidator.FACTORY) {
            p = new Property(PROP_REQ_L_GROUPS);
            p.setName(getString("prop.req_l_groups"));
            p.setValue(Integer.valueOf(spec.getRequiredLimitedGroupCount(cc, event)));
            p.setEditable(true);
            rv.add(p);

            p = new Property(PROP_REQ_U_GROUPS);
            p.setName(getString("prop.req_u_groups"));
            p.setValue(Integer.valueOf(spec.getRequiredUnlimitedGroupCount(cc, event)));
            p.setEditable(true);
            rv.add(p);
        }

        if (spec.maxHeight != null) {
            p = new Property(PROP_MAX_HEIGHT);
            p.setName(cc.getString(CompetitionContext.StockString.PROPERTY_MAX_HEIGHT));
            // The maximum height is read-only and stored as its localized name, not as a Height.
            p.setValue(cc.getString(spec.maxHeight.string));
            rv.add(p);
        }

        // The qualifying count is offered only in the first phase of a two-phase series; a stored
        // value wins, otherwise 6 is shown, and a stored non-Integer would fail the cast.
        if (ser.getSystemId() == SeriesList.SYSTEM_TWO_PHASES && ser.getPhaseId() == 0) {
            p = new Property(PROP_NUM_QUALIFY);
            p.setName(cc.getString(CompetitionContext.StockString.PROPERTY_NUMBER_OF_QUALIFYING_DIVERS));
            p.setEditable(true);
            Integer value = (Integer)cc.getPropertyValue(event, p.getId());
            if (value == null) {
                value = Integer.valueOf(6);
            }
            p.setValue(value);
            rv.add(p);
        }

        return rv;
    }

    @Override
    public DiverCheckResult checkDiver(final Event event, final Diver diver) {
        final Series series = event.getSeries();
        final SeriesSpec spec = getSeriesSpec(series);

        // With no spec or no validator factory the base check runs; otherwise the base class gets
        // the total dive count and a newly built validator for this event.
        if (spec == null || spec.diveValidatorFactory == null) {
            return super.checkDiver(event, diver);
        } else {
            return super.checkDiver(event,
                    diver,
                    spec.getLimitedDives(cc, event) + spec.getUnlimitedDives(cc, event),
                    spec.diveValidatorFactory.newDiveValidator(cc, event, spec));
        }
    }

    @Override
    public List<PresetDive> getPresetDives(final Event event) {
        final Series series = event.getSeries();
        // Preset dives apply only to phase 0, so later phases return null.
        if (series.getPhaseId() != 0) {
            return null;
        } else {
            return getSeriesSpec(series).divelist;
        }
    }

    @Override
    public Event[] startNextPhase(final Event event) {
        // The result holds at most one event: the next phase for a two-phase series, or an empty
        // array when the system differs or nextPhase returns null.
        if (event.getSeries().getSystemId() == SeriesList.SYSTEM_TWO_PHASES) {
            final Event newEvent = twoPhaseSystem.nextPhase(event);

            if (newEvent != null) {
                return new Event[] {newEvent};
            }
        }

        return new Event[0];
    }
}
