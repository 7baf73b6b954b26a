/*
 * Lists a meet's teams by reading them from the content provider into a TeamListAdapter that both
 * draws the rows and handles taps. onActivityCreated sets listView before onResume calls
 * loadTeams, which uses it. onResume and each successful sync reply while the screen is resumed
 * rebuild the list with a fresh adapter. A tapped row pushes TeamDetailsFragment with the team id
 * and meetId.
 */
package app.ui.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.data.Team;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;

import app.database.QueryParameter;
import app.database.TrackAndFieldContract;
import app.results.ResultEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The teams of a meet (the meet program's Teams section). Syncs getTeamsForMeet, lists the stored teams of the
 * meet by name and opens a team's details.
 */
public class TeamLandingFragment extends SyncedMeetFragment {

    public static final String TAG = TeamLandingFragment.class.getSimpleName();

    /**
     * Set in onActivityCreated; loadTeams dereferences it, so it must not run before that step.
     */
    public ListView listView;

    public TeamLandingFragment() {
        title = "TeamLandingFragment";
    }

    @Override
    public void onSyncStatusesLoaded(List<ResultEntry> statuses) {
        // Same action name as addSyncActions, so refreshIfStale and the last-updated label follow it.
        statuses.add(new ResultEntry(meetId, "getTeamsForMeet"));
    }

    @Override
    public void addSyncActions(SyncServiceCommand command) {
        // The action name must match the one added in onSyncStatusesLoaded, or the status entry
        // would not track this sync.
        command.actions.add(new SyncServiceCommand.Action("getTeamsForMeet", Long.valueOf(meetId)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_landing, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) getView().findViewById(R.id.listViewTeams);
        // The empty view shows whenever the adapter has no teams, for example before the first
        // sync has stored any.
        listView.setEmptyView(getView().findViewById(R.id.teamLandingEmptyListView));
    }

    @Override
    public boolean shouldShowMenu() {
        return true;
    }

    @Override
    public void inflateMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.meet_share, menu);
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        super.onResult(resultCode, resultData);
        // A finished sync reloads the list from the provider while the screen is showing.
        if (resultCode == SyncService.RESULT_SUCCESS_WITH_REPLY && isResumed()) {
            loadTeams();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMenuIfAttached();
        showUpNavigation();
        setTitleResId(R.string.meet_program_teams);
        registerNavCallbacks();

        // -1 marks a missing meet id; the query would then match no teams, so loading is skipped.
        if (meetId == -1L) {
            Log.e(TAG, "Miss meet id.");
            return;
        }
        loadTeams();
    }

    @Override
    public void onStop() {
        // Clears the navigation state set up by registerNavCallbacks in onResume.
        clearNavigationState();
        super.onStop();
    }

    public void loadTeams() {
        QueryParameter.Builder query = new QueryParameter.Builder();
        query.uri = TrackAndFieldContract.Teams.contentUri;
        query.addSelection("meetId = ?", true);
        // This argument fills the single "?" in the selection, so it must stay paired with it.
        query.selectionArgList.add(String.valueOf(meetId));
        query.orderBy("name", true, true);
        Cursor cursor = queryMeetData(query);
        List<Team> teams = new ArrayList<Team>();
        // moveToFirst is false for an empty cursor, which leaves teams empty.
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                teams.add(new Team(cursor));
                cursor.moveToNext();
            }
        }
        // An empty list triggers one sync for this screen.
        handleEmptyCursor(cursor);
        // The cursor is closed only after handleEmptyCursor, which is handed the same cursor.
        if (cursor != null) {
            cursor.close();
        }
        // Each load replaces the adapter and its click listener, so old rows are dropped rather
        // than merged.
        TeamListAdapter adapter = new TeamListAdapter(teams);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
    }

    /**
     * Caches a row's two TextViews in the view's tag, so recycled rows skip findViewById.
     */
    public static class TeamViewHolder {
        public TextView nameView;
        public TextView abbreviationView;
    }

    public final class TeamListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        public List<Team> teams;
        public LayoutInflater inflater;

        public TeamListAdapter(List<Team> teams) {
            this.teams = teams;
            // Uses getActivity, so the adapter must be created while the fragment is attached.
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return teams.size();
        }

        @Override
        public Object getItem(int position) {
            return teams.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The team id returned here is what ListView passes as id to onItemClick: a row whose
            // team has id 57 opens details for team 57, whatever its position.
            return teams.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            TeamViewHolder holder;
            // A null convertView means no row to recycle: one is inflated and its holder stored;
            // otherwise the stored holder is reused.
            if (view == null) {
                view = inflater.inflate(R.layout.team_list_item, parent, false);
                holder = new TeamViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.textViewTeamName);
                holder.abbreviationView = (TextView) view.findViewById(R.id.textViewTeamAbbreviation);
                view.setTag(holder);
            } else {
                holder = (TeamViewHolder) view.getTag();
            }
            Team team = teams.get(position);
            holder.nameView.setText(team.getName());
            holder.abbreviationView.setText(team.getAbbreviation());
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row id is the team id, which TeamDetailsFragment reads as ARGS_TEAM_ID.
            TeamDetailsFragment fragment = new TeamDetailsFragment();
            Bundle args = new Bundle();
            args.putLong("ARGS_TEAM_ID", id);
            // setMeetArguments receives meetId together with args, alongside the team id.
            fragment.setMeetArguments(args, meetId);
            pushFragment(fragment, fragment.title);
        }
    }
}
