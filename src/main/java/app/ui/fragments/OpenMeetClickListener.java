/*
 * When clicked, opens an AthletesLandingFragment for the owner's current meetId, with null extra
 * arguments, and pushes it through the owner's pushFragment.
 */
package app.ui.fragments;

import android.view.View;

public class OpenMeetClickListener implements View.OnClickListener {
    public final MeetDetailFragment owner;

    public OpenMeetClickListener(MeetDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        // meetId is read at click time, not at construction, so later changes to the owner's meet
        // are picked up.
        long meetId = owner.meetId;
        AthletesLandingFragment meetFragment = new AthletesLandingFragment();
        meetFragment.setMeetArguments(null, meetId);
        owner.pushFragment(meetFragment, meetFragment.title);
    }
}
