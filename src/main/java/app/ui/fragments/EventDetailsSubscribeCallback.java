/*
 * Receives the result of the subscribe dialog opened from event details. On success it asks the
 * main activity to refresh subscription status. It also leaves the heat entry id and place in the
 * fragment's pendingResultArgs for later use.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class EventDetailsSubscribeCallback implements SubscribeDialogFragment.SubscribeCallback {

    public final EventDetailsFragment fragment;
    public final long heatEntryId;
    public final int place;

    public EventDetailsSubscribeCallback(EventDetailsFragment fragment, long heatEntryId, int place) {
        this.fragment = fragment;
        this.heatEntryId = heatEntryId;
        this.place = place;
    }

    @Override
    public void onSubscribeResult(boolean success) {
        Log.w("EventDetailsFragment", "EventDetailsFragment onSubscribeFinished " + success);
        if (success) {
            fragment.getMainActivity().refreshSubscriptionStatus();
            // A new Bundle replaces any earlier pending arguments, so only the latest heat entry
            // and place are kept.
            fragment.pendingResultArgs = new Bundle();
            fragment.pendingResultArgs.putLong("DATA_HEAT_ENTRY_ID", heatEntryId);
            fragment.pendingResultArgs.putInt("DATA_PLACE", place);
        }
    }

    @Override
    public void onLayoutReady(SwipeRefreshLayout layout) {}
}
