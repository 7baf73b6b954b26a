/*
 * Defines a view pairing each split time with its swimmer's first and last name, and wraps one row
 * of it. Instances come from a view row through the cursor constructor, or are built in memory
 * with distance 0. An in-memory instance takes either a given time and names, or time "00.0" and
 * empty names. sumSplitTimesForGroup totals the times of a list of such instances.
 */
package com.pelvivio.aps.trackandfield.data.composite;

import android.database.Cursor;
import android.net.Uri;

import com.pelvivio.aps.trackandfield.data.SplitTime;

import app.database.TrackAndFieldContract;
import app.results.UiHelper;

import java.util.ArrayList;

public class SplitTimeWithDetails {
    public static final String TAG = "SplitTimeWithDetails";
    public static final String VIEW_NAME = "SplitTimeWithDetails";


    public static final String COLUMN_SWIMMER_FIRST_NAME = "swimmerFirstName";
    public static final String COLUMN_SWIMMER_LAST_NAME = "swimmerLastName";

    /**
     * The inner JOIN leaves out split times whose swimmerId matches no swimmer; rows come in
     * ascending sequence.
     */
    public final static String CREATE_VIEW_CLAUSE =
            "CREATE VIEW SplitTimeWithDetails AS SELECT SplitTime.*, Swimmer.firstName AS swimmerFirstName, "
                    + "Swimmer.lastName AS swimmerLastName FROM SplitTime "
                    + "JOIN Swimmer ON Swimmer._id = SplitTime.swimmerId ORDER BY SplitTime.sequence ASC";

    public SplitTime splitTime;
    public String swimmerFirstName;
    public String swimmerLastName;

    public SplitTimeWithDetails() {
        splitTime = new SplitTime();
        splitTime.setDistance(0);
        splitTime.setTime("00.0");
        swimmerFirstName = "";
        swimmerLastName = "";
    }

    /**
     * Converts each time to seconds with UiHelper, adds only the usable ones and formats the total
     * back as a time string. For example, parsed values of 30.5 and 31.0 give 61.5 seconds to
     * format. An empty group formats 0.
     */
    public static String sumSplitTimesForGroup(ArrayList<SplitTimeWithDetails> group) {
        double result = 0;
        for (SplitTimeWithDetails details : group) {
            double time = UiHelper.parseTimeSeconds(details.getSplitTime().getTime());
            // 999999.0 marks a time without a usable value
            if (time != 999999.0) {
                result += time;
            }
        }

        return UiHelper.formatSecondsAsTime(result);
    }

    public Uri getContentUri() {
        return TrackAndFieldContract.SplitTimesWithDetails.contentUri;
    }

    public SplitTime getSplitTime() {
        return splitTime;
    }

    public String getSwimmerFirstName() {
        return swimmerFirstName;
    }

    public String getSwimmerLastName() {
        return swimmerLastName;
    }

    public SplitTimeWithDetails(String firstName, String lastName, String time) {
        splitTime = new SplitTime();
        splitTime.setDistance(0);
        splitTime.setTime(time);
        swimmerFirstName = firstName;
        swimmerLastName = lastName;
    }

    public SplitTimeWithDetails(Cursor cursor) {
        splitTime = new SplitTime(cursor);
        swimmerFirstName = cursor.getString(cursor.getColumnIndex(COLUMN_SWIMMER_FIRST_NAME));
        swimmerLastName = cursor.getString(cursor.getColumnIndex(COLUMN_SWIMMER_LAST_NAME));

    }
}
