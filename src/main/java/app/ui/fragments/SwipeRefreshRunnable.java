/*
 * When run, switches on the refresh indicator of the share fragment's swipe refresh layout.
 */
package app.ui.fragments;

public class SwipeRefreshRunnable implements Runnable {

    public final TwitterShareFragment fragment;

    public SwipeRefreshRunnable(TwitterShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setRefreshing(true);
    }
}
