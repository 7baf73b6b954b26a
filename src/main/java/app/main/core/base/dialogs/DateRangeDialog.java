package app.main.core.base.dialogs;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import app.results.UiHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date picker for one end of the advanced meet search's date range, plus the date formats that
 * range uses: "yyyyMMdd" in the preferences and "MMM d, yyyy" on screen. Dates are midnight UTC,
 * like the app's other dates, so the search can add 86399 s for the end of the day.
 */
public class DateRangeDialog extends DatePickerDialog {

    /**
     * Gets the picked date; the start and end pickers each pass their own.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }

    /**
     * thisValue is the stored date of the end being picked and otherValue that of the other end;
     * the picker opens on thisValue, else on otherValue, else on today.
     */
    public DateRangeDialog(Context context, int titleRes, OnDateSelectedListener listener, String thisValue, String otherValue) {
        this(context, titleRes, listener, initialDate(thisValue, otherValue));
    }

    private DateRangeDialog(Context context, int titleRes, final OnDateSelectedListener listener, Calendar initial) {
        super(context, new OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                picked.clear();
                picked.set(year, month, dayOfMonth);
                listener.onDateSelected(picked.getTime());
            }
        }, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        setTitle(titleRes);
    }

    private static Calendar initialDate(String thisValue, String otherValue) {
        Date date = parseDate(thisValue);
        if (date == null) {
            date = parseDate(otherValue);
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Reads a stored "yyyyMMdd" value; null when absent or unreadable.
     */
    public static Date parseDate(String value) {
        if (value == null || value.length() == 0) {
            return null;
        }
        try {
            return format("yyyyMMdd").parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatForStorage(Date date) {
        return format("yyyyMMdd").format(date);
    }

    /**
     * The text shown for a date; empty when there is none.
     */
    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        }
        return UiHelper.dateFormat.format(date);
    }
}
