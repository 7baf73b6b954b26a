/*
 * Carries a many-swimmers reply: UniqueSwimmersResults wraps one UniqueSwimmersResult holding a
 * UniqueSwimmer array. getAllObjects forwards that array to the inherited concatenateObjects.
 * toString nests the array contents from Arrays.toString and then appends the inherited toString
 * output.
 */
package com.pelvivio.aps.trackandfield.network.meet.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;
import com.pelvivio.aps.trackandfield.data.UniqueSwimmer;

import app.network.BaseResults;

import java.util.ArrayList;
import java.util.Arrays;

public class UniqueSwimmersResults extends BaseResults {

    public UniqueSwimmersResult swimmersResult;

    @Override
    public ArrayList<BaseObject> getAllObjects() {
        if (swimmersResult == null) {
            return null;
        }

        // the whole array is passed as one element, not spread over the varargs
        return concatenateObjects(new Object[]{swimmersResult.swimmers});
    }

    /**
     * Holds the array exactly as given to the constructor or setter, with no copy, so later
     * changes to the caller's array show up here.
     */
    public static class UniqueSwimmersResult {
        public UniqueSwimmer[] swimmers;

        public UniqueSwimmersResult(UniqueSwimmer[] swimmers) {
            this.swimmers = swimmers;
        }

        public UniqueSwimmersResult() {
        }

        public UniqueSwimmer[] getSwimmers() {
            return swimmers;
        }

        public void setSwimmers(UniqueSwimmer[] swimmers) {
            this.swimmers = swimmers;
        }

        @Override
        public String toString() {
            return "UniqueSwimmersResult{" +
                    "swimmers=" + Arrays.toString(swimmers) +
                    '}';
        }
    }

    public UniqueSwimmersResults(UniqueSwimmersResult swimmersResult) {
        this.swimmersResult = swimmersResult;
    }

    public UniqueSwimmersResults() {
    }

    public UniqueSwimmersResult getSwimmersResult() {
        return swimmersResult;
    }

    public void setSwimmersResult(UniqueSwimmersResult swimmersResult) {
        this.swimmersResult = swimmersResult;
    }

    @Override
    public String toString() {
        return "UniqueSwimmersResults{" +
                "swimmersResult=" + swimmersResult +
                "} " + super.toString();
    }
}
