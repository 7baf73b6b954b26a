/*
 * Checks the app's content provider end to end through a ContentResolver under Robolectric.
 * storeMeet writes one small meet with a batch that mixes raw operations and saved data objects;
 * each test then reads it back through URI-based views, narrows it with selections, or clears and
 * edits it. The provider's database helper is a static field, so setUp nulls it before creating a
 * fresh provider.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pelvivio.aps.trackandfield.data.BaseObject;
import com.pelvivio.aps.trackandfield.data.Category;
import com.pelvivio.aps.trackandfield.data.Event;
import com.pelvivio.aps.trackandfield.data.Heat;
import com.pelvivio.aps.trackandfield.data.HeatEntry;
import com.pelvivio.aps.trackandfield.data.Meet;
import com.pelvivio.aps.trackandfield.data.Round;
import com.pelvivio.aps.trackandfield.data.Session;
import com.pelvivio.aps.trackandfield.data.Swimmer;
import com.pelvivio.aps.trackandfield.data.SwimmerHeatEntry;
import com.pelvivio.aps.trackandfield.data.Team;
import com.pelvivio.aps.trackandfield.data.UniqueSwimmer;
import com.pelvivio.aps.trackandfield.data.composite.EventForSession;
import com.pelvivio.aps.trackandfield.data.composite.SessionForMeet;
import com.pelvivio.aps.trackandfield.storage.TrackAndFieldContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.util.StringUtils;

@RunWith(RobolectricTestRunner.class)
public class TrackAndFieldContentProviderTest {

    private TrackAndFieldContentProvider provider;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // The helper is static: drop the one a previous test's application opened.
        TrackAndFieldContentProvider.database = null;
        // Registers the provider under the app's authority, so the resolver's content URIs for
        // that authority reach it.
        provider = Robolectric.setupContentProvider(TrackAndFieldContentProvider.class,
                "com.pelvivio.aps.trackandfield");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Stores meet 1 (two sessions, an event with a round, a heat and one entry) the way SyncService does. */
    private void storeMeet() throws Exception {
        // The ids chain the records: sessions, event, team and athlete belong to meet 1, the round
        // is given 30, 10 and 20, which the session-10 events query later finds as round 30, the
        // heat points at the round, the entry at heat 40 and category 50, and the link joins
        // athlete 70 to entry 80.
        Meet meet = new Meet();
        meet.id = 1L;
        meet.name = "County Relays";
        Session day1 = session(10L, "Day 1", 1L);
        Session day2 = session(11L, "Day 2", 1L);
        Event event = new Event();
        event.id = 20L;
        event.meetId = 1L;
        event.number = "5";
        event.name = "100 Meter Dash";
        event.setEventStyle("T");
        Round round = new Round(30L, 10L, 20L, null, "10:00", 1, "Final", "completed", 1, "F");
        Heat heat = new Heat();
        heat.id = 40L;
        heat.roundId = 30L;
        Category category = new Category();
        category.id = 50L;
        category.eventId = 20L;
        Team team = new Team();
        team.id = 60L;
        team.meetId = 1L;
        team.name = "Harbor AC";
        Swimmer athlete = new Swimmer();
        athlete.id = 70L;
        athlete.meetId = 1L;
        athlete.teamId = 60L;
        athlete.uniqueSwimmerRecordId = 700L;
        athlete.lastName = "Okafor";
        HeatEntry entry = new HeatEntry();
        entry.id = 80L;
        entry.heatId = 40L;
        entry.categoryId = 50L;
        SwimmerHeatEntry link = new SwimmerHeatEntry();
        link.swimmerId = 70L;
        link.heatEntryId = 80L;
        // The favourite's id 700 equals the athlete's uniqueSwimmerRecordId, which is what marks
        // the athlete as tracked in the views below.
        UniqueSwimmer favorite = new UniqueSwimmer();
        favorite.id = 700L;

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // The batch first deletes meet 1's events, then inserts Day 2 as a raw operation, while
        // Day 1 and the rest go in as objects; both paths must land for the session count of two.
        StringUtils.addDeleteOperation(TrackAndFieldContract.Meets.contentUri.buildUpon()
                .appendPath("1").appendPath("events").build(), operations);
        operations.add(day2.getOperationForInsert());
        ArrayList<BaseObject> objects = new ArrayList<BaseObject>(Arrays.asList(meet, day1, event, round, heat,
                category, team, athlete, entry, link, favorite));
        assertTrue(provider.applyBatchAndSave(operations, objects));
    }

    private static Session session(Long id, String name, Long meetId) {
        Session s = new Session();
        s.id = id;
        s.name = name;
        s.meetId = meetId;
        return s;
    }

    /**
     * Closes the cursor before returning, so callers get only the row count.
     */
    private int count(Uri uri, String selection, String... args) {
        Cursor c = resolver.query(uri, null, selection, args, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void storedMeetReadsBackThroughTheViews() throws Exception {
        storeMeet();

        Cursor c = resolver.query(TrackAndFieldContract.Meets.buildSessionsForMeetUri("1"), null, null, null, null);
        // Two sessions: Day 1 from the objects and Day 2 from the raw insert.
        assertEquals(2, c.getCount());
        c.moveToFirst();
        SessionForMeet sessionForMeet = new SessionForMeet(c);
        assertEquals("Day 1", sessionForMeet.getSession().getName());
        // the athlete is a favourite, so the session counts one tracked athlete
        assertEquals(1, sessionForMeet.trackedSwimmerCount);
        c.close();

        c = resolver.query(TrackAndFieldContract.Sessions.buildEventsForSessionUri("10"), null, null, null, null);
        assertTrue(c.moveToFirst());
        EventForSession eventForSession = new EventForSession(c);
        assertEquals("5", eventForSession.getEvent().getNumber());
        assertTrue(eventForSession.getEvent().isTrackEvent());
        assertEquals(30L, eventForSession.roundId);
        c.close();

        c = resolver.query(TrackAndFieldContract.HeatEntryWithDetails.contentUri, null, "heatId=?",
                new String[]{"40"}, null);
        assertTrue(c.moveToFirst());
        // The view exposes joined columns under prefixed names: the athlete's last name as
        // s_l_name and the team name as t_name.
        assertEquals("Okafor", c.getString(c.getColumnIndex("s_l_name")));
        assertEquals("Harbor AC", c.getString(c.getColumnIndex("t_name")));
        assertEquals(1, c.getInt(c.getColumnIndex("s_is_tracked_g")));
        c.close();
    }

    @Test(expected = UnsupportedOperationException.class)
    public void unknownUriIsRefused() {
        // A path the provider does not match is refused with an exception, not an empty cursor.
        resolver.query(Uri.parse("content://com.pelvivio.aps.trackandfield/no_such_table"), null, null, null, null);
    }

    @Test
    public void callerSelectionNarrowsTheUriSelection() throws Exception {
        storeMeet();
        // Another Day 2, but for meet 2, so the name alone matches two rows across meets.
        resolver.insert(TrackAndFieldContract.Sessions.contentUri, session(12L, "Day 2", 2L).getContentValues());

        Uri sessionsOfMeet1 = TrackAndFieldContract.Meets.buildSessionsForMeetUri("1");
        // The meet-1 URI's own restriction is combined with the caller's name filter, so only meet
        // 1's Day 2 counts.
        assertEquals(1, count(sessionsOfMeet1, "name=?", "Day 2"));
        assertEquals(0, count(sessionsOfMeet1, "name=?", "Day 3"));
        assertEquals(2, count(TrackAndFieldContract.Sessions.contentUri, "name=?", "Day 2"));
    }

    @Test
    public void clearDatabaseEmptiesMeetDataAndFavoritesButKeepsNotificationTrackers() throws Exception {
        storeMeet();
        ContentValues tracker = new ContentValues();
        tracker.put("swimmerId", 700L);
        tracker.put("registered", true);
        resolver.insert(TrackAndFieldContract.NotificationTrackers.contentUri, tracker);

        // Called on the static helper directly rather than through the resolver; it reports
        // success as true.
        assertTrue(TrackAndFieldContentProvider.database.clearDatabase());

        assertEquals(0, count(TrackAndFieldContract.Meets.contentUri, null));
        assertEquals(0, count(TrackAndFieldContract.Sessions.contentUri, null));
        assertEquals(0, count(TrackAndFieldContract.FavoriteSwimmers.contentUri, null));
        assertEquals(1, count(TrackAndFieldContract.NotificationTrackers.contentUri, null));
    }

    @Test
    public void trackingFilterKeepsOneRowPerMeetAndUnfavoriteClearsTracking() throws Exception {
        storeMeet();
        ContentValues filter = new ContentValues();
        filter.put("meetId", 1L);
        filter.put("swimmerFilterEnabled", true);
        resolver.insert(TrackAndFieldContract.TrackingFilters.contentUri, filter);
        filter.put("swimmerFilterEnabled", false);
        // The second insert for the same meet replaces the first, so one row remains and it holds
        // the later value, 0.
        resolver.insert(TrackAndFieldContract.TrackingFilters.contentUri, filter);
        Cursor c = resolver.query(TrackAndFieldContract.Meets.buildTrackingFiltersUri("1"), null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(0, c.getInt(c.getColumnIndex("swimmerFilterEnabled")));
        c.close();

        // Deleting favourite 700 by id removes one row, and the athlete's tracked flag in the
        // entry view drops to 0 with it.
        assertEquals(1, resolver.delete(Uri.withAppendedPath(TrackAndFieldContract.FavoriteSwimmers.contentUri, "700"),
                null, null));
        assertEquals(0, count(TrackAndFieldContract.HeatEntryWithDetails.contentUri, "s_is_tracked_g=1"));
    }
}
