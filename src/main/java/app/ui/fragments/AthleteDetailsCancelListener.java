/*
 * Accepts an athlete details fragment without keeping it, and takes no action when a dialog is
 * cancelled.
 */
package app.ui.fragments;

import android.content.DialogInterface;

public class AthleteDetailsCancelListener implements DialogInterface.OnCancelListener,
        SubscribeDialogFragment.OnDialogCancelListener {
    public AthleteDetailsCancelListener(AthleteDetailsFragment athleteDetailsFragment) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
