/*
 * Holds the parsed reply carrying team scores, wrapped in one nested result, and exposes them to
 * the shared object-gathering path through getAllObjects.
 */
package com.pelvivio.aps.trackandfield.network.meet.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;
import com.pelvivio.aps.trackandfield.data.TeamScore;

import app.network.BaseResults;

import java.util.ArrayList;
import java.util.Arrays;

public class ScoresResults extends BaseResults {

  public ScoresResult scoresResult;

  public ScoresResult getScoresResult() {
    return scoresResult;
  }

  public void setScoresResult(
      ScoresResult scoresResult) {
    this.scoresResult = scoresResult;
  }

  @Override
  public String toString() {
    return "ScoresResults{" + "scoresResult=" + scoresResult + '}';
  }

  @Override
  public ArrayList<BaseObject> getAllObjects() {
    // With no nested result this returns null rather than an empty list, so callers of
    // getAllObjects must handle null.
    if (scoresResult == null) {
      return null;
    }
    // the array is passed as a single argument, not spread into the varargs
    return concatenateObjects(new Object[]{scoresResult.teamScores});
  }

  /**
   * Its only field is the team score array, which stays null when the reply leaves it out or the
   * no-argument constructor is used.
   */
  public static class ScoresResult {

    public TeamScore[] teamScores;

    public TeamScore[] getTeamScores() {
      return teamScores;
    }

    public void setTeamScores(TeamScore[] teamScores) {
      this.teamScores = teamScores;
    }

    @Override
    public String toString() {
      // Arrays.toString renders a null teamScores array as "null", so logging a partly filled
      // reply does not throw.
      return "ScoresResult{" + "teamScores=" + Arrays.toString(teamScores) + '}';
    }

    public ScoresResult(TeamScore[] teamScores) {
      this.teamScores = teamScores;
    }

    public ScoresResult() {
    }

  }

  public ScoresResults() {
  }

  public ScoresResults(ScoresResult scoresResult) {
    this.scoresResult = scoresResult;
  }

}
