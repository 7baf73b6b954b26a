package app.ui.fragments;

import android.content.DialogInterface;

/**
 * Sends an empty message to the owner's handler when the dialog button is clicked.
 */
public class DialogMessageClickListener implements DialogInterface.OnClickListener {
    public final TeamScoresFragment owner;

    public DialogMessageClickListener(TeamScoresFragment touchedTeam) {
        owner = touchedTeam;

    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
       // Message code 0 is the only one sent; the owner's handler decides what follows.
       owner.handler.sendEmptyMessage(0);

    }
}
