/*
 * A dialog cancel listener that ignores both its fragment argument and the cancel event.
 */
package app.ui.fragments;

import android.content.DialogInterface;

public class NoOpCancelListener implements SubscribeDialogFragment.OnDialogCancelListener {

    public NoOpCancelListener(TeamDetailsFragment fragment) {
        // do nothing
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // do nothing
    }

}
