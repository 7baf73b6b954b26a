/*
 * Moves one Event row between the content provider, a database cursor and a Parcel.
 * getContentValues fills the values for an insert or update, setCursorValue decodes one named
 * column at a time, and writeToParcel pairs with the private Parcel constructor to pass the object
 * between components. The style, type and sport codes stay raw strings in every one of these
 * paths, so a value the enums do not know is still stored and parcelled unchanged; only the enum
 * getters and isTrackEvent and isFieldEvent interpret them.
 */
package com.pelvivio.aps.trackandfield.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.database.TrackAndFieldContract;

/**
 * Row model for the Event table. eventStyle, eventType and eventSport hold the server's codes as plain
 * text; the getters turn them into the enums below (null for a missing or unknown code).
 */
public class Event extends BaseObject {

    /**
     * These names are the keys getContentValues writes and the names setCursorValue matches, so
     * renaming a constant changes both the stored column and the column that is read back.
     */
    public static final String TABLE_NAME = "Event";
    public static final String COLUMN_MEET_ID = "meetId";
    public static final String COLUMN_NUMBER = "number";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_AGE_GROUP = "ageGroup";
    public static final String COLUMN_IS_MEDLEY = "isMedley";
    public static final String COLUMN_IS_RELAY = "isRelay";
    public static final String COLUMN_EVENT_SPORT = "eventSport";
    public static final String COLUMN_EVENT_STYLE = "eventStyle";
    public static final String COLUMN_EVENT_TYPE = "eventType";
    public static final String COLUMN_SUB_EVENT_NAME = "subEventName";
    public static final String COLUMN_SUB_EVENT_NUMBER = "subEventNumber";

    /**
     * How results are measured: track events by time (1), field events by mark (2); "M" is a multi
     * (combined) event whose sub-events carry their own style.
     */
    public enum EventStyle {
        /**
         * The second argument is the stored code that asEventStyle compares; the numeric id plays
         * no part in the lookup.
         */
        MULTI(0, "M"),
        TRACK(1, "T"),
        FIELD(2, "F");

        public final long id;
        public final String name;

        EventStyle(long id, String name) {
            this.id = id;
            this.name = name;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Compares each constant's code with s, case-sensitively, so "T" gives TRACK while "t",
         * "TRACK" or null give null without throwing.
         */
        public static EventStyle asEventStyle(String s) {
            for (EventStyle es : EventStyle.values())
                if (es.getName().equals(s)) return es;

            return null;
        }
    }

    /**
     * Who competes: individuals (1, no team scores), relays ("R"), field relays ("F"), groups ("G") and
     * combined events ("C").
     */
    public enum EventType {
        /**
         * EventType's "F" does not clash with EventStyle's "F", because the two codes sit in
         * separate columns and go through separate lookups.
         */
        INDIVIDUAL(1, "I"),
        RELAY(2, "R"),
        FIELD_RELAY(3, "F"),
        GROUP(4, "G"),
        COMBINED(5, "C");

        public final long id;
        public final String name;

        EventType(long id, String name) {
            this.id = id;
            this.name = name;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Same scan as asEventStyle: a linear pass over values(), with null returned for null or
         * an unmatched code.
         */
        public static EventType asEventType(String s) {
            for (EventType et : EventType.values())
                if (et.getName().equals(s)) return et;

            return null;
        }
    }

    /**
     * The discipline, stored by its constant name; the category groups disciplines that are scored
     * alike (a VERTICAL_JUMP is ranked by height and attempts).
     */
    public enum EventSport {
        /**
         * Unlike the other two enums, the stored value is the constant's own name, so renaming a
         * constant stops stored rows from matching it; category is a plain string that several
         * constants share.
         */
        SPRINT("RUN"),
        DISTANCE("RUN"),
        HURDLES("RUN"),
        RACE_WALK("RUN"),
        HIGH_JUMP("VERTICAL_JUMP"),
        POLE_VAULT("VERTICAL_JUMP"),
        LONG_JUMP("HORIZONTAL_JUMP"),
        TRIPLE_JUMP("HORIZONTAL_JUMP"),
        SHOT_PUT("THROW"),
        DISCUS("THROW"),
        HAMMER("THROW"),
        JAVELIN("THROW"),
        COMBINED("COMBINED");

