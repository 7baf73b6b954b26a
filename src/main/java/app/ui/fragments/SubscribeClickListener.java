/*
 * When clicked, asks the owning subscribe dialog to buy the monthly subscription identified by a
 * fixed sku string.
 */
package app.ui.fragments;

import android.view.View;

public class SubscribeClickListener implements View.OnClickListener {

    public final SubscribeDialogFragment owner;

    public SubscribeClickListener(SubscribeDialogFragment owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.purchase("com.pelvivio.aps.trackfield.subscriptions.monthly045");
    }

}
