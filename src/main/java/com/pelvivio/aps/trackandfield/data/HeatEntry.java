/*
 * Models one entry in a heat (lane, seed and final times, places, points, qualification flags and
 * a list of attempts) and moves it between three forms: a SQLite row, an Android Parcel and, for
 * the attempts, a JSON string. getContentValues flattens the fields into ContentValues under the
 * COLUMN_ constants, and setCursorValue reverses that one named column per call, so both must stay
 * in step with CREATE_TABLE_CLAUSE. Attempts travel as a JSON array in a single text column
 * through the shared Jackson mapper, but as a typed Parcelable array inside a parcel.
 * writeToParcel and the private Parcel constructor exchange the fields in one fixed order after
 * the base-class fields, and the nested Attempt type pairs its own eight fields the same way.
 */
package com.pelvivio.aps.trackandfield.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.database.TrackAndFieldContract;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Builds on BaseObject, which supplies the row id through getId and its own parcel fields; this
 * class overrides getTable, getContentUri, getContentValues and setCursorValue to describe its own
 * table and columns.
 */
public class HeatEntry extends BaseObject {

    /**
     * Log tag passed to every Log.e call in this class, including the ones inside the JSON
     * helpers.
     */
    public static final String TAG = "HeatEntry";

    /**
     * Assigned in the static block rather than inline, and CREATE_TABLE_CLAUSE reads it there, so
     * its assignment has to come first.
     */
    public static final String TABLE_NAME;
    public static final String CREATE_TABLE_CLAUSE;

    /**
     * Each COLUMN_ value plays three roles: it is the column name in CREATE_TABLE_CLAUSE, the key
     * in getContentValues and the name matched in setCursorValue. Changing one value therefore
     * changes the stored schema and both mappings together.
     */
    public static final String COLUMN_HEAT_ID = "heatId";
    public static final String COLUMN_CATEGORY_ID = "categoryId";
    public static final String COLUMN_LANE_NUMBER = "laneNumber";
    /**
     * Times are declared VARCHAR and held as Strings in Java, so hasValidTime checks text, not a
     * number.
     */
    public static final String COLUMN_TIME_IN_SECS = "timeInSecs";
    public static final String COLUMN_SEED_TIME_IN_SECS = "seedTimeInSecs";
    public static final String COLUMN_HEAT_PLACE = "heatPlace";
    public static final String COLUMN_OVERALL_PLACE = "overallPlace";
    public static final String COLUMN_SEED_RANK = "seedRank";
    public static final String COLUMN_POINTS_EARNED = "pointsEarned";
    public static final String COLUMN_STANDARD = "standard";
    /**
     * The four flag columns are declared BOOL, but getContentValues writes 1 or 0 into them and
     * setCursorValue reads them back with getInt.
     */
    public static final String COLUMN_DID_QUALIFY = "didQualify";
    public static final String COLUMN_IS_EMPTY_LANE = "isEmptyLane";
    public static final String COLUMN_IS_UNDER_REVIEW = "isUnderReview";
    public static final String COLUMN_IS_DISQUALIFIED = "isDisqualified";
    public static final String COLUMN_DISQUALIFIED_REASON = "disqualifiedReason";
    public static final String COLUMN_TEAM_LETTER = "teamLetter";
    public static final String COLUMN_RELAY_TEAM_AGE = "relayTeamAge";
    public static final String COLUMN_COMBINED_EVENT_SCORE = "combinedEventScore";
    public static final String COLUMN_AGE_GROUP_PERCENT = "ageGroupPercent";
    public static final String COLUMN_WIND_READING = "windReading";
    public static final String COLUMN_RESULT_CONV = "resultConv";
    public static final String COLUMN_AGE_GROUP_MARK = "ageGroupMark";
    /**
     * Holds the whole attempts array as one JSON string rather than as rows of a separate table.
     */
    public static final String COLUMN_ATTEMPTS = "attempts";
    public static final String COLUMN_SORTING = "sorting";
    /**
     * The stored column is this constant's value, "improvement", and that same value is the key
     * used in getContentValues and setCursorValue.
     */
    public static final String COLUMN_IMPROVMENT = "improvement";
    public static final String COLUMN_RANKING_TYPE = "rankingType";
    public static final String COLUMN_RANKING_SORT = "rankingSort";
    public static final String COLUMN_RANK_LABEL = "rankLabel";
    public static final String COLUMN_HOW_QUALIFIED = "howQualified";

    /**
     * Single static Jackson mapper shared by getContentValues, deserializeAttempt and
     * serializeAttempt. It is public and not final, so reassigning or reconfiguring it changes how
     * every instance stores and reads attempts.
     */
    public static ObjectMapper mJacksonMapper = new ObjectMapper();

