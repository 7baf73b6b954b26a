package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;

import com.pelvivio.aps.trackandfield.R;

/**
 * The app's share-target chooser: mail, Facebook, Twitter or MMS. The chosen view id goes to the handler as
 * msg.what. A tap on Twitter posts (a stored token is used at once); a long press carries the share options in
 * msg.arg1 (greater than 0 when already signed in), which offers sign-off.
 */
public class ShareDialog {

    public AlertDialog dialog;

    public ShareDialog(Activity activity, final Handler handler, boolean cancelable, final int shareOptions) {
        View view = View.inflate(activity, R.layout.view_share_intent_list, null);
        dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(cancelable).create();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                handler.obtainMessage(v.getId()).sendToTarget();
            }
        };
        view.findViewById(R.id.viewTwitter).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dialog.dismiss();
                handler.obtainMessage(v.getId(), shareOptions, 0).sendToTarget();
                return true;
            }
        });
        view.findViewById(R.id.viewMail).setOnClickListener(listener);
        view.findViewById(R.id.viewFacebook).setOnClickListener(listener);
        view.findViewById(R.id.viewTwitter).setOnClickListener(listener);
        view.findViewById(R.id.viewMMS).setOnClickListener(listener);
    }
}
