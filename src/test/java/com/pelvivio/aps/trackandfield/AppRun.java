package com.pelvivio.aps.trackandfield;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pelvivio.aps.trackandfield.activities.MainActivity;
import com.pelvivio.aps.trackandfield.activities.SplashActivity;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;

import app.results.UiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app with Robolectric as its host: the stand-in server, then SplashActivity, followed to MainActivity;
 * prints what the screen shows and saves a screenshot. Run by {@code mvn -B -q test -Dtest=AppRun}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        AppHost.startServer();
        // A phone's screen is touched, so no view takes the focus at start.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The user opened meet 101 before: the app recorded the visit and synced the meet from the server.
        UiHelper.addLastVisitedMeet(101L);
        SyncServiceCommand.execute(app, null, SyncServiceCommand.forAction("getMeetById", 101L));
        AppHost.sync();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppHost.sync();
        Thread.sleep(2000); // push registration runs on Firebase's threads
        ShadowLooper.idleMainLooper();

        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("AppRun: " + main.getClass().getSimpleName() + " shows:\n  title: "
                + main.getSupportActionBar().getTitle() + "\n" + AppHost.texts(root));
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/AppRun.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("AppRun: screenshot target/AppRun.png");
    }
}
