/*
 * Defines a view listing a swimmer once per SwimmerHeatEntry row that links to them, with that
 * row's heat entry id and sequence, and wraps a view row as a Swimmer plus those two values.
 */
package com.pelvivio.aps.trackandfield.data.composite;

import android.database.Cursor;
import android.net.Uri;

import com.pelvivio.aps.trackandfield.data.Swimmer;

import app.database.TrackAndFieldContract;

public class SwimmerWithSwimmerHeatEntry {
    public static final String VIEW_NAME = "SwimmerWithSwimmerHeatEntry";

    public static final String COLUMN_HEAT_ENTRY_ID = "heatEntryId";
    public static final String COLUMN_SEQUENCE = "sequence";

    /**
     * Rows are ordered by heat entry, then by sequence within one entry, so the swimmers of an
     * entry come out in sequence order.
     */
    public final static String CREATE_VIEW_CLAUSE =
            "CREATE VIEW SwimmerWithSwimmerHeatEntry AS SELECT Swimmer.*, "
                    + "SwimmerHeatEntry.heatEntryId AS heatEntryId, SwimmerHeatEntry.sequence AS sequence "
                    + "FROM Swimmer JOIN SwimmerHeatEntry ON Swimmer._id = SwimmerHeatEntry.swimmerId "
                    + "ORDER BY SwimmerHeatEntry.heatEntryId ASC, SwimmerHeatEntry.sequence ASC";
    public Swimmer swimmer;
    public Long heatEntryId;
    public Integer sequence;

    /**
     * Leaves every field null, so the getters return null until the public fields are set
     * directly.
     */
    public SwimmerWithSwimmerHeatEntry() {

    }

    public SwimmerWithSwimmerHeatEntry(Cursor cursor) {
        swimmer = new Swimmer(cursor);
        // The boxed fields are filled from primitive reads, so an instance built from a cursor
        // never holds null in them.
        heatEntryId = cursor.getLong(cursor.getColumnIndex(COLUMN_HEAT_ENTRY_ID));
        sequence = cursor.getInt(cursor.getColumnIndex(COLUMN_SEQUENCE));
    }

    public Uri getContentUri() {
        return TrackAndFieldContract.SwimmersWithSwimmerHeatEntries.contentUri;
    }

    public Long getHeatEntryId() {
        return heatEntryId;
    }

    public Integer getSequence() {
        return sequence;
    }

    public Swimmer getSwimmer() {
        return swimmer;
    }


}
