/*
 * Holds a team name and an optional short name as an immutable value. The name must not be null,
 * because both equals and hashCode dereference it.
 */
package raltavio.gui;

import java.util.Objects;

/**
 * A recently entered team name and its short name (may be null).
 */
public class RecentTeam {

    private final String name;

    private final String shortName;

    public RecentTeam(String name, String shortName) {
        this.name = name;
        this.shortName = shortName;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RecentTeam))
            return false;
        RecentTeam rt = (RecentTeam) o;
        // Two null short names match each other, but a null short name never matches a non-null
        // one.
        return name.equals(rt.name) && Objects.equals(shortName, rt.shortName);
    }

    @Override
    public int hashCode() {
        // Hashing by name alone stays consistent with equals, because equal entries always share a
        // name.
        return name.hashCode();
    }
}
