package raltavio.competition.fina;

import raltavio.competition.DD;
import raltavio.competition.DiveNumber;
import raltavio.competition.Height;

/**
 * The FINA DD formula DD = A + B + C + D + E (somersaults, flight position, twists, approach, unnatural entry),
 * in tenths, with the current tables (FINA 2013 and later) or the old ones (FINA 2009: the 2001/2005 tables).
 * Columns F, B, R, I are the take-off direction, rows of A, D and E are heights 1, 3, 5, 7.5 and 10 m.
 */
final class Formula {

    /** Undefined table value: any sum holding it is negative. */
    private static final int X = -1000;

    /** A by height and half somersaults 0..11. */
    private static final int[][] A = {
        {9, 11, 12, 16, 20, 24, 27, 30, 33, 38, X, X},
        {10, 13, 13, 15, 18, 22, 23, 28, 29, 35, X, X},
        {9, 11, 12, 16, 20, 24, 27, 30, X, X, X, X},
        {10, 13, 13, 15, 18, 22, 23, 28, 35, 35, X, X},
        {10, 13, 14, 15, 19, 21, 25, 27, 35, 35, X, 45}};

    /** B by somersault band (n 0-2, 3-4, 5, 6-7, 8-9, 10-11), column F/B/R/I/armstand and position A-D. */
    private static final int[][][] B = {
        {{3, 2, 1, 1}, {3, 2, 1, 1}, {3, 2, 1, 1}, {1, -2, -3, -1}, {4, 3, 1, 0}},
        {{4, 1, 0, 0}, {5, 3, 0, -1}, {6, 3, 0, -1}, {8, 3, 1, 2}, {5, 3, 0, 0}},
        {{6, 2, 0, 0}, {7, 3, 1, -1}, {6, 2, 0, -2}, {X, 5, 2, 4}, {X, 0, 1, 0}},
        {{X, 3, 0, 0}, {X, 3, 0, 0}, {X, 3, 0, 0}, {X, 6, 3, X}, {X, 4, 2, X}},
        {{X, 4, 0, X}, {X, 4, 1, X}, {X, 5, 2, X}, {X, 8, 4, X}, {X, 5, 3, X}},
        {{X, X, 0, X}, {X, X, X, X}, {X, X, X, X}, {X, X, X, X}, {X, X, X, X}}};

    /** Added to B of a flying dive, by band and direction. */
    private static final int[][] FLY = {{2, 1, 1, 4}, {2, 2, 2, 5}, {3, 3, 3, 7}, {4, X, X, X}, {X, X, X, X}, {X, X, X, X}};

    /** C for ½ twist by direction and somersaults (n 1-2, 3-4, 5, 6-7); armstand forward, armstand back/reverse. */
    private static final int[][] C1 = {{4, 4, 4, 4}, {2, 4, 0, 0}, {2, 4, 0, 0}, {2, 4, 2, 4}, {4, 5, 5, 4}, {4, 5, 5, 5}};

    /** C for 1..4½ twists (index half twists - 2), springboard; *5 = with 2½ somersaults or more. */
    private static final int[] C_F = {6, 8, 10, 12, 15, 16, 19, 20};
    private static final int[] C_B = {4, 8, 8, 12, 14, 17, 18, 21};
    private static final int[] C_B5 = {4, 7, 8, 11, 14, 17, 18, 21};
    private static final int[] C_R = {4, 8, 8, 12, 14, 18, 18, 21};
    private static final int[] C_R5 = {4, 6, 8, 10, 14, 18, 18, 21};
    private static final int[] C_I = {4, 8, 8, 12, 15, 16, 19, 20};
    /** Platform back and reverse: n <= 4 as C_B, n >= 5 this. */
    private static final int[] C_P5 = {4, 6, 8, 10, 14, 15, 18, 19};
    /** Armstand forward (back/reverse 2 twists: 1.3). */
    private static final int[] C_ARM = {12, 13, 15, 17, 19, 21, 23, 25};
    /** Old tables, all heights, from 1½ twists no direction split; 1 and 2 twists as C_F..C_I. */
    private static final int[] C_OLD = {X, 8, X, 12, 14, 16, 18, 20};

    /** E by half somersaults 1..9: forward/inward, back/reverse and armstand forward, armstand back/reverse. */
    private static final int[] E_FI = {0, 1, 0, 2, 0, 2, 0, 2, 0};
    private static final int[] E_BR = {1, 0, 2, 0, 3, 0, 4, 0, 4};
    private static final int[] E_ARM_BR = {0, 1, 0, 2, 0, 2, 0, 3, 0};

    private Formula() {
    }