    static {
        // Must run before the clause below is built, because the clause concatenates TABLE_NAME at
        // run time; the COLUMN_ constants are compile-time constants and are already available.
        TABLE_NAME = "HeatEntry";
        // Each identifier sits between single quotes, with the "', '" fragments closing one name
        // and opening the next, so a new column needs the same pattern plus matching lines in
        // getContentValues and setCursorValue. heatId and categoryId are NOT NULL. The trailing
        // created_date column has no constant and no field; getContentValues never puts it, so its
        // default supplies the local date and time on insert.
        CREATE_TABLE_CLAUSE = "CREATE TABLE '" + TABLE_NAME + "'('"
                + BaseColumns._ID + "' INTEGER PRIMARY KEY  NOT NULL  UNIQUE , '"
                + COLUMN_HEAT_ID + "' INTEGER NOT NULL, '"
                + COLUMN_CATEGORY_ID + "' INTEGER NOT NULL, '"
                + COLUMN_LANE_NUMBER + "' INTEGER, '"
                + COLUMN_SEED_TIME_IN_SECS + "' VARCHAR, '"
                + COLUMN_TIME_IN_SECS + "' VARCHAR, '"
                + COLUMN_HEAT_PLACE + "' INTEGER, '"
                + COLUMN_OVERALL_PLACE + "' INTEGER, '"
                + COLUMN_SEED_RANK + "' INTEGER, '"
                + COLUMN_POINTS_EARNED + "' REAL, '"
                + COLUMN_STANDARD + "' VARCHAR, '"
                + COLUMN_DID_QUALIFY + "' BOOL, '"
                + COLUMN_IS_EMPTY_LANE + "' BOOL, '"
                + COLUMN_IS_UNDER_REVIEW + "' BOOL, '"
                + COLUMN_IS_DISQUALIFIED + "' BOOL, '"
                + COLUMN_DISQUALIFIED_REASON + "' VARCHAR, '"
                + COLUMN_TEAM_LETTER + "' VARCHAR, '"
                + COLUMN_RELAY_TEAM_AGE + "' VARCHAR, '"
                + COLUMN_COMBINED_EVENT_SCORE + "' REAL, '"
                + COLUMN_AGE_GROUP_PERCENT + "' VARCHAR, '"
                + COLUMN_WIND_READING + "' VARCHAR, '"
                + COLUMN_RESULT_CONV + "' VARCHAR, '"
                + COLUMN_AGE_GROUP_MARK + "' VARCHAR, '"
                + COLUMN_ATTEMPTS + "' VARCHAR, '"
                + COLUMN_SORTING + "' REAL, '"
                + COLUMN_IMPROVMENT + "' VARCHAR, '"
                + COLUMN_RANKING_TYPE + "' VARCHAR, '"
                + COLUMN_RANKING_SORT + "' VARCHAR, '"
                + COLUMN_RANK_LABEL + "' VARCHAR, '"
                + COLUMN_HOW_QUALIFIED + "' VARCHAR, '"
                + "created_date' VARCHAR DEFAULT (datetime('now','localtime'))"
                + ") ";
    }

    /**
     * Sentinel place value: isUnranked treats it like 0 for seedRank, and hasValidPlace treats it
     * like 0 for heatPlace.
     */
    public static final int UNRANKED_PLACE = 1313;
    public static final int INVALID_LANE_NUMBER = -1;

    /**
     * All fields are public boxed types, so any of them may be null and callers can bypass the
     * setters. The null cases matter in getContentValues, equals, hashCode and the unboxing checks
     * near the end of the class.
     */
    public Long heatId;
    public Long categoryId;
    public Integer laneNumber;
    /**
     * Seed and result times are kept as text, not numbers, matching their VARCHAR columns.
     */
    public String seedTimeInSecs;
    public String timeInSecs;
    public Integer heatPlace;
    public Integer overallPlace;
    public Integer seedRank;
    public Double pointsEarned;
    public String standard;
    public Boolean didQualify;
    public Boolean isEmptyLane;
    public Boolean isUnderReview;
    public Boolean isDisqualified;
    public String disqualifiedReason;
    public String teamLetter;
    public String relayTeamAge;
    public Double combinedEventScore;
    public String ageGroupPercent;
    public String windReading;
    public String resultConv;
    public String ageGroupMark;
    /**
     * Stored as JSON text in the attempts column but written to parcels with writeTypedArray; a
     * null array comes back as null on both paths.
     */
    public Attempt[] attempts;
    public Double sorting;
    public String improvement;
    public String rankingType;
    public String rankingSort;
    public String rankLabel;
    public String howQualified;

    /**
     * Leaves every field of this class null; BaseObject's no-argument constructor runs first.
     */
    public HeatEntry() {
        super();
    }

    /**
     * Hands the cursor to BaseObject; fields have no initializers, so any that are not set during
     * that call remain null.
     */
    public HeatEntry(Cursor cursor) {
        super(cursor);
    }

    /**
     * Reached only through CREATOR. Reads the base fields via super(in) first, then every field in
     * exactly the order writeToParcel wrote it; reordering either side shifts each later value
     * into the wrong field. readValue pairs with writeValue so null boxed values come back as
     * null, and readString pairs with writeString.
     */
    private HeatEntry(Parcel in) {
        super(in);
        heatId = (Long) in.readValue(Long.class.getClassLoader());
        categoryId = (Long) in.readValue(Long.class.getClassLoader());
        laneNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        seedTimeInSecs = in.readString();
        timeInSecs = in.readString();
        heatPlace = (Integer) in.readValue(Integer.class.getClassLoader());
        overallPlace = (Integer) in.readValue(Integer.class.getClassLoader());
        seedRank = (Integer) in.readValue(Integer.class.getClassLoader());
        pointsEarned = (Double) in.readValue(Double.class.getClassLoader());
        standard = in.readString();
        didQualify = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isEmptyLane = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isUnderReview = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isDisqualified = (Boolean) in.readValue(Boolean.class.getClassLoader());
        disqualifiedReason = in.readString();
        teamLetter = in.readString();
        relayTeamAge = in.readString();
        combinedEventScore = (Double) in.readValue(Double.class.getClassLoader());
        ageGroupPercent = in.readString();
        windReading = in.readString();
        resultConv = in.readString();
        ageGroupMark = in.readString();
        // createTypedArray reads the length and the elements that writeTypedArray wrote, building
        // each Attempt through Attempt.CREATOR.
        attempts = in.createTypedArray(Attempt.CREATOR);
        sorting = (Double) in.readValue(Boolean.class.getClassLoader());
        improvement = in.readString();
        rankingType = in.readString();
        rankingSort = in.readString();
        rankLabel = in.readString();
        howQualified = in.readString();
    }

