/*
 * Reacts to the subscribe dialog on behalf of AthleteDetailsFragment: a successful subscription
 * makes the main activity reload its subscription status and sets pendingPopupDismiss on the
 * fragment, while a failure is only logged.
 */
package app.ui.fragments;

import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class DetailsSubscribeListener implements SubscribeDialogFragment.SubscribeCallback {

    public final AthleteDetailsFragment fragment;

    public DetailsSubscribeListener(AthleteDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutReady(SwipeRefreshLayout refreshLayout) {
        // do nothing
    }

    @Override
    public void onSubscribeResult(boolean success) {
        Log.w(AthleteDetailsFragment.TAG, "onSubscribeFinished " + success);
        if (success) {
            fragment.getMainActivity().refreshSubscriptionStatus();
            fragment.pendingPopupDismiss = true;
        }
    }

}
