/*
 * Carries a list-of-teams reply: TeamsResults wraps one TeamsResult whose only payload is a Team
 * array. getAllObjects copies that array's elements into a new list itself instead of calling the
 * inherited concatenateObjects helper.
 */
package com.pelvivio.aps.trackandfield.network.meet.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;
import com.pelvivio.aps.trackandfield.data.Team;

import app.network.BaseResults;

import java.util.ArrayList;
import java.util.Arrays;

public class TeamsResults extends BaseResults {

    public TeamsResult teamsResult;

    @Override
    public ArrayList<BaseObject> getAllObjects() {
        if (teamsResult == null) {
            return null;
        }

        // The raw ArrayList is accepted as the ArrayList<BaseObject> return type through an
        // unchecked conversion.
        ArrayList list = new ArrayList();
        if (teamsResult.teams != null) {
            list.addAll(Arrays.asList(teamsResult.teams));
        }

        return list;
    }

    public static class TeamsResult {

        public Team[] teams;

        public Team[] getTeams() {
            return teams;
        }

        public void setTeams(Team[] teams) {
            this.teams = teams;
        }

        public TeamsResult(Team[] teams) {
            this.teams = teams;
        }

        public TeamsResult() {

        }

        @Override
        public String toString() {
            return "TeamsResult{" +
                    "teams=" + Arrays.toString(teams) +
                    '}';
        }
    }

    public TeamsResults(TeamsResult teamsResult) {
        this.teamsResult = teamsResult;
    }

    public TeamsResults() {
    }

    public TeamsResult getTeamsResult() {
        return teamsResult;
    }

    public void setTeamsResult(TeamsResult teamsResult) {
        this.teamsResult = teamsResult;
    }

    @Override
    public String toString() {
        return "TeamsResults{" +
                "teamsResult=" + teamsResult +
                '}';
    }
}
