/*
 * Opens the meet schedule for the owning fragment's current meet on click, pushing a new schedule
 * fragment through the owner's navigation.
 */
package app.ui.fragments;

import android.view.View;

public class ProgramClickListener implements View.OnClickListener {
    public final MeetDetailFragment owner;

    public ProgramClickListener(MeetDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        long meetId = owner.meetId;
        MeetScheduleFragment fragment = new MeetScheduleFragment();
        fragment.setMeetArguments(null, meetId);
        owner.pushFragment(fragment, fragment.title);
    }
}
