/*
 * Maps one row of a SQL view to a flat object describing a heat entry together with its category,
 * round, heat, swimmer and team, and supplies comparators that order lists of these objects. The
 * view in CREATE_VIEW_CLAUSE renames every joined column to a prefixed alias (c_, r_, h_, s_, t_),
 * and the constructor reads the current cursor row by those aliases, while the HeatEntry itself is
 * built from the same row's he.* columns. The comparators sort by some mix of category name
 * (natural order through the shared static comparator), parsed time, seed rank, heat and lane,
 * overall or heat place, or a sorting value. Most of them treat a zero place or seed rank as
 * missing by mapping it to Integer.MAX_VALUE, so those entries sort last.
 */
package com.pelvivio.aps.trackandfield.data.composite;

import android.database.Cursor;
import android.util.Log;

import com.pelvivio.aps.trackandfield.data.HeatEntry;

import app.util.NaturalOrderComparator;
import app.results.ResultCodes;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Map;

public class HeatEntryWithDetails {

    /**
     * Each COLUMN_ constant must match an AS alias in CREATE_VIEW_CLAUSE, because the constructor
     * finds columns only by these names; Cursor.getColumnIndex returns -1 for an alias the row
     * does not have.
     */
    public static final String COLUMN_CATEGORY_EVENT_ID = "c_event_id";

    public static final String COLUMN_CATEGORY_ID = "c_id";

    public static final String COLUMN_CATEGORY_NAME = "c_name";

    public static final String COLUMN_HEAT_IS_DONE = "h_is_done";

    public static final String COLUMN_HEAT_NAME = "h_name";

    public static final String COLUMN_HEAT_NUMBER = "h_number";

    public static final String COLUMN_HEAT_START_TIME = "h_start_time";

    public static final String COLUMN_ROUND_EVENT_ID = "r_event_id";

    public static final String COLUMN_ROUND_ID = "r_id";

    public static final String COLUMN_ROUND_NAME = "r_name";

    public static final String COLUMN_ROUND_START_TIME = "r_start_time";

    public static final String COLUMN_ROUND_TYPE = "r_type";

    public static final String COLUMN_SWIMMER_AGE = "s_age";

    public static final String COLUMN_SWIMMER_CLASS_LEVEL = "s_class_level";

    public static final String COLUMN_SWIMMER_FIRST_NAME = "s_f_name";

    public static final String COLUMN_SWIMMER_ID = "s_id";

    public static final String COLUMN_SWIMMER_IS_TRACKED_GLOBALLY =
            "s_is_tracked_g";

    public static final String COLUMN_SWIMMER_IS_TRACKED_IN_MEET = "s_is_tracked_m";

    public static final String COLUMN_SWIMMER_LAST_NAME = "s_l_name";

    public static final String COLUMN_TEAM_ABBR = "t_abbr";

    public static final String COLUMN_TEAM_IS_TRACKED = "t_is_tracked";

    public static final String COLUMN_TEAM_LSC = "t_lsc";

    public static final String COLUMN_TEAM_NAME = "t_name";

    /**
     * Table aliases used inside CREATE_VIEW_CLAUSE.
     */
    public static final String ALIAS_CATEGORY = "c";

    public static final String ALIAS_HEAT = "h";

    public static final String ALIAS_HEAT_ENTRY = "he";

    public static final String ALIAS_ROUND = "r";

    public static final String ALIAS_SWIMMER_HEAT_ENTRY = "she";

    public static final String ALIAS_SWIMMER_WITH_FAVORITE_INFO = "swfi";

    public static final String ALIAS_TEAM = "t";

