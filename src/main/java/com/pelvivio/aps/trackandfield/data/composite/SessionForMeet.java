/*
 * Defines a view of every session with its tracked swimmer and team counts, and wraps one row as a
 * Session plus the two counts. The view sorts by start date, then start time, both ascending. The
 * nested comparator imposes a different order on in-memory lists, so a list's order depends on
 * whether it was sorted after loading.
 */
package com.pelvivio.aps.trackandfield.data.composite;

import android.database.Cursor;
import android.net.Uri;

import com.pelvivio.aps.trackandfield.data.Session;

import app.database.TrackAndFieldContract;

import java.util.Comparator;
import java.util.Objects;

public class SessionForMeet {
    public static final String VIEW_NAME = "SessionForMeet";

    public static final String COLUMN_MEET_ID = "meetId";
    public static final String COLUMN_TRACKED_SWIMMER_COUNT = "trackedSwimmerCount";
    public static final String COLUMN_TRACKED_TEAM_COUNT = "trackedTeamCount";

    /**
     * The LEFT JOINs keep sessions that have no count row.
     */
    public final static String CREATE_VIEW_CLAUSE =
            "CREATE VIEW SessionForMeet AS SELECT Session.* , "
                    + "CountTrackedSwimmersForSession.trackedSwimmerCount AS trackedSwimmerCount, "
                    + "CountTrackedTeamsForSession.trackedTeamCount AS trackedTeamCount FROM Session "
                    + "LEFT JOIN CountTrackedSwimmersForSession ON CountTrackedSwimmersForSession.sessionId = Session._id  "
                    + "LEFT JOIN CountTrackedTeamsForSession ON CountTrackedTeamsForSession.sessionId = Session._id  "
                    + "ORDER BY Session.startDate ASC, Session.startTime ASC";
    public Session session;

    public int trackedSwimmerCount;
    public int trackedTeamCount;

    public SessionForMeet(Cursor cursor) {
        session = new Session(cursor);

        Integer result = cursor.getInt(cursor.getColumnIndex(COLUMN_TRACKED_SWIMMER_COUNT));
        trackedSwimmerCount = result == null ? 0 : result;
        result = cursor.getInt(cursor.getColumnIndex(COLUMN_TRACKED_TEAM_COUNT));
        trackedTeamCount = result == null ? 0 : result;
    }

    public Uri getContentUri() {
        return TrackAndFieldContract.SessionsForMeet.contentUri;
    }

    public Session getSession() {
        return session;
    }

    public int getTrackedSwimmerCount() {
        return trackedSwimmerCount;
    }

    public int getTrackedTeamCount() {
        return trackedTeamCount;
    }

    /**
     * Puts the session whose name is exactly "Combined Events" first, then orders by start date
     * ascending, and on the same date by start time descending, because the time comparison is
     * negated. If both sessions are combined sessions, or neither is, the date and time rules
     * decide.
     */
    public static class ComparatorWithCombinedDateTime implements Comparator<SessionForMeet> {
        public final static String comb = "Combined Events";

        @Override
        public int compare(SessionForMeet a, SessionForMeet b) {
            final boolean isAtop = comb.contentEquals(a.getSession().getName());
            final boolean isBtop = comb.contentEquals(b.getSession().getName());

            // the combined events session sorts first
            if (isAtop != isBtop) {
                return isAtop ? -1 : 1;
            }
            // Unequal dates order ascending; equal dates fall through to the start-time step,
            // which returns 0 only when the times also compare equal.
            if (!Objects.equals(a.getSession().getStartDate(), b.getSession().getStartDate())) {
                return a.getSession().getStartDate() <= b.getSession().getStartDate() ? -1 : 1;
            }
            return -(a.getSession().getStartTime().compareTo(b.getSession().getStartTime()));

        }
    }
}
