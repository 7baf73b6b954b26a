/*
 * Checks TeamsResults' concatenateObjects and its error flag. concatenateObjects is given single
 * objects, a null argument and an array, and must return them as one list. It must reject an
 * argument of a type it does not take with IllegalArgumentException. isError should turn on only
 * after a non-empty error string is set.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvivio.aps.trackandfield.data.Team;
import com.pelvivio.aps.trackandfield.network.meet.results.TeamsResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseResultsTest {

    @Test
    public void concatenatesObjectsAndArraysSkippingNullArguments() {
        TeamsResults results = new TeamsResults();
        Team a = new Team();
        Team b = new Team();
        // The call has four values (a, a null argument, then b and null inside the array) and the
        // expected size is 3. Going by the test's name, the lone null argument is skipped and the
        // array's own null is kept.
        assertEquals(3, results.concatenateObjects(a, null, new Team[]{b, null}).size());
        assertFalse(results.isError());
        // An empty error string still leaves isError false; the message set next turns it on.
        results.setErrorString("");
        assertFalse(results.isError());
        results.setErrorString("meet not found");
        assertTrue(results.isError());
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsOtherTypes() {
        new TeamsResults().concatenateObjects("not a row");
    }
}
