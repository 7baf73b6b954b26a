/*
 * Opens directions to the meet's short address in a maps app. It first targets the Google Maps
 * activity directly. If that launch throws, it retries with an implicit view intent for the same
 * route URL, and if that also fails it logs the error and shows a short toast. An empty address
 * does nothing.
 */
package app.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

public class MapDirectionsClickListener implements View.OnClickListener {
    public final MeetDetailFragment owner;

    public MapDirectionsClickListener(
            MeetDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        String address = this.owner.meet.getHumanReadableShortAddress();
        if (address.length() > 0) {
            // The address is URI-encoded into the destination parameter, so spaces and commas
            // survive inside the query.
            String urlGoogleMapRoute = String.format("http://maps.google.com/maps?daddr=%s", Uri.encode(address));

            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse(urlGoogleMapRoute));
            intent.addFlags(0);
            //try to go use native google maps for route
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            try {
                this.owner.startActivity(intent);
            } catch (Exception e) {
                Log.w(MeetDetailFragment.TAG, "Can not start google map", e);
                intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(urlGoogleMapRoute));
                intent.addFlags(0);
                try {
                    this.owner.startActivity(intent);
                } catch (Exception e1) {
                    Log.w(MeetDetailFragment.TAG, "Can not handle location", e1);
                    Toast.makeText(this.owner.getActivity(), "Can not handle location", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
