package app.ui.fragments;

import android.content.DialogInterface;

public class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final TeamDetailFragment host;

    public DialogCancelListener(final TeamDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // Cancelling the dialog sends an empty message with what 0 to the host's handler.
        this.host.handler.sendEmptyMessage(0);
    }
}
