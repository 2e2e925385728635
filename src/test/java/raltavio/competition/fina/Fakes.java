/*
 * Test helpers that build interface instances with java.lang.reflect.Proxy, each call answered by
 * method name from a name/value table. Dives, events and series are built on top of this, along
 * with an AbstractFINA2009Ruleset whose counts, DD limit, groups and maximum height are fixed by
 * its arguments.
 */
package raltavio.competition.fina;

import raltavio.competition.CompetitionContext;
import raltavio.competition.DD;
import raltavio.competition.Dive;
import raltavio.competition.DiveNumber;
import raltavio.competition.Event;
import raltavio.competition.Height;
import raltavio.competition.Property;
import raltavio.competition.Series;

import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Test fakes of the application side: a proxy answering by method name, and a FINA 2009 ruleset. */
final class Fakes {

    /** @param values method name, value (or a Function of the arguments), ...; others give null/0/false */
    @SuppressWarnings("unchecked")
    static <T> T fake(Class<T> type, Object... values) {
        Map<String, Object> m = new HashMap<>();
        // Values come in name/value pairs; a name given twice keeps its later value.
        for (int i = 0; i < values.length; i += 2) {
            m.put((String) values[i], values[i + 1]);
        }
        // Calls are matched by method name only, so all overloads of a name share one answer.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, method, args) -> {
            Object v = m.get(method.getName());
            if (v instanceof Function) {
                // The Function gets the raw argument array, which Proxy passes as null for methods
                // that take no arguments.
                return ((Function<Object[], Object>) v).apply(args);
            }
            Class<?> r = method.getReturnType();
            // A handler must not return null for a primitive return type, so an unset boolean
            // method gives false and other unset primitive methods give 0.
            return v != null || !r.isPrimitive() ? v : r == boolean.class ? (Object) false : (Object) 0;
        });
    }

    /** A dive at the position with its FINA 2009 DD (or an empty dive for a null code), more values overriding. */
    static Dive dive(int position, String code, Height height, Object... more) {
        // A null code makes an empty dive: no dive number, and both isEmpty and isInvalid are
        // true.
        DiveNumber dn = code == null ? null : FINA2013.parseDive(code);
        Object[] v = {"getPosition", position, "getDive", dn, "getHeight", height, "getDD", FINA2009.calculateDD(dn, height),
            "isEmpty", dn == null, "isInvalid", dn == null};
        // The extra values are copied after the defaults, so the later put of the same name
        // overrides the default.
        Object[] all = new Object[v.length + more.length];
        System.arraycopy(v, 0, all, 0, v.length);
        System.arraycopy(more, 0, all, v.length, more.length);
        return fake(Dive.class, all);
    }

    static Event event(Series series) {
        return fake(Event.class, "getSeries", series);
    }

    static Series series(Series.Type type, Series.Height height) {
        // Only the type and the height are set on the series.
        Series s = new Series(type);
        s.setHeight(height);
        return s;
    }

    /** A ruleset whose events have limited + unlimited dives within ddLimit and required groups. */
    static AbstractFINA2009Ruleset ruleset(CompetitionContext cc, int limited, int unlimited, DD ddLimit, int groups,
            Height maxHeight) {
        return new AbstractFINA2009Ruleset() {
            @Override
            protected CompetitionContext getCompetitionContext() {
                return cc;
            }

            @Override
            protected int finaGetNumberOfRequiredGroups(Event event) {
                return groups;
            }

            @Override
            protected Height finaGetMaxHeight(Event event) {
                return maxHeight;
            }

            @Override
            public Object getSeriesProperty(Series series, Event event, SeriesProperty prop) {
                // DD_LIMIT gives ddLimit and NUMBER_OF_LIMITED_DIVES gives limited; every other
                // property, NUMBER_OF_DIVES among them, gives unlimited.
                return prop == SeriesProperty.DD_LIMIT ? ddLimit
                        : prop == SeriesProperty.NUMBER_OF_LIMITED_DIVES ? limited : (Object) unlimited;
            }

            @Override
            public Collection<Series> getSeriesList() {
                return null;
            }

            @Override
            public boolean isSeriesSupported(Series series) {
                return true;
            }

            @Override
            public int getCompetitionPhaseGroupId(Series series) {
                return 0;
            }

            @Override
            public String getCompetitionPhaseGroupName(Series series, int groupId) {
                return null;
            }

            @Override
            public List<Property> getEventProperties(Event event) {
                return null;
            }
        };
    }
}
