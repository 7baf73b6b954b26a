/*
 * Holds one Meet record: name, start and end dates, venue address, phone, scoring system, and the
 * products that can be bought for it. The record moves into SQLite through getContentValues, which
 * fills a ContentValues keyed by the column constants, and back out through setCursorValue, which
 * sets one field for each recognised column name. The meetProducts array is stored as JSON text,
 * written by serializeMeetProducts and parsed by deserializeMeetProducts through the shared
 * Jackson mapper. To pass a Meet between Android components, writeToParcel and the private Parcel
 * constructor must write and read the same fields in the same order, and the nested product types
 * follow the same Parcelable pattern. Display helpers build a short address and a date range, and
 * isOutOfDate checks whether the end date has passed.
 */
package com.pelvivio.aps.trackandfield.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.database.TrackAndFieldContract;
import app.results.UiHelper;
import app.util.StringUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Extends BaseObject, which supplies the id and the parent Parcel and Cursor handling that the
 * constructors and writeToParcel call first. The schema below is the one getContentValues and
 * setCursorValue must match key for key. The meetProducts column holds the JSON text from
 * serializeMeetProducts. created_date has a SQL default, so it is filled by the database rather
 * than by getContentValues.
 */
public class Meet extends BaseObject {
    /*
   "meetAccessibleWithoutPurchase" is stored as BOOL; values greater than 0 are read as TRUE
    */
    public static final String CREATE_TABLE_CLAUSE = "CREATE TABLE 'Meet'("
            + "'_id' INTEGER PRIMARY KEY  NOT NULL  UNIQUE , "
            + "'name' VARCHAR, "
            + "'startDate' INTEGER, "
            + "'endDate' INTEGER, "
            + "'facilityName' VARCHAR, "
            + "'streetAddress' VARCHAR, "
            + "'city' VARCHAR, "
            + "'stateProvince' VARCHAR, "
            + "'postalCode' VARCHAR, "
            + "'country' VARCHAR, "
            + "'phone' VARCHAR, "
            + "'scoringSystem' VARCHAR, "
            + "'meetProducts' VARCHAR, "
            + "'meetAccessibleWithoutPurchase' BOOL, "
            + "'created_date' VARCHAR DEFAULT (datetime('now','localtime'))) ";

    public static final String TABLE_NAME = "Meet";

    /**
     * These names are used as ContentValues keys in getContentValues and matched in
     * setCursorValue, so each must equal a column in CREATE_TABLE_CLAUSE exactly. Renaming one
     * without changing the schema string breaks both the insert and the read-back.
     */
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_START_DATE = "startDate";
    public static final String COLUMN_END_DATE = "endDate";
    public static final String COLUMN_FACILITY_NAME = "facilityName";
    public static final String COLUMN_STREET_ADDRESS = "streetAddress";
    public static final String COLUMN_CITY = "city";
    public static final String COLUMN_STATE_PROVINCE = "stateProvince";
    public static final String COLUMN_POSTAL_CODE = "postalCode";
    public static final String COLUMN_COUNTRY = "country";
    public static final String COLUMN_PHONE = "phone";
    public static final String COLUMN_SCORING_SYSTEM = "scoringSystem";
    public static final String COLUMN_MEET_PRODUCTS = "meetProducts";
    public static final String COLUMN_MEET_ACCESSIBLE_WITHOUT_PURCHASE =
            "meetAccessibleWithoutPurchase";
    public static final String PRODUCT_TYPE_RESULT = "RESULTS";
    public static final String PRODUCT_TYPE_RESULTS_SEASON_PASS = "RESULTS_SEASON_PASS";
    public static final String PRODUCT_TYPE_HEAT_SHEET = "HEAT_SHEET";
    public static final String TAG = "Meet";
    /**
     * One mapper is shared by every Meet for both directions of the meetProducts JSON conversion,
     * so configuration applied here affects both.
     */
    public static ObjectMapper mJacksonMapper = new ObjectMapper();
    /**
     * Needed for Parcelable creation
     */
    public static final Parcelable.Creator<Meet> CREATOR =
            new Parcelable.Creator<Meet>() {
                @Override
                public Meet createFromParcel(Parcel source) {
                    // Hands off to the private Parcel constructor, which expects the base-class
                    // state first and then the fields in writeToParcel's order.
                    return new Meet(source);
                }

                @Override
                public Meet[] newArray(int size) {
                    return new Meet[size];
                }
            };

