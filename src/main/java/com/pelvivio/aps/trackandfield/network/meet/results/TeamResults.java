/*
 * Carries one team's results reply: TeamResults wraps a single TeamResult that groups the team
 * with its swimmers, heat entries, per-swimmer heat entries and team scores. getAllObjects hands
 * these to the inherited concatenateObjects in a fixed order to build one list. Both toString
 * methods print array contents through Arrays.toString rather than array identities.
 */
package com.pelvivio.aps.trackandfield.network.meet.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;
import com.pelvivio.aps.trackandfield.data.HeatEntry;
import com.pelvivio.aps.trackandfield.data.Swimmer;
import com.pelvivio.aps.trackandfield.data.SwimmerHeatEntry;
import com.pelvivio.aps.trackandfield.data.Team;
import com.pelvivio.aps.trackandfield.data.TeamScore;

import app.network.BaseResults;

import java.util.ArrayList;
import java.util.Arrays;

public class TeamResults extends BaseResults {
    public TeamResult teamResult;

    @Override
    public ArrayList<BaseObject> getAllObjects() {
        if (teamResult == null) {
            return null;
        }

        // The four arrays and the single Team are passed in this order, and the Team is passed as
        // it is, not wrapped in an array.
        return concatenateObjects(teamResult.swimmerHeatEntries,
                teamResult.heatEntries,
                teamResult.teamScores,
                teamResult.swimmers,
                teamResult.team);
    }

    /**
     * Stores the given arrays directly, with no copy, so changes a caller makes to its arrays
     * afterwards show up here.
     */
    public static class TeamResult {
        public SwimmerHeatEntry[] swimmerHeatEntries;
        public HeatEntry[] heatEntries;
        public TeamScore[] teamScores;
        public Swimmer[] swimmers;
        public Team team;

        public TeamResult(SwimmerHeatEntry[] swimmerHeatEntries, HeatEntry[] heatEntries, TeamScore[] teamScores, Swimmer[] swimmers, Team team) {
            this.swimmerHeatEntries = swimmerHeatEntries;
            this.heatEntries = heatEntries;
            this.teamScores = teamScores;
            this.swimmers = swimmers;
            this.team = team;
        }

        public TeamResult() {
        }

        public HeatEntry[] getHeatEntries() {
            return heatEntries;
        }

        public SwimmerHeatEntry[] getSwimmerHeatEntries() {
            return swimmerHeatEntries;
        }

        public Swimmer[] getSwimmers() {
            return swimmers;
        }

        public Team getTeam() {
            return team;
        }

        public TeamScore[] getTeamScores() {
            return teamScores;
        }

        public void setHeatEntries(HeatEntry[] heatEntries) {
            this.heatEntries = heatEntries;
        }

        public void setSwimmerHeatEntries(SwimmerHeatEntry[] swimmerHeatEntries) {
            this.swimmerHeatEntries = swimmerHeatEntries;
        }

        public void setSwimmers(Swimmer[] swimmers) {
            this.swimmers = swimmers;
        }

        public void setTeam(Team team) {
            this.team = team;
        }

        public void setTeamScores(TeamScore[] teamScores) {
            this.teamScores = teamScores;
        }

        @Override
        public String toString() {
            return "TeamResult{" +
                    "swimmerHeatEntries=" + Arrays.toString(swimmerHeatEntries) +
                    ", heatEntries=" + Arrays.toString(heatEntries) +
                    ", teamScores=" + Arrays.toString(teamScores) +
                    ", swimmers=" + Arrays.toString(swimmers) +
                    ", team=" + team +
                    '}';
        }
    }

    public TeamResults(TeamResult teamResult) {
        this.teamResult = teamResult;
    }

    public TeamResults() {
    }

    public TeamResult getTeamResult() {
        return teamResult;
    }

    public void setTeamResult(TeamResult teamResult) {
        this.teamResult = teamResult;
    }

    @Override
    public String toString() {
        return "TeamResults{" +
                "teamResult=" + teamResult +
                '}';
    }
}
