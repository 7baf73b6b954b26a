/*
 * Passes a dialog cancellation on to the owning team scores fragment by sending an empty message
 * with what 0 to that fragment's handler.
 */
package app.ui.fragments;

import android.content.DialogInterface;

public class DialogCancelHandler implements SubscribeDialogFragment.OnDialogCancelListener {
    public final TeamScoresFragment owner;

    public DialogCancelHandler(TeamScoresFragment owner) {
        this.owner = owner;
    }

    @Override // SubscribeDialogFragment.OnDialogCancelListener
    public void onCancel(DialogInterface dialog) {
        owner.handler.sendEmptyMessage(0);
    }
}
