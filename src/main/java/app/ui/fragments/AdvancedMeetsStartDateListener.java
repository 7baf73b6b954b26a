/*
 * Handles a start date picked in a date range dialog for the advanced meet search. It saves the
 * date as a string preference under date_range_start, shows it formatted in the fragment's start
 * date view, and sets the filter's start date. A null date changes nothing.
 */
package app.ui.fragments;

import com.pelvivio.aps.trackandfield.fragments.AdvancedMeetsSearchFragment;

import app.main.core.base.dialogs.DateRangeDialog;

import java.util.Date;

public class AdvancedMeetsStartDateListener implements DateRangeDialog.OnDateSelectedListener {

    public final AdvancedMeetsSearchFragment fragment;

    public AdvancedMeetsStartDateListener(AdvancedMeetsSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSelected(Date date) {
        if (date != null) {
            String yyyyMMdd = DateRangeDialog.formatForStorage(date);
            AdvancedMeetsSearchFragment.saveStringPreference(fragment , "date_range_start", yyyyMMdd);
            fragment.mStartDateTextView.setText(DateRangeDialog.formatDate(date));
            // The filter is given the date parsed back from the stored string, not the picked Date
            // itself, so it holds the same value that was saved.
            fragment.filter.setStartDate(DateRangeDialog.parseDate(yyyyMMdd));
        }
    }

}
