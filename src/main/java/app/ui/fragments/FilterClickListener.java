/*
 * Click listener tied to one TwitterShareFragment; it ignores which view was clicked, so every
 * view using it starts the same multi-share for that owner.
 */
package app.ui.fragments;

import android.view.View;

/**
 * Forwards clicks to TwitterShareFragment.shareMultiple for the owning fragment.
 */
public class FilterClickListener implements View.OnClickListener {
    public final TwitterShareFragment owner;

    public FilterClickListener(TwitterShareFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        TwitterShareFragment.shareMultiple(owner);
    }
}
