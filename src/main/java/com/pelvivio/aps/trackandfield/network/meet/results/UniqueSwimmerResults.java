/*
 * Carries a single-swimmer reply: UniqueSwimmerResults wraps one UniqueSwimmerResult holding one
 * UniqueSwimmer. getAllObjects passes that swimmer alone to the inherited concatenateObjects.
 * toString prints its own field and then appends the inherited toString output.
 */
package com.pelvivio.aps.trackandfield.network.meet.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;
import com.pelvivio.aps.trackandfield.data.UniqueSwimmer;

import app.network.BaseResults;

import java.util.ArrayList;

public class UniqueSwimmerResults extends BaseResults {
    public UniqueSwimmerResult uniqueSwimmerResult;

    @Override
    public ArrayList<BaseObject> getAllObjects() {
        if (uniqueSwimmerResult == null) {
            return null;
        }
        return concatenateObjects(uniqueSwimmerResult.swimmer);
    }

    public static class UniqueSwimmerResult {
        public UniqueSwimmer swimmer;

        public UniqueSwimmerResult() {
        }

        public UniqueSwimmerResult(UniqueSwimmer swimmer) {
            this.swimmer = swimmer;
        }

        public UniqueSwimmer getSwimmer() {
            return swimmer;
        }

        public void setSwimmer(UniqueSwimmer swimmer) {
            this.swimmer = swimmer;
        }

        @Override
        public String toString() {
            return "UniqueSwimmerResult{" +
                    "swimmer=" + swimmer +
                    '}';
        }
    }

    public UniqueSwimmerResults(UniqueSwimmerResult uniqueSwimmerResult) {
        this.uniqueSwimmerResult = uniqueSwimmerResult;
    }

    public UniqueSwimmerResults() {
    }

    public UniqueSwimmerResult getUniqueSwimmerResult() {
        return uniqueSwimmerResult;
    }

    public void setUniqueSwimmerResult(UniqueSwimmerResult uniqueSwimmerResult) {
        this.uniqueSwimmerResult = uniqueSwimmerResult;
    }

    @Override
    public String toString() {
        return "UniqueSwimmerResults{" +
                "uniqueSwimmerResult=" + uniqueSwimmerResult +
                "} " + super.toString();
    }
}
