/*
 * Signs the user out of Twitter when the dialog button is pressed. It clears the share client's
 * access token, token secret, request token and screen name, saves that cleared state with
 * saveAccessToken, and shows a confirmation toast. The button index is not checked, so any button
 * wired to this listener signs the user off.
 */
package app.ui.fragments;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.pelvivio.aps.trackandfield.R;
import app.twitter.TwitterClient;

public class TwitterSignOffListener implements DialogInterface.OnClickListener {
    public final ResultDetailsFragment fragment;

    public TwitterSignOffListener(ResultDetailsFragment resultDetailsFragment) {
        this.fragment = resultDetailsFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        TwitterClient client = this.fragment.shareManager;
        Log.i("TwitterClient", "logOut");
        client.accessToken = null;
        client.accessTokenSecret = null;
        client.requestToken = null;
        client.screenName = null;
        client.saveAccessToken();
        Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.twitter_sign_off_done), Toast.LENGTH_SHORT).show();
    }
}
