/*
 * When clicked, opens the team landing screen for the meet held by the given MeetDetailFragment.
 */
package app.ui.fragments;

import android.view.View;

public class ShowFragmentClickListener implements View.OnClickListener {

    public final MeetDetailFragment fragment;

    public ShowFragmentClickListener(final MeetDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        final long meetId = fragment.meetId;
        final TeamLandingFragment teamLandingFragment = new TeamLandingFragment();
        // Null extra arguments are passed, so only the meet id is set.
        teamLandingFragment.setMeetArguments(null, meetId);
        fragment.pushFragment(teamLandingFragment, teamLandingFragment.title);
    }
}
