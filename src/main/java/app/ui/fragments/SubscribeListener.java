/*
 * Reacts to the subscribe dialog's outcome for the team scores fragment. Each result is logged. A
 * success also refreshes the main activity's subscription status and sets the owner's
 * dismissDialogOnResume flag, while a failure changes nothing beyond the log entry.
 */
package app.ui.fragments;

import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SubscribeListener implements SubscribeDialogFragment.SubscribeCallback {
    public final TeamScoresFragment owner;

    public SubscribeListener(TeamScoresFragment owner) {
        this.owner = owner;
    }

    @Override // SubscribeDialogFragment.SubscribeCallback
    public void onSubscribeResult(boolean success) {
        Log.w(SyncedMeetFragment.TAG, "onSubscribeFinished " + success);
        if (success) {
            owner.getMainActivity().refreshSubscriptionStatus();
            owner.dismissDialogOnResume = true;
        }
    }

    @Override // SubscribeDialogFragment.SubscribeCallback
    public void onLayoutReady(SwipeRefreshLayout swipeRefreshLayout) {
    }
}
