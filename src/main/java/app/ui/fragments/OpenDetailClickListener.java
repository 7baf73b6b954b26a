/*
 * Opens the team scores screen for the owner's meet: a fresh TeamScoresFragment gets only the meet
 * id, with no extra argument bundle, and is pushed under its own title.
 */
package app.ui.fragments;

import android.view.View;

public class OpenDetailClickListener implements View.OnClickListener {
    public final MeetDetailFragment owner;

    public OpenDetailClickListener(MeetDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        long meetId = this.owner.meetId;
        TeamScoresFragment detailFragment = new TeamScoresFragment();
        detailFragment.setMeetArguments(null, meetId);
        owner.pushFragment(detailFragment, detailFragment.title);
    }
}
