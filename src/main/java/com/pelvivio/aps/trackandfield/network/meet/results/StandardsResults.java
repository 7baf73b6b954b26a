/*
 * Holds the parsed reply carrying an array of Standard objects in one nested result, and exposes
 * that array to the shared object-gathering path via getAllObjects.
 */
package com.pelvivio.aps.trackandfield.network.meet.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;
import com.pelvivio.aps.trackandfield.data.Standard;

import app.network.BaseResults;

import java.util.ArrayList;
import java.util.Arrays;

public class StandardsResults extends BaseResults {

  public StandardsResult standardsResult;

  public StandardsResult getStandardsResult() {
    return standardsResult;
  }

  public void setStandardsResult(
      StandardsResult standardsResult) {
    this.standardsResult = standardsResult;
  }

  @Override
  public String toString() {
    return "StandardsResults{" + "standardsResult=" + standardsResult + '}';
  }

  @Override
  public ArrayList<BaseObject> getAllObjects() {
    // Returns null rather than an empty list when no nested result was set, so callers must check
    // before iterating.
    if (standardsResult == null) {
      return null;
    }
    // the array is passed as a single argument, not spread into the varargs
    return concatenateObjects(new Object[]{standardsResult.standards});
  }

  /**
   * A single-field wrapper. The array may be null when the reply omitted it, and toString prints
   * that as "null" through Arrays.toString.
   */
  public static class StandardsResult {

    public Standard[] standards;

    public Standard[] getStandards() {
      return standards;
    }

    public void setStandards(Standard[] standards) {
      this.standards = standards;
    }

    @Override
    public String toString() {
      return "StandardsResult{" + "standards=" + Arrays.toString(standards) + '}';
    }

    public StandardsResult(Standard[] standards) {
      this.standards = standards;
    }

    public StandardsResult() {
    }

  }

  public StandardsResults() {
  }

  public StandardsResults(StandardsResult standardsResult) {
    this.standardsResult = standardsResult;
  }

}
