/*
 * Dialog button listener that cancels the dialog on any click; the fragment given to the
 * constructor is not kept.
 */
package app.ui.fragments;

import android.content.DialogInterface;

// Cancels the dialog when clicked
public class CancelClickListener implements DialogInterface.OnClickListener {

    public CancelClickListener(ResultDetailsFragment f) {

    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }

}
