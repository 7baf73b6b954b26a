/*
 * Accepts an athlete details fragment without keeping it, and does nothing when a dialog button is
 * clicked.
 */
package app.ui.fragments;

import android.content.DialogInterface;

public class NoOpClickListener implements DialogInterface.OnClickListener {
    public NoOpClickListener(AthleteDetailsFragment athleteDetailsFragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
