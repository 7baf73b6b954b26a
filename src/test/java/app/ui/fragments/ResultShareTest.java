package app.ui.fragments;

import static com.pelvivio.aps.trackandfield.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.activities.MainActivity;
import com.pelvivio.aps.trackandfield.service.SyncService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Team total score of an event and sharing a result, reached through the screens' own taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ResultShareTest {
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        startServer();
        SyncService.sharedProvider = null;
        TrackAndFieldApplication.instance.setSubscriber(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    String screen() {
        return texts(main.getSupportFragmentManager().findFragmentById(R.id.container).getView());
    }

    @Test
    public void teamRowOpensTheTeamsTotalScore() throws Exception {
        EventDetailsFragment event = EventDetailsFragment.newInstance(101, 404, 605);
        main.showFragment(event, "test", true);
        sync();
        event.typeSelector.touchView.performClick();
        ViewGroup items = (ViewGroup) event.typeSelector.selectView;
        for (int i = 0; i < items.getChildCount(); i++) {
            if (texts(items.getChildAt(i)).contains(main.getString(R.string.view_cc_rr_team_total_time))) {
                items.getChildAt(i).performClick();
            }
        }
        sync();
        event.teamScoreExpandable.performItemClick(null, 1, 0); // group "1st", its first team
        sync();
        String seen = screen();
        assertTrue(seen, seen.contains("Riverside High\n") && seen.contains("47.80\nTotal Time\n"));
        assertTrue(seen, seen.contains("Ada Moreno\n") && seen.contains("12.10\n"));
    }
}
