/*
 * Holds the parsed reply for one swimmer: the swimmer, the team and a score, along with arrays of
 * sessions, events, rounds, heats, heat entries, swimmer heat entries and split times.
 * getAllObjects is the one piece of logic: it returns null when no nested result is set. Otherwise
 * it passes all ten fields, three single objects and seven arrays, to the inherited
 * concatenateObjects in one call. The rest is accessors, two constructors and a toString that
 * prints every field.
 */
package com.pelvivio.aps.trackandfield.network.meet.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;
import com.pelvivio.aps.trackandfield.data.Event;
import com.pelvivio.aps.trackandfield.data.Heat;
import com.pelvivio.aps.trackandfield.data.HeatEntry;
import com.pelvivio.aps.trackandfield.data.Round;
import com.pelvivio.aps.trackandfield.data.Session;
import com.pelvivio.aps.trackandfield.data.SplitTime;
import com.pelvivio.aps.trackandfield.data.Swimmer;
import com.pelvivio.aps.trackandfield.data.SwimmerHeatEntry;
import com.pelvivio.aps.trackandfield.data.SwimmerScore;
import com.pelvivio.aps.trackandfield.data.Team;

import app.network.BaseResults;

import java.util.ArrayList;
import java.util.Arrays;

public class SwimmerResults extends BaseResults {

  public SwimmerResult swimmerResult;

  public SwimmerResult getSwimmerResult() {
    return swimmerResult;
  }

  public void setSwimmerResult(SwimmerResult swimmerResult) {
    this.swimmerResult = swimmerResult;
  }

  @Override
  public String toString() {
    return "SwimmerResults{" + "swimmerResult=" + swimmerResult + '}';
  }

  @Override
  public ArrayList<BaseObject> getAllObjects() {
    // No nested result means null is returned, not an empty list, so callers must check.
    if (swimmerResult == null) {
      return null;
    }
    // Keep this argument list in step with the fields of SwimmerResult; a field added there but
    // not named here is left out of what getAllObjects returns.
    return concatenateObjects(swimmerResult.swimmerHeatEntries, swimmerResult.sessions,
        swimmerResult.swimmerScore, swimmerResult.heatEntries, swimmerResult.events,
        swimmerResult.splitTimes, swimmerResult.rounds, swimmerResult.heats,
        swimmerResult.team, swimmerResult.swimmer);
  }

  /**
   * A plain holder whose public fields can be set directly or through setters. Nothing here checks
   * that the arrays agree with each other or with the swimmer.
   */
  public static class SwimmerResult {

    public SwimmerHeatEntry[] swimmerHeatEntries;

    public Session[] sessions;

    /**
     * swimmerScore, team and swimmer are single objects, not arrays, so toString prints them
     * directly and getAllObjects passes them as lone values.
     */
    public SwimmerScore swimmerScore;

    public HeatEntry[] heatEntries;

    public Event[] events;

    public SplitTime[] splitTimes;

    public Round[] rounds;

    public Heat[] heats;

    public Team team;

    public Swimmer swimmer;

    public Event[] getEvents() {
      return events;
    }

    public HeatEntry[] getHeatEntries() {
      return heatEntries;
    }

    public Heat[] getHeats() {
      return heats;
    }

    public Round[] getRounds() {
      return rounds;
    }

    public Session[] getSessions() {
      return sessions;
    }

    public SplitTime[] getSplitTimes() {
      return splitTimes;
    }

    public Swimmer getSwimmer() {
      return swimmer;
    }

    public SwimmerHeatEntry[] getSwimmerHeatEntries() {
      return swimmerHeatEntries;
    }

    public SwimmerScore getSwimmerScore() {
      return swimmerScore;
    }

    public Team getTeam() {
      return team;
    }

    public void setEvents(Event[] events) {
      this.events = events;
    }

    public void setHeatEntries(HeatEntry[] heatEntries) {
      this.heatEntries = heatEntries;
    }

    public void setHeats(Heat[] heats) {
      this.heats = heats;
    }

    public void setRounds(Round[] rounds) {
      this.rounds = rounds;
    }

    public void setSessions(Session[] sessions) {
      this.sessions = sessions;
    }

    public void setSplitTimes(SplitTime[] splitTimes) {
      this.splitTimes = splitTimes;
    }

    public void setSwimmer(Swimmer swimmer) {
      this.swimmer = swimmer;
    }

    public void setSwimmerHeatEntries(SwimmerHeatEntry[] swimmerHeatEntries) {
      this.swimmerHeatEntries = swimmerHeatEntries;
    }

    public void setSwimmerScore(SwimmerScore swimmerScore) {
      this.swimmerScore = swimmerScore;
    }

    public void setTeam(Team team) {
      this.team = team;
    }

    @Override
    public String toString() {
      // Arrays.toString prints "null" for any array the reply left out, so this does not throw on
      // a partly filled result.
      return "SwimmerResult{" + "swimmerHeatEntries=" + Arrays.toString(swimmerHeatEntries) +
          ", sessions=" + Arrays.toString(sessions) + ", swimmerScore=" +
          swimmerScore + ", heatEntries=" + Arrays.toString(heatEntries) + ", events=" +
          Arrays.toString(events) + ", splitTimes=" +
          Arrays.toString(splitTimes) + ", rounds=" + Arrays.toString(rounds) +
          ", heats=" + Arrays.toString(heats) + ", team=" + team + ", swimmer=" + swimmer + '}';
    }

    /**
     * Parameters follow the field order. All references are stored as given with no copying, so
     * the caller's arrays stay shared with this object.
     */
    public SwimmerResult(SwimmerHeatEntry[] swimmerHeatEntries, Session[] sessions,
        SwimmerScore swimmerScore, HeatEntry[] heatEntries, Event[] events,
        SplitTime[] splitTimes, Round[] rounds,
        Heat[] heats,
        Team team, Swimmer swimmer) {
      this.swimmerHeatEntries = swimmerHeatEntries;
      this.sessions = sessions;
      this.swimmerScore = swimmerScore;
      this.heatEntries = heatEntries;
      this.events = events;
      this.splitTimes = splitTimes;
      this.rounds = rounds;
      this.heats = heats;
      this.team = team;
      this.swimmer = swimmer;
    }

    /**
     * Leaves every field null until the setters or the public fields fill it in.
     */
    public SwimmerResult() {
    }

  }

  public SwimmerResults() {
  }

  public SwimmerResults(SwimmerResult swimmerResult) {
    this.swimmerResult = swimmerResult;
  }

}
