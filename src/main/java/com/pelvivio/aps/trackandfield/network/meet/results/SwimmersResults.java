/*
 * Holds the parsed reply carrying a list of swimmers in one nested result, and exposes that array
 * to the shared object-gathering path through getAllObjects.
 */
package com.pelvivio.aps.trackandfield.network.meet.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;
import com.pelvivio.aps.trackandfield.data.Swimmer;

import app.network.BaseResults;

import java.util.ArrayList;
import java.util.Arrays;

public class SwimmersResults extends BaseResults {

  public SwimmersResult swimmersResult;

  public SwimmersResult getSwimmersResult() {
    return swimmersResult;
  }

  public void setSwimmersResult(SwimmersResult swimmersResult) {
    this.swimmersResult = swimmersResult;
  }

  @Override
  public String toString() {
    return "SwimmerResults{" + "swimmerResult=" + swimmersResult + '}';
  }

  @Override
  public ArrayList<BaseObject> getAllObjects() {
    // Returns null rather than an empty list when no nested result was set, so callers of
    // getAllObjects must allow for null.
    if (swimmersResult == null) {
      return null;
    }
    // the array is passed as a single argument, not spread into the varargs
    return concatenateObjects(new Object[]{swimmersResult.swimmers});
  }

  /**
   * Holds only the swimmer array. The no-argument constructor leaves it null until setSwimmers is
   * called or the field is assigned.
   */
  public static class SwimmersResult {

    public Swimmer[] swimmers;

    public Swimmer[] getSwimmers() {
      return swimmers;
    }

    public void setSwimmers(Swimmer[] swimmers) {
      this.swimmers = swimmers;
    }

    @Override
    public String toString() {
      return "SwimmersResult{" + "swimmers=" + Arrays.toString(swimmers) + '}';
    }

    public SwimmersResult(Swimmer[] swimmers) {
      this.swimmers = swimmers;
    }

    public SwimmersResult() {
    }

  }

  public SwimmersResults() {
  }

  public SwimmersResults(SwimmersResult swimmersResult) {
    this.swimmersResult = swimmersResult;
  }

}
