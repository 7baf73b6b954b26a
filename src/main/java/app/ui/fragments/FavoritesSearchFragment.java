/*
 * Lists favorite swimmers from the content provider and filters them with a search box in the
 * action bar. loadSwimmers builds a query from the current query text, reads the cursor into
 * UniqueSwimmer objects and hands the list and their ids to the adapter; it runs on every resume
 * and on each focused text change or changed submit. searchFocused, set by the focus listener,
 * gates whether typing updates the query. Tapping a swimmer with a positive id pushes
 * SwimmerMeetsFragment with that id and name.
 */
package app.ui.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.data.UniqueSwimmer;
import app.database.QueryParameter;
import app.database.TrackAndFieldContract;
import app.ui.adapter.SwimmerAdapter;

import java.util.ArrayList;

public class FavoritesSearchFragment
        extends BaseMainFragment
        implements SearchView.OnQueryTextListener,
        View.OnClickListener, View.OnFocusChangeListener {
    public static final String TAG = FavoritesSearchFragment.class.getSimpleName();

    public static FavoritesSearchFragment newInstance() {
        return new FavoritesSearchFragment();
    }

    public View emptyView;
    /**
     * Current search text; empty means no filter, and it is put back into the search view when
     * that view regains focus.
     */
    public String query = "";
    public ArrayList<UniqueSwimmer> swimmers = new ArrayList<>();
    public ArrayList<Long> swimmerIds = new ArrayList<>();

    public ListView listView;
    public SwimmerAdapter adapter;
    public MenuItem searchMenuItem;
    /**
     * True only while the search view's text field has focus; onQueryTextChange ignores text while
     * it is false.
     */
    public boolean searchFocused = false;

    /**
     * Runs a content provider query on the calling thread and replaces the swimmer and id lists in
     * both this fragment and the adapter, so the adapter must already exist from
     * onActivityCreated.
     */
    private void loadSwimmers() {

        QueryParameter.Builder builder = new QueryParameter.Builder();
        builder.uri = TrackAndFieldContract.FavoriteSwimmers.contentUri;
        builder.reset();

        if (query != null && !"".equals(query)) {
            // Up to five space-separated terms are used; the limit keeps the rest of the text in
            // the fifth piece, so "a b c d e f" gives a, b, c, d and "e f". Empty pieces from
            // repeated spaces are skipped.
            for (String t : query.split(" ", 5)) {
                if (!"".equals(t)) {
                    // quotes are doubled so the term stays inside the SQL string literal
                    String term = t.replace("'", "''");
                    // Each term is a prefix match on either name, e.g. "smi" matches a last name
                    // starting with smi; one selection is added per term.
                    String selection = "firstName LIKE '" + term + "%' OR lastName LIKE '" + term + "%'";

                    builder.addSelection(selection, true);
                }
            }
        }

        // Sorted by last name, then by first name for ties.
        builder.orderBy("lastName", true, true);
        builder.orderBy("firstName", true, true);

        QueryParameter qp = builder.build();

        Cursor c = getActivity().getContentResolver().query(qp.uri,
                qp.projection, qp.selection,
                qp.selectionArgs, qp.sortOrder);

        ArrayList<UniqueSwimmer> swl = new ArrayList<>();
        if (c.moveToFirst()) {
            for (; !c.isAfterLast(); c.moveToNext()) {
                UniqueSwimmer sw = new UniqueSwimmer(c);
                swl.add(sw);
            }
        }
        // Ids that are null or not positive are left out; the rest become the adapter's selected
        // ids.
        ArrayList<Long> swlIds = new ArrayList<>();
        if (swl.size() > 0) {
            for (UniqueSwimmer sw : swl) {
                if (sw.getId() != null && sw.getId() > 0) {
                    swlIds.add(sw.getId());
                }
            }
        }
        // The same list objects are shared by this fragment and the adapter, so later changes to
        // either are seen by both.
        swimmerIds = swlIds;
        swimmers = swl;
        adapter.swimmers = swl;
        adapter.selectedIds = swlIds;
        adapter.notifyDataSetChanged();

        c.close();
    }

    @Override
    public boolean onQueryTextChange(String s) {

        if (searchFocused) {
            query = s;

            loadSwimmers();
            setActionBarTitle(query);
        }
        // Returning false leaves the search view's default handling of text changes in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {

        // A submit only reloads when the text differs from the last loaded query and the field has
        // focus; the action view is collapsed either way.
        if (!s.equals(query) && searchFocused ) {

            query = s;
            loadSwimmers();
            setActionBarTitle(query);
        }

        if (searchMenuItem != null) {
            searchMenuItem.collapseActionView();
        }
        return true;
    }

    @Override
    public void onDrawerStateChanged(boolean open) {

        // Restores the favorites title once the drawer closes.
        if (!open) {

            setTitleResId(R.string.v3_favorites_uppercase);
        }
    }

    @Override
    public boolean shouldShowMenu() {
        return true;
    }

    @Override
    public void inflateMenu(MenuInflater inflater, Menu menu) {

        inflater.inflate(R.menu.search_menu, menu);

        // Associate searchable configuration with the SearchView
        if (getActivity() != null) {
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            searchMenuItem = menu.findItem(R.id.action_search);
            // The action view can be missing, in which case no listeners are attached and only an
            // error is logged.
            SearchView searchView = (SearchView) searchMenuItem.getActionView();

            if (searchView == null) {
                Log.e(TAG, "SearchView not found");
            } else {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
                searchView.setIconifiedByDefault(true);
                searchView.setOnQueryTextListener(this);
                searchView.setOnSearchClickListener(this);
                searchView.setOnQueryTextFocusChangeListener(this);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView = (ListView) getView().findViewById(R.id.listView);
        emptyView = getView().findViewById(R.id.viewEmpty);
        listView.setEmptyView(emptyView);
        adapter = new SwimmerAdapter();
        adapter.swimmers = swimmers;
        adapter.selectedIds = swimmerIds;
        adapter.context = getActivity();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UniqueSwimmer sw = adapter.getItem(position);

                // Rows without a positive id do nothing.
                if (sw.getId() != null && sw.getId() > 0) {

                    long swimmerId = sw.getId();
                    String swimmerName = sw.getFirstName() + " " + sw.getLastName();

                    SwimmerMeetsFragment fragment = new SwimmerMeetsFragment();
                    Bundle args = new Bundle();
                    // These keys are the ones SwimmerMeetsFragment reads in onActivityCreated.
                    args.putLong("ARGS_SWIMMER_UNIQUE_ID", swimmerId);
                    args.putString("ARGS_SWIMMER_NAME", swimmerName);
                    fragment.setArguments(args);

                    pushFragment(fragment, SwimmerMeetsFragment.class.getSimpleName());
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favorite_list, container, false);

        return v;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (v instanceof SearchView) {

            searchFocused = hasFocus;

            if (searchMenuItem != null) {
                // Regaining focus puts the saved query back into the field without submitting it;
                // losing focus collapses the action view.
                if (hasFocus) {
                    SearchView sv = (SearchView) searchMenuItem.getActionView();

                    if (sv != null) {
                        sv.setQuery(query, false);
                    }
                } else {
                    searchMenuItem.collapseActionView();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshMenuIfAttached();

        setTitleResId(R.string.v3_favorites_uppercase);

        registerNavCallbacks();

        // Registers this fragment as the activity's options menu provider, then reloads the list
        // with the current query on each resume.
        getMainActivity().optionsMenuProvider = this;

        loadSwimmers();
    }

    @Override
    public void onClick(View v) {

    }
}
