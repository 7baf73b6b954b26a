/*
 * Signs a user in to Twitter through twitter4j's OAuth flow and posts status updates, reporting to
 * one TwitterListener. RequestTokenTask fetches a request token and hands its authorization URL to
 * the listener. The browser's return goes to onCallback, which starts AccessTokenTask to trade
 * that request token and a verifier for an access token; it is saved to default SharedPreferences,
 * where the constructor reads it back. postStatus runs UpdateStatusTask. Each task makes the
 * shared Twitter instance lazily in doInBackground, while its pre and post callbacks update fields
 * and notify the listener on the main thread.
 */
package app.twitter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.pelvivio.aps.trackandfield.R;

import java.io.File;
import java.io.UnsupportedEncodingException;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterClient {
	public interface TwitterListener {
		public void onAuthStart();

		public void onAuthorizationUrl(Uri url);

		public void onAuthorized();

		public void onAuthError(int error);

		public void onUpdateStart();

		public void onUpdateSuccess();

		public void onStatusError(int error);
	}

	public class RequestTokenTask extends AsyncTask<Void, Void, RequestToken> {
		@Override
		public RequestToken doInBackground(Void... params) {
			RequestToken rt = null;
			try {
				if (twitter == null) twitter = createTwitter(TwitterClient.this);
				// The callback URL is the app's own scheme plus "://callback"; onCallback later
				// accepts only intents whose data starts with that scheme.
				String callbackUrl = context.getString(R.string.twitter_callback_scheme) + "://callback";
				rt = twitter.getOAuthRequestToken(callbackUrl);
			}
			catch (IllegalArgumentException iae) {
				Log.e(TwitterClient.TAG, "Failed to get accessToken", iae);
			}
			catch (IllegalStateException ise) {
				Log.e(TwitterClient.TAG, "Failed to get accessToken", ise);
			}
			catch (TwitterException te) {
				Log.e(TwitterClient.TAG, "Failed to get accessToken", te);
			}
			return rt;
		}

		@Override
		public void onPostExecute(RequestToken result) {
			if (listener != null) {
				if (result != null) {
					TwitterClient.this.requestToken = result;
					final Uri authurl = Uri.parse(result.getAuthorizationURL());
					listener.onAuthorizationUrl(authurl);
				}
				else {
					// A null token while the client's authorization reports enabled is passed on
					// as already signed in; otherwise it becomes error 2.
					if (twitter.getAuthorization().isEnabled()) {
						listener.onAuthorized();
					}
					else {
						listener.onAuthError(2);
					}
				}
			}
		}

		@Override
		public void onPreExecute() {
			requestToken = null;
			if (listener != null) {
				listener.onAuthStart();
			}
		}
	}

	public class AccessTokenTask extends AsyncTask<String, Void, AccessToken> {
		@Override
		public AccessToken doInBackground(String... params) {
			final String oauth_verifier = params[0];
			AccessToken at = null;
			try {
				if (twitter == null) twitter = createTwitter(TwitterClient.this);
				// Needs the requestToken stored by RequestTokenTask; the verifier is the
				// oauth_verifier value taken from the callback URI.
				at = twitter.getOAuthAccessToken(requestToken, oauth_verifier);
			}
			catch (IllegalStateException e) {
				Log.e(TwitterClient.TAG, "Failed to get accessToken", e);
			}
			catch (TwitterException e) {
				Log.e(TwitterClient.TAG, "Failed to get accessToken", e);
			}
			return at;
		}

		@Override
		public void onPostExecute(AccessToken result) {
			// An OAuth request token is good for one exchange, so it is dropped whether or not
			// this one worked.
			requestToken = null;
			if (listener != null) {
				if (result != null) {
					Log.i(TwitterClient.TAG, "Got accessToken");
					accessToken = result.getToken();
					accessTokenSecret = result.getTokenSecret();
					screenName = result.getScreenName();
					// Only the token and secret are persisted; screenName lives in memory, since
					// the constructor does not read it back.
					saveAccessToken();
					// Rebuild the client so that it uses the new access token
					twitter = createTwitter(TwitterClient.this);
					if (listener != null) listener.onAuthorized();
				}
				else {
					listener.onAuthError(2);
				}
			}
		}

		@Override
		public void onPreExecute() {
			if (listener != null) {
				listener.onAuthStart();
			}
		}
	}

	public class UpdateStatusTask extends AsyncTask<StatusUpdate, Void, Integer> {
		@Override
		public Integer doInBackground(StatusUpdate... status) {
			try {
				if (twitter == null) twitter = createTwitter(TwitterClient.this);
				if (twitter.updateStatus(status[0]) != null) {
					return 0;
				}
			}
			catch (IllegalStateException e) {
				Log.e(TwitterClient.TAG, "Failed to update status", e);
			}
			catch (TwitterException e) {
				Log.e(TwitterClient.TAG, "Failed to update status", e);
				// Codes reported to the listener: 0 success, 2 a null reply or an
				// IllegalStateException, 3 an HTTP 403 from Twitter, 4 any other TwitterException.
				return (e.getStatusCode() == 403) ? 3 : 4;
			}
			return 2;
		}

		@Override
		public void onPostExecute(Integer result) {
			if (listener != null) {
				if (result == null) result = 4;
				if (result == 0) {
					listener.onUpdateSuccess();
				}
				else {
					listener.onStatusError(result);
				}
			}
		}

		@Override
		public void onPreExecute() {
			if (listener != null) {
				listener.onUpdateStart();
			}
		}
	}

	private static final String TAG = "TwitterClient";
	public Context context;
	public String accessToken;
	public String accessTokenSecret;
	// The signed-in account's name, from the access token reply; cleared on sign-off.
	public String screenName;
	public Twitter twitter = null;
	public RequestToken requestToken = null;

	public TwitterListener listener;

	public TwitterClient(Context context) {
		this.context = context;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Either value is null when no sign-in has been saved, and createTwitter then leaves that
		// part of the access token unset.
		accessToken = sp.getString("twitter_auth_token", null);
		accessTokenSecret = sp.getString("twitter_auth_secret", null);
		if (accessToken != null || accessTokenSecret != null) {
			Log.i(TAG, "Loaded access token");
		}
	}

	public static Twitter createTwitter(TwitterClient client) {
		// Fails with a RuntimeException, before any network call, while the consumer key or secret
		// resource still holds its placeholder text.
		if (!client.isConfigured()) {
			Log.e(TAG, "You need to provide your Consumer Key and Consumer Secret in strings.xml");
			throw new RuntimeException("You need to provide your Consumer Key and Consumer Secret in strings.xml");
		}

		final ConfigurationBuilder builder = new ConfigurationBuilder();
		String consumerKey = "FAILED_RESULT";
		// Keys sit Base64-encoded in string resources and are decoded as UTF-8; "FAILED_RESULT" is
		// used only if UTF-8 is unsupported. A malformed Base64 string makes Base64.decode throw
		// IllegalArgumentException, which RequestTokenTask catches.
		try {
			consumerKey = new String(Base64.decode(client.context.getString(R.string.twitter_consumer_key_base64),
					Base64.DEFAULT), "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			// keeps the fallback value
		}
		builder.setOAuthConsumerKey(consumerKey);
		String consumerSecret = "FAILED_RESULT";
		try {
			consumerSecret = new String(Base64.decode(
					client.context.getString(R.string.twitter_consumer_secret_base64), Base64.DEFAULT), "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			// keeps the fallback value
		}
		builder.setOAuthConsumerSecret(consumerSecret);
		// Without a saved token the instance carries only the consumer credentials, which is what
		// fetching a request token needs.
		if (client.accessToken != null) builder.setOAuthAccessToken(client.accessToken);
		if (client.accessTokenSecret != null) builder.setOAuthAccessTokenSecret(client.accessTokenSecret);

		return new TwitterFactory(builder.build()).getInstance();
	}

	public boolean isConfigured() {
		return !"YOUR_CONSUMER_KEY_BASE64_ENCODED".equals(context
				.getString(R.string.twitter_consumer_key_base64))
				&& !"YOUR_CONSUMER_SECRET_BASE64_ENCODED".equals(context
						.getString(R.string.twitter_consumer_secret_base64));
	}

	public final void saveAccessToken() {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// A null field removes its key instead of storing null, so clearing the fields and then
		// saving erases the stored sign-in.
		if (accessToken == null) {
			editor.remove("twitter_auth_token");
		}
		else {
			editor.putString("twitter_auth_token", accessToken);
		}
		if (accessTokenSecret == null) {
			editor.remove("twitter_auth_secret");
		}
		else {
			editor.putString("twitter_auth_secret", accessTokenSecret);
		}
		// commit writes synchronously on the calling thread, which is the main thread when
		// AccessTokenTask.onPostExecute calls this.
		editor.commit();
		Log.i(TAG, "Saved access token");
	}

	/**
	 * Handed to the share chooser as msg.arg1 for a long press on Twitter: 1 when an access token
	 * is held, so that press offers sign-off.
	 */
	public int getShareOptions() {
		return accessToken != null ? 1 : 0;
	}

	/**
	 * Completes the sign-in from the callback intent that MainActivity posts on the bus; every share
	 * screen hands its intents here. An intent without the callback scheme is ignored.
	 */
	public void onCallback(Intent intent) {
		Uri uri = intent.getData();
		if (uri != null && uri.toString().startsWith(context.getString(R.string.twitter_callback_scheme))) {
			int errorCode;
			try {
				// The query is stripped before logging so that the verifier and the other
				// parameters stay out of the log.
				Log.i(TAG, "onCallback URI=" + uri.buildUpon().clearQuery().build());
				// A "denied" parameter means the user refused, which reports error 1 and forgets
				// the request token. Otherwise the verifier goes to AccessTokenTask, and the
				// listener hears the outcome from there.
				if (uri.getQueryParameter("denied") == null) {
					String verifier = uri.getQueryParameter("oauth_verifier");
					new AccessTokenTask().execute(new String[]{verifier});
					return;
				}
				Log.w(TAG, "Access denied");
				errorCode = 1;
				requestToken = null;
			} catch (IllegalStateException e) {
				Log.e(TAG, "Error with the verifier", e);
				errorCode = 2;
			}
			if (listener != null) {
				listener.onAuthError(errorCode);
			}
		}
	}

	public void postStatus(String status, File imageFile) {
		final StatusUpdate su = new StatusUpdate(status);
		// A null imageFile posts text only; the outcome arrives through onUpdateSuccess or
		// onStatusError.
		if (imageFile != null) su.setMedia(imageFile);
		new UpdateStatusTask().execute(su);
	}
}
