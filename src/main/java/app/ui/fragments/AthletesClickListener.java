/*
 * When clicked, pushes an athlete details screen built from the owner fragment's meet id and
 * swimmer id. Clicks are ignored when the owner's event is a relay.
 */
package app.ui.fragments;

import android.view.View;

public class AthletesClickListener implements View.OnClickListener {

    public final ResultDetailsFragment owner;

    public AthletesClickListener(ResultDetailsFragment owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (!owner.event.getIsRelay()) {
            // shows the athlete details
            AthleteDetailsFragment fragmentA = AthleteDetailsFragment.newInstance( owner.meetId, owner.swimmerId);
            owner.pushFragment( fragmentA, "AthletesDetailsFragment");
        }
    }
}
