package com.pelvivio.aps.trackandfield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.test.platform.app.InstrumentationRegistry;

import com.pelvivio.aps.trackandfield.activities.MainActivity;
import com.pelvivio.aps.trackandfield.activities.SplashActivity;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;

import app.results.UiHelper;
import app.ui.fragments.HomeFragment;
import app.ui.fragments.MeetsListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The start: SplashActivity hands over to MainActivity, which shows Home with the last-visited meets and the drawer toggle. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashLeadsToHomeWhoseLastVisitedTabListsTheVisitedMeet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.startServer();
        SyncService.sharedProvider = null; // one provider per process; this test has a fresh database
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a phone: no view takes the focus
        // Meet 101 was opened before: recorded as visited and synced from the server, as MeetDetailFragment does.
        UiHelper.addLastVisitedMeet(101L);
        SyncServiceCommand.execute(app, null, SyncServiceCommand.forAction("getMeetById", 101L));
        AppHost.sync();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();

        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(home.inHomeFragment);
        assertEquals("Last Visited", home.landingFragment.adapter.getPageTitle(0));
        ListView list = ((MeetsListFragment) home.landingFragment.adapter.getItem(0)).listView;
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.textViewTitle);
        assertEquals("Spring Invitational", title.getText().toString());

        // Home's bar has the drawer toggle; the meet opened from Home has the up arrow; back on Home, the app's name.
        Toolbar bar = main.findViewById(R.id.action_bar);
        assertTrue(bar.getNavigationIcon() instanceof DrawerArrowDrawable);
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        AppHost.sync();
        assertEquals(main.getString(R.string.meet_program), bar.getTitle().toString());
        assertEquals(main.getString(R.string.abc_action_bar_up_description), bar.getNavigationContentDescription());
        main.onBackPressed();
        AppHost.sync();
        assertTrue(bar.getNavigationIcon() instanceof DrawerArrowDrawable);
        assertEquals(main.getString(R.string.app_name), bar.getTitle().toString());
        // The tabs' underline follows the tapped tab.
        home.landingFragment.tabStrip.tabsContainer.getChildAt(2).performClick();
        assertEquals(2, home.landingFragment.tabStrip.currentPosition);
    }
}
