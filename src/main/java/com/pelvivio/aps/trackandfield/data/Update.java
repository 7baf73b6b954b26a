/*
 * Holds one row of the Updates table, keyed by object id and type together, which records a
 * refresh date and a hash code string for that pair. Instances are built either from explicit
 * values or from a cursor positioned on a row of that table.
 */
package com.pelvivio.aps.trackandfield.data;

import android.database.Cursor;
import android.net.Uri;

import app.database.TrackAndFieldContract;

public class Update {
    public static final String TAG = "Update";
    public static final String TABLE_NAME = "Updates";
    public static final String COLUMN_OBJECT_ID = "objectId";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_REFRESH_DATE = "refreshDate";
    public static final String COLUMN_HASHCODE = "hashcode";
    /**
     * The composite primary key allows only one row per objectId and type pair, so a second row
     * for the same pair cannot be stored alongside the first.
     */
    public static final String CREATE_TABLE_CLAUSE = "CREATE TABLE '" + TABLE_NAME + "'(" +
            "'"+COLUMN_OBJECT_ID+"' INTEGER NOT NULL" +
            ", 'type' VARCHAR NOT NULL" +
            ", 'refreshDate' VARCHAR" +
            ", 'hashcode' VARCHAR" +
            ", PRIMARY KEY ('objectId', 'type'))";

    /**
     * objectId is a primitive long, so unlike the three text fields it can never be null.
     */
    public long objectId;
    public String type;
    public String refreshDate;
    public String hashcode;

    public Update(long objectId, String type, String refreshDate, String hashcode) {
        this.objectId = objectId;
        this.type = type;
        this.refreshDate = refreshDate;
        this.hashcode = hashcode;
    }

    public Uri getContentUri() {
        return TrackAndFieldContract.Updates.contentUri;
    }

    public String getHashcode() {
        return hashcode;
    }

    public long getObjectId() {
        return objectId;
    }

    public String getRefreshDate() {
        return refreshDate;
    }

    public String getType() {
        return type;
    }

    public void setHashcode(String hashcode) {
        this.hashcode = hashcode;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public void setRefreshDate(String refreshDate) {
        this.refreshDate = refreshDate;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Reads all four columns by name from the cursor's current row. The cursor must already be
     * positioned on a row, and its projection must include these columns.
     */
    public Update(final Cursor cursor){
        objectId = cursor.getLong(cursor.getColumnIndex(COLUMN_OBJECT_ID));
        type = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE));
        refreshDate = cursor.getString(cursor.getColumnIndex(COLUMN_REFRESH_DATE));
        hashcode = cursor.getString(cursor.getColumnIndex(COLUMN_HASHCODE));
    }
}
