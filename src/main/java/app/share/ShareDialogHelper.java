package app.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;

/**
 * The caption dialog: shows the text to post in an editable field; OK sends the edited text to the handler as
 * msg.obj (a String).
 */
public class ShareDialogHelper {

    public AlertDialog dialog;

    public ShareDialogHelper(Activity activity, final Handler handler, String text) {
        final EditText captionEdit = new EditText(activity);
        captionEdit.setText(text);
        dialog = new AlertDialog.Builder(activity)
                .setView(captionEdit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        handler.obtainMessage(0, captionEdit.getText().toString()).sendToTarget();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
