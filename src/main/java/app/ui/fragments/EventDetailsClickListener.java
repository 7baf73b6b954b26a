/*
 * Opens event details for the result shown by the owning fragment, building the new fragment from
 * the owner's meet id, event id and round id and pushing it onto the navigation stack.
 */
package app.ui.fragments;

import android.view.View;

public class EventDetailsClickListener implements View.OnClickListener {
    public final ResultDetailsFragment owner;

    public EventDetailsClickListener(ResultDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        EventDetailsFragment fragment = EventDetailsFragment.newInstance(owner.meetId, owner.event.getId(), owner.round.getId());

        owner.pushFragment(fragment, "EventDetailsFragment");
    }
}
