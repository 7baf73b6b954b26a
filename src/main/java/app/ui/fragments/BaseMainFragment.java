/*
 * Base class for screens hosted in MainActivity that lets each screen take over the activity's
 * options menu, drawer callbacks and toolbar state. A screen registers itself into MainActivity's
 * optionsMenuProvider and drawerStateListener fields, then invalidates the menu so it is rebuilt;
 * clearNavigationState and clearNavCallback undo that registration. showUpNavigation and
 * resetActionBar switch the toolbar between an up arrow and the drawer indicator. setTitleResId
 * writes the title into the activity. onResume uses navId to pick the drawer item to highlight,
 * either the screen's own entry or its parent's from MainActivity.fragmentParentIds.
 */
package app.ui.fragments;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.pelvivio.aps.trackandfield.activities.MainActivity;

import java.util.Random;

public abstract class BaseMainFragment extends Fragment implements MainActivity.OptionsMenuProvider, MainActivity.DrawerStateListener {
    public int navId = 0;
    /**
     * String resource id of this screen's title; a value above 0 makes setTitleResId register the
     * drawer listener and makes onStop drop it again.
     */
    public int titleResId;
    public String title;

    public BaseMainFragment() {
        // Each instance gets a random id from 1000 to 10000 (nextInt(9001) yields 0..9000, plus
        // 1000); onResume compares navId with the top-level drawer ids and the fragmentParentIds
        // keys.
        this.navId = new Random().nextInt(9001) + 1000;
    }

    @Override
    public void handleOptionsItem(MenuItem item) {
    }

    @Override
    public boolean shouldShowMenu() {
        return false;
    }

    @Override
    public void inflateMenu(MenuInflater inflater, Menu menu) {
    }

    /**
     * Requires an attached MainActivity; stores the text in the activity's title field and lets
     * updateTitle apply it, and is skipped when there is no support action bar.
     */
    public void setActionBarTitle(String title) {
        MainActivity mainActivity = (MainActivity) getActivity();
        ActionBar actionBar = mainActivity.getSupportActionBar();
        if (actionBar != null) {
            mainActivity.title = title;
            mainActivity.updateTitle(actionBar);
        }
    }