    /**
     * Assigns every field as given, with no checks or copies. The attempts array is kept by
     * reference, so later edits to the caller's array show up in this entry.
     */
    public HeatEntry(Long heatId,
                     Long categoryId,
                     Integer laneNumber,
                     String seedTimeInSecs,
                     String timeInSecs,
                     Integer heatPlace,
                     Integer overallPlace,
                     Integer seedRank,
                     Double pointsEarned,
                     String standard,
                     Boolean didQualify,
                     Boolean isEmptyLane,
                     Boolean isUnderReview,
                     Boolean isDisqualified,
                     String disqualifiedReason,
                     String teamLetter,
                     String relayTeamAge,
                     Double combinedEventScore,
                     String ageGroupPercent,
                     String windReading,
                     String resultConv,
                     String ageGroupMark,
                     Attempt[] attempts,
                     Double sorting,
                     String improvement,
                     String rankingType,
                     String rankingSort,
                     String rankLabel,
                     String howQualified) {
        this.heatId = heatId;
        this.categoryId = categoryId;
        this.laneNumber = laneNumber;
        this.seedTimeInSecs = seedTimeInSecs;
        this.timeInSecs = timeInSecs;
        this.heatPlace = heatPlace;
        this.overallPlace = overallPlace;
        this.seedRank = seedRank;
        this.pointsEarned = pointsEarned;
        this.standard = standard;
        this.didQualify = didQualify;
        this.isEmptyLane = isEmptyLane;
        this.isUnderReview = isUnderReview;
        this.isDisqualified = isDisqualified;
        this.disqualifiedReason = disqualifiedReason;
        this.teamLetter = teamLetter;
        this.relayTeamAge = relayTeamAge;
        this.combinedEventScore = combinedEventScore;
        this.ageGroupPercent = ageGroupPercent;
        this.windReading = windReading;
        this.resultConv = resultConv;
        this.ageGroupMark = ageGroupMark;
        this.attempts = attempts;
        this.sorting = sorting;
        this.improvement = improvement;
        this.rankingType = rankingType;
        this.rankingSort = rankingSort;
        this.rankLabel = rankLabel;
        this.howQualified = howQualified;
    }

    /**
     * The same table name that CREATE_TABLE_CLAUSE creates.
     */
    @Override
    public String getTable() {
        return TABLE_NAME;
    }

    /**
     * Clears cv first so keys left from an earlier use of the same ContentValues do not leak into
     * this row. Scalar fields go in as they are, nulls included; the four flags collapse to 1 or
     * 0, and attempts are serialized last. Example: didQualify null gives 0, which setCursorValue
     * later reads back as false, so null and false are not kept apart. If Jackson fails, the error
     * is logged and the attempts key is simply left out of cv.
     */
    @Override
    public void getContentValues(ContentValues cv) {
        cv.clear();
        // The row id comes from BaseObject through getId.
        cv.put(BaseColumns._ID, getId());
        cv.put(COLUMN_HEAT_ID, getHeatId());
        // The categoryId column is NOT NULL, and this value passes through zeroIfNullLong before
        // being put; heatId, also NOT NULL, goes in unchanged.
        cv.put(COLUMN_CATEGORY_ID, zeroIfNullLong(getCategoryId()));
        cv.put(COLUMN_LANE_NUMBER, getLaneNumber());
        cv.put(COLUMN_SEED_TIME_IN_SECS, getSeedTimeInSecs());
        cv.put(COLUMN_TIME_IN_SECS, getTimeInSecs());
        cv.put(COLUMN_HEAT_PLACE, getHeatPlace());
        cv.put(COLUMN_OVERALL_PLACE, getOverallPlace());
        cv.put(COLUMN_SEED_RANK, getSeedRank());
        cv.put(COLUMN_POINTS_EARNED, getPointsEarned());
        cv.put(COLUMN_STANDARD, getStandard());
        // The null check must come first, because unboxing a null Boolean in the condition would
        // throw NullPointerException. true gives 1; false or null gives 0.
        cv.put(COLUMN_DID_QUALIFY, getDidQualify() != null && getDidQualify() ? 1 : 0);
        cv.put(COLUMN_IS_EMPTY_LANE, getIsEmptyLane() != null && getIsEmptyLane() ? 1 : 0);
        cv.put(COLUMN_IS_UNDER_REVIEW, getIsUnderReview() != null && getIsUnderReview() ? 1 : 0);
        cv.put(COLUMN_IS_DISQUALIFIED, getIsDisqualified() != null && getIsDisqualified() ? 1 : 0);
        cv.put(COLUMN_DISQUALIFIED_REASON, getDisqualifiedReason());
        cv.put(COLUMN_TEAM_LETTER, getTeamLetter());
        cv.put(COLUMN_RELAY_TEAM_AGE, getRelayTeamAge());
        cv.put(COLUMN_COMBINED_EVENT_SCORE, getCombinedEventScore());
        cv.put(COLUMN_AGE_GROUP_PERCENT, getAgeGroupPercent());
        cv.put(COLUMN_WIND_READING, getWindReading());
        cv.put(COLUMN_RESULT_CONV, getResultConv());
        cv.put(COLUMN_AGE_GROUP_MARK, getAgeGroupMark());
        cv.put(COLUMN_SORTING, getSorting());
        cv.put(COLUMN_IMPROVMENT, getImprovement());
        cv.put(COLUMN_RANKING_TYPE, getRankingType());
        cv.put(COLUMN_RANKING_SORT, getRankingSort());
        cv.put(COLUMN_RANK_LABEL, getRankLabel());
        cv.put(COLUMN_HOW_QUALIFIED, getHowQualified());

        // Uses the mapper directly instead of serializeAttempt. For a null array Jackson writes
        // the JSON text null, which deserializeAttempt reads back as a null array, so null
        // round-trips through the database.
        try {
            cv.put(COLUMN_ATTEMPTS, mJacksonMapper.writeValueAsString(attempts));
        } catch (JsonProcessingException e) {
            Log.e(TAG, "Cannot write attempts to JSON", e);
        }
    }