    static DD calculate(DiveNumber dn, Height height, boolean current) {
        if (dn == null || height == null || !dn.isStandard()) {
            return null;
        }
        boolean arm = dn.getGroup() == DiveNumber.Group.ARMSTAND;
        boolean plat = height.isPlatform();
        int n = dn.getSomersaults();
        int t = dn.getTwists();
        // Armstand dives are allowed only from platform; n and t beyond the tables' columns give
        // no DD.
        if (arm && !plat || n > 11 || t > 9) {
            return null;
        }
        // Rows of A and of the approach tables are heights by ordinal: 1 m is 0, 10 m is 4.
        int h = height.ordinal();
        int dir = dn.getDirection().digit - 1;
        // Bands as in B: n = 5 is band 2, n = 9 is band 4.
        int band = n <= 2 ? 0 : n <= 4 ? 1 : n == 5 ? 2 : n <= 7 ? 3 : n <= 9 ? 4 : 5;
        // A twisting dive takes C and no E. 101A from 1 m: 11 + 3 + 0 + 0 = 14, i.e. 1.4.
        int sum = A[h][n] + flight(band, arm ? 4 : dir, dn.getPosition().ordinal(), h, current)
                + (t > 0 ? twists(dir, arm, n, t, plat, current) : entry(dir, arm, n, plat, current))
                + approach(dir, arm, t > 0, n, h, current);
        // The old tables give no DD for 4 and 5½ somersaults, nor for 4½ from 1 m.
        if (!current && (n == 8 || n == 11 || n == 9 && h == 0)) {
            sum = X;
        }
        // FLY is added afterwards, so a sum holding X stays negative; FLY itself holds X where
        // flying has no value.
        if (dn.isFlying()) {
            sum += FLY[band][dir];
        }
        // Any X makes the sum negative, which means no DD.
        return sum < 0 ? null : new DD(sum / 10, sum % 10);
    }

    private static int flight(int band, int col, int pos, int h, boolean current) {
        // The old table has 4½ som only forward and inward; back and reverse 4½ som came with the 2009 table,
        // whose values are unconfirmed: they are taken as in the current springboard table.
        int b = B[band][col][pos];
        // Rows 2-4 are the platform heights.
        if (band == 4 && col == 2 && h >= 2 && current) {
            b++;                    // platform reverse 4-4½ som: pike .6, tuck .3
        }
        if (band == 4 && col == 3 && pos == 1 && (h >= 2 || !current)) {
            b = 7;                  // inward 4½ pike: .7 on platform and in the old table
        }
        if (!current && band == 3 && col == 4 && pos == 2) {
            b = 1;
        }
        // 5-5½ somersaults exist only from 10 m and never in the old tables; nor do armstand 4-4½
        // somersaults in the old tables.
        if (!current && (band == 5 || band == 4 && col == 4) || band == 5 && h != 4) {
            b = X;
        }
        return b;
    }

    private static int twists(int dir, boolean arm, int n, int t, boolean plat, boolean current) {
        if (t == 1) {
            // Somersault bands of C1; there is none for 0 or more than 3½ somersaults.
            int nb = n == 0 || n > 7 ? -1 : n <= 2 ? 0 : n <= 4 ? 1 : n == 5 ? 2 : 3;
            // Row 4 is armstand forward, row 5 armstand back/reverse.
            return nb < 0 ? X : C1[arm ? (dir == 0 ? 4 : 5) : dir][nb];
        }
        if (arm) {
            // The old tables have no armstand dive above 2½ twists.
            return !current && t > 5 ? X : t == 4 && dir != 0 ? 13 : C_ARM[t - 2];
        }
        // The old tables split by direction only at 1 and 2 twists.
        if (!current && t != 2 && t != 4) {
            return C_OLD[t - 2];
        }
        boolean n5 = n >= 5 && current;
        int[] row = dir == 0 ? C_F : dir == 3 ? C_I
                : plat && current ? (n5 ? C_P5 : C_B)
                : dir == 1 ? (n5 ? C_B5 : C_B) : (n5 ? C_R5 : C_R);
        // Index t - 2: 1 twist (t = 2) is the first entry.
        return row[t - 2];
    }

    private static int approach(int dir, boolean arm, boolean twisting, int n, int h, boolean current) {
        if (arm) {
            return twisting ? 0 : dir == 0 ? (n <= 4 ? 2 : 4) : dir == 1 ? (n <= 1 ? 2 : 4) : (n <= 1 ? 3 : 5);
        }
        switch (dir) {
            case 0:
                // The arrays here are indexed by height row.
                return n <= 7 || !current ? 0 : new int[] {5, 3, 5, 3, 2}[h];
            case 1:
                return n <= 6 || !current ? 2 : new int[] {6, 4, 5, 3, 2}[h];
            case 2:
                return n <= 4 || !current ? 3 : n <= 6 ? new int[] {3, 3, 4, 4, 4}[h] : new int[] {5, 3, 6, 4, 3}[h];
            default:
                // Inward always takes an approach value by height, in both tables.
                return n <= 2 ? new int[] {6, 3, 6, 3, 3}[h] : new int[] {5, 3, 5, 3, 2}[h];
        }
    }

    /** E, 0 for twisting dives (not called for them) and where the table has no value. */
    private static int entry(int dir, boolean arm, int n, boolean plat, boolean current) {
        // E covers 1 to 9 half somersaults only.
        if (n < 1 || n > 9) {
            return 0;
        }
        boolean fi = !arm && (dir == 0 || dir == 3);
        if (n == 8 && fi && plat && current) {
            return 0;
        }
        if (n == 9 && !arm && !fi && !current) {
            // Back/reverse 4½ som in the 2009 table: unconfirmed. .5 springboard / .4 platform (E .5 as in an
            // implementation of the old tables) is the plainest choice that gives the 2009 values 309B 3 m 4.8
            // and 10 m 4.7.
            return plat ? 4 : 5;
        }
        return (fi ? E_FI : arm && dir != 0 ? E_ARM_BR : E_BR)[n - 1];
    }
}
