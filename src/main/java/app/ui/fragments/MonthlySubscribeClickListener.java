/*
 * Clicking starts a purchase of the monthly subscription product through the subscribe fragment.
 */
package app.ui.fragments;

import android.view.View;

public class MonthlySubscribeClickListener implements View.OnClickListener {

    public final SubscribeFragment fragment;

    public MonthlySubscribeClickListener(SubscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.purchase("com.pelvivio.aps.trackfield.subscriptions.monthly045");
    }
}