        public final String category;

        EventSport(String category) {
            this.category = category;
        }

        public String getCategory() {
            return category;
        }

        /**
         * Matches name() rather than the category, so "HIGH_JUMP" gives HIGH_JUMP but
         * "VERTICAL_JUMP" gives null.
         */
        public static EventSport asEventSport(String s) {
            for (EventSport es : EventSport.values())
                if (es.name().equals(s)) return es;

            return null;
        }
    }

    /**
     * Boxed so it can hold null; the parcel code writes it with writeValue so that null survives
     * the trip.
     */
    public Long meetId;
    public String number;
    public String name;
    public String ageGroup;
    public boolean isMedley;
    public boolean isRelay;
    /**
     * Kept as raw strings rather than enums so that getContentValues and the parcel write exactly
     * what was read.
     */
    public String eventSport;
    public String eventStyle;
    public String eventType;
    public String subEventName;
    public int subEventNumber;

    public Event() {
        super();
    }

    /**
     * Also built from view rows (events_for_session, ...); columns not named in setCursorValue are ignored.
     */
    public Event(Cursor cursor) {
        super(cursor);
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }

    @Override
    public Uri getContentUri() {
        return TrackAndFieldContract.Events.contentUri;
    }

    @Override
    public void getContentValues(ContentValues contentValues) {
        // Clearing first keeps keys from a previously filled row out of a reused ContentValues.
        contentValues.clear();
        contentValues.put("_id", getId());
        contentValues.put(COLUMN_MEET_ID, getMeetId());
        contentValues.put(COLUMN_NUMBER, getNumber());
        contentValues.put(COLUMN_NAME, getName());
        contentValues.put(COLUMN_AGE_GROUP, getAgeGroup());
        contentValues.put(COLUMN_IS_MEDLEY, getIsMedley());
        contentValues.put(COLUMN_IS_RELAY, getIsRelay());
        // The raw fields go in directly because their getters return enums, which ContentValues
        // cannot hold.
        contentValues.put(COLUMN_EVENT_SPORT, eventSport);
        contentValues.put(COLUMN_EVENT_STYLE, eventStyle);
        contentValues.put(COLUMN_EVENT_TYPE, eventType);
        contentValues.put(COLUMN_SUB_EVENT_NAME, getSubEventName());
        contentValues.put(COLUMN_SUB_EVENT_NUMBER, getSubEventNumber());
    }

    @Override
    public void setCursorValue(String columnName, Cursor cursor) {
        // The index is looked up before the name is matched; only the matching branch reads it.
        int index = cursor.getColumnIndex(columnName);
        if (COLUMN_MEET_ID.equals(columnName)) {
            // getLong's primitive result is boxed into the Long field.
            setMeetId(cursor.getLong(index));
        } else if (COLUMN_NUMBER.equals(columnName)) {
            setNumber(cursor.getString(index));
        } else if (COLUMN_NAME.equals(columnName)) {
            setName(cursor.getString(index));
        } else if (COLUMN_AGE_GROUP.equals(columnName)) {
            setAgeGroup(cursor.getString(index));
        } else if (COLUMN_IS_MEDLEY.equals(columnName)) {
            // Any positive stored integer reads as true; 0 or a negative value reads as false, so
            // a flag stored as 1 comes back true.
            setIsMedley(cursor.getInt(index) > 0);
        } else if (COLUMN_IS_RELAY.equals(columnName)) {
            setIsRelay(cursor.getInt(index) > 0);
        } else if (COLUMN_EVENT_SPORT.equals(columnName)) {
            setEventSport(cursor.getString(index));
        } else if (COLUMN_EVENT_STYLE.equals(columnName)) {
            setEventStyle(cursor.getString(index));
        } else if (COLUMN_EVENT_TYPE.equals(columnName)) {
            setEventType(cursor.getString(index));
        } else if (COLUMN_SUB_EVENT_NAME.equals(columnName)) {
            setSubEventName(cursor.getString(index));
        } else if (COLUMN_SUB_EVENT_NUMBER.equals(columnName)) {
            setSubEventNumber(cursor.getInt(index));
        }
    }

