package app.ui.fragments;

import com.pelvivio.aps.trackandfield.fragments.AdvancedMeetsSearchFragment;

import app.util.DateHelper;

import java.util.Date;

public class AdvancedSearchDateListener implements DateHelper.OnDateChosenListener {

    public final AdvancedMeetsSearchFragment fragment;

    public AdvancedSearchDateListener(AdvancedMeetsSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateChosen(Date date) {
        String msg = "AdvancedSearch choosed date: " + date;
        // Null dates are ignored. The filter gets the date parsed back from the stored string, so
        // it matches what a later read of date_range_start yields.
        if (date != null) {
            String yyyyMMdd = DateHelper.formatForStorage(date);
            AdvancedMeetsSearchFragment.saveStringPreference(fragment , "date_range_start", yyyyMMdd);
            fragment.startDateTextView.setText(DateHelper.formatForDisplay(date));
            fragment.filter.setStartDate(DateHelper.parseStored(yyyyMMdd));
        }
    }

}
