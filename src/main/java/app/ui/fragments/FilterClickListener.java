package app.ui.fragments;

import android.view.View;

/**
 * Forwards clicks to ShareFragment.shareMultiple for the owning fragment.
 */
public class FilterClickListener implements View.OnClickListener {
    public final ShareFragment owner;

    public FilterClickListener(ShareFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        ShareFragment.shareMultiple(owner);
    }
}
