/*
 * Builds the side navigation menu as a fixed-order list of DrawerMenuItem entries, shows it in a
 * ListView through NavigationMenuAdapter, and reports taps to the host activity as item ids
 * through NavigationDrawerCallbacks. The list order matters: currentSelectedPosition is an index
 * into menuItems, and selectItem, the adapter's checked-row logic and instance-state saving all
 * read it. selectItem changes the selection and notifies the activity, while selectMenuItem only
 * moves the highlight. The manage-subscription entry is added in the constructor when billing is
 * already initiated, or later when a SubscriptionInitiatedEvent arrives.
 */
package com.pelvivio.aps.trackandfield.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.pelvivio.aps.trackandfield.R;

import app.billing.BillingStorage;
import app.holders.SubscriptionInitiatedEvent;
import app.holders.EventBusHolder;
import app.ui.fragments.AboutPageFactory;
import app.ui.fragments.FavoritesFragment;
import app.ui.fragments.HomeFragment;
import app.ui.fragments.NoResultsFragment;
import app.ui.fragments.OtherAppsFragment;
import app.ui.fragments.TermsPageFactory;
import app.ui.fragments.TwitterShareFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment
        extends Fragment {

    public static final String TAG = NavigationDrawerFragment.class.getSimpleName();
    /**
     * Bundle keys for the saved selection, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    private static final String STATE_SELECTED_ITEM_ID = "selected_navigation_drawer_item_id";
    /**
     * Key in the default shared preferences; when the value is missing, onCreate treats it as
     * false.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    /** Whether the user has already learned about the drawer; read from the shared preferences. */
    public boolean userLearnedDrawer;
    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    public ActionBarDrawerToggle drawerToggle;
    /**
     * While this is null, selectItem skips closing the drawer and isDrawerOpen returns false;
     * drawerView is the panel inside it that both of them act on.
     */
    public DrawerLayout drawerLayout;
    public ListView drawerListView;
    public View drawerView;
    /**
     * Assigned in onAttach and cleared in onDetach, so selectItem reports a choice only while the
     * fragment is attached.
     */
    public NavigationDrawerCallbacks callbacks;
    /** Set when the state was restored from a saved instance. */
    public boolean fromSavedInstanceState;
    /**
     * Created in onCreateView and null before that, which is why selectItem and the subscription
     * handler check it first.
     */
    public NavigationMenuAdapter menuAdapter;
    /**
     * Holds a list index, not an item id; 0 is the Home entry.
     */
    public int currentSelectedPosition = 0;
    /**
     * Positions follow insertion order, so selectMenuItem and the adapter's divider rule rely on
     * Home, Favorites and Share being the first three entries.
     */
    public List<DrawerMenuItem> menuItems;

    /**
     * Builds the list before onCreate runs, so the position restore can search it. Main entries
     * get icons. Sub entries use the three-argument constructor and leave iconRes at 0, which
     * getView never reads for Sub rows.
     */
    public NavigationDrawerFragment() {
        menuItems = new ArrayList<DrawerMenuItem>();
        menuItems.add(new DrawerMenuItem(R.string.v3_menu_home, MenuStyle.Main, HomeFragment.FRAGMENT_TAG, R.drawable.v3_selector_menu_home_ic));
        menuItems.add(new DrawerMenuItem(R.string.v3_menu_favorites, MenuStyle.Main, FavoritesFragment.FRAGMENT_TAG, R.drawable.v3_selector_menu_fav_ic));
        menuItems.add(new DrawerMenuItem(R.string.v3_menu_share, MenuStyle.Main, TwitterShareFragment.FRAGMENT_TAG, R.drawable.v3_selector_menu_share_ic));
        menuItems.add(new DrawerMenuItem(R.string.v3_menu_help_center, MenuStyle.Sub, 30));
        menuItems.add(new DrawerMenuItem(R.string.v3_menu_not_seeing_your_results, MenuStyle.Sub, NoResultsFragment.FRAGMENT_TAG));
        menuItems.add(new DrawerMenuItem(R.string.v3_menu_about, MenuStyle.Sub, AboutPageFactory.FRAGMENT_TAG));
        menuItems.add(new DrawerMenuItem(R.string.v3_menu_terms_and_conditions, MenuStyle.Sub, TermsPageFactory.FRAGMENT_TAG));
        menuItems.add(new DrawerMenuItem(R.string.v3_menu_other_apps, MenuStyle.Sub, OtherAppsFragment.FRAGMENT_TAG));

        // Places the subscription entry between Other apps and Feedback; onEventMainThread inserts
        // it at the same spot if billing becomes initiated later.
        if (BillingStorage.getInstance().isInitiated()) {//Billing availability
            menuItems.add(new DrawerMenuItem(R.string.v3_menu_manage_subscription, MenuStyle.Sub, 13));
        }

        menuItems.add(new DrawerMenuItem(R.string.v3_menu_feedback, MenuStyle.Sub, 12));
    }

    /**
     * Forwards to selectItem, so it has the same effects, including the callback to the activity.
     */
    public static void selectPosition(NavigationDrawerFragment drawerFragment, int i) {
        drawerFragment.selectItem(i);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {        super.onActivityCreated(savedInstanceState);

        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    /**
     * The host activity must implement NavigationDrawerCallbacks; if it does not, attaching fails
     * with a ClassCastException that carries an explanatory message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in the flag indicating whether or not the user has demonstrated awareness of the drawer. See PREF_USER_LEARNED_DRAWER for details.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

        // The rebuilt list may differ from the saved one, so the position is looked up again from
        // the saved item id.
        if (savedInstanceState != null) {
            currentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            int savedItemId = savedInstanceState.getInt(STATE_SELECTED_ITEM_ID, -1);
            // A saved id takes priority over the saved position: the list is scanned for it, the
            // last matching index is kept, and the result falls back to 0. With no saved id and an
            // in-range position, the position is used as is. With an out-of-range position, the
            // scan looks for -1, finds nothing and yields 0. Example: id 12 saved at position 8,
            // with the subscription entry now present, is found at position 9.
            if (savedItemId != -1 || currentSelectedPosition >= menuItems.size()) {
                currentSelectedPosition = 0;
                for (int i = 0; i < menuItems.size(); i++) {
                    if (menuItems.get(i).id == savedItemId) {
                        currentSelectedPosition = i;
                    }
                }
            }
            fromSavedInstanceState = true;
        }

        // The list view and adapter do not exist yet, so those steps are skipped. The activity
        // still receives the restored item id, or Home's, through the callback.
        selectItem(currentSelectedPosition);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        drawerListView = (ListView) view.findViewById(R.id.menuListView);
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        // Requires an AppCompatActivity host with a support action bar. The ArrayAdapter works on
        // menuItems itself, so later list changes appear after notifyDataSetChanged.
        menuAdapter = new NavigationMenuAdapter(((AppCompatActivity) getActivity()).getSupportActionBar().getThemedContext(), Menu.NONE, menuItems);
        drawerListView.setAdapter(menuAdapter);
        // Shows the selection made in onCreate, which ran before the list view existed.
        drawerListView.setItemChecked(currentSelectedPosition, true);

        // Paired with the unregister in onDestroyView, so subscription events arrive only while
        // the view exists.
        EventBusHolder.bus.register(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        EventBusHolder.bus.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(final SubscriptionInitiatedEvent event) {
        if (menuItems == null)
            return;

        // Check if manage_subscription item exists in menu
        boolean isManageSubscriptionItemExists = false;
        int indexOfMyAppsSubMenuItem = -1;
        // The scan runs only when billing reports initiated. It records whether an item with id 13
        // is present and the index of the Other apps entry. When billing is not initiated, the
        // scan is skipped and the item is appended at the end.
        if (BillingStorage.getInstance().isInitiated() && menuItems != null) {
            int itemIndex = 0;
            for (DrawerMenuItem drawerMenuItem : menuItems) {
                if (drawerMenuItem.id == 13) {
                    isManageSubscriptionItemExists = true;
                }
                if (drawerMenuItem.id == OtherAppsFragment.FRAGMENT_TAG) {
                    indexOfMyAppsSubMenuItem = itemIndex;
                }
                itemIndex++;
            }
        }

        // Example: with the constructor's list and no subscription entry, Other apps is at 7, so
        // the new entry goes to 8, just ahead of Feedback. With no Other apps entry, size minus 1
        // plus 1 appends the item.
        if (indexOfMyAppsSubMenuItem == -1) {
            indexOfMyAppsSubMenuItem = menuItems.size() - 1;
        }
        if (!isManageSubscriptionItemExists) {
            menuItems.add(indexOfMyAppsSubMenuItem + 1, new DrawerMenuItem(R.string.v3_menu_manage_subscription, MenuStyle.Sub, 13));//Have to show 'Manage subscription'
            // An adapter created later is built over this same list, so it sees the insertion
            // without a notify.
            if (menuAdapter != null) {
                menuAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Let the drawer toggle handle the home button.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the activity's options menu each time the fragment resumes.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, currentSelectedPosition);
        // The item id is saved next to the position so onCreate can find the same entry even if
        // the subscription entry has shifted the list.
        outState.putInt(STATE_SELECTED_ITEM_ID, menuItems.get(currentSelectedPosition).id);
    }

    /**
     * Syncs the highlight with an item id chosen elsewhere, without notifying the activity or
     * closing the drawer. Only the Home, Favorites and Share ids map to positions 0, 1 and 2; any
     * other id keeps the current position and just re-checks it. menuAdapter and drawerListView
     * are used unchecked, so call this only after onCreateView.
     */
    public void selectMenuItem(int menuItem) {
        if (menuItem == HomeFragment.FRAGMENT_TAG) {//Home
            currentSelectedPosition = 0;
            menuAdapter.notifyDataSetChanged();
        } else if (menuItem == FavoritesFragment.FRAGMENT_TAG) {//Favorites
            currentSelectedPosition = 1;
            menuAdapter.notifyDataSetChanged();
        } else if (menuItem == TwitterShareFragment.FRAGMENT_TAG) {//Share
            currentSelectedPosition = 2;
            menuAdapter.notifyDataSetChanged();
        }
        drawerListView.setItemChecked(currentSelectedPosition, true);
    }

    /**
     * Returns true if the navigation drawer is currently open.
     */
    @SuppressWarnings("unused")
    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    /**
     * The position must be a valid index into menuItems, because the callback step reads it
     * without a range check. The index is updated first so that notifyDataSetChanged redraws rows
     * with the new checked state. Then the ListView row is checked, the drawer closes with
     * animation, and the item id, not the position, goes to the activity.
     */
    public final void selectItem(int position) {

        currentSelectedPosition = position;
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }

        if (drawerListView != null) {
            drawerListView.setItemChecked(position, true);
        }

        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView, true);
        }

        if (callbacks != null) {
            DrawerMenuItem menuItem = menuItems.get(position);
            callbacks.onNavigationDrawerItemSelected(menuItem.id);
        }
    }

    /**
     * Main rows use menu_main with an icon and dividers; Sub rows use menu_sub with text only.
     */
    public enum MenuStyle {
        Main, Sub
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {

        /**
         * Receives the id of the chosen DrawerMenuItem, such as a fragment tag constant, not its
         * list position.
         */
        void onNavigationDrawerItemSelected(int menuItem);

        void onDrawerStateChanged(boolean isOpen);

    }

    public class NavigationMenuAdapter
            extends ArrayAdapter<DrawerMenuItem> {

        public NavigationMenuAdapter(Context context, int resource, List<DrawerMenuItem> objects) {
            super(context, resource, objects);
        }

        /**
         * Chooses the row layout from the item's style. Row root views must implement Checkable,
         * because the checked state is set by casting the view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            DrawerMenuItem item = getItem(position);
            if (MenuStyle.Main == item.style) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.menu_main, null);

                ImageView imgIcon = (ImageView) v.findViewById(R.id.menuIcon);
                imgIcon.setImageResource(item.iconRes);

                TextView txtName = (TextView) v.findViewById(R.id.menuTextView);
                txtName.setText(item.titleRes);

                View divider = v.findViewById(R.id.dividerView);
                View boldDivider = v.findViewById(R.id.boldDividerView);

                // Position 2 is Share, the last Main entry in the constructor's order, so its bold
                // divider separates the main block from the Sub entries below.
                if (position == 2) {//3rd element in menu
                    divider.setVisibility(View.GONE);
                    boldDivider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                    boldDivider.setVisibility(View.GONE);
                }
            } else {
                v = LayoutInflater.from(getContext()).inflate(R.layout.menu_sub, null);
                TextView txtName = (TextView) v.findViewById(R.id.menuTextView);
                txtName.setText(item.titleRes);
            }

            // The checked state comes from currentSelectedPosition rather than from the ListView,
            // so each notifyDataSetChanged after a selection change redraws the highlight.
            if (currentSelectedPosition == position) {
                ((Checkable) v).setChecked(true);
            } else {
                ((Checkable) v).setChecked(false);
            }
            return v;
        }
    }

    /**
     * id is the value the activity receives on selection and the one that state restore and the
     * subscription check match on; titleRes and iconRes are resource ids.
     */
    public class DrawerMenuItem {
        public int titleRes;
        public int id;
        public int iconRes;
        public MenuStyle style;

        public DrawerMenuItem(int titleRes, MenuStyle style, int id) {
            this.titleRes = titleRes;
            this.style = style;
            this.id = id;
        }

        public DrawerMenuItem(int titleRes, MenuStyle style, int id, int iconRes) {
            this.titleRes = titleRes;
            this.style = style;
            this.id = id;
            this.iconRes = iconRes;
        }
    }
}
