/*
 * Base for event detail screens that list an event's records and standards in sections.
 * loadRecordsAndStandards swaps a freshly inflated swipe-refresh layout into the container found
 * in onActivityCreated. It then queries standards sorted by type, category and sequence, groups
 * the rows by type and age range, and gives each group its own StandardAdapter wrapped as a
 * section of CompositeAdapter. CompositeAdapter flattens these sections into one list in which
 * every section is a header row followed by its items. Subclasses supply showNoEventView, while
 * queryMeetData, refreshData, setupSwipeRefresh and swipeRefreshLayout are inherited.
 */
package app.ui.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.data.composite.StandardWithCategory;

import app.database.QueryParameter;
import app.database.TrackAndFieldContract;
import app.results.UiHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class EventDetailsBaseFragment extends SyncedMeetFragment {

    /**
     * Assigned in onActivityCreated, and inflateContent needs it, so content can only be loaded
     * after that callback has run.
     */
    public RelativeLayout container;
    public SwipeRefreshLayout swipeLayout;

    public ListView listView;
    /**
     * Counts automatic refreshes started because a load came back empty. Nothing in this class
     * resets it, so one fragment instance starts at most one such refresh.
     */
    public int refreshAttempts = 0; //to avoid excessive refresh

    /**
     * Called at the end of every loadRecordsAndStandards, always with animation set to false.
     */
    public abstract void showNoEventView(boolean animation);

    /**
     * Inflates the given layout, whose root must be a SwipeRefreshLayout, and puts it in place of
     * whatever container held before. It then detaches the previously inherited refresh layout
     * from its parent, makes the new layout the refresh target and configures it.
     */
    public void inflateContent(int resource) {
        swipeLayout = (SwipeRefreshLayout) getActivity().getLayoutInflater().inflate(resource, null, false);
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        container.addView(swipeLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        if (swipeRefreshLayout != null) {
            // The old layout may already have been removed by removeAllViews above, which is why a
            // null parent is allowed.
            final ViewGroup parent = (ViewGroup) swipeRefreshLayout.getParent();
            if(parent != null) parent.removeView(swipeRefreshLayout);
        }
        swipeRefreshLayout = swipeLayout;
        setupSwipeRefresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast expects dynamicRelativeLayout to be a RelativeLayout in the fragment's own
        // view.
        container = (RelativeLayout) getView().findViewById(R.id.dynamicRelativeLayout);
    }

    /**
     * Returns the list view after filling it with one section per type and age-range group. If the
     * current list view is still in the view tree it is reused; otherwise the records layout is
     * inflated and the list is looked up again. showNoEventView(false) runs whether or not any
     * rows were found.
     */
    public ListView loadRecordsAndStandards(long eventId) {
        View cached = getView().findViewById(R.id.listViewEventDetailsRecordsAndStandars);
        // A null lookup means the records layout is not shown, and a different view means listView
        // still points at an earlier inflation. Either case triggers a re-inflate.
        if (cached == null || cached != listView) {

            inflateContent(R.layout.list_event_details_records_and_standards);

            listView = (ListView) getView().findViewById(R.id.listViewEventDetailsRecordsAndStandars);
        }

        QueryParameter.Builder params = new QueryParameter.Builder();
        params.uri = TrackAndFieldContract.Events.buildStandardsWithCategoryUri(String.valueOf(eventId));
        params.reset();
        // Grouping below depends on this order. Whenever type or age range differs from the
        // previous row, the list for that key is reused, or started if none exists yet.
        params.orderBy("type", false, true);
        params.orderBy("categoryId", false, true);
        params.orderBy("sequence", false, true);

        Cursor cursor = queryMeetData(params);
        CompositeAdapter adapter = new CompositeAdapter();
        Map<String, List<StandardWithCategory>> map = new LinkedHashMap<String, List<StandardWithCategory>>();

        // Both keys start empty, so a first row with a non-empty type opens the first group.
        String comparatorType = "";
        String comparatorCategory = "";
        List<StandardWithCategory> array = null;

        // Each key joins the type and the age range with no separator, and the loop below splits
        // the key back by taking its first character as the type. Types are therefore expected to
        // be one character long. With sorted rows of type T in age ranges A, B and then R in A,
        // the keys are TA, TB and RA, kept in that order by the LinkedHashMap.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            StandardWithCategory sac = new StandardWithCategory(cursor);
            String ageRange = UiHelper.formatAgeGroup( sac.getCategoryName());
            if (!comparatorType.equals(sac.getStandard().getType()) || !comparatorCategory.equals(ageRange)) {
                comparatorType = sac.getStandard().getType();
                comparatorCategory = ageRange;
                if (!map.containsKey(comparatorType + comparatorCategory)) {
                    map.put(comparatorType + comparatorCategory, new ArrayList<StandardWithCategory>());
                }
            }
            array = map.get(comparatorType + comparatorCategory);
            // The membership test relies on StandardWithCategory equality, so a row equal to one
            // already in its group is dropped.
            if (!array.contains(sac)) {
                array.add(sac);
            }
        }
        cursor.close();
        String lastChar = "";
        // Keys are iterated in insertion order, which follows the query sort, so all groups of one
        // type sit next to each other. Only the first group of each run gets a visible title: for
        // TA, TB and RA the titles are visible, hidden and visible.
        for (String s : map.keySet()) {
            String sub = s.substring(0, 1);
            boolean header = false;
            if (!lastChar.equals(sub)) {
                lastChar = sub;
                header = true;
            }
            // A key starting with T gets the standards title, and any other first letter gets the
            // records title.
            String title = sub.equals("T") ? getString(R.string.standard_type_standards) : getString(R.string.standard_type_records);

            List<StandardWithCategory> sacl = (List<StandardWithCategory>) map.get(s);
            // The rest of the key, which is the formatted age range, becomes the section subtitle.
            sub = s.substring(1);
            ListAdapter likeAdapter = new StandardAdapter(getActivity(), R.layout.event_details_list_ras_item, sacl);
            adapter.sections.add(adapter.new Section(title, sub, header ? View.VISIBLE : View.GONE, likeAdapter));
        }
        listView.setAdapter(adapter);
        // An empty result triggers refreshData once. Later empty loads still show the empty list
        // but do not refresh again.
        if (map.size() == 0 && refreshAttempts < 1) {
            refreshData();
            ++refreshAttempts;
        }
        String msgEt = "EventsListsFragment refresh the record and standard with "+map;
        showNoEventView(false);
        return listView;
    }

    /**
     * Each section takes its adapter's count plus one positions, with the header first. With
     * sections of 2 and 3 items, positions 0 and 3 are headers, 1 to 2 and 4 to 6 are items, and
     * the count is 7.
     */
    public class CompositeAdapter extends BaseAdapter {

        public List<Section> sections = new ArrayList<Section>();

        public CompositeAdapter() {
            super();
        }

        @Override
        public Object getItem(int position) {
            for (Section section : sections) {
                if (position == 0) return (section);
                int size = section.adapter.getCount() + 1;
                if (position < size) return section.adapter.getItem(position - 1);
                position -= size;
            }
            return null;
        }

        @Override
        public int getCount() {
            int total = 0;
            for (Section section : sections)
                total += section.adapter.getCount() + 1;
            return total;
        }

        @Override
        public int getViewTypeCount() {
            int total = 1;
            for (Section section : sections)
                total += section.adapter.getViewTypeCount();
            return total;
        }

        @Override
        public int getItemViewType(int position) {
            int typeOffset = 1;
            for (Section section : sections) {
                if (position == 0) return 0;
                int size = section.adapter.getCount() + 1;
                if (position < size) return typeOffset + section.adapter.getItemViewType(position - 1);
                position -= size;
                typeOffset += section.adapter.getViewTypeCount();
            }
            return -1;
        }

        @Override
        public boolean isEnabled(int position) {
            return (getItemViewType(position) != 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            for (Section section : sections) {
                if (position == 0) {
                    LinearLayout header = (LinearLayout) convertView;
                    if (convertView == null) {
                        header = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.event_details_list_ras_header, null);
                    }
                    TextView title = (TextView) header.findViewById(R.id.textViewTitle);
                    title.setText(section.title);
                    // Visibility hides the repeated type titles marked in loadRecordsAndStandards.
                    // The category line is shown only when the subtitle has text.
                    title.setVisibility(section.visibility);
                    TextView category = (TextView) header.findViewById(R.id.textViewCategory);
                    if (section.subtitle != null && section.subtitle.length() > 0) {
                        category.setText(section.subtitle);
                        category.setVisibility(View.VISIBLE);
                    } else {
                        category.setVisibility(View.GONE);
                    }
                    return header;
                }
                int size = section.adapter.getCount() + 1;
                if (position < size) {
                    return section.adapter.getView(position - 1, convertView, parent);
                }
                position -= size;
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * One group in the list: the type title, the age-range subtitle, whether the title is
         * shown, and the adapter for the group's rows.
         */
        public class Section {
            public String title;
            public String subtitle;
            public int visibility;
            public Adapter adapter;

            public Section(String title, String subtitle, int visibility, Adapter adapter) {
                this.title = title;
                this.subtitle = subtitle;
                this.visibility = visibility;
                this.adapter = adapter;
            }
        }
    }

    // rows use event_details_list_ras_item
    public final class StandardAdapter extends ArrayAdapter<StandardWithCategory> {
        public LayoutInflater theInflater = null;

        public StandardAdapter(Context context, int resource, List<StandardWithCategory> items) {
            super(context, resource, items);
            // The inflater comes from the application context rather than from the context passed
            // in, so rows are inflated with the application's theme.
            theInflater = (LayoutInflater) TrackAndFieldApplication.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = theInflater.inflate(R.layout.event_details_list_ras_item, null);
            }
            TextView standardName = (TextView) convertView.findViewById(R.id.textViewStandardName);
            TextView time = (TextView) convertView.findViewById(R.id.textViewTime);

            StandardWithCategory s = getItem(position);

            standardName.setText(s.getStandard().getName());
            time.setText(s.getStandard().getTime());

            return convertView;
        }
    }
}
