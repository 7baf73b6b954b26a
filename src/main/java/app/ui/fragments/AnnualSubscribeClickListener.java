/*
 * Clicking starts a purchase of the annual subscription product through the subscribe fragment.
 */
package app.ui.fragments;

import android.view.View;

public class AnnualSubscribeClickListener implements View.OnClickListener {

    public final SubscribeFragment fragment;

    public AnnualSubscribeClickListener(SubscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.purchase("com.pelvivio.aps.trackfield.subscriptions.annual10");
    }
}
