/*
 * Opens the detail screen for one swimmer when a view is clicked, building it from the result
 * screen's meet id and the swimmer's id, then pushing it through that same result screen.
 */
package app.ui.fragments;

import android.view.View;

import com.pelvivio.aps.trackandfield.data.Swimmer;

public class AthleteClickListener implements View.OnClickListener {

    public final ResultDetailsFragment fragment;
    public final Swimmer swimmer;

    public AthleteClickListener(final ResultDetailsFragment fragment, final Swimmer swimmer) {
        this.fragment = fragment;
        this.swimmer = swimmer;
    }

    @Override
    public void onClick(View v) {
        AthleteDetailsFragment detailsFragment = AthleteDetailsFragment.newInstance(fragment.meetId, swimmer.getId());
        fragment.pushFragment(detailsFragment, "AthletesDetailsFragment");
    }
}
