/*
 * Checks NaturalOrderComparator on heat names: digit runs compare as numbers, so 2 comes before
 * 10, and "Heat 02a" follows "Heat 2" because of its extra letter.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class NaturalOrderComparatorTest {

    @Test
    public void digitRunsSortNumericallyAndLettersAlphabetically() {
        List<String> names = Arrays.asList("Heat 10", "Heat 2", "Flight 1", "Heat 02a", "Heat 1");
        names.sort(new NaturalOrderComparator());
        assertEquals(Arrays.asList("Flight 1", "Heat 1", "Heat 2", "Heat 02a", "Heat 10"), names);
    }
}
