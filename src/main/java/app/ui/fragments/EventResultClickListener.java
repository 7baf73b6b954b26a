/*
 * Opens a detail screen for the athlete's event when clicked: with a non-zero heatEntryId it
 * pushes ResultDetailsFragment for that heat entry, otherwise EventDetailsFragment for the event
 * and round. Nothing happens while eventId is null.
 */
package app.ui.fragments;

import android.view.View;

public class EventResultClickListener implements View.OnClickListener {

    public final AthleteDetailsFragment fragment;

    public EventResultClickListener(AthleteDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.eventId != null) {
            // A heatEntryId of 0 is handled the same as null, so the click falls through to the
            // event screen.
            if (fragment.heatEntryId != null && fragment.heatEntryId != 0L) {
                // launch result
                final BaseMainFragment resultFragment = ResultDetailsFragment.newInstance(fragment.meetId,
                        fragment.roundId, fragment.heatEntryId);
                fragment.pushFragment(resultFragment, "ResultDetailsFragment");
            } else {
                final BaseMainFragment eventFragment = EventDetailsFragment.newInstance(fragment.meetId,
                        fragment.eventId, fragment.roundId);
                fragment.pushFragment(eventFragment, "EventDetailsFragment");
            }
        }
    }

}
