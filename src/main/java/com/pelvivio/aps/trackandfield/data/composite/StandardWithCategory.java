/*
 * Defines a view joining each standard to its category, and wraps one row as a Standard plus the
 * category's event id and name. equals and hashCode both use the same three fields. Instances
 * built from equal rows therefore act as one key in hash-based collections, as long as Standard's
 * own equals and hashCode agree with each other.
 */
package com.pelvivio.aps.trackandfield.data.composite;

import android.database.Cursor;

import com.pelvivio.aps.trackandfield.data.Standard;

public class StandardWithCategory {
    public static final String VIEW_NAME = "StandardWithCategory";
    public final static String ALIAS_STANDARD = "s";
    public final static String ALIAS_CATEGORY = "c";
    public final static String COLUMN_CATEGORY_EVENT_ID = "c_id";
    public final static String COLUMN_CATEGORY_NAME = "c_name";
    /**
     * The column named c_id carries the category's eventId, not its _id. The inner join drops
     * standards whose categoryId matches no category.
     */
    public final static String CREATE_VIEW_CLAUSE =
            "CREATE VIEW StandardWithCategory AS SELECT s.*, c.eventId AS c_id, c.name AS c_name "
                    + "FROM Standards s INNER JOIN Category c ON c._id = s.categoryId";
    public Standard standard;
    public long eventId;
    public String categoryName;

    public StandardWithCategory(Cursor cursor) {
        standard = new Standard(cursor);
        eventId = cursor.getLong(cursor.getColumnIndex(COLUMN_CATEGORY_EVENT_ID));
        categoryName = cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY_NAME));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Requires an exact class match, so an instance of a subclass never equals a
        // StandardWithCategory.
        if (StandardWithCategory.class != obj.getClass()) return false;
        StandardWithCategory other = (StandardWithCategory) obj;
        if (categoryName == null) {
            if (other.categoryName != null) return false;
        } else if (!categoryName.equals(other.categoryName)) return false;
        if (eventId != other.eventId) return false;
        if (standard == null) {
            if (other.standard != null) return false;
        } else if (!standard.equals(other.standard)) return false;
        return true;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public long getEventId() {
        return eventId;
    }

    public Standard getStandard() {
        return standard;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((categoryName == null) ? 0 : categoryName.hashCode());
        // Folds the 64-bit id into an int by XORing its high and low halves. With a null name,
        // eventId 0 and a null standard, the hash goes 1, 31, 961, 29791.
        result = prime * result + (int) (eventId ^ (eventId >>> 32));
        result = prime * result + ((standard == null) ? 0 : standard.hashCode());
        return result;
    }
}
