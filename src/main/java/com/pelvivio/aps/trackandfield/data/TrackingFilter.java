/*
 * Holds two per-meet on/off filter flags stored in the TrackingFilter table. Unlike the score
 * classes, it has no _id, does not extend BaseObject, and reads its fields directly in the Cursor
 * constructor.
 */
package com.pelvivio.aps.trackandfield.data;

import android.database.Cursor;
import android.net.Uri;

import app.database.TrackAndFieldContract;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TrackingFilter {
    /* database table properties */
    public static final String TABLE_NAME = "TrackingFilter";
    public static final String COLUMN_MEET_ID = "meetId";
    public static final String COLUMN_SWIMMER_FILTER = "swimmerFilterEnabled";
    public static final String COLUMN_TEAM_FILTER = "teamFilterEnabled";
    /**
     * UNIQUE(meetId) ON CONFLICT REPLACE keeps one row per meet: inserting a row with an existing
     * meetId deletes the old row first.
     */
    public static final String CREATE_TABLE_CLAUSE = "CREATE TABLE " + TABLE_NAME + " (" +
            COLUMN_MEET_ID + " INTEGER NOT NULL, " +
            COLUMN_SWIMMER_FILTER + " BOOL, " +
            COLUMN_TEAM_FILTER + " BOOL, UNIQUE(" +
            COLUMN_MEET_ID + ") ON CONFLICT REPLACE)";

    public long meetId;
    public boolean swimmerFilterEnabled;
    public boolean teamFilterEnabled;

    public TrackingFilter() {
    }

    public TrackingFilter(Cursor cursor) {
        this.meetId = cursor.getLong(cursor.getColumnIndex(COLUMN_MEET_ID));
        // BOOL values are stored as integers; any nonzero value reads as true, and a NULL reads as
        // 0, so false.
        this.swimmerFilterEnabled = cursor.getInt(cursor.getColumnIndex(COLUMN_SWIMMER_FILTER)) != 0;
        this.teamFilterEnabled = cursor.getInt(cursor.getColumnIndex(COLUMN_TEAM_FILTER)) != 0;
    }

    public Uri getContentUri() {
        return TrackAndFieldContract.TrackingFilters.contentUri;
    }
}
