/*
 * Holds the parsed reply for a round's progress: swimmer heat entries, swimmers, heat entries and
 * split times, grouped in one nested result. getAllObjects is the only logic; it hands those four
 * arrays to the inherited concatenateObjects so they can be handled as one collection of
 * BaseObject. The rest is plain accessors, constructors and toString.
 */
package com.pelvivio.aps.trackandfield.network.meet.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;
import com.pelvivio.aps.trackandfield.data.HeatEntry;
import com.pelvivio.aps.trackandfield.data.SplitTime;
import com.pelvivio.aps.trackandfield.data.Swimmer;
import com.pelvivio.aps.trackandfield.data.SwimmerHeatEntry;

import app.network.BaseResults;

import java.util.ArrayList;
import java.util.Arrays;

public class RoundProgressResults extends BaseResults {

  public RoundProgressResult roundProgressResult;

  public RoundProgressResult getRoundProgressResult() {
    return roundProgressResult;
  }

  public void setRoundProgressResult(
      RoundProgressResult roundProgressResult) {
    this.roundProgressResult = roundProgressResult;
  }

  @Override
  public String toString() {
    return "RoundProgressResults{" + "roundProgressResult=" + roundProgressResult + '}';
  }

  @Override
  public ArrayList<BaseObject> getAllObjects() {
    // A missing nested result yields null, not an empty list, so callers must check for null.
    if (roundProgressResult == null) {
      return null;
    }
    // Passes the arrays in field order: swimmer heat entries, swimmers, heat entries, then split
    // times. Any of them may be null if the reply omitted it; how that is treated is up to
    // concatenateObjects.
    return concatenateObjects(roundProgressResult.swimmerHeatEntries,
        roundProgressResult.swimmers, roundProgressResult.heatEntries,
        roundProgressResult.splitTimes);
  }

  public static class RoundProgressResult {

    public SwimmerHeatEntry[] swimmerHeatEntries;

    public Swimmer[] swimmers;

    public HeatEntry[] heatEntries;

    public SplitTime[] splitTimes;

    public HeatEntry[] getHeatEntries() {
      return heatEntries;
    }

    public SplitTime[] getSplitTimes() {
      return splitTimes;
    }

    public SwimmerHeatEntry[] getSwimmerHeatEntries() {
      return swimmerHeatEntries;
    }

    public Swimmer[] getSwimmers() {
      return swimmers;
    }

    public void setHeatEntries(HeatEntry[] heatEntries) {
      this.heatEntries = heatEntries;
    }

    public void setSplitTimes(SplitTime[] splitTimes) {
      this.splitTimes = splitTimes;
    }

    public void setSwimmerHeatEntries(SwimmerHeatEntry[] swimmerHeatEntries) {
      this.swimmerHeatEntries = swimmerHeatEntries;
    }

    public void setSwimmers(Swimmer[] swimmers) {
      this.swimmers = swimmers;
    }

    @Override
    public String toString() {
      // Arrays.toString prints "null" for a missing array instead of throwing, so this is usable
      // on partly filled replies.
      return "RoundProgressResult{" + "swimmerHeatEntries=" + Arrays.toString(swimmerHeatEntries) +
          ", swimmers=" + Arrays.toString(swimmers) + ", heatEntries=" +
          Arrays.toString(heatEntries) + ", splitTimes=" + Arrays.toString(
          splitTimes) + '}';
    }

    public RoundProgressResult(SwimmerHeatEntry[] swimmerHeatEntries, Swimmer[] swimmers,
        HeatEntry[] heatEntries, SplitTime[] splitTimes) {
      this.swimmerHeatEntries = swimmerHeatEntries;
      this.swimmers = swimmers;
      this.heatEntries = heatEntries;
      this.splitTimes = splitTimes;
    }

    public RoundProgressResult() {
    }

  }

  public RoundProgressResults() {
  }

  public RoundProgressResults(RoundProgressResult roundProgressResult) {
    this.roundProgressResult = roundProgressResult;
  }

}
