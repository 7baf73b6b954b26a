/*
 * Positive-button handler for the location-disabled dialog in NearbyMeetsFragment; it opens the
 * system location source settings screen, started from that fragment.
 */
package app.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class OpenLocationSettingsListener implements DialogInterface.OnClickListener {

    public final NearbyMeetsFragment fragment;

    public OpenLocationSettingsListener(NearbyMeetsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final Intent locationSettingsIntent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        fragment.startActivity(locationSettingsIntent);
    }

}