    /**
     * Every join except Category is an inner join, so a heat entry appears only when it has a
     * heat, a round, a SwimmerHeatEntry link, a swimmer and a team; its category columns are NULL
     * when no category matches. The view returns one row per SwimmerHeatEntry link, so an entry
     * linked to two swimmers gives two rows.
     */
    public static final String CREATE_VIEW_CLAUSE = "CREATE VIEW HeatEntryWithDetails AS SELECT he.*, " +
            "c.eventId AS c_event_id, c._id AS c_id, c.name AS c_name, " +
            "r._id AS r_id, r.name AS r_name, r.roundType AS r_type, r.startTime AS r_start_time, " +
            "r.eventId AS r_event_id, " +
            "swfi.age AS s_age, swfi.firstName AS s_f_name, swfi.lastName AS s_l_name, " +
            "swfi.classLevel AS s_class_level, swfi.isTrackedGlobally AS s_is_tracked_g, " +
            "swfi.isTrackedInMeet AS s_is_tracked_m, swfi._id AS s_id, " +
            "t.abbreviation AS t_abbr, t.name AS t_name, t.isTracked AS t_is_tracked, t.lsc AS t_lsc, " +
            "h.name AS h_name, h.isDone AS h_is_done, h.startTime AS h_start_time, h.number AS h_number " +
            "FROM HeatEntry he JOIN Heat h ON h._id = he.heatId " +
            "LEFT OUTER JOIN Category c ON c._id = he.categoryId " +
            "JOIN Round r ON r._id = h.roundId " +
            "JOIN SwimmerHeatEntry she ON she.heatEntryId = he._id " +
            "JOIN SwimmerWithFavoriteInfo swfi ON swfi._id = she.swimmerId " +
            "JOIN Team t ON t._id = swfi.teamId";

    public static final String VIEW_NAME = "HeatEntryWithDetails";

    /**
     * Static and shared by every category-based comparator below; natural order places "Age 9"
     * before "Age 10", where plain string order would not.
     */
    public static NaturalOrderComparator sNaturalOrderComparator =
            new NaturalOrderComparator();

    public HeatEntry heatEntry;

    public long eventId;

    public long categoryId;

    public String categoryName;

    public String roundName;

    public String roundType;

    public long roundId;

    public String heatName;

    public int heatNumber;

    public boolean heatIsDone;

    public String heatStartTime;

    public int swimmerAge;

    public String swimmerFirstName;

    public String swimmerLastName;

    public boolean swimmerIsTrackedGlobally;

    public boolean swimmerIsTrackedInMeet;

    public long swimmerId;

    public String swimmerClassLevel;

    public String teamAbbr;

    public String teamName;

    public String lsc;

    public boolean teamIsTracked;

    public String roundStartTime;

