package com.pelvivio.aps.trackandfield.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.data.Event;
import com.pelvivio.aps.trackandfield.fragments.NavigationDrawerFragment;

import app.billing.BillingManager;
import app.billing.SubscriptionManager;
import app.billing.SubscriptionQuery;
import app.billing.SubscriptionQueryCallback;
import app.billing.SubscriptionStatusHandler;
import app.database.TrackAndFieldContract;
import app.holders.EventBusHolder;
import app.holders.IntentHolder;
import app.ui.fragments.AboutPageFactory;
import app.ui.fragments.AthleteDetailsFragment;
import app.ui.fragments.AthleteEventsFragment;
import app.ui.fragments.BaseMainFragment;
import app.ui.fragments.FavoritesFragment;
import app.ui.fragments.HomeFragment;
import app.ui.fragments.NavigationDrawerRefresher;
import app.ui.fragments.NavigationDrawerToggle;
import app.ui.fragments.NoResultsFragment;
import app.ui.fragments.OtherAppsFragment;
import app.ui.fragments.TermsPageFactory;
import app.ui.fragments.TwitterShareFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * The main screen: the action bar, the navigation drawer and the container in which every screen
 * (a BaseMainFragment) is shown. The screen on top provides the options menu and hears the drawer.
 */
public class MainActivity extends GcmActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    public static final String LOG_TAG = "MainActivity";

    /** Long extras of the notification that opens this activity (MessageNotifier). */
    public static final String EXTRA_MEET_ID = "EXTRA_MEET_ID";
    public static final String EXTRA_EVENT_ID = "EXTRA_EVENT_ID";
    public static final String EXTRA_MEET_SWIMMER_ID = "EXTRA_MEET_SWIMMER_ID";

    public NavigationDrawerFragment navigationDrawerFragment;
    public BackHandler backHandler;
    public DrawerStateListener drawerStateListener;
    public OptionsMenuProvider optionsMenuProvider;
    /** Title of the current screen, shown by updateTitle. */
    public String title;
    /** Drawer id of the top-level screen the current screen belongs to. */
    public int previousFragmentId;
    public int currentFragmentId;
    /** navId of a pushed screen -> drawer id of the screen it was pushed from. */
    public Map<Integer, Integer> fragmentParentIds = new HashMap<Integer, Integer>();
    public Fragment startedFragment;
    public Fragment currentFragment;
    public Fragment currentTopFragment;
    public Fragment activeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getString(R.string.app_name);
        // Inflating the drawer fragment selects its first row, which shows Home.
        setContentView(R.layout.activity_main);

        navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        setUpDrawer(navigationDrawerFragment);

        // A recreated activity keeps its restored screens.
        if (savedInstanceState == null) {
            openNotificationTarget(getIntent());
        }
    }

    /** NavigationDrawerFragment has no set-up of its own: the activity gives it the layout and the toggle. */
    public void setUpDrawer(NavigationDrawerFragment drawerFragment) {
        drawerFragment.drawerView = findViewById(R.id.navigation_drawer);
        drawerFragment.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        drawerFragment.drawerToggle = new NavigationDrawerToggle(drawerFragment, this, drawerFragment.drawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // The drawer shows itself until the user has opened it once (NavigationDrawerToggle stores that).
        if (!drawerFragment.userLearnedDrawer && !drawerFragment.fromSavedInstanceState) {
            drawerFragment.drawerLayout.openDrawer(drawerFragment.drawerView);
        }

        // The toggle's indicator can only be synced once the drawer layout has restored its state.
        drawerFragment.drawerLayout.post(new NavigationDrawerRefresher(drawerFragment));
        drawerFragment.drawerLayout.addDrawerListener(drawerFragment.drawerToggle);
    }

    /** The Twitter sign-in returns here (single top); the share screens read it from the bus. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        EventBusHolder.bus.post(new IntentHolder(intent));
        openNotificationTarget(intent);
    }

    /**
     * A tapped notification names a meet, an athlete of that meet and maybe an event: opens the
     * athlete's results in a stored combined event (they are its sub events), else the athlete in
     * the meet, which lists every event with its marks.
     */
    public void openNotificationTarget(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_MEET_ID)) {
            return;
        }
        long meetId = intent.getLongExtra(EXTRA_MEET_ID, -1L);
        long swimmerId = intent.getLongExtra(EXTRA_MEET_SWIMMER_ID, -1L);
        long eventId = intent.getLongExtra(EXTRA_EVENT_ID, -1L);

        Cursor cursor = getContentResolver().query(TrackAndFieldContract.Events.buildEventUri(String.valueOf(eventId)), null, null, null, null);
        boolean combined = cursor.moveToFirst() && new Event(cursor).getEventStyle() == Event.EventStyle.MULTI;
        cursor.close();

        BaseMainFragment fragment;
        if (combined) {
            fragment = AthleteEventsFragment.newInstance(meetId, eventId, swimmerId);
        } else {
            fragment = AthleteDetailsFragment.newInstance(meetId, swimmerId);
        }
        showFragment(fragment, "notification", true);
    }

    // == NAVIGATION ===========================================================

    @Override
    public void onNavigationDrawerItemSelected(int menuItem) {
        BaseMainFragment fragment;
        switch (menuItem) {
            case HomeFragment.FRAGMENT_TAG:
                fragment = HomeFragment.newInstance();
                break;
            case FavoritesFragment.FRAGMENT_TAG:
                fragment = FavoritesFragment.newInstance();
                break;
            case TwitterShareFragment.FRAGMENT_TAG:
                fragment = TwitterShareFragment.newInstance();
                break;
            case NoResultsFragment.FRAGMENT_TAG:
                fragment = NoResultsFragment.newInstance();
                break;
            case AboutPageFactory.FRAGMENT_TAG:
                fragment = AboutPageFactory.newInstance();
                break;
            case TermsPageFactory.FRAGMENT_TAG:
                fragment = TermsPageFactory.newInstance();
                break;
            case OtherAppsFragment.FRAGMENT_TAG:
                fragment = OtherAppsFragment.newInstance();
                break;
            default:
                // Help center (30), feedback (12) and manage subscription (13) have no screen.
                Log.w(LOG_TAG, "No screen for drawer item " + menuItem);
                return;
        }
        previousFragmentId = menuItem;
        // A drawer screen starts a new history: the pushed screens are dropped.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showFragment(fragment, "drawer" + menuItem, false);
    }

    /** Shows fragment in the container; tag names it and its back stack entry. */
    public void showFragment(BaseMainFragment fragment, String tag, boolean addToBackStack) {
        // A pushed screen keeps the drawer row of the screen it came from selected (BaseMainFragment.onResume).
        fragmentParentIds.put(fragment.navId, previousFragmentId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /** Records the screen that is showing now. */
    public void updateCurrentFragment(BaseMainFragment fragment) {
        currentFragment = fragment;
        currentFragmentId = fragment.navId;
    }

    /** A top-level screen (opened from the drawer) is now showing. */
    public void setNavigationFragment(BaseMainFragment fragment) {
        previousFragmentId = fragment.navId;
        updateCurrentFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // Home's search results go back to the landing tabs, not out of Home.
        if (backHandler != null) {
            backHandler.showLandingFragment();
            return;
        }
        super.onBackPressed();
    }

    // == ACTION BAR ===========================================================

    public void updateTitle(ActionBar actionBar) {
        actionBar.setTitle(title);
    }

    /** Shows the current screen's title in the action bar. */
    public void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            updateTitle(actionBar);
        }
    }

    /** Called before the menu is rebuilt; leaves the up/drawer indicator to the screen. */
    public void resetActionBar() {
        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While the drawer is open the screen's actions are hidden.
        if (optionsMenuProvider != null && optionsMenuProvider.shouldShowMenu()
                && !navigationDrawerFragment.isDrawerOpen()) {
            optionsMenuProvider.inflateMenu(getMenuInflater(), menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (navigationDrawerFragment.drawerToggle.isDrawerIndicatorEnabled()) {
                // Left to NavigationDrawerFragment, which opens or closes the drawer.
                return super.onOptionsItemSelected(item);
            }
            if (backHandler == null) {
                // Up on a pushed screen goes back one screen.
                onBackPressed();
                return true;
            }
        }
        if (optionsMenuProvider != null) {
            optionsMenuProvider.handleOptionsItem(item);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDrawerStateChanged(boolean isOpen) {
        ActionBar actionBar = getSupportActionBar();
        if (isOpen && actionBar != null) {
            // The open drawer shows the app's name; the screen restores its title when it closes.
            actionBar.setTitle(R.string.app_name);
        } else {
            setupToolbar();
        }
        if (drawerStateListener != null) {
            drawerStateListener.onDrawerStateChanged(isOpen);
        }
    }

    // == SUBSCRIPTION =========================================================

    /** Re-runs the subscription check; its handler sets the subscriber flag and posts the events. */
    public void refreshSubscriptionStatus() {
        SubscriptionManager subscriptionManager = SubscriptionManager.getInstance();
        // Set once the billing client connected at start; without it there is nothing to ask.
        BillingManager billingManager = subscriptionManager.listener;
        if (billingManager != null) {
            billingManager.runWhenReady(new SubscriptionQuery(subscriptionManager,
                    new SubscriptionQueryCallback(subscriptionManager, new SubscriptionStatusHandler(subscriptionManager))));
        }
    }

    /** After a purchase: re-checks the subscription and rebuilds the current screen's view. */
    public void reload() {
        refreshSubscriptionStatus();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();
        }
    }

    // == INTERFACES ===========================================================

    /** The screen on top supplies the options menu through this. */
    public interface OptionsMenuProvider {
        void handleOptionsItem(MenuItem item);

        boolean shouldShowMenu();

        void inflateMenu(MenuInflater inflater, Menu menu);
    }

    public interface DrawerStateListener {
        void onDrawerStateChanged(boolean isOpen);
    }

    /** Takes the back press instead of the activity (Home while it shows search results). */
    public interface BackHandler {
        void showLandingFragment();
    }
}
