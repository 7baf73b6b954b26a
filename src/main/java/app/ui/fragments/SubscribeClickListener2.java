/*
 * Starts a purchase in the subscription dialog for one fixed subscription product id when the
 * bound view is clicked.
 */
package app.ui.fragments;

import android.view.View;

public class SubscribeClickListener2 implements View.OnClickListener {
    public final SubscribeDialogFragment owner;

    public SubscribeClickListener2(SubscribeDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.purchase("com.pelvivio.aps.trackfield.subscriptions.annual10");
    }
}
