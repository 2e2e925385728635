package raltavio.competition;

import java.util.Arrays;
import java.util.Objects;

/**
 * A dive number. A standard (FINA) dive has a group, a second digit (flying flag 0/1 for groups 1-4,
 * take-off direction 1-4 for twisting dives, 1-3 for armstand dives), a number of half somersaults, a number
 * of half twists (0 when none) and a flight position: 5253B is (TWISTING, 2, 5, 3, B). A ruleset-specific
 * dive (e.g. a fall) holds four ruleset-defined numbers instead. Value equality.
 */
public final class DiveNumber {

    /** Dive group; {@code digit} is the first digit of the dive number. */
    public enum Group {
        /**
         * The digit is the ordinal plus one. getDirection relies on this order to map second
         * digits 1 to 4 onto FORWARD to INWARD.
         */
        FORWARD(1), BACK(2), REVERSE(3), INWARD(4), TWISTING(5), ARMSTAND(6);

        public final int digit;

        Group(int digit) {
            this.digit = digit;
        }
    }

    /** Flight position: A straight, B pike, C tuck, D free. */
    public enum Position { A, B, C, D }

    private Group group;
    private int second;
    private int somersaults;
    private int twists;
    private Position position;
    /**
     * Ruleset-specific numbers. They stay zero for a standard dive, yet equals and hashCode still
     * compare them.
     */
    private final int[] data = new int[4];

    /** An empty ruleset-specific dive; see {@link #setRulesetSpecific(int, int, int, int)}. */
    public DiveNumber() {
    }

    /** A standard dive, see the class comment. */
    public DiveNumber(Group group, int second, int somersaults, int twists, Position position) {
        this.group = group;
        this.second = second;
        this.somersaults = somersaults;
        this.twists = twists;
        this.position = position;
    }

    /** Makes this a non-standard dive given by four ruleset-defined numbers. */
    public void setRulesetSpecific(int n1, int n2, int n3, int n4) {
        // Clearing the standard fields makes isStandard false, so two such dives are equal exactly
        // when their four numbers are.
        group = null;
        second = somersaults = twists = 0;
        position = null;
        data[0] = n1;
        data[1] = n2;
        data[2] = n3;
        data[3] = n4;
    }

    public boolean isStandard() {
        return group != null;
    }

    public Group getGroup() {
        return group;
    }

    /** @return true for a flying dive (groups 1-4 with second digit 1) */
    public boolean isFlying() {
        // For standard dives only, since group is null otherwise.
        return group.digit <= 4 && second == 1;
    }

    /** @return the take-off direction, FORWARD..INWARD (for armstand dives FORWARD, BACK or REVERSE) */
    public Group getDirection() {
        // For twisting and armstand dives the second digit is the direction: 5231D gives BACK and
        // 612B gives FORWARD.
        return group.digit <= 4 ? group : Group.values()[second - 1];
    }

    /** @return number of half somersaults (1 = ½ somersault) */
    public int getSomersaults() {
        return somersaults;
    }

    /** @return number of half twists, 0 for a dive without twist */
    public int getTwists() {
        return twists;
    }

    public Position getPosition() {
        return position;
    }

    public int getRulesetSpecificData1() {
        return data[0];
    }

    public int getRulesetSpecificData2() {
        return data[1];
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DiveNumber)) {
            return false;
        }
        DiveNumber d = (DiveNumber) o;
        // Compares every field, so a standard dive never equals a dive whose group is null.
        return group == d.group && second == d.second && somersaults == d.somersaults && twists == d.twists
                && position == d.position && Arrays.equals(data, d.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(group, second, somersaults, twists, position, Arrays.hashCode(data));
    }
}
