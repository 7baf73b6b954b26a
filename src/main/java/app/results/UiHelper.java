/*
 * Static helpers for the screens: they format dates, times, age groups, improvement deltas and
 * numbers, parse time strings into seconds, and compare adapters and days. The date and time
 * formatters are shared static instances set to UTC. Last visited meet ids are kept as one
 * comma-separated string in the default shared preferences. addLastVisitedMeet rewrites that
 * string and then posts an event on the bus, and getLastVisitedMeets reads it back.
 */
package app.results;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;

import app.holders.EventBusHolder;
import app.holders.LastVisitedMeetsChangedEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class that helps standardizing UI elements
 *
 */
public class UiHelper {
    /**
     * Month and weekday names come from the default locale because no Locale is passed. Each
     * formatter is set to UTC in a static block, so a timestamp shows the same day in any device
     * time zone.
     */
    public static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("EEE, MMM d, yyyy");
    public static final SimpleDateFormat dateFormat;
    public static final SimpleDateFormat time24Format;
    public static final SimpleDateFormat time12Format;
    public static final SimpleDateFormat shortTime24Format;

    static {
        fullDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    static {
        dateFormat = new SimpleDateFormat("MMM d, yyyy");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    static {
        time24Format = new SimpleDateFormat("HH:mm");
        time24Format.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    static {
        time12Format = new SimpleDateFormat("h:mm a");
        time12Format.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    static {
        shortTime24Format = new SimpleDateFormat("H:mm");
        shortTime24Format.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Parsing stops once more than five ids are collected, and bad tokens are logged and skipped.
     * The given id then goes to the front, and the last entry is dropped once the list exceeds
     * five. Example: stored 1,2,3,4,5 with id 9 gives 9,1,2,3,4, and with id 3 gives 3,1,2,4,5.
     */
    public static void addLastVisitedMeet(long meetId) {

        Log.i("c", "Add Meet id: " + meetId + " as last visited");

        SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(TrackAndFieldApplication.context);
        String lastVisited = sharedPreference.getString("pref_last_visited_meets", "");

        LinkedList<Long> visitedIds = new LinkedList<>();

        if (lastVisited.length() > 0) {
            StringTokenizer st = new StringTokenizer(lastVisited, ",");
            while (st.hasMoreTokens()) {
                String entryStr = st.nextToken();
                try {
                    long entryLong = Long.parseLong(entryStr);
                    if (visitedIds.size() > 5) {
                        // Cut off if too many
                        break;
                    }
                    visitedIds.add(entryLong);
                } catch (NumberFormatException e) {
                    Log.e("c", "Fail to parse last visited meet id", e);
                }

            }
        }
        // meetId is boxed to Long here, so this removes the id by value rather than by index,
        // taking an existing copy out before it is put first.
        visitedIds.remove(meetId);
        visitedIds.addFirst(meetId);
        if (visitedIds.size() > 5) {
            visitedIds.removeLast();
        }
        StringBuilder builder = new StringBuilder();
        for (Long id : visitedIds) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(String.valueOf(id));
        }
        SharedPreferences.Editor edit = sharedPreference.edit();
        edit.putString("pref_last_visited_meets", builder.toString());
        // commit writes synchronously, so a listener of the event below that calls
        // getLastVisitedMeets already sees the new list.
        edit.commit();
        EventBusHolder.bus.post(new LastVisitedMeetsChangedEvent());
    }

    /**
     * Null, empty or exactly 0 give an empty string; anything else gets a spaced bar in front, so
     * 12 becomes " | 12".
     */
    public static String formatWithSeparator(String val) {
        if (val == null || val.length() < 1 || "0".contentEquals(val)) {
            return "";
        } else {
            return " | " + val;
        }
    }

    /**
     * The given activity is finished right after the toast is shown, so the screen closes.
     */
    public static void showDateIncomplete(Activity a) {
        Toast.makeText(a, "Date incomplete", Toast.LENGTH_SHORT).show();
        a.finish();
    }

    /**
     * The argument is in seconds since the epoch and is multiplied by 1000 because Date takes
     * milliseconds; formatFullDate does the same.
     */
    public static String formatDate(long date) {
        Date d = new Date(date * 1000);
        return dateFormat.format(d);
    }

    public static String formatFullDate(long date) {
        Date d = new Date(date * 1000);
        return fullDateFormat.format(d);
    }

    /**
     * Turns a stored 24-hour time into the device's clock style: 14:05 stays 14:05 in 24-hour mode
     * and becomes 2:05 PM in 12-hour mode. Null, empty or unparseable input is returned unchanged.
     * parse reads only a leading match, so trailing seconds are ignored.
     */
    public static String formatTime(String time) {
        if (time == null || "".equals(time)) {
            return time;
        } else {
            try {
                if (DateFormat.is24HourFormat(TrackAndFieldApplication.context)) {
                    Date parsed = time24Format.parse(time);
                    return shortTime24Format.format(parsed);
                } else {
                    Date parsed = time24Format.parse(time);
                    return time12Format.format(parsed);
                }
            } catch (ParseException e) {
                // Never mind just return original
            }
        }
        return time;
    }


    /**
     * A leading minus marks an improvement and is stripped from the shown value. A positive value
     * reads Slower at meet level and Worse otherwise. Example: -0.42 gives Improved 0.42, and 1.10
     * with meetLevel true gives Slower 1.10.
     */
    public static String formatImprovement(boolean meetLevel, String val) {
        if (val == null || val.length() == 0 || val.contentEquals("0")) {
            return "";
        }
        boolean neg = val.startsWith("-");
        if (neg) {
            val = val.substring(1);
        }
        String prefix;
        if (meetLevel) {
            if (neg) {
                prefix = "Improved ";
            } else {
                prefix = "Slower ";
            }
        } else {
            if (neg) {
                prefix = "Improved ";
            } else {
                prefix = "Worse ";
            }

        }
        return prefix + val;
    }

    /**
     * Returns the raw comma-separated id list, newest first, or an empty string when none is
     * stored.
     */
    public static String getLastVisitedMeets() {
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(TrackAndFieldApplication.context);
        return mPreferences.getString("pref_last_visited_meets", "");
    }

    public static boolean isSameAdapter(ListAdapter first, ListAdapter second) {
        if (first == null || second == null) {
            return false;
        }
        // A header-wrapped adapter is unwrapped one level, so a list with header views matches its
        // inner adapter. The final test is identity, not equals, and a null on either side already
        // gave false.
        ListAdapter unwrappedFirst = first instanceof HeaderViewListAdapter ? ((WrapperListAdapter) first).getWrappedAdapter() : first;
        ListAdapter unwrappedSecond = second instanceof HeaderViewListAdapter ? ((WrapperListAdapter) second).getWrappedAdapter() : second;
        return unwrappedFirst == unwrappedSecond;
    }

    /**
     * The deprecated Date getters work in the default time zone, unlike the UTC formatters above,
     * and null arguments throw.
     */
    public static boolean isSameDay(Date d, Date c) {
        return d.getYear() == c.getYear()
                && d.getMonth() == c.getMonth()
                && d.getDate() == c.getDate();
    }

    /**
     * The neutral button has no listener, so pressing it just closes the dialog.
     */
    public static void showNoUniqueAthleteRecordDialog(Context c) {
        new AlertDialog.Builder(c)
                .setTitle(R.string.no_unique_athlete_record_title)
                .setMessage(R.string.no_unique_athlete_record_message)
                .setNeutralButton(R.string.ok, null)
                .create()
                .show();
    }

    // Pattern for how age groups are represented: an optional group letter, then one to three digits, a dash and one to three digits
    private static final Pattern ageGroupPattern = Pattern.compile("[MBGWX]{0,1}\\d{1,3}-\\d{1,3}");
    /**
     * Only a full match is reformatted; other text is returned as is. The letter becomes Men,
     * Women, Boys, Girls or Mixed, a lower bound of 0 reads "and under", and an upper bound of 109
     * reads "and over". M0-14 gives Men 14 and under, W35-109 gives Women 35 and over, 12-15 stays
     * 12-15, and X0-109 gives just Mixed with a trailing space.
     */
    public static String formatAgeGroup(String ageGroup) {
        Matcher m = ageGroupPattern.matcher(ageGroup);
        String formatted = ageGroup;
        if (m.matches()) {
            char prefix = ageGroup.charAt(0);
            String ageNumbers = "";
            switch (prefix) {
                case 'M':
                    ageNumbers = "Men ";
                    ageGroup = ageGroup.substring(1);
                    break;
                case 'W':
                    ageNumbers = "Women ";
                    ageGroup = ageGroup.substring(1);
                    break;
                case 'B':
                    ageNumbers = "Boys ";
                    ageGroup = ageGroup.substring(1);
                    break;
                case 'G':
                    ageNumbers = "Girls ";
                    ageGroup = ageGroup.substring(1);
                    break;
                case 'X':
                    // Mixed
                    ageNumbers = "Mixed ";
                    ageGroup = ageGroup.substring(1);
                    break;
            }
            String[] ages = ageGroup.split("-");
            if (ages.length < 2) {
                ageNumbers = ageNumbers + ageGroup;
            } else {
                boolean minZero = ages[0].contentEquals("0");
                boolean max109 = ages[1].contentEquals("109");
                if (!minZero && !max109) {
                    ageNumbers = ageNumbers + ageGroup;
                } else if (minZero && !max109) {
                    ageNumbers = ageNumbers + ages[1] + " and under";
                } else if (!minZero && max109) {
                    ageNumbers = ageNumbers + ages[0] + " and over";
                }
            }
            formatted = ageNumbers;
        }
        Log.i("UIHelper Pattern", ageGroup +  " match  " + formatted);
        return formatted;
    }

    // Return time in seconds or a large number if it fails
    public static double parseTimeSeconds(String time) {
        // Blank text, the literal null and these codes, matched ignoring case, give the large
        // value 999999, while a string that fails to parse gives 0.
        if (time == null || "".equals(time) || "DNF".equalsIgnoreCase(time)
                || "DNS".equalsIgnoreCase(time) || "DQ".equalsIgnoreCase(time)
                || "DFS".equalsIgnoreCase(time) || "NS".equalsIgnoreCase(time)
                || "NT".equalsIgnoreCase(time) || "null".equalsIgnoreCase(time)) {
            return 999999d;
        } else {
            int hours = 0;
            int minutes = 0;
            int seconds = 0;
            int hundreds = 0;


            try {
                // The part after a dot or comma is read as a whole number of hundredths. 1:02.35
                // gives minutes 1, seconds 2 and hundredths 35, so 62.35, while 10.5 gives 10.05.
                // More than three colon parts leave hours, minutes and seconds at zero.
                String[] parts = time.split("\\.|,");
                hundreds = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
                String[] timeParts = parts[0].split(":");
                if (timeParts.length == 3) {
                    hours = Integer.parseInt(timeParts[0]);
                    minutes = Integer.parseInt(timeParts[1]);
                    seconds = Integer.parseInt(timeParts[2]);
                } else if (timeParts.length == 2) {
                    minutes = Integer.parseInt(timeParts[0]);
                    seconds = Integer.parseInt(timeParts[1]);
                } else if (timeParts.length == 1) {
                    seconds = Integer.parseInt(timeParts[0]);
                }
            } catch (NumberFormatException e) {
                Log.e("c", "Invalid time string " + time);
                return (double) 0;
            }

            double res = hundreds * 0.01 + (minutes * 60.0 + hours * 3600.0 + seconds);
            return res;
        }
    }

    /**
     * Helper to set text with colors to be used for example if one value is a record and other values are not
     * @param txtView The TextView to set the colored value on
     * @param record The text to set
     * @param recordColor The color that value should have
     * @param recordStart The start index for the colored section
     * @param recordEnd THe end index for the colored section
     */
    public static void setColoredText(TextView txtView, String record, int recordColor, int recordStart, int recordEnd) {
        // Flags 0 colors the text from recordStart up to but not including recordEnd; indices
        // outside the text throw IndexOutOfBoundsException.
        SpannableString spanTxt = new SpannableString(record);
        spanTxt.setSpan(new ForegroundColorSpan(recordColor), recordStart, recordEnd, 0);
        txtView.setText(spanTxt);
    }

    /**
     * Take seconds as a double and format as minutes:seconds.hundreds etc
     * @param value the time in seconds
     * @return the formatted time
     */
    public static String formatSecondsAsTime(double value) {
        // Whole hours and minutes are taken off first, and the rest keeps two decimals, padded to
        // width five once a larger unit is shown. Example: 3725.5 gives 1:02:05.50, 65.3 gives
        // 1:05.30 and 5 gives 5.00.
        String result;
        int hours = (int) (value/3600);
        value -= (hours * 3600);

        int minutes = (int) (value/60);
        value -= (minutes * 60);

        if (hours > 0) {
            result = String.format(Locale.US, "%d:%02d:%05.2f", hours, minutes, value);
        } else if (minutes > 0) {
            result = String.format(Locale.US, "%d:%05.2f", minutes, value);
        } else {
            result = String.format(Locale.US, "%.2f", value);
        }
        return result;
    }

    /**
     * Values within 0.00001 of their integer part print without decimals, so 3.0 gives 3 and 2.5
     * gives 2.5; null gives an empty string.
     */
    public static String formatNumber(Double d) {
        if (d != null) {
            if(Math.abs(d - d.intValue()) > 0.00001) {
                return String.valueOf(d);
            } else {
                return String .valueOf(d.intValue());
            }
        }
        return "";
    }
}
