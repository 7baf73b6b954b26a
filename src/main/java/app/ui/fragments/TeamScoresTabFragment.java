/*
 * Shows one category of team scores for a meet as an expandable list, with one group per score
 * title and one row per team. The meet id and tab type come from arguments set by
 * TeamScoresFragment's pager adapter, and the tab type picks the category name from filterNames.
 * loadScores queries the content provider, groups adjacent rows by title and installs a new
 * adapter. It runs on resume and on every TimestampedFlag for this meet, and that flag also
 * carries the favourite-teams filter. Pull-to-refresh posts a TimeHolder for the meet and keeps
 * the spinner on until the next matching flag.
 */
package app.ui.fragments;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.database.QueryParameter;
import app.database.TrackAndFieldContract;
import app.holders.EventBusHolder;
import app.holders.TimeHolder;
import app.holders.TimestampedFlag;
import app.holders.ToggleEvent;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.data.TeamScore;
import com.pelvivio.aps.trackandfield.data.TrackingFilter;
import com.pelvivio.aps.trackandfield.data.composite.TeamScoreWithDetails;

import java.util.ArrayList;

public class TeamScoresTabFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public TeamScoresAdapter adapter;

    /**
     * Indexed by tab type 0..3, in step with filterNames, so type 1 means the label
     * meet_results_filter_combined and the query type COMBINED.
     */
    public static final int[] filterTitleIds = new int[] {R.string.meet_results_filter_blank, R.string.meet_results_filter_combined, R.string.meet_results_filter_mens, R.string.meet_results_filter_womens};
    public static final String[] filterNames = new String[] {"NONE", "COMBINED", "MALE", "FEMALE"};

    public long meetId;

    public int tabType;

    public ExpandableListView list;

    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Starts from the meet's stored tracking filter in onCreate and is then replaced by each
     * matching TimestampedFlag; when true, loadScores keeps only tracked teams.
     */
    public boolean teamFilterEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The -1 defaults let the check below catch keys that are absent from the bundle.
            meetId = getArguments().getLong("MEET_ID", -1L);
            tabType = getArguments().getInt("TAB_TYPE", -1);
        }
        if (meetId == -1L || tabType == -1) {
            Log.e("TeamScoresTabFragment", "Missing argument");
            throw new IllegalArgumentException("Missing argument in TeamScoresTabFragment constructor");
        }
        // Only the first tracking-filter row is read; without one, teamFilterEnabled stays false,
        // and the finally block closes the cursor even if TrackingFilter throws.
        ContentResolver resolver = TrackAndFieldApplication.instance.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(TrackAndFieldContract.Meets.buildTrackingFiltersUri(String.valueOf(meetId)), null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    TrackingFilter trackingFilter = new TrackingFilter(cursor);
                    teamFilterEnabled = trackingFilter.isTeamFilterEnabled();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_team_scores_tab, container, false);

        list = (ExpandableListView) v.findViewById(R.id.list);
        // The list shows this view in its place whenever the adapter has no groups.
        list.setEmptyView(v.findViewById(R.id.team_score_no_scores));

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        swipeRefreshLayout.setColorSchemeResources(R.color.v3_swipe1, R.color.v3_swipe2, R.color.v3_swipe3, R.color.v3_swipe4);

        return v;
    }

    @Override
    public void onDestroyView() {
        EventBusHolder.bus.unregister(this);
        super.onDestroyView();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(TimestampedFlag flag) {
        // Flags for other meets are ignored; a match reloads with the new team filter and ends any
        // spinner started by onRefresh.
        if (flag != null && flag.timestamp == meetId) {
            teamFilterEnabled = flag.flag;
            loadScores();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ToggleEvent onEvent) {
        // Rebinds the visible rows without a new query, which checks the subscription state and
        // icon flags again.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events arrive only while the list
        // view exists, and loadScores depends on that view.
        EventBusHolder.bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadScores();
    }

    @Override
    public void onRefresh() {
        // The spinner is turned off in the TimestampedFlag handler, after TeamScoresFragment has
        // refreshed and requested the scores again.
        swipeRefreshLayout.setRefreshing(true);
        EventBusHolder.bus.post(new TimeHolder(meetId));
    }

    /**
     * Holds two parallel lists where groupTitles[i] heads childTeams[i]; it also acts as the
     * list's child click listener.
     */
    public final class TeamScoresAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {

        public ArrayList<String> groupTitles;
        public ArrayList<ArrayList<TeamScoreWithDetails>> childTeams;

        public LayoutInflater inflater = (LayoutInflater) TrackAndFieldApplication.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public TeamScoresAdapter(ArrayList<String> groupTitles, ArrayList<ArrayList<TeamScoreWithDetails>> childTeams) {
            super();
            this.groupTitles = groupTitles;
            this.childTeams = childTeams;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childTeams.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions and repeat across groups; hasStableIds returns false to
            // match.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            View v = convertView;
            ChildViewHolder childViewHolder;

            // A new row gets its subviews cached in a holder on its tag, and recycled rows reuse
            // that holder.
            if (v == null) {
                childViewHolder = new ChildViewHolder();
                v = inflater.inflate(R.layout.team_scores_list_item, null);
                childViewHolder.nameView = (TextView) v.findViewById(R.id.textViewTeamName);
                childViewHolder.abbreviationView = (TextView) v.findViewById(R.id.textViewTeamAbbreviation);
                childViewHolder.scoreView = (TextView) v.findViewById(R.id.textViewTeamScore);
                childViewHolder.rankView = (TextView) v.findViewById(R.id.textViewNum);
                childViewHolder.favIconView = (ImageView) v.findViewById(R.id.imageViewFavIcon);
                childViewHolder.teamFavIconView = (ImageView) v.findViewById(R.id.imageViewTeamFavIcon);
                v.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) v.getTag();
            }

            TeamScoreWithDetails teamWithDetails = childTeams.get(groupPosition).get(childPosition);
            TeamScore team = teamWithDetails.getTeamScore();

            childViewHolder.nameView.setText(teamWithDetails.getTeamName());
            childViewHolder.abbreviationView.setText(teamWithDetails.getTeamAbbreviation());
            childViewHolder.rankView.setText(String.valueOf(team.getRank()));
            // Name, abbreviation and rank are shown to everyone, but the score only to
            // subscribers, checked on every bind.
            if (TrackAndFieldApplication.instance.isSubscribed()) {
                childViewHolder.scoreView.setText(team.getFormatedScore());
            } else {
                childViewHolder.scoreView.setText(R.string.not_available);
            }
            // INVISIBLE rather than GONE keeps the icon's space in the row whether or not it
            // shows.
            childViewHolder.favIconView.setVisibility(teamWithDetails.getHasTrackedSwimmers() ? View.VISIBLE : View.INVISIBLE);
            childViewHolder.teamFavIconView.setVisibility(teamWithDetails.getTeamIsTracked() ? View.VISIBLE : View.INVISIBLE);

            return v;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childTeams.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupTitles.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupTitles.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            View v = convertView;
            GroupViewHolder groupViewHolder;

            if (v == null) {
                v = inflater.inflate(R.layout.expandable_list_group, null);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.titleView = (TextView) v.findViewById(R.id.textViewTitle);
                groupViewHolder.indicatorView = (ImageView) v.findViewById(R.id.imageViewGroupIndicator);
                v.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) v.getTag();
            }

            String title = groupTitles.get(groupPosition);
            groupViewHolder.titleView.setText(title);
            // The indicator's selected state follows whether the group is expanded.
            groupViewHolder.indicatorView.setSelected(isExpanded);

            return v;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            TeamScoreWithDetails team = childTeams.get(groupPosition).get(childPosition);
            Fragment parentFragment = TeamScoresTabFragment.this.getParentFragment();
            // A team details screen is opened only when the parent is a BaseMainFragment. It
            // carries the team id as ARGS_TEAM_ID plus this tab's meet id, and the click is
            // consumed either way.
            if (parentFragment instanceof BaseMainFragment) {
                long meetId = TeamScoresTabFragment.this.meetId;
                long teamId = team.getTeamScore().getTeamId();
                final TeamDetailsFragment teamFragment = new TeamDetailsFragment();
                Bundle args = new Bundle();
                args.putLong("ARGS_TEAM_ID", teamId);
                teamFragment.setMeetArguments(args, meetId);
                ((BaseMainFragment) parentFragment).pushFragment(teamFragment, teamFragment.title);
            }
            return true;
        }
    }

    public final void loadScores() {
        // tabType must be 0..3 to index filterNames.
        String filterName = filterNames[tabType];

        // query
        QueryParameter.Builder qb = new QueryParameter.Builder();
        qb.uri = TrackAndFieldContract.Meets.buildTeamScoresUri(Long.toString(meetId));
        qb.reset();
        // Restricts rows to this tab's category; for example tab type 3 selects type FEMALE.
        qb.addSelection("type = ?", true);
        qb.selectionArgList.add(filterName);
        qb.orderBy("title", true, true);

        if (teamFilterEnabled) {
            // With the team filter on, only tracked teams are loaded.
            qb.addSelection("teamIsTracked > 0", true);
        }

        QueryParameter qp = qb.build();

        // Requires an attached activity.
        ContentResolver contentResolver = getActivity().getContentResolver();

        Cursor cursor = contentResolver.query(qp.uri, qp.projection, qp.selection, qp.selectionArgs, qp.sortOrder);

        ArrayList<String> groupTitles = new ArrayList<String>();
        ArrayList<ArrayList<TeamScoreWithDetails>> childTeams = new ArrayList<ArrayList<TeamScoreWithDetails>>();
        ArrayList<TeamScoreWithDetails> allTeams = new ArrayList<TeamScoreWithDetails>();

        String currentGroupTitle = null;
        // Index of the group being filled; it starts at -1 so the first title raises it to 0.
        int groupCount = -1;

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                TeamScoreWithDetails team = new TeamScoreWithDetails(cursor);

                // Avoid a null pointer exception
                if (team.getTeamScore().getTitle() == null) {
                    // Skips only this row; later rows are still read.
                    cursor.moveToNext();
                    continue;
                }

                // A new group starts each time the title changes, so equal titles must arrive next
                // to each other. For example titles A, A, B give group A with two teams and group
                // B with one, and groupCount ends at 1.
                if (!team.getTeamScore().getTitle().equals(currentGroupTitle)) {
                    currentGroupTitle = team.getTeamScore().getTitle();
                    groupCount++;
                    groupTitles.add(currentGroupTitle);
                    childTeams.add(new ArrayList<TeamScoreWithDetails>());
                }

                childTeams.get(groupCount).add(team);
                allTeams.add(team);
                cursor.moveToNext();
            }
        }

        // A new adapter is built on every load, and every group is expanded again afterwards.
        adapter = new TeamScoresAdapter(groupTitles, childTeams);

        list.setAdapter(adapter);
        list.setOnChildClickListener(adapter);

        for (int groupPosition = 0; groupPosition < adapter.getGroupCount(); groupPosition++) {
            list.expandGroup(groupPosition);
        }

        list.setVisibility(View.VISIBLE);
        cursor.close();
    }

    /**
     * Caches a row's subviews on the row's tag so recycled rows skip the findViewById lookups.
     */
    public static class ChildViewHolder {
        public TextView nameView;
        public TextView abbreviationView;
        public TextView scoreView;
        public TextView rankView;
        public ImageView favIconView;
        public ImageView teamFavIconView;
    }

    /**
     * Same caching for group header rows: the title text and the expand indicator.
     */
    public static class GroupViewHolder {
        public TextView titleView;
        public ImageView indicatorView;
    }
}
