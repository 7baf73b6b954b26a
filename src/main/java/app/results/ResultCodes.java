/*
 * Defines the recognised special result codes and, for four of them, a long value at the very top
 * of the long range.
 */
package app.results;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Class that encodes information about special result codes and how these should be done
 *
 */
public class ResultCodes {
    public static final Map<String, Long> resultValues = new HashMap<>();
    public static final Set<String> resultCodes;

    static {
        // NS takes Long.MAX_VALUE and DFS, DNF and DQ take the next three values down; DNS has no
        // entry in this map.
        resultValues.put("NS", Long.MAX_VALUE);
        resultValues.put("DFS", Long.MAX_VALUE - 1);
        resultValues.put("DNF", Long.MAX_VALUE - 2);
        resultValues.put("DQ", Long.MAX_VALUE - 3);
    }

    static {
        resultCodes = new HashSet<>();
        resultCodes.add("DNS");
        resultCodes.add("DNF");
        resultCodes.add("DFS");
        resultCodes.add("DQ");
        resultCodes.add("NS");
        resultCodes.add("NT");
        resultCodes.add("NP");
        resultCodes.add("NH");
        resultCodes.add("ND");
        resultCodes.add("FOUL");
        resultCodes.add("Fail");
        resultCodes.add("FS");
    }

    /**
     * Matching is case-sensitive, so only the exact spellings above, including the mixed-case
     * Fail, count as special; null gives false.
     */
    public static final boolean isSpecialCode(String code) {
        return code != null && resultCodes.contains(code);
    }
}
