/*
 * Checks DD values of the FINA2013 and FINA2009 tables against written lists. Each entry names a
 * dive, a height and the expected DD, with "-" where the table has no value. A mismatch reports
 * the entry that failed.
 */
package raltavio.competition.fina;

import org.junit.jupiter.api.Test;
import raltavio.competition.DD;
import raltavio.competition.Height;

import java.util.function.BiFunction;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DDTest {

    /** "dive height DD ...", height 7 = 7.5 m, DD "-" = none. */
    private static void check(BiFunction<raltavio.competition.DiveNumber, Height, DD> calc, String table) {
        // Entries are split on ", " and their parts on single blanks; a height such as 10 becomes
        // HEIGHT_10, and the entry text is the assertion message.
        for (String e : table.split(", ")) {
            String[] p = e.split(" ");
            DD dd = calc.apply(FINA2013.parseDive(p[0]), Height.valueOf("HEIGHT_" + p[1]));
            assertEquals(p[2], dd == null ? "-" : dd.toString(), e);
        }
    }

    /** A check list of the current tables. */
    @Test
    void currentTables() {
        // The list covers the heights 1, 3, 5, 7 and 10; its last entry expects no DD at all for
        // 612B at height 3.
        check(FINA2013::calculateDD, "101A 1 1.4, 101C 1 1.2, 105B 1 2.6, 107C 1 3.0, 109C 1 4.3, 201A 1 1.7, "
                + "203C 1 2.0, 203B 1 2.3, 203A 1 2.5, 301B 1 1.7, 401B 1 1.5, 401A 1 1.8, 403B 1 2.4, 405C 1 3.1, "
                + "5132D 1 2.2, 5152B 1 3.2, 5411A 1 2.0, 203C 5 2.0, 305C 5 3.1, 403C 5 2.2, 203C 7 1.9, 207C 7 3.5, "
                + "305C 7 2.9, 101C 10 1.4, 107B 10 3.0, 109C 10 3.7, 109B 10 4.1, 1011C 10 4.7, 207B 10 3.6, "
                + "207C 10 3.3, 305C 10 2.8, 307C 10 3.4, 309B 10 4.8, 309C 10 4.5, 407C 10 3.2, 409C 10 4.1, "
                + "409B 10 4.4, 5253B 10 3.2, 5255B 10 3.6, 5355B 10 3.7, 101A 3 1.6, 105B 3 2.4, 107B 3 3.1, "
                + "107C 3 2.8, 109C 3 3.8, 109B 3 4.2, 205B 3 3.0, 207B 3 3.9, 207C 3 3.6, 305C 3 2.8, 307C 3 3.5, "
                + "309B 3 4.7, 309C 3 4.4, 313C 3 2.2, 407C 3 3.4, 409B 3 4.6, 409C 3 4.2, 5152B 3 3.0, 5154B 3 3.4, "
                + "5156B 3 3.9, 5231D 3 2.0, 5235D 3 2.8, 5253B 3 3.4, 5255B 3 3.8, 5335D 3 2.9, 5355B 3 3.7, "
                + "5436D 3 3.5, 612B 10 1.9, 612C 10 1.7, 614C 10 2.1, 624C 10 2.5, 626C 10 3.3, 626B 10 3.5, "
                + "628C 10 4.5, 632C 10 2.1, 636C 10 3.4, 6142D 10 3.1, 6243D 10 3.2, 6245D 10 3.6, 5337D 10 3.4, "
                + "5156B 10 3.8, 612B 3 -");
    }

    /** 2009 anchors, the 2008 values the old tables give, dives the tables share, and what the old ones lack. */
    @Test
    void oldTables() {
        // Some values differ from the current tables, for example 309B at 3 is 4.8 here and 4.7
        // now. 109C at 1, 1011C at 10 and 628C at 10 have a DD in the current tables but none in
        // the old ones.
        check(FINA2009::calculateDD, "309B 3 4.8, 309B 10 4.7, 5255B 10 3.8, 5355B 3 3.9, 5355B 10 3.8, "
                + "109C 10 3.5, 207B 10 3.6, 101A 1 1.4, 203C 1 2.0, 5152B 3 3.0, 313C 3 2.2, 612B 10 1.9, "
                + "6243D 10 3.2, 109C 1 -, 1011C 10 -, 628C 10 -");
    }
}
