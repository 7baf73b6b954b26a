/*
 * Runs TwitterClient's OAuth sign-in and status posting against TwitterStandIn, which is started
 * before and stopped after each test. Recorder is the client's listener: it keeps what the
 * callbacks report and posts its text and photo from onAuthorized, so a single RequestTokenTask
 * leads on to the status update. signIn acts as the browser: it opens the authorisation URL, reads
 * the oauth_verifier from the callback redirect and passes it to AccessTokenTask. The callbacks
 * arrive asynchronously, so each step waits with await before the next one.
 */
package app.twitter;

import static com.pelvivio.aps.trackandfield.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import stubs.TwitterStandIn;

/** TwitterClient against the Twitter stand-in: sign-in, a status with a photo, and the stored-token path. */
@RunWith(RobolectricTestRunner.class)
public class TwitterClientTest {

    TwitterStandIn standIn;
    Context context = RuntimeEnvironment.getApplication();

    /** Records what the client reports; posts from onAuthorized as the share screens do. */
    static class Recorder implements TwitterClient.TwitterListener {
        /**
         * Must be set before a task runs, because onAuthorized posts through it.
         */
        TwitterClient client;
        String text;
        File photo;
        Uri authUrl;
        boolean authorized;
        boolean updated;
        /**
         * Zero means no status error reported yet; the duplicate test waits for it to become
         * non-zero.
         */
        int statusError;

        public void onAuthStart() { }
        public void onAuthorizationUrl(Uri url) { authUrl = url; }
        public void onAuthorized() { authorized = true; client.postStatus(text, photo); }
        /**
         * Any authorisation error fails the test at once, since both tests expect sign-in to
         * succeed.
         */
        public void onAuthError(int error) { throw new AssertionError("auth error " + error); }
        public void onUpdateStart() { }
        public void onUpdateSuccess() { updated = true; }
        public void onStatusError(int error) { statusError = error; }
    }

    @Before
    public void startStandIn() throws Exception {
        standIn = TwitterStandIn.start();
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    @Test
    public void signsInThroughTheBrowserAndPostsThePhoto() throws Exception {
        File photo = File.createTempFile("share", ".jpg");
        // 2048 zero bytes, so the byte count the server records for the uploaded media can be
        // compared exactly.
        Files.write(photo.toPath(), new byte[2048]);
        Recorder recorder = signIn("At Meet: our relay", photo);

        await(() -> recorder.updated);
        assertEquals(1, standIn.statuses.size());
        assertEquals("At Meet: our relay", standIn.statuses.get(0).text);
        assertEquals(2048, standIn.statuses.get(0).mediaBytes);
        // Sign-in saved the access token under "twitter_auth_token" in the default preferences;
        // the second test depends on it being there.
        assertNotNull(PreferenceManager.getDefaultSharedPreferences(context).getString("twitter_auth_token", null));
    }

    @Test
    public void storedTokenSkipsSignInAndDuplicateIsRefused() throws Exception {
        // This first post stores the token and puts one status with this text on the server.
        Recorder first = signIn("Result: 1st", null);
        await(() -> first.updated);

        // A new client loads the saved token: the request-token step is refused and it is authorised at once.
        Recorder again = new Recorder();
        again.client = new TwitterClient(context);
        again.client.listener = again;
        again.text = "Result: 1st";
        again.client.new RequestTokenTask().execute();
        // The wait ends on the status error, not on authorisation, because the post from
        // onAuthorized is what fails.
        await(() -> again.statusError != 0);
        assertTrue(again.authorized);
        assertNull(again.authUrl);
        // The text repeats the first post, and the client reports error code 3; the server still
        // holds a single status.
        assertEquals(3, again.statusError);
        assertEquals(1, standIn.statuses.size());
    }

    /** Runs the OAuth steps; the test plays the browser that opens the authorisation URL. */
    Recorder signIn(String text, File photo) throws Exception {
        Recorder recorder = new Recorder();
        recorder.client = new TwitterClient(context);
        recorder.client.listener = recorder;
        recorder.text = text;
        recorder.photo = photo;
        recorder.client.new RequestTokenTask().execute();
        // The request-token step reports the authorisation URL; until it does there is nothing for
        // the browser to open.
        await(() -> recorder.authUrl != null);

        HttpURLConnection browser = (HttpURLConnection) new URL(recorder.authUrl.toString()).openConnection();
        // Redirects are not followed, so the Location header, which holds the app's callback URI
        // with the verifier, can be read here.
        browser.setInstanceFollowRedirects(false);
        Uri callback = Uri.parse(browser.getHeaderField("Location"));
        assertTrue(callback.toString().startsWith("trackandfieldshare://callback"));

        // The verifier is exchanged for an access token; onAuthorized then makes Recorder post the
        // status.
        recorder.client.new AccessTokenTask().execute(callback.getQueryParameter("oauth_verifier"));
        await(() -> recorder.authorized);
        return recorder;
    }
}
