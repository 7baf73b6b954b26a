/*
 * Defines a view with one row per heat, holding all columns of that heat's round plus the heat id,
 * and wraps such a row as a Round and a heat id.
 */
package com.pelvivio.aps.trackandfield.data.composite;

import android.database.Cursor;

import com.pelvivio.aps.trackandfield.data.Round;

public class RoundForHeat {
    public static final String VIEW_NAME = "RoundForHeat";
    public final static String ALIAS_ROUND = "r";
    public final static String ALIAS_HEAT = "h";
    public final static String COLUMN_HEAT_ID = "h_id";
    /**
     * The heat id is aliased to h_id so it does not clash with the round's own _id column, which
     * Round(cursor) reads from the same row.
     */
    public final static String CREATE_VIEW_CLAUSE =
            "CREATE VIEW RoundForHeat AS SELECT r.*, h._id AS h_id FROM Round r JOIN Heat h ON h.roundId = r._id";
    public Round round;
    public long heatId;

    public RoundForHeat(Cursor cursor) {
        round = new Round(cursor);
        heatId = cursor.getLong(cursor.getColumnIndex(COLUMN_HEAT_ID));
    }

    public long getHeatId() {
        return heatId;
    }

    public Round getRound() {
        return round;
    }
}
