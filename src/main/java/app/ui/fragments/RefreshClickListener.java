/*
 * A tap passes the owner to TwitterShareFragment's static MMS share routine; this listener keeps
 * no state of its own.
 */
package app.ui.fragments;

import android.view.View;

public class RefreshClickListener implements View.OnClickListener {
    public final TwitterShareFragment owner;

    public RefreshClickListener(TwitterShareFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        TwitterShareFragment.shareByMms(owner);
    }
}