    /**
     * Each call re-runs the enum lookup; with code "M" (MULTI) or an unknown code, both this and
     * isFieldEvent return false.
     */
    public boolean isTrackEvent() {
        return getEventStyle() == EventStyle.TRACK;
    }

    public boolean isFieldEvent() {
        return getEventStyle() == EventStyle.FIELD;
    }

    public Long getMeetId() {
        return meetId;
    }

    public void setMeetId(Long meetId) {
        this.meetId = meetId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAgeGroup() {
        return ageGroup;
    }

    public void setAgeGroup(String ageGroup) {
        this.ageGroup = ageGroup;
    }

    /**
     * The raw code (such as "M0-18"); UiHelper.formatAgeGroup turns it into the label.
     */
    public String getAgeGroupForDisplay() {
        return ageGroup;
    }

    public boolean getIsMedley() {
        return isMedley;
    }

    public void setIsMedley(boolean isMedley) {
        this.isMedley = isMedley;
    }

    public boolean getIsRelay() {
        return isRelay;
    }

    public void setIsRelay(boolean isRelay) {
        this.isRelay = isRelay;
    }

    /**
     * The result is not cached, so each call scans the enum again; null means the stored name
     * matched no constant.
     */
    public EventSport getEventSport() {
        return EventSport.asEventSport(eventSport);
    }

    public void setEventSport(String eventSport) {
        this.eventSport = eventSport;
    }

    public EventStyle getEventStyle() {
        return EventStyle.asEventStyle(eventStyle);
    }

    public void setEventStyle(String eventStyle) {
        this.eventStyle = eventStyle;
    }

    public EventType getEventType() {
        return EventType.asEventType(eventType);
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getSubEventName() {
        return subEventName;
    }

    public void setSubEventName(String subEventName) {
        this.subEventName = subEventName;
    }

    public int getSubEventNumber() {
        return subEventNumber;
    }

    public void setSubEventNumber(int subEventNumber) {
        this.subEventNumber = subEventNumber;
    }

    @Override
    public String toString() {
        return "Event{" +
                "meetId=" + meetId +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", eventStyle='" + eventStyle + '\'' +
                ", eventType='" + eventType + '\'' +
                ", subEventNumber=" + subEventNumber +
                "} " + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The private Parcel constructor must read the fields back in exactly this order.
        super.writeToParcel(dest, flags);
        // writeValue tags the value's type, which lets readValue restore a null meetId as null.
        dest.writeValue(this.meetId);
        dest.writeString(this.number);
        dest.writeString(this.name);
        dest.writeString(this.ageGroup);
        // Booleans go out as single bytes, 1 for true and 0 for false, and the constructor treats
        // any nonzero byte as true.
        dest.writeByte(isMedley ? (byte) 1 : (byte) 0);
        dest.writeByte(isRelay ? (byte) 1 : (byte) 0);
        dest.writeString(this.eventSport);
        dest.writeString(this.eventStyle);
        dest.writeString(this.eventType);
        dest.writeString(this.subEventName);
        dest.writeInt(this.subEventNumber);
    }

    /**
     * super(in) must come first because super.writeToParcel wrote the base fields ahead of these.
     */
    private Event(Parcel in) {
        super(in);
        this.meetId = (Long) in.readValue(Long.class.getClassLoader());
        this.number = in.readString();
        this.name = in.readString();
        this.ageGroup = in.readString();
        this.isMedley = in.readByte() != 0;
        this.isRelay = in.readByte() != 0;
        this.eventSport = in.readString();
        this.eventStyle = in.readString();
        this.eventType = in.readString();
        this.subEventName = in.readString();
        this.subEventNumber = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR, which rebuilds an Event through the private Parcel
     * constructor; newArray only sizes an empty array.
     */
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
