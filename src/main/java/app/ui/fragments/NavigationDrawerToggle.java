/*
 * A drawer toggle that lets the base class update its indicator first. It then reports opening and
 * closing to the drawer fragment's callbacks and rebuilds the activity's options menu. The first
 * open also records in default shared preferences that the user has learned the drawer. Both
 * handlers stop after the base call when the fragment is not added.
 */
package app.ui.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.pelvivio.aps.trackandfield.fragments.NavigationDrawerFragment;

public class NavigationDrawerToggle extends ActionBarDrawerToggle {

    public final NavigationDrawerFragment drawerFragment;

    public NavigationDrawerToggle(NavigationDrawerFragment drawerFragment, Activity activity,
                                  DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.drawerFragment = drawerFragment;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // The added check guards the getActivity calls below, which return null for a detached
        // fragment.
        if (!drawerFragment.isAdded()) {
            return;
        }

        if (!drawerFragment.userLearnedDrawer) {
            // The user manually opened the drawer; store this flag to prevent auto-showing
            // the navigation drawer automatically in the future.
            drawerFragment.userLearnedDrawer = true;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(drawerFragment.getActivity());
            sp.edit()
                    .putBoolean("navigation_drawer_learned", true)
                    .commit();
        }

        drawerFragment.callbacks.onDrawerStateChanged(true);

        // Rebuild the options menu.
        drawerFragment.getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        if (!drawerFragment.isAdded()) {
            return;
        }

        drawerFragment.callbacks.onDrawerStateChanged(false);

        // Rebuild the options menu.
        drawerFragment.getActivity().supportInvalidateOptionsMenu();
    }
}
