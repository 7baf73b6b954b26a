/*
 * When run, calls syncState on the drawer fragment's toggle so its indicator matches the drawer's
 * current open or closed state.
 */
package app.ui.fragments;

import com.pelvivio.aps.trackandfield.fragments.NavigationDrawerFragment;

public class NavigationDrawerRefresher implements Runnable {

    public final NavigationDrawerFragment drawerFragment;

    public NavigationDrawerRefresher(NavigationDrawerFragment drawerFragment) {
        this.drawerFragment = drawerFragment;
    }

    @Override
    public void run() {
        drawerFragment.drawerToggle.syncState();
    }

}
