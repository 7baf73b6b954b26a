package com.pelvivio.aps.trackandfield;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvivio.aps.trackandfield.service.SyncService;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import stubs.RestStandIn;

/** What the tests and AppRun share as the app's host: the stand-in server, the SyncService runs, a screen's texts. */
public class AppHost {

    /** The REST stand-in on the port of the app's first environment. */
    public static RestStandIn startServer() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        return RestStandIn.start(Uri.parse(app.getResources().getStringArray(R.array.environments_url)[0]).getPort());
    }

    /** Runs the SyncService intents the app started, in order, as the system would, and their replies; ends each run. */
    public static void sync() {
        ShadowLooper.idleMainLooper();
        for (Intent sent; (sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (!sent.getComponent().getClassName().equals(SyncService.class.getName())) {
                continue;
            }
            ResultReceiver screen = sent.getParcelableExtra("STATUS_RECEIVER");
            if (screen != null) {
                // Robolectric's send() calls back on the service thread; a device posts to the receiver's handler.
                sent.putExtra("STATUS_RECEIVER", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int code, Bundle data) {
                        new Handler(Looper.getMainLooper()).post(() -> screen.send(code, data));
                    }
                });
            }
            ServiceController<SyncService> run = Robolectric.buildService(SyncService.class, sent).create().startCommand(0, 1);
            shadowOf(run.get().looper).idle();
            ShadowLooper.idleMainLooper();
            if (shadowOf(run.get()).isStoppedBySelf()) {
                run.destroy(); // as the system does, which clears ExtendedIntentService.isRunning
                ShadowLooper.idleMainLooper();
            }
        }
    }

    /** Lets the app's worker threads (Retrofit, Volley, its tasks) finish and their replies reach the screen, until done. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        boolean ended = done.getAsBoolean();
        for (int i = 0; i < 200 && !ended; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            ended = done.getAsBoolean();
        }
        org.junit.Assert.assertTrue(ended);
    }

    /** The texts a view shows (text views, a web view's page), each followed by a line break. */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        if (view instanceof WebView) {
            ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            return page == null ? "" : page.data + "\n";
        }
        String s = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s += texts(((ViewGroup) view).getChildAt(i));
        }
        return s;
    }
}