    /**
     * Same steps as updateMenu, but skipped while detached: resets the action bar, then
     * invalidates the options menu so it is rebuilt.
     */
    public void refreshMenuIfAttached() {
        if (getActivity() != null) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.resetActionBar();
            mainActivity.supportInvalidateOptionsMenu();
        }
    }

    /**
     * Shows the home icon and hides the drawer toggle's indicator; resetActionBar reverses both.
     */
    public void showUpNavigation() {
        if (getActivity() != null) {
            final MainActivity mainActivity = (MainActivity) getActivity();
            ActionBar actionBar = mainActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowHomeEnabled(true);
                mainActivity.navigationDrawerFragment.drawerToggle.setDrawerIndicatorEnabled(false);
            }

        }
    }

    /**
     * Unregisters this screen as menu provider and drawer listener, then refreshes the menu so the
     * cleared provider takes effect; requires an attached activity.
     */
    public void clearNavigationState() {
        getMainActivity().optionsMenuProvider = null;
        getMainActivity().drawerStateListener = null;
        updateMenu();
    }

    public void clearNavCallback() {
        // Only the drawer listener is dropped; the options menu provider stays registered.
        getMainActivity().drawerStateListener = null;
    }

    public static BaseMainFragment newInstance() {
        return null;
    }

    @Override
    public void onDrawerStateChanged(boolean isOpen) {
        // When the drawer closes and a title resource is set, the title is applied again through
        // setTitleResId, which also re-registers this screen as drawer listener.
        if (!isOpen && titleResId > 0) {
            setTitleResId(titleResId);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getMainActivity() != null) {
            MainActivity mainActivity = getMainActivity();
            // top-level navigation entries select themselves in the drawer
            boolean isTopLevel = navId == HomeFragment.FRAGMENT_TAG || navId == TwitterShareFragment.FRAGMENT_TAG || navId == FavoritesFragment.FRAGMENT_TAG || navId == NoResultsFragment.FRAGMENT_TAG || navId == AboutPageFactory.FRAGMENT_TAG || navId == TermsPageFactory.FRAGMENT_TAG || navId == OtherAppsFragment.FRAGMENT_TAG || navId == -2;
            // Top-level entries highlight themselves and become previousFragmentId; any other id
            // is treated as a nested screen.
            if (isTopLevel) {
                mainActivity.previousFragmentId = navId;
                mainActivity.navigationDrawerFragment.selectMenuItem(navId);
            } else {
                int parentId;
                // A nested screen with no parent mapping leaves the drawer highlight and
                // previousFragmentId unchanged.
                if (mainActivity.fragmentParentIds.containsKey(navId)) {
                    parentId = mainActivity.fragmentParentIds.get(navId);
                    mainActivity.navigationDrawerFragment.selectMenuItem(parentId);
                    mainActivity.previousFragmentId = parentId;
                }
                // Recorded whether or not a parent mapping exists.
                mainActivity.currentFragmentId = navId;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with setTitleResId, which registers the drawer listener only when titleResId > 0.
        if (titleResId > 0) {
            clearNavCallback();
        }
    }

    public int getNavId() {
        return navId;
    }

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    /**
     * Rebuilds the toolbar through MainActivity.setupToolbar; does nothing when detached.
     */
    public void closeMenu() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setupToolbar();
        }
    }

    /**
     * Reverses showUpNavigation: hides the home icon, turns the drawer indicator back on, then
     * rebuilds the toolbar.
     */
    public void resetActionBar() {
        if (getActivity() != null) {
            MainActivity mainActivity = (MainActivity) getActivity();
            ActionBar actionBar = mainActivity.getSupportActionBar();
            if (actionBar != null) {
                // Home-as-up stays on (MainActivity.setUpDrawer): the toggle shows its drawer indicator there.
                actionBar.setDisplayShowHomeEnabled(false);
                mainActivity.navigationDrawerFragment.drawerToggle.setDrawerIndicatorEnabled(true);
                mainActivity.setupToolbar();
            }
        }
    }

    public void popBackStackIfNeeded() {
        if (getMainActivity() != null) {
            FragmentActivity activity = getMainActivity();
            try {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                // Pops only when the activity's FragmentManager holds more than one fragment, so
                // the last one is left in place.
                if (fragmentManager.getFragments().size() > 1) {
                    fragmentManager.popBackStack();
                }
            } catch (Exception e) {
                // failures while popping the back stack are ignored
            }
        }
    }

    public void pushFragment(BaseMainFragment fragment, String title) {
        if (getMainActivity() != null) {
            // Hands the new screen and its title to MainActivity.showFragment with true as the
            // third argument; ignored when detached.
            getMainActivity().showFragment(fragment, title, true);
        }
    }

    public void updateMenu() {
        // Unlike refreshMenuIfAttached, this requires an attached MainActivity.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.resetActionBar();
        mainActivity.supportInvalidateOptionsMenu();
    }

    /**
     * Makes this screen both options menu provider and drawer listener, then rebuilds the menu;
     * clearNavigationState reverses this.
     */
    public void registerNavCallbacks() {
        getMainActivity().optionsMenuProvider = this;
        getMainActivity().drawerStateListener = this;
        updateMenu();
    }

    // Set the title for fragment (from main activity)
    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
        final MainActivity mainActivity = (MainActivity) getActivity();
        ActionBar actionBar = mainActivity.getSupportActionBar();
        if (actionBar != null) {
            mainActivity.title = mainActivity.getString(titleResId);
            mainActivity.updateTitle(actionBar);
        }

        // Registering here lets onDrawerStateChanged restore the title after the drawer closes; an
        // id of 0 or less leaves the listener unchanged.
        if (this.titleResId > 0) {
            getMainActivity().drawerStateListener = this;
        }
    }
}