    /**
     * Turns the JSON text from the meetProducts column back into an array. Null or empty text
     * returns null, so a row whose column is NULL yields a Meet with no products. A parse failure
     * is logged and also returns null, so callers cannot tell bad JSON from an absent value.
     */
    public static MeetProduct[] deserializeMeetProducts(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            return mJacksonMapper.readValue(json, MeetProduct[].class);
        } catch (IOException e) {
            Log.e(TAG, "Cannot read meetProducts from JSON", e);
        }

        return null;
    }

    /**
     * Inverse of deserializeMeetProducts. A null array returns null, so the column is stored as
     * NULL, which deserializeMeetProducts maps back to null. A write failure is logged and also
     * gives null.
     */
    public static String serializeMeetProducts(MeetProduct[] meetProducts) {
        if (meetProducts == null) {
            return null;
        }

        try {
            return mJacksonMapper.writeValueAsString(meetProducts);
        } catch (JsonProcessingException e) {
            Log.e(TAG, "Cannot write meetProducts to JSON", e);
        }

        return null;
    }

    /**
     * Variable definitions
     */
    public String streetAddress;
    /**
     * Fields are public, so Jackson-style access, the setters and direct assignment all reach the
     * same storage; no setter adds validation.
     */
    public String phone;
    public String facilityName;
    /**
     * Persisted as one JSON string rather than a child table, so the whole array is replaced on
     * every save.
     */
    public MeetProduct[] meetProducts;
    /**
     * isOutOfDate treats endDate as seconds since the epoch and multiplies by 1000, so startDate
     * and endDate should hold the same unit. getStartEndDataRange unboxes both, so they must be
     * non-null when it is called.
     */
    public Long startDate;
    public Long endDate;
    /**
     * Boxed so that null can mean unset; equals, hashCode and the parcel all carry null through
     * unchanged.
     */
    public Boolean meetAccessibleWithoutPurchase;
    public String country;
    public String city;
    public String postalCode;
    public String name;
    public String scoringSystem;
    public String stateProvince;
    /**
     * No column in CREATE_TABLE_CLAUSE holds this array, and neither getContentValues nor
     * setCursorValue touch it. It survives only in memory and through the parcel, and it still
     * counts in equals and hashCode.
     */
    public Product[] products;

    /**
     * Leaves every field null, including the dates that getStartEndDataRange unboxes.
     */
    public Meet() {
    }

    /**
     * Parameter order differs from field order, and several neighbouring parameters are Strings,
     * so a caller that swaps two String arguments still compiles. Check the order against this
     * list. The id sits between city and postalCode.
     */
    public Meet(
            String streetAddress,
            Long startDate,
            String phone,
            String facilityName,
            MeetProduct[] meetProducts,
            Long endDate,
            Boolean meetAccessibleWithoutPurchase,
            String country,
            String city,
            Long id,
            String postalCode,
            String name,
            String stateProvince,
            String scoringSystem,
            Product[] products) {

        // The id goes to BaseObject; getContentValues later reads it back through getId() for the
        // "_id" column.
        super(id);

        this.streetAddress = streetAddress;
        this.startDate = startDate;
        this.phone = phone;
        this.facilityName = facilityName;
        this.meetProducts = meetProducts;
        this.endDate = endDate;
        this.meetAccessibleWithoutPurchase = meetAccessibleWithoutPurchase;
        this.country = country;
        this.city = city;
        this.postalCode = postalCode;
        this.name = name;
        this.stateProvince = stateProvince;
        this.scoringSystem = scoringSystem;
        this.products = products;
    }

    /**
     * Needed for Parcelable implementation
     */
    private Meet(Parcel source) {
        // The base class reads first because writeToParcel calls super.writeToParcel before
        // writing any Meet field; the two must stay in step.
        super(source);

        this.streetAddress = source.readString();
        this.phone = source.readString();
        this.facilityName = source.readString();
        // Pairs with writeTypedArray in writeToParcel; a null array written there comes back as
        // null here.
        this.meetProducts = source.createTypedArray(MeetProduct.CREATOR);
        // readValue rather than readLong keeps a null date null instead of forcing a primitive;
        // the class loader lets the Parcel resolve the boxed type.
        this.startDate = (Long) source.readValue(Long.class.getClassLoader());
        this.endDate = (Long) source.readValue(Long.class.getClassLoader());
        this.meetAccessibleWithoutPurchase =
                (Boolean) source.readValue(Boolean.class.getClassLoader());
        this.country = source.readString();
        this.city = source.readString();
        this.postalCode = source.readString();
        this.name = source.readString();
        this.scoringSystem = source.readString();
        this.stateProvince = source.readString();
        this.products = source.createTypedArray(Product.CREATOR);
    }

    /**
     * All work is delegated to BaseObject's Cursor constructor; no Meet field is set here
     * directly.
     */
    public Meet(Cursor cursor) {
        super(cursor);
    }

    /**
     * Names the SQLite table that BaseObject operations target; it must match the name in
     * CREATE_TABLE_CLAUSE.
     */
    @Override
    public String getTable() {
        return TABLE_NAME;
    }

    /**
     * Content-provider address for meets, taken from the app's contract class.
     */
    @Override
    public Uri getContentUri() {
        return TrackAndFieldContract.Meets.contentUri;
    }

    public String getCity() {
        return this.city;
    }

    public String getCountry() {
        return this.country;
    }

    public Long getEndDate() {
        return this.endDate;
    }

    public String getFacilityName() {
        return this.facilityName;
    }

    public Boolean getMeetAccessibleWithoutPurchase() {
        return this.meetAccessibleWithoutPurchase;
    }

    public MeetProduct[] getMeetProducts() {
        return this.meetProducts;
    }

    public String getName() {
        return this.name;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getPostalCode() {
        return this.postalCode;
    }

    public String getScoringSystem() {
        return this.scoringSystem;
    }

    public Long getStartDate() {
        return this.startDate;
    }

    public String getStateProvince() {
        return this.stateProvince;
    }

    public String getStreetAddress() {
        return this.streetAddress;
    }

    /**
     * Fills the caller's ContentValues for an insert or update. Keys follow the column constants,
     * meetProducts goes in as its JSON string, and products and created_date are not written.
     */
    @Override
    public void getContentValues(ContentValues cv) {
        // Clearing first lets one ContentValues be reused across objects without keys from an
        // earlier Meet leaking into this row.
        cv.clear();

        // The primary key is written explicitly, so an insert with an id that already exists hits
        // the UNIQUE constraint rather than getting a new row.
        cv.put("_id", this.getId());
        cv.put(COLUMN_NAME, this.getName());
        cv.put(COLUMN_START_DATE, this.getStartDate());
        cv.put(COLUMN_END_DATE, this.getEndDate());
        cv.put(COLUMN_FACILITY_NAME, this.getFacilityName());
        cv.put(COLUMN_CITY, this.getCity());
        cv.put(COLUMN_STATE_PROVINCE, this.getStateProvince());
        cv.put(COLUMN_POSTAL_CODE, this.getPostalCode());
        cv.put(COLUMN_COUNTRY, this.getCountry());
        cv.put(COLUMN_PHONE, this.getPhone());
        cv.put(COLUMN_STREET_ADDRESS, this.getStreetAddress());
        cv.put(COLUMN_SCORING_SYSTEM, this.getScoringSystem());
        // A null or unserialisable array becomes a null value, stored as SQL NULL.
        cv.put(COLUMN_MEET_PRODUCTS, serializeMeetProducts(this.getMeetProducts()));
        cv.put(COLUMN_MEET_ACCESSIBLE_WITHOUT_PURCHASE, 0);
    }

    /**
     * Called with one column name at a time; only names matching a column constant set a field,
     * and any other name, such as "_id" or "created_date", is ignored here. Each branch looks up
     * the column index by name, so column order in the query does not matter.
     */
    @Override
    public void setCursorValue(String ColumnName, Cursor cursor) {

        if (COLUMN_NAME.equals(ColumnName)) {
            this.setName(cursor.getString(cursor.getColumnIndex(ColumnName)));
        } else if (COLUMN_FACILITY_NAME.equals(ColumnName)) {
            this.setFacilityName(cursor.getString(cursor.getColumnIndex(ColumnName)));
        } else if (COLUMN_STREET_ADDRESS.equals(ColumnName)) {
            this.setStreetAddress(cursor.getString(cursor.getColumnIndex(ColumnName)));
        } else if (COLUMN_CITY.equals(ColumnName)) {
            this.setCity(cursor.getString(cursor.getColumnIndex(ColumnName)));
        } else if (COLUMN_STATE_PROVINCE.equals(ColumnName)) {
            this.setStateProvince(cursor.getString(cursor.getColumnIndex(ColumnName)));
        } else if (COLUMN_POSTAL_CODE.equals(ColumnName)) {
            this.setPostalCode(cursor.getString(cursor.getColumnIndex(ColumnName)));
        } else if (COLUMN_COUNTRY.equals(ColumnName)) {
            this.setCountry(cursor.getString(cursor.getColumnIndex(ColumnName)));
        } else if (COLUMN_START_DATE.equals(ColumnName)) {
            // getLong returns a primitive that is boxed into startDate, so after a read the field
            // holds whatever the cursor yields for that column rather than null.
            this.setStartDate(cursor.getLong(cursor.getColumnIndex(ColumnName)));
        } else if (COLUMN_END_DATE.equals(ColumnName)) {
            this.setEndDate(cursor.getLong(cursor.getColumnIndex(ColumnName)));
        } else if (COLUMN_PHONE.equals(ColumnName)) {
            this.setPhone(cursor.getString(cursor.getColumnIndex(ColumnName)));
        } else if (COLUMN_SCORING_SYSTEM.equals(ColumnName)) {
            this.setScoringSystem(cursor.getString(cursor.getColumnIndex(ColumnName)));
        } else if (COLUMN_MEET_PRODUCTS.equals(ColumnName)) {
            // JSON text from the column is parsed back into MeetProduct objects; empty or
            // unparsable text leaves meetProducts null.
            this.setMeetProducts(
                    Meet.deserializeMeetProducts(
                            cursor.getString(cursor.getColumnIndex(ColumnName))));
        } else if (COLUMN_MEET_ACCESSIBLE_WITHOUT_PURCHASE.equals(ColumnName)) {
            // The comparison always produces a non-null Boolean, so a Meet read from a cursor
            // never has this field null.
            this.setMeetAccessibleWithoutPurchase(
                    cursor.getInt(cursor.getColumnIndex(ColumnName)) > 0);
        }
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public void setMeetAccessibleWithoutPurchase(Boolean meetAccessibleWithoutPurchase) {
        this.meetAccessibleWithoutPurchase = meetAccessibleWithoutPurchase;
    }

    public void setMeetProducts(MeetProduct[] meetProducts) {
        this.meetProducts = meetProducts;
    }

    /**
     * Required method for Parcelable interface
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setScoringSystem(String scoringSystem) {
        this.scoringSystem = scoringSystem;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public void setStateProvince(String stateProvince) {
        this.stateProvince = stateProvince;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    /**
     * Decides whether the meet is over, counting the whole end day. Example: endDate 86400 seconds
     * becomes 86,400,000 ms, one calendar day is added in the device's default time zone to give
     * 172,800,000 ms, and the method returns true only once the current time is after that
     * instant. A null endDate is never out of date.
     */
    public boolean isOutOfDate() {
        if (endDate == null) {
            return false;
        } else {
            // The multiplication by 1000 converts seconds to the milliseconds Date expects; it is
            // done in long arithmetic after unboxing.
            Date d = new Date(endDate * 1000);

            Calendar cal = Calendar.getInstance();
            cal.setTime(d);

            // End date should be inclusive
            cal.add(Calendar.DATE, 1);

            Date tm = cal.getTime();

            Date currentDate = new Date();

            // Strictly before, so at exactly end plus one day the meet is not yet out of date.
            return tm.before(currentDate);
        }
    }

    /**
     * Compares all fourteen Meet fields, null-safe pair by pair. super.equals is not called, so
     * whatever BaseObject holds, such as the id, does not take part; two rows with different ids
     * but equal fields compare equal. Keep this field set in step with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An exact class match rather than instanceof, so a subclass instance never equals a plain
        // Meet; this keeps equals symmetric.
        if (o == null || Meet.class != o.getClass()) {
            return false;
        }

        Meet meet = (Meet) o;

        if (city != null ? !city.equals(meet.city) : meet.city != null) {
            return false;
        }
        if (country != null ? !country.equals(meet.country) : meet.country != null) {
            return false;
        }
        if (endDate != null ? !endDate.equals(meet.endDate) : meet.endDate != null) {
            return false;
        }
        if (facilityName != null
                ? !facilityName.equals(meet.facilityName)
                : meet.facilityName != null) {
            return false;
        }
        if (meetAccessibleWithoutPurchase != null
                ? !meetAccessibleWithoutPurchase.equals(meet.meetAccessibleWithoutPurchase)
                : meet.meetAccessibleWithoutPurchase != null) {
            return false;
        }
        // Arrays.equals compares element by element through MeetProduct.equals and treats two null
        // arrays as equal.
        if (!Arrays.equals(meetProducts, meet.meetProducts)) {
            return false;
        }
        if (name != null ? !name.equals(meet.name) : meet.name != null) {
            return false;
        }
        if (phone != null ? !phone.equals(meet.phone) : meet.phone != null) {
            return false;
        }
        if (postalCode != null ? !postalCode.equals(meet.postalCode) : meet.postalCode != null) {
            return false;
        }
        // Element-wise through Product.equals; a null array and an empty array are not equal.
        if (!Arrays.equals(products, meet.products)) {
            return false;
        }
        if (startDate != null ? !startDate.equals(meet.startDate) : meet.startDate != null) {
            return false;
        }
        if (stateProvince != null
                ? !stateProvince.equals(meet.stateProvince)
                : meet.stateProvince != null) {
            return false;
        }
        if (scoringSystem != null
                ? !scoringSystem.equals(meet.scoringSystem)
                : meet.scoringSystem != null) {
            return false;
        }
        return streetAddress != null
                ? streetAddress.equals(meet.streetAddress)
                : meet.streetAddress == null;
    }

    /**
     * Joins whichever parts are non-empty, with comma separators, omitting facilityName and
     * postalCode. Example: street "1 Main St", city "Springfield", empty stateProvince, country
     * "USA" gives "1 Main St, Springfield, USA". The street carries a trailing separator, while
     * stateProvince and country carry a leading one.
     */
    public String getHumanReadableShortAddress() {
        return String.format(
                "%s%s%s%s",
                streetAddress != null && streetAddress.length() > 0
                        ? String.format("%s, ", streetAddress)
                        : "",
                city != null && city.length() > 0 ? city : "",
                stateProvince != null && stateProvince.length() > 0
                        ? String.format(", %s", stateProvince)
                        : "",
                country != null && country.length() > 0 ? String.format(", %s", country) : "");
    }

    /**
     * Builds "start<joiner>end" for display. Example: start 100 and end 200 give formatDate(100) +
     * joiner + formatDate(200). Equal dates give only the start date. A start of 0 or less is
     * skipped, and then the end date appears alone without the joiner. Both dates are unboxed, so
     * neither may be null.
     */
    public String getStartEndDataRange(String joiner) {
        StringBuilder builder = new StringBuilder();
        if (getStartDate() > 0) {
            builder.append(UiHelper.formatDate(getStartDate()));
        }

        // Boxed equals compares values, so equal dates never print twice even when they are
        // distinct Long objects.
        if (!getEndDate().equals(getStartDate())) {
            if (builder.length() > 0) {
                builder.append(joiner);
            }
            builder.append(UiHelper.formatDate(getEndDate()));
        }
        return builder.toString();
    }

    /**
     * Standard 31-multiplier combination over the same fourteen fields equals uses, with 0 for
     * null, so equal Meets always hash alike. Arrays.hashCode follows element hashCodes, matching
     * the element-wise Arrays.equals.
     */
    @Override
    public int hashCode() {
        int result = streetAddress != null ? streetAddress.hashCode() : 0;
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (facilityName != null ? facilityName.hashCode() : 0);
        result = 31 * result + (meetProducts != null ? Arrays.hashCode(meetProducts) : 0);
        result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
        result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
        result =
                31
                        * result
                        + (meetAccessibleWithoutPurchase != null
                                ? meetAccessibleWithoutPurchase.hashCode()
                                : 0);
        result = 31 * result + (country != null ? country.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (postalCode != null ? postalCode.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (scoringSystem != null ? scoringSystem.hashCode() : 0);
        result = 31 * result + (stateProvince != null ? stateProvince.hashCode() : 0);
        result = 31 * result + (products != null ? Arrays.hashCode(products) : 0);
        return result;
    }

    /**
     * Required method for Parcelable interface
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the private Parcel constructor field for field; adding a field
        // means adding it at the same position in both.
        super.writeToParcel(dest, flags);
        dest.writeString(this.streetAddress);
        dest.writeString(this.phone);
        dest.writeString(this.facilityName);
        // writeTypedArray writes each element's own writeToParcel and handles a null array, which
        // createTypedArray reads back as null.
        dest.writeTypedArray(this.meetProducts, flags);
        // writeValue on boxed types records a type tag, so null dates and a null Boolean
        // round-trip as null.
        dest.writeValue(this.startDate);
        dest.writeValue(this.endDate);
        dest.writeValue(this.meetAccessibleWithoutPurchase);
        dest.writeString(this.country);
        dest.writeString(this.city);
        dest.writeString(this.postalCode);
        dest.writeString(this.name);
        dest.writeString(this.scoringSystem);
        dest.writeString(this.stateProvince);
        dest.writeTypedArray(this.products, flags);
    }

    public void setProducts(Product[] products) {
        this.products = products;
    }

    public Product[] getProducts() {
        return products;
    }

    /**
     * Lists the fields in a fixed order and then appends BaseObject's toString. Each string
     * literal passed to StringUtils.appendField carries the label of the field that follows, so
     * moving a field means moving its label to the neighbouring call.
     */
    @Override
    public String toString() {
        final StringBuilder sb = StringUtils.newBuilder("Meet{");
        sb.append("streetAddress='");
        StringUtils.appendField(sb, streetAddress, '\'', ", phone='");
        StringUtils.appendField(sb, phone, '\'', ", facilityName='");
        StringUtils.appendField(sb, facilityName, '\'', ", meetProducts=");
        sb.append(Arrays.toString(meetProducts));
        sb.append(", startDate=");
        sb.append(startDate);
        sb.append(", endDate=");
        sb.append(endDate);
        sb.append(", meetAccessibleWithoutPurchase=");
        sb.append(meetAccessibleWithoutPurchase);
        sb.append(", country='");
        StringUtils.appendField(sb, country, '\'', ", city='");
        StringUtils.appendField(sb, city, '\'', ", postalCode='");
        StringUtils.appendField(sb, postalCode, '\'', ", name='");
        StringUtils.appendField(sb, name, '\'', ", stateProvince='");
        StringUtils.appendField(sb, stateProvince, '\'', ", products=");
        sb.append(Arrays.toString(products));
        sb.append('}');
        // Base-class details, such as the id, come after the closing brace rather than inside it.
        sb.append(" ").append(super.toString());
        return sb.toString();
    }

    /**
     * A pair of strings carried in Meet.products. Like its parent it is Parcelable, and its two
     * fields are written and read in the same order.
     */
    public static class Product implements Parcelable {

        /**
         * Needed for Parcelable creation
         */
        public static final Parcelable.Creator<Product> CREATOR =
                new Parcelable.Creator<Product>() {
                    @Override
                    public Product createFromParcel(Parcel source) {
                        return new Product(source);
                    }

                    @Override
                    public Product[] newArray(int size) {
                        return new Product[size];
                    }
                };

        /**
         * Variable definitions
         */
        public String apple;
        public String google;

        /**
         * No-argument form for code that fills the fields afterwards through the setters.
         */
        public Product() {
        }

        public Product(String apple, String google) {
            this.apple = apple;
            this.google = google;
        }

        /**
         * Needed for Parcelable implementation
         */
        private Product(Parcel source) {
            // Reads in the same order writeToParcel writes: the first string, then the second.
            this.apple = source.readString();
            this.google = source.readString();
        }

        public String getApple() {
            return this.apple;
        }

        public String getGoogle() {
            return this.google;
        }

        /**
         * Required method for Parcelable interface
         */
        @Override
        public int describeContents() {
            return 0;
        }

        public void setApple(String apple) {
            this.apple = apple;
        }

        public void setGoogle(String google) {
            this.google = google;
        }

        /**
         * Exact class match and null-safe comparison of both strings; consistent with hashCode
         * below.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || Product.class != o.getClass()) {
                return false;
            }
            Product product = (Product) o;
            if (apple != null ? !apple.equals(product.apple) : product.apple != null) {
                return false;
            }
            return google != null ? google.equals(product.google) : product.google == null;
        }

        /**
         * Example: both fields null gives 0; a null first field and a non-null second gives that
         * string's hashCode.
         */
        @Override
        public int hashCode() {
            int result = apple != null ? apple.hashCode() : 0;
            result = 31 * result + (google != null ? google.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            final StringBuilder sb = StringUtils.newBuilder("Product{");
            sb.append("apple='");
            StringUtils.appendField(sb, apple, '\'', ", google='");
            // StringUtils.appendFieldAndBuild finishes the text with the closing quote and brace
            // and returns the String.
            return StringUtils.appendFieldAndBuild(sb, google, '\'', '}');
        }

        /**
         * Required method for Parcelable interface
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.apple);
            dest.writeString(this.google);
        }
    }

    /**
     * One purchasable item for a meet, read and written as JSON by Meet's Jackson mapper and also
     * Parcelable. The public no-argument constructor and public fields or setters are what Jackson
     * can use to rebuild an instance from the meetProducts column.
     */
    public static class MeetProduct implements Parcelable {
        /**
         * Needed for Parcelable creation
         */
        public static final Parcelable.Creator<MeetProduct> CREATOR =
                new Parcelable.Creator<MeetProduct>() {
                    @Override
                    public MeetProduct createFromParcel(Parcel source) {
                        return new MeetProduct(source);
                    }

                    @Override
                    public MeetProduct[] newArray(int size) {
                        return new MeetProduct[size];
                    }
                };

        /**
         * Boxed so JSON without an amount leaves it null rather than 0.0.
         */
        public Double amount;
        public AppleProduct appleProduct;
        /**
         * Boxed Integer; null when the JSON omits it.
         */
        public Integer monthsValid;
        public GoogleProduct googleProduct;
        /**
         * Free-form string; nothing here checks it against any fixed set of values.
         */
        public String productType;

        public MeetProduct() {
        }

        public MeetProduct(
                Double amount,
                AppleProduct appleProduct,
                Integer monthsValid,
                GoogleProduct googleProduct,
                String productType) {
            this.amount = amount;
            this.appleProduct = appleProduct;
            this.monthsValid = monthsValid;
            this.googleProduct = googleProduct;
            this.productType = productType;
        }

        /**
         * The body is empty, so every field stays null whatever JSONObject is passed.
         */
        public MeetProduct(JSONObject object) {
        }

        /**
         * Needed for Parcelable implementation
         */
        private MeetProduct(Parcel source) {
            // The read order amount, appleProduct, monthsValid, googleProduct, productType must
            // mirror writeToParcel; readValue keeps the boxed numbers nullable.
            this.amount = (Double) source.readValue(Double.class.getClassLoader());
            // readParcelable needs the nested class's loader to find its CREATOR; a null written
            // by writeParcelable comes back as null.
            this.appleProduct = source.readParcelable(AppleProduct.class.getClassLoader());
            this.monthsValid = (Integer) source.readValue(Integer.class.getClassLoader());
            this.googleProduct = source.readParcelable(GoogleProduct.class.getClassLoader());
            this.productType = source.readString();
        }

        public Double getAmount() {
            return amount;
        }

        public void setAmount(Double amount) {
            this.amount = amount;
        }

        public AppleProduct getAppleProduct() {
            return appleProduct;
        }

        public void setAppleProduct(AppleProduct appleProduct) {
            this.appleProduct = appleProduct;
        }

        public Integer getMonthsValid() {
            return monthsValid;
        }

        public void setMonthsValid(Integer monthsValid) {
            this.monthsValid = monthsValid;
        }

        public GoogleProduct getGoogleProduct() {
            return googleProduct;
        }

        public void setGoogleProduct(GoogleProduct googleProduct) {
            this.googleProduct = googleProduct;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        /**
         * Compares all five fields null-safely, delegating the nested objects to their own equals;
         * Meet's Arrays.equals over meetProducts relies on this.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || MeetProduct.class != o.getClass()) {
                return false;
            }
            MeetProduct that = (MeetProduct) o;

            if (amount != null ? !amount.equals(that.amount) : that.amount != null) {
                return false;
            }
            if (appleProduct != null
                    ? !appleProduct.equals(that.appleProduct)
                    : that.appleProduct != null) {
                return false;
            }
            if (googleProduct != null
                    ? !googleProduct.equals(that.googleProduct)
                    : that.googleProduct != null) {
                return false;
            }
            if (monthsValid != null
                    ? !monthsValid.equals(that.monthsValid)
                    : that.monthsValid != null) {
                return false;
            }
            return productType != null
                    ? productType.equals(that.productType)
                    : that.productType == null;
        }

        /**
         * Uses the same five fields as equals, in a different order, which is harmless because
         * only the field set matters for consistency.
         */
        @Override
        public int hashCode() {
            int result = amount != null ? amount.hashCode() : 0;
            result = 31 * result + (appleProduct != null ? appleProduct.hashCode() : 0);
            result = 31 * result + (monthsValid != null ? monthsValid.hashCode() : 0);
            result = 31 * result + (googleProduct != null ? googleProduct.hashCode() : 0);
            result = 31 * result + (productType != null ? productType.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            final StringBuilder sb = StringUtils.newBuilder("MeetProduct{");
            sb.append("amount=").append(amount);
            sb.append(", appleProduct=").append(appleProduct);
            sb.append(", monthsValid=").append(monthsValid);
            sb.append(", googleProduct=").append(googleProduct);
            sb.append(", productType='");
            return StringUtils.appendFieldAndBuild(sb, productType, '\'', '}');
        }

        /**
         * Required method for Parcelable interface
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue tags each boxed number with its type, so null survives; writeParcelable
            // writes a null marker for a missing nested product.
            dest.writeValue(this.amount);
            dest.writeParcelable(this.appleProduct, flags);
            dest.writeValue(this.monthsValid);
            dest.writeParcelable(this.googleProduct, flags);
            dest.writeString(this.productType);
        }

        /**
         * Required method for Parcelable interface
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Holds a single string and is nested in MeetProduct; Parcelable with that one string as
         * its whole parcel form.
         */
        public static class AppleProduct implements Parcelable {
            /**
             * Needed for Parcelable creation
             */
            public static final Parcelable.Creator<AppleProduct> CREATOR =
                    new Parcelable.Creator<AppleProduct>() {
                        @Override
                        public AppleProduct createFromParcel(Parcel source) {
                            return new AppleProduct(source);
                        }

                        @Override
                        public AppleProduct[] newArray(int size) {
                            return new AppleProduct[size];
                        }
                    };

            /**
             * Variable definitions
             */
            public String apple;

            /**
             * Empty constructor for Jackson and for callers that use setApple afterwards.
             */
            public AppleProduct() {
            }

            public AppleProduct(String apple) {
                this.apple = apple;
            }

            /**
             * Needed for Parcelable implementation
             */
            private AppleProduct(Parcel source) {
                this.apple = source.readString();
            }

            public String getApple() {
                return this.apple;
            }

            /**
             * Required method for Parcelable interface
             */
            @Override
            public int describeContents() {
                return 0;
            }

            public void setApple(String apple) {
                this.apple = apple;
            }

            /**
             * Equality rests on the one string alone, null matching null.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (o == null || AppleProduct.class != o.getClass()) {
                    return false;
                }
                AppleProduct that = (AppleProduct) o;
                return apple != null ? apple.equals(that.apple) : that.apple == null;
            }

            @Override
            public int hashCode() {
                // Consistent with equals: the string's hash, or 0 when null.
                return apple != null ? apple.hashCode() : 0;
            }

            @Override
            public String toString() {
                final StringBuilder sb = StringUtils.newBuilder("AppleProduct{");
                sb.append("apple='");
                return StringUtils.appendFieldAndBuild(sb, apple, '\'', '}');
            }

            /**
             * Required method for Parcelable interface
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.apple);
            }
        }

        /**
         * Same shape as AppleProduct but holding the other string, so the two nested types never
         * equal each other even with the same text, because of the exact class check.
         */
        public static class GoogleProduct implements Parcelable {
            /**
             * Needed for Parcelable creation
             */
            public static final Parcelable.Creator<GoogleProduct> CREATOR =
                    new Parcelable.Creator<GoogleProduct>() {
                        @Override
                        public GoogleProduct createFromParcel(Parcel source) {
                            return new GoogleProduct(source);
                        }

                        @Override
                        public GoogleProduct[] newArray(int size) {
                            return new GoogleProduct[size];
                        }
                    };

            /**
             * Variable definitions
             */
            public String google;

            /**
             * Empty constructor for Jackson and for callers that use setGoogle afterwards.
             */
            public GoogleProduct() {
            }

            public GoogleProduct(String google) {
                this.google = google;
            }

            /**
             * Needed for Parcelable implementation
             */
            private GoogleProduct(Parcel source) {
                this.google = source.readString();
            }

            public String getGoogle() {
                return this.google;
            }

            /**
             * Required method for Parcelable interface
             */
            @Override
            public int describeContents() {
                return 0;
            }

            public void setGoogle(String google) {
                this.google = google;
            }

            /**
             * Equality rests on the one string alone, null matching null; hashCode returns 0 for
             * that null case.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (o == null || GoogleProduct.class != o.getClass()) {
                    return false;
                }
                GoogleProduct that = (GoogleProduct) o;
                return google != null ? google.equals(that.google) : that.google == null;
            }

            @Override
            public int hashCode() {
                return google != null ? google.hashCode() : 0;
            }

            @Override
            public String toString() {
                final StringBuilder sb = StringUtils.newBuilder("GoogleProduct{");
                sb.append("google='");
                return StringUtils.appendFieldAndBuild(sb, google, '\'', '}');
            }

            /**
             * Required method for Parcelable interface
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The single string is the whole parcel form and must match the private Parcel
                // constructor's one read.
                dest.writeString(this.google);
            }
        }
    }
}