    /**
     * Sets at most one field per call by matching columnName against the COLUMN_ constants; any
     * other name, such as _id or created_date, is ignored here. Numeric columns are read through
     * primitive getters and then boxed, so this path never leaves those fields null, unlike the
     * string columns.
     */
    @Override
    public void setCursorValue(String columnName, Cursor cursor) {
        if (COLUMN_HEAT_ID.equals(columnName)) {
            setHeatId(cursor.getLong(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_CATEGORY_ID.equals(columnName)) {
            setCategoryId(cursor.getLong(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_LANE_NUMBER.equals(columnName)) {
            setLaneNumber(cursor.getInt(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_SEED_TIME_IN_SECS.equals(columnName)) {
            setSeedTimeInSecs(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_TIME_IN_SECS.equals(columnName)) {
            setTimeInSecs(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_HEAT_PLACE.equals(columnName)) {
            setHeatPlace(cursor.getInt(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_OVERALL_PLACE.equals(columnName)) {
            setOverallPlace(cursor.getInt(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_SEED_RANK.equals(columnName)) {
            setSeedRank(cursor.getInt(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_POINTS_EARNED.equals(columnName)) {
            setPointsEarned(cursor.getDouble(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_STANDARD.equals(columnName)) {
            setStandard(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_DID_QUALIFY.equals(columnName)) {
            // Any positive stored value counts as true, matching the 1 that getContentValues
            // writes for true; 0 reads as false.
            setDidQualify(cursor.getInt(cursor.getColumnIndex(columnName)) > 0);
        } else if (COLUMN_IS_EMPTY_LANE.equals(columnName)) {
            setIsEmptyLane(cursor.getInt(cursor.getColumnIndex(columnName)) > 0);
        } else if (COLUMN_IS_UNDER_REVIEW.equals(columnName)) {
            setIsUnderReview(cursor.getInt(cursor.getColumnIndex(columnName)) > 0);
        } else if (COLUMN_IS_DISQUALIFIED.equals(columnName)) {
            setIsDisqualified(cursor.getInt(cursor.getColumnIndex(columnName)) > 0);
        } else if (COLUMN_DISQUALIFIED_REASON.equals(columnName)) {
            setDisqualifiedReason(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_TEAM_LETTER.equals(columnName)) {
            setTeamLetter(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_RELAY_TEAM_AGE.equals(columnName)) {
            setRelayTeamAge(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_COMBINED_EVENT_SCORE.equals(columnName)) {
            setCombinedEventScore(cursor.getDouble(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_AGE_GROUP_PERCENT.equals(columnName)) {
            setAgeGroupPercent(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_WIND_READING.equals(columnName)) {
            setWindReading(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_RESULT_CONV.equals(columnName)) {
            setResultConv(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_AGE_GROUP_MARK.equals(columnName)) {
            setAgeGroupMark(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_ATTEMPTS.equals(columnName)) {
            // Parsed from the stored JSON; malformed text yields null attempts rather than an
            // exception.
            attempts = deserializeAttempt(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_SORTING.equals(columnName)) {
            // From here the fields are assigned directly instead of through setters; the setters
            // only assign, so the effect is the same.
            sorting = cursor.getDouble(cursor.getColumnIndex(columnName));
        } else if (COLUMN_IMPROVMENT.equals(columnName)) {
            improvement = cursor.getString(cursor.getColumnIndex(columnName));
        } else if (COLUMN_RANKING_TYPE.equals(columnName)) {
            rankingType = cursor.getString(cursor.getColumnIndex(columnName));
        } else if (COLUMN_RANKING_SORT.equals(columnName)) {
            rankingSort = cursor.getString(cursor.getColumnIndex(columnName));
        } else if (COLUMN_RANK_LABEL.equals(columnName)) {
            rankLabel = cursor.getString(cursor.getColumnIndex(columnName));
        } else if (COLUMN_HOW_QUALIFIED.equals(columnName)) {
            howQualified = cursor.getString(cursor.getColumnIndex(columnName));
        }
    }

    /**
     * Parses a JSON array into Attempt objects through the shared mapper. Attempt ignores unknown
     * properties, so extra keys in stored JSON are skipped rather than rejected. An IOException is
     * logged and turned into a null return, so callers must handle a null array.
     */
    private Attempt[] deserializeAttempt(String json) {
        try {
            return mJacksonMapper.readValue(json, Attempt[].class);
        } catch (IOException e) {
            Log.e(TAG, "Cannot read attempt from JSON", e);
        }
        return null;
    }

    @Override
    public Uri getContentUri() {
        return TrackAndFieldContract.HeatEntries.contentUri;
    }

    /**
     * Static counterpart to the serialization in getContentValues, with one difference: a null
     * array returns Java null rather than the JSON text null. A serialization failure is logged
     * and also yields null, so a null result alone does not tell the two cases apart.
     */
    public static String serializeAttempt(Attempt[] value) {
        if (value == null) {
            return null;
        }
        try {
            return mJacksonMapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            Log.e(TAG, "Cannot write meetProducts to JSON", e);
        }
        return null;
    }

    public Long getHeatId() {
        return heatId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public Integer getLaneNumber() {
        return laneNumber;
    }

    public String getSeedTimeInSecs() {
        return seedTimeInSecs;
    }

    public String getTimeInSecs() {
        return timeInSecs;
    }

    public Integer getHeatPlace() {
        return heatPlace;
    }

    public Integer getOverallPlace() {
        return overallPlace;
    }

    public Integer getSeedRank() {
        return seedRank;
    }

    public Double getPointsEarned() {
        return pointsEarned;
    }

    public String getStandard() {
        return standard;
    }

    /**
     * Boxed and possibly null; a caller using it in a condition must check for null first, as
     * getContentValues does.
     */
    public Boolean getDidQualify() {
        return didQualify;
    }

    public Boolean getIsEmptyLane() {
        return isEmptyLane;
    }

    public Boolean getIsUnderReview() {
        return isUnderReview;
    }

    public Boolean getIsDisqualified() {
        return isDisqualified;
    }

    public String getDisqualifiedReason() {
        return disqualifiedReason;
    }

    public String getTeamLetter() {
        return teamLetter;
    }

    public String getRelayTeamAge() {
        return relayTeamAge;
    }

    public Double getCombinedEventScore() {
        return combinedEventScore;
    }

    public String getAgeGroupPercent() {
        return ageGroupPercent;
    }

    public String getWindReading() {
        return windReading;
    }

    public String getResultConv() {
        return resultConv;
    }

    public String getAgeGroupMark() {
        return ageGroupMark;
    }

    /**
     * Returns the stored array itself, not a copy, so changes through it alter this entry and its
     * equals and hashCode.
     */
    public Attempt[] getAttempts() {
        return attempts;
    }

    public Double getSorting() {
        return sorting;
    }

    public String getImprovement() {
        return improvement;
    }

    public String getRankingType() {
        return rankingType;
    }

    /**
     * Returns the same field as getRankingSort.
     */
    public String getRakingSort() {
        return rankingSort;
    }

    public String getRankLabel() {
        return rankLabel;
    }

    public String getRankingSort() {
        return rankingSort;
    }

    public String getHowQualified() {
        return howQualified;
    }

    public void setHeatId(Long heatId) {
        this.heatId = heatId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setLaneNumber(Integer laneNumber) {
        this.laneNumber = laneNumber;
    }

    public void setSeedTimeInSecs(String seedTimeInSecs) {
        this.seedTimeInSecs = seedTimeInSecs;
    }

    public void setTimeInSecs(String timeInSecs) {
        this.timeInSecs = timeInSecs;
    }

    public void setHeatPlace(Integer heatPlace) {
        this.heatPlace = heatPlace;
    }

    public void setOverallPlace(Integer overallPlace) {
        this.overallPlace = overallPlace;
    }

    public void setSeedRank(Integer seedRank) {
        this.seedRank = seedRank;
    }

    public void setPointsEarned(Double pointsEarned) {
        this.pointsEarned = pointsEarned;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public void setDidQualify(Boolean didQualify) {
        this.didQualify = didQualify;
    }

    public void setIsEmptyLane(Boolean isEmptyLane) {
        this.isEmptyLane = isEmptyLane;
    }

    public void setIsUnderReview(Boolean isUnderReview) {
        this.isUnderReview = isUnderReview;
    }

    public void setIsDisqualified(Boolean isDisqualified) {
        this.isDisqualified = isDisqualified;
    }

    public void setDisqualifiedReason(String disqualifiedReason) {
        this.disqualifiedReason = disqualifiedReason;
    }

    public void setTeamLetter(String teamLetter) {
        this.teamLetter = teamLetter;
    }

    public void setRelayTeamAge(String relayTeamAge) {
        this.relayTeamAge = relayTeamAge;
    }

    public void setCombinedEventScore(Double combinedEventScore) {
        this.combinedEventScore = combinedEventScore;
    }

    public void setAgeGroupPercent(String ageGroupPercent) {
        this.ageGroupPercent = ageGroupPercent;
    }

    public void setWindReading(String windReading) {
        this.windReading = windReading;
    }

    public void setResultConv(String resultConv) {
        this.resultConv = resultConv;
    }

    public void setAgeGroupMark(String ageGroupMark) {
        this.ageGroupMark = ageGroupMark;
    }

    public void setAttempts(Attempt[] attempts) {
        this.attempts = attempts;
    }

    public void setSorting(Double sorting) {
        this.sorting = sorting;
    }

    public void setImprovement(String improvement) {
        this.improvement = improvement;
    }

    public void setRankingType(String rankingType) {
        this.rankingType = rankingType;
    }

    public void setRankingSort(String rankingSort) {
        this.rankingSort = rankingSort;
    }

    public void setRankLabel(String rankLabel) {
        this.rankLabel = rankLabel;
    }

    public void setHowQualified(String howQualified) {
        this.howQualified = howQualified;
    }

    /**
     * Writes the same field as setRankingSort.
     */
    public void setRakingSort(String rakingSort) {
        this.rankingSort = rakingSort;
    }

    /**
     * True when seedRank is 0 or UNRANKED_PLACE. The comparison unboxes seedRank, so it must be
     * non-null here or a NullPointerException follows. Example: seedRank 4 gives false; 0 or 1313
     * gives true.
     */
    public boolean isUnranked() {
        return seedRank == 0 || seedRank == UNRANKED_PLACE;
    }

    /**
     * A heat place counts only when it is neither 0 nor UNRANKED_PLACE. heatPlace is unboxed by
     * the comparison, so it must be non-null. Example: heatPlace 2 gives true, while 0 gives
     * false.
     */
    public boolean hasValidPlace() {
        return heatPlace != 0 && heatPlace != HeatEntry.UNRANKED_PLACE;
    }

    /**
     * Rejects null, the empty string and the four-letter text "null", so a time held as that
     * literal word is treated as missing. Example: "12.84" passes; "" and "null" fail.
     */
    public boolean hasValidTime() {
        return !TextUtils.isEmpty(timeInSecs) && !"null".equals(timeInSecs);
    }

    /**
     * Compares all 29 fields of this class, with attempts compared element by element through
     * Arrays.equals and Attempt.equals. The id from BaseObject is not compared, so two rows with
     * different ids but the same data are equal. Double fields use Double.equals, which treats NaN
     * as equal to itself and 0.0 as unequal to -0.0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HeatEntry)) return false;

        HeatEntry entry = (HeatEntry) o;

        if (ageGroupMark != null ? !ageGroupMark.equals(entry.ageGroupMark) : entry.ageGroupMark != null)
            return false;
        if (ageGroupPercent != null ? !ageGroupPercent.equals(entry.ageGroupPercent) : entry.ageGroupPercent != null)
            return false;
        if (!Arrays.equals(attempts, entry.attempts)) return false;
        if (categoryId != null ? !categoryId.equals(entry.categoryId) : entry.categoryId != null)
            return false;
        if (combinedEventScore != null ? !combinedEventScore.equals(entry.combinedEventScore) : entry.combinedEventScore != null)
            return false;
        if (didQualify != null ? !didQualify.equals(entry.didQualify) : entry.didQualify != null)
            return false;
        if (disqualifiedReason != null ? !disqualifiedReason.equals(entry.disqualifiedReason) : entry.disqualifiedReason != null)
            return false;
        if (heatId != null ? !heatId.equals(entry.heatId) : entry.heatId != null) return false;
        if (heatPlace != null ? !heatPlace.equals(entry.heatPlace) : entry.heatPlace != null)
            return false;
        if (improvement != null ? !improvement.equals(entry.improvement) : entry.improvement != null)
            return false;
        if (isDisqualified != null ? !isDisqualified.equals(entry.isDisqualified) : entry.isDisqualified != null)
            return false;
        if (isEmptyLane != null ? !isEmptyLane.equals(entry.isEmptyLane) : entry.isEmptyLane != null)
            return false;
        if (isUnderReview != null ? !isUnderReview.equals(entry.isUnderReview) : entry.isUnderReview != null)
            return false;
        if (laneNumber != null ? !laneNumber.equals(entry.laneNumber) : entry.laneNumber != null)
            return false;
        if (overallPlace != null ? !overallPlace.equals(entry.overallPlace) : entry.overallPlace != null)
            return false;
        if (pointsEarned != null ? !pointsEarned.equals(entry.pointsEarned) : entry.pointsEarned != null)
            return false;
        if (rankingSort != null ? !rankingSort.equals(entry.rankingSort) : entry.rankingSort != null)
            return false;
        if (rankLabel != null ? !rankLabel.equals(entry.rankLabel) : entry.rankLabel != null)
            return false;
        if (rankingType != null ? !rankingType.equals(entry.rankingType) : entry.rankingType != null)
            return false;
        if (relayTeamAge != null ? !relayTeamAge.equals(entry.relayTeamAge) : entry.relayTeamAge != null)
            return false;
        if (resultConv != null ? !resultConv.equals(entry.resultConv) : entry.resultConv != null)
            return false;
        if (seedRank != null ? !seedRank.equals(entry.seedRank) : entry.seedRank != null)
            return false;
        if (seedTimeInSecs != null ? !seedTimeInSecs.equals(entry.seedTimeInSecs) : entry.seedTimeInSecs != null)
            return false;
        if (sorting != null ? !sorting.equals(entry.sorting) : entry.sorting != null) return false;
        if (standard != null ? !standard.equals(entry.standard) : entry.standard != null)
            return false;
        if (teamLetter != null ? !teamLetter.equals(entry.teamLetter) : entry.teamLetter != null)
            return false;
        if (timeInSecs != null ? !timeInSecs.equals(entry.timeInSecs) : entry.timeInSecs != null)
            return false;
        if (windReading != null ? !windReading.equals(entry.windReading) : entry.windReading != null)
            return false;
        if (howQualified != null ? !howQualified.equals(entry.howQualified) : entry.howQualified != null)
            return false;

        return true;
    }

    /**
     * Folds in the same 29 fields as equals, multiplying the running result by 31 each step, so
     * equal entries always share a hash; the field order need not match equals. attempts uses
     * Arrays.hashCode, so it follows the array's contents, just as Arrays.equals does.
     */
    @Override
    public int hashCode() {
        int result = heatId != null ? heatId.hashCode() : 0;
        result = 31 * result + (categoryId != null ? categoryId.hashCode() : 0);
        result = 31 * result + (laneNumber != null ? laneNumber.hashCode() : 0);
        result = 31 * result + (seedTimeInSecs != null ? seedTimeInSecs.hashCode() : 0);
        result = 31 * result + (timeInSecs != null ? timeInSecs.hashCode() : 0);
        result = 31 * result + (heatPlace != null ? heatPlace.hashCode() : 0);
        result = 31 * result + (overallPlace != null ? overallPlace.hashCode() : 0);
        result = 31 * result + (seedRank != null ? seedRank.hashCode() : 0);
        result = 31 * result + (pointsEarned != null ? pointsEarned.hashCode() : 0);
        result = 31 * result + (standard != null ? standard.hashCode() : 0);
        result = 31 * result + (didQualify != null ? didQualify.hashCode() : 0);
        result = 31 * result + (isEmptyLane != null ? isEmptyLane.hashCode() : 0);
        result = 31 * result + (isUnderReview != null ? isUnderReview.hashCode() : 0);
        result = 31 * result + (isDisqualified != null ? isDisqualified.hashCode() : 0);
        result = 31 * result + (disqualifiedReason != null ? disqualifiedReason.hashCode() : 0);
        result = 31 * result + (teamLetter != null ? teamLetter.hashCode() : 0);
        result = 31 * result + (relayTeamAge != null ? relayTeamAge.hashCode() : 0);
        result = 31 * result + (combinedEventScore != null ? combinedEventScore.hashCode() : 0);
        result = 31 * result + (ageGroupPercent != null ? ageGroupPercent.hashCode() : 0);
        result = 31 * result + (windReading != null ? windReading.hashCode() : 0);
        result = 31 * result + (resultConv != null ? resultConv.hashCode() : 0);
        result = 31 * result + (ageGroupMark != null ? ageGroupMark.hashCode() : 0);
        result = 31 * result + (attempts != null ? Arrays.hashCode(attempts) : 0);
        result = 31 * result + (sorting != null ? sorting.hashCode() : 0);
        result = 31 * result + (improvement != null ? improvement.hashCode() : 0);
        result = 31 * result + (rankingType != null ? rankingType.hashCode() : 0);
        result = 31 * result + (rankingSort != null ? rankingSort.hashCode() : 0);
        result = 31 * result + (rankLabel != null ? rankLabel.hashCode() : 0);
        result = 31 * result + (howQualified != null ? howQualified.hashCode() : 0);

        return result;
    }

    /**
     * Null fields print as the word null; attempts prints through Arrays.toString and each
     * Attempt's own toString.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("HeatEntry{")
                .append("heatId=").append(heatId)
                .append(", categoryId=").append(categoryId)
                .append(", laneNumber=").append(laneNumber)
                .append(", seedTimeInSecs='")
                .append(seedTimeInSecs).append('\'')
                .append(", timeInSecs='").append(timeInSecs).append('\'')
                .append(", heatPlace=").append(heatPlace)
                .append(", overallPlace=").append(overallPlace)
                .append(", seedRank=").append(seedRank)
                .append(", pointsEarned=").append(pointsEarned)
                .append(", standard='").append(standard).append('\'')
                .append(", didQualify=").append(didQualify)
                .append(", isEmptyLane=").append(isEmptyLane)
                .append(", isUnderReview=").append(isUnderReview)
                .append(", isDisqualified=").append(isDisqualified)
                .append(", disqualifiedReason='").append(disqualifiedReason).append('\'')
                .append(", teamLetter='").append(teamLetter).append('\'')
                .append(", relayTeamAge='").append(relayTeamAge).append('\'')
                .append(", combinedEventScore='").append(combinedEventScore).append('\'')
                .append(", ageGroupPercent='").append(ageGroupPercent).append('\'')
                .append(", windReading='").append(windReading).append('\'')
                .append(", resultConv='").append(resultConv).append('\'')
                .append(", ageGroupMark='").append(ageGroupMark).append('\'')
                .append(", attempts=").append(Arrays.toString(attempts))
                .append(", sorting='").append(sorting).append('\'')
                .append(", improvement='").append(improvement).append('\'')
                .append(", rankingType='").append(rankingType).append('\'')
                .append(", rankingSort='").append(rankingSort).append('\'')
                .append(", rankLabel='").append(rankLabel).append('\'')
                .append(", howQualified='").append(howQualified).append('\'')
                .append('}');
        return sb.toString();
    }

    /**
     * No file descriptors are written, so the content mask is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the base fields first, then each field in the exact order the Parcel constructor
     * reads them. writeValue tags each boxed value with its type so null survives; a new field
     * must be added at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(heatId);
        dest.writeValue(categoryId);
        dest.writeValue(laneNumber);
        dest.writeString(seedTimeInSecs);
        dest.writeString(timeInSecs);
        dest.writeValue(heatPlace);
        dest.writeValue(overallPlace);
        dest.writeValue(seedRank);
        dest.writeValue(pointsEarned);
        dest.writeString(standard);
        dest.writeValue(didQualify);
        dest.writeValue(isEmptyLane);
        dest.writeValue(isUnderReview);
        dest.writeValue(isDisqualified);
        dest.writeString(disqualifiedReason);
        dest.writeString(teamLetter);
        dest.writeString(relayTeamAge);
        dest.writeValue(combinedEventScore);
        dest.writeString(ageGroupPercent);
        dest.writeString(windReading);
        dest.writeString(resultConv);
        dest.writeString(ageGroupMark);
        // Must match createTypedArray in the Parcel constructor
        dest.writeTypedArray(attempts, flags);
        dest.writeValue(sorting);
        dest.writeString(improvement);
        dest.writeString(rankingType);
        dest.writeString(rankingSort);
        dest.writeString(rankLabel);
        dest.writeString(howQualified);
    }

    /**
     * Required by Parcelable, and the only route to the private Parcel constructor.
     */
    public static final Parcelable.Creator<HeatEntry> CREATOR = new Parcelable.Creator<HeatEntry>() {
        @Override
        public HeatEntry createFromParcel(Parcel in) {
            return new HeatEntry(in);
        }

        @Override
        public HeatEntry[] newArray(int size) {
            return new HeatEntry[size];
        }
    };

    /**
     * One attempt within an entry, carried as JSON in the attempts column and as a Parcelable
     * inside parcels. ignoreUnknown lets stored JSON containing properties not declared here still
     * parse instead of failing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attempt implements Parcelable {

        public Long id;
        public Long attempt;
        public Long heatEntryId;
        public String mark;
        public String label;
        public Long meetSwimmerId;
        public Long lane;
        public Long meetTeamId;

        /**
         * Jackson needs this no-argument constructor to create instances when reading the attempts
         * JSON.
         */
        public Attempt() {}

        public Attempt(Long id, Long attempt, Long heatEntryId, String mark, String label, Long meetSwimmerId, Long lane, Long meetTeamId) {
            this.id = id;
            this.attempt = attempt;
            this.heatEntryId = heatEntryId;
            this.mark = mark;
            this.label = label;
            this.meetSwimmerId = meetSwimmerId;
            this.lane = lane;
            this.meetTeamId = meetTeamId;
        }

        /**
         * Fields must be read in the same order writeToParcel writes them.
         */
        public Attempt(Parcel source) {
            // Read as values to match writeValue in writeToParcel
            id = (Long) source.readValue(Long.class.getClassLoader());
            attempt = (Long) source.readValue(Long.class.getClassLoader());
            heatEntryId = (Long) source.readValue(Long.class.getClassLoader());
            mark = source.readString();
            label = source.readString();
            meetSwimmerId = (Long) source.readValue(Long.class.getClassLoader());
            lane = (Long) source.readValue(Long.class.getClassLoader());
            meetTeamId = (Long) source.readValue(Long.class.getClassLoader());
        }

        public Long getId() {
            return id;
        }

        public Long getAttempt() {
            return attempt;
        }

        public Long getHeatEntryId() {
            return heatEntryId;
        }

        public String getMark() {
            return mark;
        }

        public String getLabel() {
            return label;
        }

        public Long getMeetSwimmerId() {
            return meetSwimmerId;
        }

        public Long getLane() {
            return lane;
        }

        public Long getMeetTeamId() {
            return meetTeamId;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setAttempt(Long attempt) {
            this.attempt = attempt;
        }

        public void setHeatEntryId(Long heatEntryId) {
            this.heatEntryId = heatEntryId;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setMeetSwimmerId(Long meetSwimmerId) {
            this.meetSwimmerId = meetSwimmerId;
        }

        public void setLane(Long lane) {
            this.lane = lane;
        }

        public void setMeetTeamId(Long meetTeamId) {
            this.meetTeamId = meetTeamId;
        }

        /**
         * Sorts by attempt number, then by mark as text. attempt and mark must be non-null on both
         * sides, since compareTo is called on them directly. Marks compare character by character,
         * so "5.10" sorts before "5.9" because '1' comes before '9'.
         */
        public static class ComparatorAttemptAndMark implements Comparator<Attempt> {
            @Override
            public int compare(Attempt lhs, Attempt rhs) {
                int ret = lhs.getAttempt().compareTo(rhs.getAttempt());
                if (ret == 0) {
                    ret = lhs.getMark().compareTo(rhs.getMark());
                }
                return ret;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes in the order the Parcel constructor reads; writeValue keeps a null Long distinct
         * from 0.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(id);
            dest.writeValue(attempt);
            dest.writeValue(heatEntryId);
            dest.writeString(mark);
            dest.writeString(label);
            dest.writeValue(meetSwimmerId);
            dest.writeValue(lane);
            dest.writeValue(meetTeamId);
        }

        /**
         * Builds each Attempt for createTypedArray in HeatEntry's Parcel constructor.
         */
        public static final Parcelable.Creator<Attempt> CREATOR = new Parcelable.Creator<Attempt>() {

            @Override
            public Attempt createFromParcel(Parcel source) {
                return new Attempt(source);
            }

            @Override
            public Attempt[] newArray(int size) {
                return new Attempt[size];
            }
        };

        /**
         * Compares all eight fields, treating two nulls as equal and a null against a value as
         * unequal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Attempt)) return false;

            Attempt attempt1 = (Attempt) o;

            if (attempt != null ? !attempt.equals(attempt1.attempt) : attempt1.attempt != null)
                return false;
            if (heatEntryId != null ? !heatEntryId.equals(attempt1.heatEntryId) : attempt1.heatEntryId != null)
                return false;
            if (id != null ? !id.equals(attempt1.id) : attempt1.id != null) return false;
            if (label != null ? !label.equals(attempt1.label) : attempt1.label != null) return false;
            if (lane != null ? !lane.equals(attempt1.lane) : attempt1.lane != null) return false;
            if (mark != null ? !mark.equals(attempt1.mark) : attempt1.mark != null) return false;
            if (meetSwimmerId != null ? !meetSwimmerId.equals(attempt1.meetSwimmerId) : attempt1.meetSwimmerId != null)
                return false;
            if (meetTeamId != null ? !meetTeamId.equals(attempt1.meetTeamId) : attempt1.meetTeamId != null)
                return false;

            return true;
        }

        /**
         * Covers the same eight fields as equals, so equal attempts always share a hash.
         */
        @Override
        public int hashCode() {
            int result = id != null ? id.hashCode() : 0;
            result = 31 * result + (attempt != null ? attempt.hashCode() : 0);
            result = 31 * result + (heatEntryId != null ? heatEntryId.hashCode() : 0);
            result = 31 * result + (mark != null ? mark.hashCode() : 0);
            result = 31 * result + (label != null ? label.hashCode() : 0);
            result = 31 * result + (meetSwimmerId != null ? meetSwimmerId.hashCode() : 0);
            result = 31 * result + (lane != null ? lane.hashCode() : 0);
            result = 31 * result + (meetTeamId != null ? meetTeamId.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("Attempt{")
                    .append("id=").append(id)
                    .append(", attempt=").append(attempt)
                    .append(", heatEntryId=").append(heatEntryId)
                    .append(", mark='").append(mark).append('\'')
                    .append(", label='").append(label).append('\'')
                    .append(", meetSwimmerId=").append(meetSwimmerId)
                    .append(", lane=").append(lane)
                    .append(", meetTeamId=").append(meetTeamId)
                    .append('}');
            return sb.toString();
        }
    }

}
