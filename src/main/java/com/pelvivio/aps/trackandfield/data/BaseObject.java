package com.pelvivio.aps.trackandfield.data;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.StaleDataException;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * Base object for all Meet Mobile Object
 */
public abstract class BaseObject implements Parcelable {

    /**
     * Base object for every table row class. Holds _id and created_date and defines the column
     * mapping, content URI and Parcel layout each subclass fills in.
     */
    public static final String TAG = "BaseObject";

    public Long id;
    public String createdDate;

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CREATED_DATE = "created_date";

    public static final String COLUMN_IS_TRACKED = "isTracked";

    public BaseObject() {
        super();
    }

    public BaseObject(Long id) {
        this.id = id;
    }

    /**
     * Reads only the cursor's current row, so the caller must position it first. A null or closed
     * cursor only logs and leaves every field null.
     */
    public BaseObject(Cursor cursor) {
        if (cursor == null) {
            Log.w(TAG, "constructor called with null Cursor");
            return;
        }
        if (cursor.isClosed()) {
            Log.w(TAG, "Cursor is closed, cannot instanciate MeetMobileObject");
            return;
        }
        try {
            for (int i = 0; i < cursor.getColumnCount() ; i++) {
                String nextColumn = cursor.getColumnName(i);
                // _id and created_date are consumed here, so subclasses' setCursorValue never sees
                // them. Matching is case-insensitive.
                if (nextColumn.equalsIgnoreCase(BaseObject.COLUMN_CREATED_DATE)) {
                    this.setCreatedDate(cursor.getString(i));
                } else if (nextColumn.equalsIgnoreCase(BaseObject.COLUMN_ID)) {
                    this.setId(cursor.getLong(i));
                } else {
                    // Runs the subclass override before the subclass constructor body and its
                    // field initializers.
                    this.setCursorValue(nextColumn, cursor);
                }
            }
        } catch (StaleDataException ex) {
            Log.e(TAG, "Error while creating MeetMobileObject from cursor", ex);
        }
    }

    /**
     * Only id is parcelled, so createdDate is always null after unparcelling. Subclasses read
     * their own fields after this.
     */
    public BaseObject(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Helper for when we want to build a ContentProviderOperation to insert
     */
    public ContentProviderOperation getOperationForInsert() {
        // The values include _id, so an existing id is sent with the insert.
        ContentProviderOperation.Builder insertBuilder = ContentProviderOperation.newInsert(this.getContentUri());
        insertBuilder.withValues(this.getContentValues());
        return insertBuilder.build();
    }

    /**
     * Helper for when we want to build a ContentProviderOperation to delete
     */
    public ContentProviderOperation getOperationForDelete() {
        return ContentProviderOperation.newDelete(this.getInstanceUri()).build();
    }

    /**
     * Returns the ContentValues for the object
     * @return Non-null ContentValues instance
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        getContentValues(values);
        return values;
    }

    /**
     * Get the content uri to be used based on which object is being used
     * @return Uri to be used for the object type that inherits BaseObject
     */
    public abstract Uri getContentUri ();

    /**
     * Fills up the provided ContentValues object with the object's values.
     * @param values Should not be null
     */
    public abstract void getContentValues (ContentValues values);

    /**
     * Set the value based on the Column name provide
     * @param columnName The column name
     * @param cursor The cursor that has the value to be set.
     */
    public abstract void setCursorValue(String columnName, Cursor cursor);

    /**
     * Get the table name based on which subclass is being instantiated
     * @return The table name where this object is related to
     */
    public abstract String getTable();

    /**
     * A null value becomes 0.
     */
    public long zeroIfNullLong(Long value) {
        if (value == null) {
            return 0;
        }
        return value;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * For when we want to set a Uri to perform CRUD operation for the instance
     */
    public Uri getInstanceUri() {
        // id is unboxed to long, so a null id throws NullPointerException here and in
        // getOperationForDelete.
        return ContentUris.withAppendedId(this.getContentUri(), this.id);
    }

    /**
     * Only trackable objects support tracking; here it just logs an error
     */
    public void setIsTracked(boolean isTracked) {
        // Trackable subclasses override this together with isTrackable and getIsTracked.
        Log.e(TAG, "setIsTracked called for non-trackable object " + this);
    }

    /**
     * @return true only if the object can use the tracked feature
     */
    public boolean isTrackable() {
            return false;
    }

    /**
     * The value if the object is tracked, only if it's a trackable object
     */
    public boolean getIsTracked() {
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BaseObject{");
        sb.append("id=").append(id);
        sb.append('}');
        return sb.toString();
    }
}
