/*
 * Takes the end date picked in a date range dialog for the advanced meets search, saving it to
 * preferences, showing it in the fragment and setting it on the fragment's filter.
 */
package app.ui.fragments;

import com.pelvivio.aps.trackandfield.fragments.AdvancedMeetsSearchFragment;
import app.main.core.base.dialogs.DateRangeDialog;

import java.util.Date;

public class AdvancedMeetsEndDateListener implements DateRangeDialog.OnDateSelectedListener {

    public final AdvancedMeetsSearchFragment fragment;

    public AdvancedMeetsEndDateListener(AdvancedMeetsSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSelected(Date date) {

        if (date != null) {

            String storeDateString = DateRangeDialog.formatForStorage(date);
            AdvancedMeetsSearchFragment.saveStringPreference(fragment, "date_range_end", storeDateString);

            fragment.mEndDateTextView.setText(DateRangeDialog.formatDate(date));
            // The filter gets the date parsed back from the stored string, so it matches the saved
            // preference value.
            fragment.filter.setEndDate(DateRangeDialog.parseDate(storeDateString));
        }
    }
}
