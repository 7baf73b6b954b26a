/*
 * Checks a share before posting to Twitter, then closes any open share dialog and starts the
 * client's request-token task. Text longer than 140 characters, or a photo larger than 3 MiB
 * (3,145,728 bytes), stops the share with a long toast.
 */
package app.ui.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import app.twitter.TwitterClient;

import java.io.File;

public class TwitterShareClickListener implements View.OnClickListener {
    public final TwitterShareFragment owner;

    public TwitterShareClickListener(TwitterShareFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.shareText.length() > 140) {
            Toast.makeText(owner.getActivity(), "Text is too long for twitter!", Toast.LENGTH_LONG).show();
            return;
        }

        File file = new File(owner.photoPath);
        long maxImageSize = 3 * 1024 * 1024;
        if (file.length() > maxImageSize) {
            Toast.makeText(owner.getActivity(), "Your photo is too large for twitter!", Toast.LENGTH_LONG).show();
            return;
        }

        AlertDialog dialog = owner.shareDialog;
        if (dialog != null && dialog.isShowing()) {
            owner.shareDialog.dismiss();
        }

        // The client and its callback are created once and kept on the owner, so later taps reuse
        // them.
        if (owner.twitterClient == null) {
            owner.twitterClient = new TwitterClient(owner.getActivity());
            owner.twitterClient.listener = new TwitterPostCallback(owner);
        }

        this.owner.twitterClient.new RequestTokenTask().execute();
    }
}
