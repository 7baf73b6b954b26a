package app.util;

import java.util.Comparator;

/**
 * This is an implementation that orders strings. If there are numbers inside the strings then those
 * numbers will be sorted numerically instead of alphabetically.
 * Example: a5 will be sorted before a20
 */
public class NaturalOrderComparator implements Comparator<Object>{

    /**
     * Past the end this returns char 0, which the loops treat as end of string; an embedded '\0'
     * acts the same.
     */
    public static char charOrZero(String s, int offset){
        if (offset >= s.length()) return 0;
        return s.charAt(offset);
    }

    @Override
    public int compare(Object a, Object b) {
        int ia, ib, nza, nzb;
        char ca, cb;
        int result;

        // Arguments are compared by toString, so null arguments throw.
        String left = a.toString();
        String right = b.toString();

        // Each pass skips spaces and zeros on both sides, compares digit runs numerically, then
        // falls back to a single character.
        ia = ib = 0;
        while (true)
        {
            ca = charOrZero(left, ia);
            cb = charOrZero(right, ib);

            // only count the number of zeroes leading the last number compared
            nza = 0;

            // skip over leading spaces or zeros
            while (Character.isSpaceChar(ca) || ca == '0')
            {
                if (ca == '0') {
                    nza++;
                } else {
                    // only count consecutive zeroes
                    nza = 0;
                }
                ca = charOrZero(left, ++ia);
            }

            nzb = 0;
            while (Character.isSpaceChar(cb) || cb == '0')
            {
                if (cb == '0') {
                    nzb++;
                } else {
                    // only count consecutive zeroes
                    nzb = 0;
                }
                cb = charOrZero(right, ++ib);
            }


            // process run of digits
            if (Character.isDigit(ca) && Character.isDigit(cb))
            {

                String leftRun = left.substring(ia);
                String rightRun = right.substring(ib);

                int ra = 0;
                int rb = 0;
                result = 0;
                // A longer digit run is the larger number; for equal lengths the first differing
                // digit decides. "a5" sorts before "a20" because 5 has fewer digits.
                while (true) {
                    char da = charOrZero(leftRun, ra);
                    char db = charOrZero(rightRun, rb);

                    if (!Character.isDigit(da) && !Character.isDigit(db)) {
                        break;
                    }
                    if (!Character.isDigit(da)) {
                        // left number is shorter
                        result = -1;
                        break;
                    }
                    if (!Character.isDigit(db)) {
                        // right number is shorter
                        result = +1;
                        break;
                    }
                    if (da < db) {
                        if (result == 0) {
                            result = -1;
                        }
                    }
                    else if (da > db) {
                        if (result == 0) {
                            result = +1;
                        }
                    }
                    else if (da == 0 && db == 0) {
                        break;
                    }
                    ra++;
                    rb++;
                }
                if (result != 0)
                {
                    return result;
                }
            }

            // Strings equal except for leading zeros: more zeros sorts later, so "a01" comes after
            // "a1".
            if (ca == 0 && cb == 0) {
                // The strings compare the same apart from leading zeroes
                return nza - nzb;
            }

            if (ca < cb) {
                return -1;
            }

            if (ca > cb) {
                return +1;
            }
            ++ia;
            ++ib;
        }
    }
}