    /**
     * The cursor must be positioned on a row that has the he.* columns and all aliased columns, as
     * this view and the relay view both provide; the cursor is only read, never moved or closed.
     */
    public HeatEntryWithDetails(final Cursor cursor) {
        heatEntry = new HeatEntry(cursor);

        eventId = cursor.getLong(
                cursor.getColumnIndex(COLUMN_ROUND_EVENT_ID)
        );
        roundId = cursor.getLong(cursor.getColumnIndex(COLUMN_ROUND_ID));
        roundType = cursor.getString(cursor.getColumnIndex(COLUMN_ROUND_TYPE));
        roundStartTime = cursor.getString(
                cursor.getColumnIndex(COLUMN_ROUND_START_TIME)
        );
        roundName = cursor.getString(cursor.getColumnIndex(COLUMN_ROUND_NAME));
        categoryName = cursor.getString(
                cursor.getColumnIndex(COLUMN_CATEGORY_NAME)
        );
        // The LEFT OUTER JOIN on Category can produce NULL here, so it is replaced with "" and
        // getCategoryName does not return null for rows built by this constructor.
        if (categoryName == null) {
            categoryName = "";
        }
        categoryId = cursor.getLong(
                cursor.getColumnIndex(COLUMN_CATEGORY_ID)
        );
        heatName = cursor.getString(cursor.getColumnIndex(COLUMN_HEAT_NAME));

        // Flags are stored as integers, and any value above zero counts as true.
        heatIsDone = cursor.getInt(cursor.getColumnIndex
                (COLUMN_HEAT_IS_DONE)) > 0;

        heatNumber = cursor.getInt(cursor.getColumnIndex
                (COLUMN_HEAT_NUMBER));

        heatStartTime = cursor.getString(cursor.getColumnIndex
                (COLUMN_HEAT_START_TIME));

        swimmerAge = cursor.getInt(
                cursor.getColumnIndex(COLUMN_SWIMMER_AGE)
        );
        swimmerFirstName = cursor.getString(
                cursor.getColumnIndex(COLUMN_SWIMMER_FIRST_NAME)
        );
        swimmerLastName = cursor.getString(
                cursor.getColumnIndex(COLUMN_SWIMMER_LAST_NAME)
        );
        swimmerIsTrackedGlobally = cursor.getInt(
                cursor.getColumnIndex(COLUMN_SWIMMER_IS_TRACKED_GLOBALLY)
        ) > 0;
        swimmerIsTrackedInMeet = cursor.getInt(
                cursor.getColumnIndex(COLUMN_SWIMMER_IS_TRACKED_IN_MEET)
        ) > 0;
        swimmerId = cursor.getLong(cursor.getColumnIndex(COLUMN_SWIMMER_ID));
        swimmerClassLevel = cursor.getString(
                cursor.getColumnIndex(COLUMN_SWIMMER_CLASS_LEVEL)
        );
        teamAbbr = cursor.getString(cursor.getColumnIndex(COLUMN_TEAM_ABBR));

        // When the row has no team-name column, the field gets a placeholder that contains the
        // heat entry id, so the row still builds. Both branches write a message at error level for
        // every row.
        if (cursor.getColumnIndex(COLUMN_TEAM_NAME) < 0) {
            teamName = "ERROR heatEntry-id = " + heatEntry.getId();

            Log.e("COLUMN_TEAM_NAME", "ERROR heatEntry-id = " + heatEntry.getId());
        }
        else {
            teamName = cursor.getString(cursor.getColumnIndex(COLUMN_TEAM_NAME));
            Log.e("COLUMN_TEAM_NAME", "OK heatEntry-id = " + heatEntry.getId());
        }

        lsc = cursor.getString(cursor.getColumnIndex(COLUMN_TEAM_LSC));

        teamIsTracked = cursor.getInt(
                cursor.getColumnIndex(COLUMN_TEAM_IS_TRACKED)
        ) > 0;

    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public long getEventId() {
        return eventId;
    }

    public HeatEntry getHeatEntry() {
        return heatEntry;
    }

    public String getHeatName() {
        return heatName;
    }

    public int getHeatNumber() {
        return heatNumber;
    }

    public String getHeatStartTime() {
        return heatStartTime;
    }

    public String getLsc() {
        return lsc;
    }

    public long getRoundId() {
        return roundId;
    }

    public String getRoundName() {
        return roundName;
    }

    public String getRoundStartTime() {
        return roundStartTime;
    }

    public String getRoundType() {
        return roundType;
    }

    public int getSwimmerAge() {
        return swimmerAge;
    }

    public String getSwimmerClassLevel() {
        return swimmerClassLevel;
    }

    public String getSwimmerFirstName() {
        return swimmerFirstName;
    }

    public long getSwimmerId() {
        return swimmerId;
    }

    public boolean getSwimmerIsTrackedGlobally() {
        return swimmerIsTrackedGlobally;
    }

    public boolean getSwimmerIsTrackedInMeet() {
        return swimmerIsTrackedInMeet;
    }

    public String getSwimmerLastName() {
        return swimmerLastName;
    }

    /**
     * Appends the LSC when it is non-empty, e.g. abbreviation "ABC" with LSC "XY" gives "ABC-XY";
     * the teamAbbr field itself and toString keep the bare value.
     */
    public String getTeamAbbr() {
        if (lsc == null || lsc.length() <= 0) {
            return teamAbbr;
        }

        return teamAbbr + "-" + lsc;
    }

    /**
     * Same suffix rule as getTeamAbbr; a relay row, whose team name is "", yields just "-XY" when
     * the LSC is "XY".
     */
    public String getTeamName() {
        if (lsc == null || lsc.length() <= 0) {
            return teamName;
        }

        return teamName + "-" + lsc;
    }

    public boolean isHeatIsDone() {
        return heatIsDone;
    }

    public boolean isTeamIsTracked() {
        return teamIsTracked;
    }

    /**
     * True when no time was recorded or when the stored time string is one of the ResultCodes
     * special codes rather than a real time.
     */
    public boolean swamWithoutValidFinish(){
        return (this.heatEntry.getTimeInSecs() == null)
               || (ResultCodes.isSpecialCode(this.heatEntry.getTimeInSecs()));
    }

    @Override
    public String toString() {
        return "HeatEntryWithDetails{" +
                "heatEntry=" + heatEntry +
                ", eventId=" + eventId +
                ", categoryName='" + categoryName + '\'' +
                ", roundId=" + roundId +
                ", roundName='" + roundName + '\'' +
                ", roundType='" + roundType + '\'' +
                ", roundStartTime='" + roundStartTime + '\'' +
                ", heatName='" + heatName + '\'' +
                ", heatIsDone=" + heatIsDone +
                ", heatNumber=" + heatNumber +
                ", heatStartTime='" + heatStartTime + '\'' +
                ", swimmerAge=" + swimmerAge +
                ", swimmerFirstName='" + swimmerFirstName + '\'' +
                ", swimmerLastName='" + swimmerLastName + '\'' +
                ", swimmerIsTrackedGlobally=" + swimmerIsTrackedGlobally +
                ", swimmerIsTrackedInMeet=" + swimmerIsTrackedInMeet +
                ", swimmerId=" + swimmerId +
                ", swimmerClassLevel='" + swimmerClassLevel + '\'' +
                ", teamAbbr='" + teamAbbr + '\'' +
                ", teamName='" + teamName + '\'' +
                ", lsc='" + lsc + '\'' +
                ", teamIsTracked=" + teamIsTracked +
                ", categoryId=" + categoryId +
                '}';
    }

    /**
     * Orders by category name in natural order, then by parsed time ascending, then by seed rank
     * with 0 last. Each instance has its own SimpleDateFormat objects, which are not thread-safe,
     * so one instance should be used by only one thread at a time.
     */
    public static class ComparatorWithCateogoryAndTime implements Comparator<HeatEntryWithDetails>{
        public SimpleDateFormat sdf = new SimpleDateFormat("mm:ss.SS");
        public SimpleDateFormat sdf2 = new SimpleDateFormat("ss.SS");

        @Override
        public int compare(final HeatEntryWithDetails lhs, final
        HeatEntryWithDetails
                rhs) {
            String category1 = (lhs.getCategoryName() == null) ? "" : lhs
                    .getCategoryName();
            String category2 = (rhs.getCategoryName() == null) ? "" : rhs
                    .getCategoryName();

            int compared = sNaturalOrderComparator.compare(category1, category2);
            if (compared == 0) {
                // Defaults used when a time cannot be parsed, including a null time, which makes
                // parse throw; such entries sort after every parsed time.
                Long t1 = Long.MAX_VALUE;
                Long t2 = Long.MAX_VALUE;

                String time1 = lhs.getHeatEntry().getTimeInSecs();
                String time2 = rhs.getHeatEntry().getTimeInSecs();

                // Tries minutes:seconds first and falls back to seconds only. "1:05.20" parses
                // with the first pattern, while "31.02" fails it and parses with the second as 31
                // seconds plus 2 milliseconds, because SS is a millisecond field. Both sides are
                // parsed in the same default time zone, so the offset cancels in the comparison.
                try {
                    t1 = sdf.parse(time1).getTime();
                }
                catch (Exception e) {
                    try {
                        t1 = sdf2.parse(time1).getTime();
                    }
                    catch (Exception e2) {
                    }
                }


                try {

                    t2 = sdf.parse(time2).getTime();
                }
                catch (Exception e) {
                    try {
                        t2 = sdf2.parse(time2).getTime();
                    }
                    catch (Exception e2) {
                    }
                }

                // Equal times, including two unparseable ones, fall through to seed rank. Zero
                // means unseeded and is moved to MAX_VALUE, so seed 3 against 0 gives 3 -
                // MAX_VALUE, a negative result, and two unseeded entries give 0.
                if(t1.compareTo(t2) == 0){
                    int sr1 = lhs.getHeatEntry().getSeedRank();
                    int sr2 = rhs.getHeatEntry().getSeedRank();

                    if(sr1 == 0){
                        sr1 = Integer.MAX_VALUE;
                    }

                    if(sr2 == 0){
                        sr2 = Integer.MAX_VALUE;
                    }

                    return sr1 - sr2;

                }

                return t1.compareTo(t2);
            } else {
                return compared;
            }
        }
    }

    /**
     * Orders by heat number, then by lane number within the same heat, both ascending.
     */
    public static class ComparatorWithHeatAndLane implements Comparator<HeatEntryWithDetails> {
        @Override
        public int compare(final HeatEntryWithDetails lhs, final
        HeatEntryWithDetails
                rhs) {
            if (lhs.getHeatNumber() < rhs.getHeatNumber()) {
                return -1;
            } else if (lhs.getHeatNumber() == rhs.getHeatNumber()) {
                int j1 = (lhs.getHeatEntry().getLaneNumber());
                int j2 = (rhs.getHeatEntry().getLaneNumber());

                return Integer.valueOf(j1).compareTo(j2);
            } else {
                return 1;
            }
        }
    }

    public static class ComparatorWithOverallPlaceAndTimeAndSeedRank implements Comparator<HeatEntryWithDetails> {

        public SimpleDateFormat sdf = new SimpleDateFormat("mm:ss.SS");
        public SimpleDateFormat sdf2 = new SimpleDateFormat("ss.SS");

        /**
         * Ranks entries by overall place, then by time, then by seed rank.
         *
         * Times are parsed either as mm:ss.SS or, when no minutes were entered, as ss.SS.
         */
        @Override
        public int compare(final HeatEntryWithDetails lhs, final
        HeatEntryWithDetails
                rhs) {
            // A zero overall place becomes MAX_VALUE, so placed entries come first, e.g. place 2
            // sorts before 0.
            int op1 = lhs.getHeatEntry().getOverallPlace();
            int op2 = rhs.getHeatEntry().getOverallPlace();
            if(op1 == 0){
                op1 = Integer.MAX_VALUE;
            }
            if(op2 == 0){
                op2 = Integer.MAX_VALUE;
            }

            if (op1 < op2) {
                return -1;
            } else if (op1 == op2) {

                Long t1 = Long.MAX_VALUE;
                Long t2 = Long.MAX_VALUE;

                String time1 = lhs.getHeatEntry().getTimeInSecs();
                String time2 = rhs.getHeatEntry().getTimeInSecs();

                // For an entry with no valid finish, the result code string is looked up in
                // ResultCodes.resultValues to get its sort value, and an unknown code stays at
                // MAX_VALUE. The parse attempts below overwrite this value only when the string
                // parses as a time.
                if(lhs.swamWithoutValidFinish()) {
                    Long value1 = ResultCodes.resultValues.get(time1);
                    t1 = (value1 != null) ? value1 : Long.MAX_VALUE;
                }
                if(rhs.swamWithoutValidFinish()) {
                    Long value2 = ResultCodes.resultValues.get(time2);
                    t2 = (value2 != null) ? value2 : Long.MAX_VALUE;
                }
                try {
                    t1 = sdf.parse(time1).getTime();
                }
                /** No minutes entered, e.g. 31.02 **/
                catch (Exception e) {
                    try {
                        t1 = sdf2.parse(time1).getTime();
                    }
                    catch (Exception e2) {
                    }
                }

                try {

                    t2 = sdf.parse(time2).getTime();
                }
                /** No minutes entered, e.g. 31.02 **/
                catch (Exception e) {
                    try {
                        t2 = sdf2.parse(time2).getTime();
                    }
                    catch (Exception e2) {
                    }
                }

                // Equal times fall back to seed rank, with 0 treated as unseeded and placed last,
                // as in the category-and-time comparator.
                if(t1.compareTo(t2) == 0){
                    int sr1 = lhs.getHeatEntry().getSeedRank();
                    int sr2 = rhs.getHeatEntry().getSeedRank();

                    if(sr1 == 0){
                        sr1 = Integer.MAX_VALUE;
                    }

                    if(sr2 == 0){
                        sr2 = Integer.MAX_VALUE;
                    }

                    return sr1 - sr2;

                }

                return t1.compareTo(t2);
            } else {
                // Reached only when op1 > op2, so the entry with the larger place sorts later.
                return 1;
            }
        }
    }


    /**
     * Orders by category name, then by each heat entry's sorting value. Entries whose sorting is
     * null go after those that have one, and two nulls count as equal.
     */
    public static class ComparatorWithCategoryAndSorting implements Comparator<HeatEntryWithDetails> {
        public boolean isTrackEvent;

        /**
         * true keeps sorting values ascending; false reverses them, so the largest value comes
         * first.
         */
        public ComparatorWithCategoryAndSorting(final boolean isTrackEvent) {
            this.isTrackEvent = isTrackEvent;
        }

        @Override
        public int compare(final HeatEntryWithDetails lhs, final
        HeatEntryWithDetails
                rhs) {
            String lhsCategoryName = (lhs.getCategoryName() == null) ? "" :
                    lhs
                            .getCategoryName();
            String rhsCategoryName = (rhs.getCategoryName() == null) ? "" :
                    rhs
                            .getCategoryName();
            int compared = sNaturalOrderComparator.compare(lhsCategoryName,
                    rhsCategoryName);

            if (compared == 0) {
                if (lhs.getHeatEntry().getSorting() == null) {
                    return (rhs.getHeatEntry().getSorting() == null) ? 0 : 1;
                }

                if (rhs.getHeatEntry().getSorting() == null) {
                    return -1;
                }

                // The null checks above run before this, so neither compareTo call sees a null
                // sorting value.
                if (isTrackEvent) {
                    return lhs.getHeatEntry().getSorting().compareTo(rhs
                            .getHeatEntry().getSorting());
                } else {
                    return rhs.getHeatEntry().getSorting().compareTo(lhs
                            .getHeatEntry().getSorting());
                }
            } else {
                return compared;
            }
        }
    }

    /**
     * Orders by category name, then by overall place with 0 mapped to MAX_VALUE so unplaced
     * entries end each category.
     */
    public static class ComparatorWithCategoryAndOverallPlace implements Comparator<HeatEntryWithDetails> {


        @Override
        public int compare(final HeatEntryWithDetails lhs, final
        HeatEntryWithDetails
                rhs) {
            String lhsCategoryName = (lhs.getCategoryName() == null) ? "" :
                    lhs
                            .getCategoryName();
            String rhsCategoryName = (rhs.getCategoryName() == null) ? "" :
                    rhs
                            .getCategoryName();
            int compared = sNaturalOrderComparator.compare(lhsCategoryName,
                    rhsCategoryName);

            if (compared == 0) {
                int op1 = lhs.getHeatEntry().getOverallPlace();
                int op2 = rhs.getHeatEntry().getOverallPlace();
                if(op1 == 0){
                    op1 = Integer.MAX_VALUE;
                }
                if(op2 == 0){
                    op2 = Integer.MAX_VALUE;
                }

                // Subtraction stays within int range for places from 1 up to MAX_VALUE, e.g. 5 -
                // MAX_VALUE is negative and MAX_VALUE - MAX_VALUE is 0.
                return op1 - op2;
            } else {
                return compared;
            }
        }
    }

    /**
     * Orders by overall place alone; a zero place becomes MAX_VALUE so unplaced entries go last.
     */
    public static class ComparatorWithOverallPlace implements Comparator<HeatEntryWithDetails> {
        @Override
            public int compare(final HeatEntryWithDetails lhs, final
        HeatEntryWithDetails
                    rhs) {
            int op1 = lhs.getHeatEntry().getOverallPlace();
            int op2 = rhs.getHeatEntry().getOverallPlace();
              if(op1 == 0){
                op1 = Integer.MAX_VALUE;
            }
              if(op2 == 0){
                op2 = Integer.MAX_VALUE;
            }

            return op1-op2;
            }
        }


    /**
     * Same rule as ComparatorWithOverallPlace, applied to the place within the heat.
     */
    public static class ComparatorWithHeatPlace implements Comparator<HeatEntryWithDetails> {
        @Override
            public int compare(final HeatEntryWithDetails lhs, final
        HeatEntryWithDetails
                    rhs) {
            int op1 = lhs.getHeatEntry().getHeatPlace();
            int op2 = rhs.getHeatEntry().getHeatPlace();
              if(op1 == 0){
                op1 = Integer.MAX_VALUE;
            }
              if(op2 == 0){
                op2 = Integer.MAX_VALUE;
            }

            return op1-op2;
            }
        }





    /**
     * Orders by seed rank ascending. For an entry marked unranked, the rank is taken from
     * swimmerPlace by swimmer id instead of from the heat entry.
     */
    public static class ComparatorWithSeedRank implements Comparator<HeatEntryWithDetails>{

        /**
         * Variable which might be used to use an alternatively given seed rank for an athlete.
         */
        public Map<Long,Integer> swimmerPlace = null;

        @Override
        public int compare(final HeatEntryWithDetails lhs, final HeatEntryWithDetails rhs) {
            // Nested conditional: an unranked entry reads swimmerPlace when it is set, and any
            // other entry reads its own seed rank.
            Integer r1 = (lhs.getHeatEntry().isUnranked()) ? (swimmerPlace == null)? null : swimmerPlace.get(lhs.getSwimmerId()) : lhs.getHeatEntry().getSeedRank();
            Integer r2 = (rhs.getHeatEntry().isUnranked()) ? (swimmerPlace == null)? null : swimmerPlace.get(rhs.getSwimmerId()) : rhs.getHeatEntry().getSeedRank();
            // A missing rank becomes MAX_VALUE so that entry sorts after ranked ones.
            r1 = (r1 == null) ? Integer.MAX_VALUE : r1;
            r2 = (r2 == null) ? Integer.MAX_VALUE : r2;
            return r1.compareTo(r2);
        }

        /**
         * The map is stored as given and read on each compare, so changes made to it later affect
         * the ordering.
         */
        public ComparatorWithSeedRank(final Map<Long, Integer> swimmerPlace) {
            this.swimmerPlace = swimmerPlace;
        }

        /**
         * Leaves swimmerPlace null, so an unranked entry has no alternative rank to use.
         */
        public ComparatorWithSeedRank() {}

    }


}
