/*
 * Checks FINA2013 dive-code parsing: valid codes round-trip through toString, lower-case letters
 * parse to the same dive, the fields come out as group, direction, somersaults and twists, and
 * malformed codes give null.
 */
package raltavio.competition.fina;

import org.junit.jupiter.api.Test;
import raltavio.competition.DiveNumber;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class DiveNumberTest {

    @Test
    void roundTripAndRejected() {
        for (String code : "101A 107C 113C 1011C 5253B 5152B 5411A 5337D 612B 626C 6243D".split(" ")) {
            assertEquals(code, FINA2013.toString(FINA2013.parseDive(code)), code);
        }
        DiveNumber dn = FINA2013.parseDive("5253b");
        assertEquals(DiveNumber.Group.TWISTING, dn.getGroup());
        assertEquals(DiveNumber.Group.BACK, dn.getDirection());
        // The somersault digit is kept as written, so 5253B gives 5 and 1011C gives 11.
        assertEquals(5, dn.getSomersaults());
        assertEquals(3, dn.getTwists());
        assertEquals(FINA2013.parseDive("5253B"), dn);
        assertEquals(11, FINA2013.parseDive("1011C").getSomersaults());
        // bad group, flying A, D without twist, flying digit, short/long, twisting without twist, direction, letter
        for (String code : "701C 113A 107D 121C 10C 10111C 525B 5250B 5053B 643C 101E 1005C x01A".split(" ")) {
            assertNull(FINA2013.parseDive(code), code);
        }
    }
}
