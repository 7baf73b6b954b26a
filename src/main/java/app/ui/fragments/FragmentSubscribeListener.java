/*
 * The TeamDetailsFragment counterpart of the subscribe callback: on success it asks the main
 * activity to refresh subscription status and sets dismissPopupPending on the fragment, while a
 * failed subscription is only logged.
 */
package app.ui.fragments;

import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class FragmentSubscribeListener implements SubscribeDialogFragment.SubscribeCallback {

    public final TeamDetailsFragment fragment;

    public FragmentSubscribeListener(TeamDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutReady(SwipeRefreshLayout refreshLayout) {
        // do nothing
    }

    @Override
    public void onSubscribeResult(boolean success) {
        Log.w(SyncedMeetFragment.TAG, "onSubscribeFinished " + success);
        if (success) {
            fragment.getMainActivity().refreshSubscriptionStatus();
            fragment.dismissPopupPending = true;
        }
    }

}
