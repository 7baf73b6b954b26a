/*
 * Stores a named category tied to an event and converts it to and from a SQLite row,
 * ContentValues, Cursor columns and a Parcel. A Cursor row is read by the BaseObject constructor,
 * which sets _id and created_date and passes the other columns to setCursorValue here.
 * getContentValues and getContentUri feed the BaseObject insert and delete helpers, and the Parcel
 * constructor reads fields in the order writeToParcel writes them.
 */
package com.pelvivio.aps.trackandfield.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import app.database.TrackAndFieldContract;

public class Category extends BaseObject {


    /**
     * No initializers, since the BaseObject Cursor constructor sets these fields before an
     * initializer would run and would be overwritten by it.
     */
    public Long eventId;
    public String name;

    public static final String TABLE_NAME = "Category";
    public static final String CREATE_TABLE_CLAUSE = "CREATE TABLE '" + TABLE_NAME + "'" +
            "('_id' INTEGER PRIMARY KEY  NOT NULL  UNIQUE , " +
            "'eventId' INTEGER, " +
            "'name' VARCHAR, " +
            "'created_date' VARCHAR DEFAULT (datetime('now','localtime'))) ";

    public static final String COLUMN_EVENT_ID = "eventId";
    public static final String COLUMN_NAME = "name";

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public Category() {
        super();
    }

    public Category(Long id, Long eventId, String name) {
        super(id);
        this.eventId = eventId;
        this.name = name;
    }

    public Category(Cursor cursor) {
        super(cursor);
    }

    /**
     * Only reachable through CREATOR; BaseObject reads the id first, then eventId and name follow
     * in the order writeToParcel writes them.
     */
    private Category(Parcel src) {
        super(src);
        this.eventId = (Long) src.readValue(Long.class.getClassLoader());
        this.name = src.readString();
    }

    @Override
    public Uri getContentUri() {
        return TrackAndFieldContract.Categories.contentUri;
    }

    /**
     * Clearing first keeps keys from a reused map out; created_date is omitted so the table
     * default sets it.
     */
    @Override
    public void getContentValues(ContentValues values) {
        values.clear();
        values.put(Category.COLUMN_ID, getId());
        values.put(Category.COLUMN_EVENT_ID, getEventId());
        values.put(Category.COLUMN_NAME, getName());
    }

    public Long getEventId() {
        return eventId;
    }

    public String getName() {
        return name;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Column names must match exactly, case included, so a column spelled differently by case is
     * skipped. eventId checks isNull first, so a SQL NULL leaves the field null instead of a
     * number.
     */
    @Override
    public void setCursorValue(String columnName, Cursor cursor) {
        if(COLUMN_NAME.equals(columnName)){
            this.setName(cursor.getString(cursor.getColumnIndex(columnName)));
        }else if(COLUMN_EVENT_ID.equals(columnName)){
            this.setEventId(cursor.isNull(cursor.getColumnIndex(columnName)) ? null : cursor.getLong(cursor.getColumnIndex(columnName)));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(this.eventId);
        dest.writeString(this.name);
    }

    /**
     * Needs the exact Category class, so a subclass instance is never equal; only eventId and name
     * are compared, not id or createdDate, matching hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Category.class != o.getClass()) return false;

        Category category = (Category) o;

        if (eventId != null ? !eventId.equals(category.eventId) : category.eventId != null)
            return false;
        if (name != null ? !name.equals(category.name) : category.name != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = eventId != null ? eventId.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    /**
     * Ends with BaseObject's toString so the id appears too, for example "Category{eventId=5,
     * name='Sprint'} BaseObject{id=2}".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Category{");
        sb.append("eventId=").append(eventId);
        sb.append(", name='").append(name).append('\'');
        sb.append("} ").append(super.toString());
        return sb.toString();
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }
}
