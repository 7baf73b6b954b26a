/*
 * Turns a dialog cancel into an empty message with code 0 on the host fragment's handler, so the
 * host decides what cancelling means.
 */
package app.ui.fragments;

import android.content.DialogInterface;

public class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final TeamScoresFragment host;

    public DialogCancelListener(final TeamScoresFragment host) {
        this.host = host;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        this.host.handler.sendEmptyMessage(0);
    }
}
