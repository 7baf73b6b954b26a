/*
 * Builds the advanced meet-search screen: a location switch, a date-range switch with start and
 * end pickers, and seven level checkboxes, each of which writes its state to the activity's
 * private preferences and into a MeetsAdvancedFilter. onCreateView wires the listeners and creates
 * a fresh filter, and onResume then rebuilds the widgets from preferences; because setChecked
 * fires a listener only when the state changes, restoring a checked box re-runs its listener and
 * so refills the matching filter flag. Dates live as strings under
 * "date_range_start"/"date_range_end", and a location arrives through the bus as raw double bits.
 * The search button sets two preference flags and pops the back stack.
 */
package com.pelvivio.aps.trackandfield.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.location.GeoLocation;
import android.widget.Switch;

import app.main.core.base.dialogs.DateRangeDialog;
import app.holders.EventBusHolder;
import app.holders.LocationHolder;
import app.ui.fragments.AdvancedMeetsEndDateListener;
import app.ui.fragments.AdvancedMeetsStartDateListener;
import app.ui.fragments.BaseMainFragment;
import app.ui.fragments.SearchGeoLocationFragment;

import app.util.StringUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * View fields are public and filled in onCreateView; the helpers and listeners below read them, so
 * they are only usable once the view exists.
 */
public class AdvancedMeetsSearchFragment extends BaseMainFragment {
    public TextView mLocationTextView;
    public Switch mLocationSwitch;
    public Switch mDateRangeSwitch;
    public View mStartDateView;
    public TextView mStartDateTextView;
    public View mEndDateView;
    public TextView mEndDateTextView;
    public View mSearchButtonView;
    public CheckBox mHighSchoolCheckBox;
    public CheckBox mCollegeCheckBox;
    public CheckBox mUsatfCheckBox;
    public CheckBox mIaafCheckBox;
    public CheckBox mAauCheckBox;
    public CheckBox mMastersCheckBox;
    public CheckBox mOtherCheckBox;
    /**
     * Replaced with a new instance on every onCreateView; listeners reach it through this field
     * rather than capturing an instance, so they always update the current one.
     */
    public MeetsAdvancedFilter filter;

    /**
     * Serializable so it can be put into a Bundle, as onStop does under
     * TAG_ADVANCED_FILTER_INSTANCE.
     */
    public static class MeetsAdvancedFilter implements Serializable {
        public boolean mIsLocationEnabled;
        public GeoLocation mLocation;
        /**
         * Named "Data" but toggled by the date-range switch; it decides whether equals looks at
         * the two dates.
         */
        public boolean mIsDataRangeEnabled;
        public Date mStartDate;
        public Date mEndDate;
        public boolean mIsUSATFEnabled;
        public boolean mIsIAAFEnabled;
        public boolean mIsAAUEnabled;
        public boolean mIsMasterEnabled;
        public boolean mIsHighSchoolEnabled;
        public boolean mIsCollegeEnabled;
        public boolean mIsOtherEnabled;

        public boolean isLocationEnabled() {
            return mIsLocationEnabled;
        }

        public GeoLocation getLocation() {
            return mLocation;
        }

        public boolean isDataRangeEnabled() {
            return mIsDataRangeEnabled;
        }

        public Date getStartDate() {
            return mStartDate;
        }

        public Date getEndDate() {
            return mEndDate;
        }

        public boolean isUSATFEnabled() {
            return mIsUSATFEnabled;
        }

        public boolean isIAAFEnabled() {
            return mIsIAAFEnabled;
        }

        public boolean isAAUEnabled() {
            return mIsAAUEnabled;
        }

        public boolean isMasterEnabled() {
            return mIsMasterEnabled;
        }

        public boolean isHighSchoolEnabled() {
            return mIsHighSchoolEnabled;
        }

        public boolean isCollegeEnabled() {
            return mIsCollegeEnabled;
        }

        public boolean isOtherEnabled() {
            return mIsOtherEnabled;
        }

        public void setLocationEnabled(boolean isEnabled) {
            mIsLocationEnabled = isEnabled;
        }

        public void setLocation(GeoLocation location) {
            mLocation = location;
        }

        public void setDataRangeEnabled(boolean isEnabled) {
            mIsDataRangeEnabled = isEnabled;
        }

        public void setStartDate(Date date) {
            mStartDate = date;
        }

        public void setEndDate(Date date) {
            mEndDate = date;
        }

        public void setUSATFEnabled(boolean isEnabled) {
            mIsUSATFEnabled = isEnabled;
        }

        public void setIAAFEnabled(boolean isEnabled) {
            mIsIAAFEnabled = isEnabled;
        }

        public void setAAUEnabled(boolean isEnabled) {
            mIsAAUEnabled = isEnabled;
        }

        public void setMasterEnabled(boolean isEnabled) {
            mIsMasterEnabled = isEnabled;
        }

        public void setHighSchoolEnabled(boolean isEnabled) {
            mIsHighSchoolEnabled = isEnabled;
        }

        public void setCollegeEnabled(boolean isEnabled) {
            mIsCollegeEnabled = isEnabled;
        }

        public void setOtherEnabled(boolean isEnabled) {
            mIsOtherEnabled = isEnabled;
        }

        /**
         * Lists every field, including dates and location that equals ignores while their switches
         * are off, so two equal filters can still print differently.
         */
        @Override
        public String toString() {
            return StringUtils.newBuilder("MeetsAdvancedFilter{mIsLocationEnabled=").append(mIsLocationEnabled)
                    .append(", mLocation=").append(mLocation)
                    .append(", mIsDataRangeEnabled=").append(mIsDataRangeEnabled)
                    .append(", mStartDate=").append(mStartDate)
                    .append(", mEndDate=").append(mEndDate)
                    .append(", mIsHighSchoolEnabled=").append(mIsHighSchoolEnabled)
                    .append(", mIsCollegeEnabled=").append(mIsCollegeEnabled)
                    .append(", mIsUSATFEnabled=").append(mIsUSATFEnabled)
                    .append(", mIsIAAFEnabled=").append(mIsIAAFEnabled)
                    .append(", mIsAAUEnabled=").append(mIsAAUEnabled)
                    .append(", mIsMasterEnabled=").append(mIsMasterEnabled)
                    .append(", mIsOtherEnabled=").append(mIsOtherEnabled)
                    .append('}')
                    .toString();
        }

        /**
         * Two filters match when all enable flags match; dates count only while the range is
         * enabled and location only while location is enabled, so stale values behind an off
         * switch are ignored.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null) {
                return false;
            }

            MeetsAdvancedFilter that = (MeetsAdvancedFilter) o;
            if (mIsDataRangeEnabled != that.mIsDataRangeEnabled) {
                return false;
            }
            // Null-aware comparison: two null dates are equal, and a null against a set date is
            // not.
            if (mIsDataRangeEnabled) {
                if (mStartDate == null ? that.mStartDate != null : !mStartDate.equals(that.mStartDate)) {
                    return false;
                }
                if (mEndDate == null ? that.mEndDate != null : !mEndDate.equals(that.mEndDate)) {
                    return false;
                }
            }

            if (mIsCollegeEnabled != that.mIsCollegeEnabled) {
                return false;
            }
            if (mIsHighSchoolEnabled != that.mIsHighSchoolEnabled) {
                return false;
            }
            if (mIsMasterEnabled != that.mIsMasterEnabled) {
                return false;
            }
            if (mIsUSATFEnabled != that.mIsUSATFEnabled) {
                return false;
            }
            if (mIsIAAFEnabled != that.mIsIAAFEnabled) {
                return false;
            }
            if (mIsAAUEnabled != that.mIsAAUEnabled) {
                return false;
            }
            if (mIsOtherEnabled != that.mIsOtherEnabled) {
                return false;
            }
            if (mIsLocationEnabled != that.mIsLocationEnabled) {
                return false;
            }
            // Short-circuits when location is off; when on, this side's mLocation must be non-null
            // for the call to succeed.
            return !mIsLocationEnabled || mLocation.equals(that.mLocation);
        }

        /**
         * Hashes only the nine booleans, leaving out dates and location because equals may ignore
         * them; filters equal under equals therefore always hash alike. Example: only
         * mIsMasterEnabled set gives 1, only mIsOtherEnabled gives 31, all false gives 0.
         */
        @Override
        public int hashCode() {
            int result = (mIsLocationEnabled ? 1 : 0);
            result = 31 * result + (mIsDataRangeEnabled ? 1 : 0);
            result = 31 * result + (mIsUSATFEnabled ? 1 : 0);
            result = 31 * result + (mIsIAAFEnabled ? 1 : 0);
            result = 31 * result + (mIsAAUEnabled ? 1 : 0);
            result = 31 * result + (mIsHighSchoolEnabled ? 1 : 0);
            result = 31 * result + (mIsCollegeEnabled ? 1 : 0);
            result = 31 * result + (mIsOtherEnabled ? 1 : 0);
            result = 31 * result + (mIsMasterEnabled ? 1 : 0);
            return result;
        }
    }


    /**
     * Missing keys read as false, so every switch and level starts off on a first run.
     */
    public final boolean getBooleanPreference(String key) {
        return getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * Missing keys read as null; callers pass this straight to DateRangeDialog for the stored
     * dates.
     */
    public final String getStringPreference(String key) {
        return getActivity().getPreferences(Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * Restores one level checkbox from its key and colours its label dark when checked, gray when
     * not. Needs getView() to be non-null, so it runs from onResume after the view is built.
     */
    public final void updateLevelCheckBox(CheckBox checkBox, String key, int textViewId) {
        // If this changes the state, the listener from setupLevelRow also runs, saving the key
        // again and setting the filter flag.
        checkBox.setChecked(getBooleanPreference(key));
        TextView textView = (TextView) AdvancedMeetsSearchFragment.this.getView().findViewById(textViewId);
        if (checkBox.isChecked()) {
            textView.setTextColor(AdvancedMeetsSearchFragment.this.getResources().getColor(R.color.dark));
        } else {
            textView.setTextColor(AdvancedMeetsSearchFragment.this.getResources().getColor(R.color.gray));
        }
    }

    /**
     * Restores a switch and recolours its own label plus the related labels; like the checkbox
     * case, a changed state also fires the switch's listener set in onCreateView.
     */
    public final void updateSwitchState(Switch aSwitch, String key, int labelId, int[] otherLabelIds, boolean isOtherLabelsEnabled) {
        aSwitch.setChecked(getBooleanPreference(key));
        TextView labelTextView = (TextView) AdvancedMeetsSearchFragment.this.getView().findViewById(labelId);
        if (aSwitch.isChecked()) {
            labelTextView.setTextColor(getResources().getColor(R.color.dark));
            // The related labels turn dark only when isOtherLabelsEnabled is true, but they always
            // turn gray when the switch is off; both calls in onResume pass true.
            if (isOtherLabelsEnabled) {
                for (int labelResId : otherLabelIds) {
                    TextView otherTextView = (TextView) AdvancedMeetsSearchFragment.this.getView().findViewById(labelResId);
                    otherTextView.setTextColor(getResources().getColor(R.color.dark));
                }
            }
        } else {
            labelTextView.setTextColor(getResources().getColor(R.color.gray));
            for (int labelResId : otherLabelIds) {
                TextView otherTextView = (TextView) AdvancedMeetsSearchFragment.this.getView().findViewById(labelResId);
                otherTextView.setTextColor(getResources().getColor(R.color.gray));
            }

        }
    }

    /**
     * Wires one level row: toggling the checkbox saves the preference, updates the filter and
     * recolours the label, and tapping anywhere on the row flips the checkbox.
     */
    public final void setupLevelRow(View rootView, final int textViewId, final int checkboxId, int rowId, final String levelKey) {
        final TextView textView = (TextView) rootView.findViewById(textViewId);
        final CheckBox checkBox = (CheckBox) rootView.findViewById(checkboxId);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                saveFilterFlag(AdvancedMeetsSearchFragment.this, levelKey, isChecked);
                // levelKey picks the filter setter; it must be one of the seven strings below, or
                // only the preference and colour change while the filter flag is never set. The
                // same strings are used in onResume.
                if (levelKey.equals("levels_high_school")) {
                    filter.setHighSchoolEnabled(isChecked);
                } else if (levelKey.equals("levels_college")) {
                    filter.setCollegeEnabled(isChecked);
                } else if (levelKey.equals("levels_USATF")) {
                    filter.setUSATFEnabled(isChecked);
                } else if (levelKey.equals("levels_AAU")) {
                    filter.setAAUEnabled(isChecked);
                } else if (levelKey.equals("levels_IAAF")) {
                    filter.setIAAFEnabled(isChecked);
                } else if (levelKey.equals("levels_masters")) {
                    filter.setMasterEnabled(isChecked);
                } else if (levelKey.equals("levels_other")) {
                    filter.setOtherEnabled(isChecked);
                }
                if (isChecked) {
                    textView.setTextColor(getResources().getColor(R.color.dark));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.gray));
                }
            }
        });

        rootView.findViewById(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going through setChecked rather than updating state directly means the listener
                // above handles row taps too.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
    }

    /**
     * commit writes synchronously, so a value is stored before the next read, for example in
     * triggerMeetsSearch right before the back stack is popped.
     */
    public final void saveBooleanPreference(String key, boolean isEnabled) {
        SharedPreferences.Editor editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, isEnabled);
        editor.commit();
    }

    /**
     * Static counterpart of saveBooleanPreference for strings; it writes to the same
     * activity-private preferences the date keys are read from.
     */
    public static void saveStringPreference(AdvancedMeetsSearchFragment advancedMeetsSearchFragment, String key, String value) {
        SharedPreferences.Editor editor = advancedMeetsSearchFragment.getActivity().getPreferences(Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static AdvancedMeetsSearchFragment newInstance() {
        AdvancedMeetsSearchFragment fragment = new AdvancedMeetsSearchFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned arguments are not used; the fragment takes all its state from preferences.
        getArguments();
        // Registered for the whole fragment lifetime, not just while the view exists, so location
        // events can arrive while another fragment is on top; the handler writes only to
        // preferences, so it does not need views.
        EventBusHolder.bus.register(this);
    }

    @Override
    public void onDestroy() {
        EventBusHolder.bus.unregister(this);
        super.onDestroy();
    }

    public static final String TAG_ADVANCED_FILTER_INSTANCE = "advanced_filter_instance";

    /**
     * Wiring only; no stored state is applied here. Every widget starts in its layout default and
     * a new empty filter, and onResume then restores both from preferences.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_advanced_meets_search, container, false);
        filter = new MeetsAdvancedFilter();

        mLocationTextView = (TextView) rootView.findViewById(R.id.locationTextView);
        mLocationSwitch = (Switch) rootView.findViewById(R.id.locationSwitch);
        // Both the switch label and the location text follow the switch colour.
        final int[] locationIds = {R.id.locationSwitchTextView, R.id.locationTextView};
        mLocationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean isEnabled) {
                // Off makes the location text unclickable and removes its handler, so taps do
                // nothing until the switch is turned on again.
                mLocationTextView.setClickable(isEnabled);
                saveBooleanPreference("location_switch", isEnabled);
                filter.setLocationEnabled(isEnabled);
                if (isEnabled) {
                    mLocationTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the location search; its result comes back later through
                            // onEventMainThread.
                            SearchGeoLocationFragment fragment = SearchGeoLocationFragment.newInstance();
                            pushFragment(fragment, "SearchGeoLocationFragment");
                        }
                    });
                } else {
                    mLocationTextView.setOnClickListener(null);
                }

                if (locationIds != null) {
                    for (int labelResId : locationIds) {
                        if (isEnabled) {
                            TextView otherTextView = (TextView) AdvancedMeetsSearchFragment.this.getView().findViewById(labelResId);
                            otherTextView.setTextColor(getResources().getColor(R.color.dark));
                        } else {
                            TextView otherTextView = (TextView) AdvancedMeetsSearchFragment.this.getView().findViewById(labelResId);
                            otherTextView.setTextColor(getResources().getColor(R.color.gray));
                        }
                    }
                }
            }
        });

        mStartDateView = rootView.findViewById(R.id.startDate);
        mStartDateTextView = (TextView) rootView.findViewById(R.id.startDateTextView);
        mEndDateView = rootView.findViewById(R.id.endDate);
        mEndDateTextView = (TextView) rootView.findViewById(R.id.endDateTextView);
        mDateRangeSwitch = (Switch) rootView.findViewById(R.id.dateRangeSwitch);

        // Five labels recoloured together with the date-range switch.
        final int[] dateRangeIds = {R.id.dateRangeSwitchTextView, R.id.startDateTextView, R.id.startDateTitleTextView, R.id.endDateTextView, R.id.endDateTitleTextView};
        mDateRangeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean isEnabled) {
                // Same pattern as location: the two date rows respond to taps only while the range
                // is on.
                mStartDateView.setClickable(isEnabled);
                mEndDateView.setClickable(isEnabled);
                saveBooleanPreference("date_range", isEnabled);
                filter.setDataRangeEnabled(isEnabled);
                if (isEnabled) {
                    mStartDateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showStartDatePicker(AdvancedMeetsSearchFragment.this);
                        }
                    });
                    mEndDateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showEndDatePicker(AdvancedMeetsSearchFragment.this);
                        }
                    });
                } else {
                    mStartDateView.setOnClickListener(null);
                    mEndDateView.setOnClickListener(null);
                }

                if (dateRangeIds != null) {
                    for (int labelResId : dateRangeIds) {
                        if (isEnabled) {
                            TextView otherTextView = (TextView) AdvancedMeetsSearchFragment.this.getView().findViewById(labelResId);
                            otherTextView.setTextColor(getResources().getColor(R.color.dark));
                        } else {
                            TextView otherTextView = (TextView) AdvancedMeetsSearchFragment.this.getView().findViewById(labelResId);
                            otherTextView.setTextColor(getResources().getColor(R.color.gray));
                        }
                    }
                }
            }
        });

        mHighSchoolCheckBox = (CheckBox) rootView.findViewById(R.id.levelHighSchoolCheckbox);
        // Each pair keeps a field reference for onResume and wires the row; the key string passed
        // here must match the one in onResume and in the setupLevelRow chain.
        setupLevelRow(rootView, R.id.levelHighSchoolTextView, R.id.levelHighSchoolCheckbox, R.id.levelHighSchool, "levels_high_school");
        mCollegeCheckBox = (CheckBox) rootView.findViewById(R.id.levelCollegeCheckbox);
        setupLevelRow(rootView, R.id.levelCollegeTextView, R.id.levelCollegeCheckbox, R.id.levelCollege, "levels_college");
        mUsatfCheckBox = (CheckBox) rootView.findViewById(R.id.levelUSATFCheckbox);
        setupLevelRow(rootView, R.id.levelUSATFTextView, R.id.levelUSATFCheckbox, R.id.levelUSATF, "levels_USATF");
        mIaafCheckBox = (CheckBox) rootView.findViewById(R.id.levelIAAFCheckbox);
        setupLevelRow(rootView, R.id.levelIAAFTextView, R.id.levelIAAFCheckbox, R.id.levelIAAF, "levels_IAAF");
        mAauCheckBox = (CheckBox) rootView.findViewById(R.id.levelAAUCheckbox);
        setupLevelRow(rootView, R.id.levelAAUTextView, R.id.levelAAUCheckbox, R.id.levelAAU, "levels_AAU");
        mMastersCheckBox = (CheckBox) rootView.findViewById(R.id.levelMastersCheckbox);
        setupLevelRow(rootView, R.id.levelMastersTextView, R.id.levelMastersCheckbox, R.id.levelMasters, "levels_masters");
        mOtherCheckBox = (CheckBox) rootView.findViewById(R.id.levelOtherCheckbox);
        setupLevelRow(rootView, R.id.levelOtherTextView, R.id.levelOtherCheckbox, R.id.levelOther, "levels_other");
        mSearchButtonView = rootView.findViewById(R.id.searchButton);
        mSearchButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the screen through triggerMeetsSearch; the filter is not passed along
                // here.
                triggerMeetsSearch(AdvancedMeetsSearchFragment.this);
            }
        });

        return rootView;
    }


    /**
     * Stores a chosen location without touching views. SharedPreferences has no double type, so
     * latitude and longitude are saved as their raw 64-bit patterns and decoded in onResume with
     * Double.longBitsToDouble. A null holder or null location is ignored.
     */
    public void onEventMainThread(LocationHolder locationHolder) {
        if (locationHolder != null && locationHolder.location != null) {
            GeoLocation location = locationHolder.location;
            SharedPreferences.Editor editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
            editor.putLong("location_current_latitude", Double.doubleToRawLongBits(location.getLatitude()));
            editor.putLong("location_current_longitude", Double.doubleToRawLongBits(location.getLongitude()));
            editor.putString("location_current_name", location.getName());
            editor.commit();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag that triggerMeetsSearch sets, so it stays true only from a search until
        // this screen resumes again.
        saveBooleanPreference("update_filter_of_meets_search_start", false);
        setTitleResId(R.string.v3_advanced_search);

        // Dates are always read again from their stored strings, so a date chosen in the picker
        // shows up here on the next resume.
        filter.setStartDate(DateRangeDialog.parseDate(getStringPreference("date_range_start")));
        mStartDateTextView.setText(DateRangeDialog.formatDate(filter.getStartDate()));
        filter.setEndDate(DateRangeDialog.parseDate(getStringPreference("date_range_end")));
        mEndDateTextView.setText(DateRangeDialog.formatDate(filter.getEndDate()));

        updateLevelCheckBox(mHighSchoolCheckBox, "levels_high_school", R.id.levelHighSchoolTextView);
        updateLevelCheckBox(mCollegeCheckBox, "levels_college", R.id.levelCollegeTextView);
        updateLevelCheckBox(mUsatfCheckBox, "levels_USATF", R.id.levelUSATFTextView);
        updateLevelCheckBox(mIaafCheckBox, "levels_IAAF", R.id.levelIAAFTextView);
        updateLevelCheckBox(mAauCheckBox, "levels_AAU", R.id.levelAAUTextView);
        updateLevelCheckBox(mMastersCheckBox, "levels_masters", R.id.levelMastersTextView);
        updateLevelCheckBox(mOtherCheckBox, "levels_other", R.id.levelOtherTextView);

        // The switch's own label is passed separately as labelId, so this list holds only the four
        // date labels, not dateRangeSwitchTextView.
        final int[] dateRangeIds = {R.id.startDateTextView, R.id.startDateTitleTextView, R.id.endDateTextView, R.id.endDateTitleTextView};
        updateSwitchState(mDateRangeSwitch, "date_range", R.id.dateRangeSwitchTextView, dateRangeIds, true);

        final int[] locationIds = {R.id.locationTextView};
        updateSwitchState(mLocationSwitch, "location_switch", R.id.locationSwitchTextView, locationIds, true);

        // Rebuilds the location from the bits stored by onEventMainThread.
        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        long latitudeId = preferences.getLong("location_current_latitude", 0);
        long longitudeId = preferences.getLong("location_current_longitude", 0);
        String testName = preferences.getString("location_current_name", null);
        GeoLocation tempLocation = null;
        // With no stored name and both bit patterns 0 (also what a missing key gives), there is
        // taken to be no location. Example: latitude 0.0 encodes as 0L, so a nameless point at
        // 0.0, 0.0 reads back as no location and the hint is shown.
        if (testName != null || latitudeId != 0 || longitudeId != 0) {
            tempLocation = new GeoLocation();
            tempLocation.setLatitude(Double.longBitsToDouble(latitudeId));
            tempLocation.setLongitude(Double.longBitsToDouble(longitudeId));
            tempLocation.setName(testName);
        }
        // Stored even when null, replacing any earlier location in this filter.
        filter.setLocation(tempLocation);

        if (tempLocation != null) {
            mLocationTextView.setText(tempLocation.getName());
        } else {
            mLocationTextView.setText(R.string.v3_advanced_search_meets_location_hint);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Bundle extraBundle = new Bundle();
        extraBundle.putSerializable(TAG_ADVANCED_FILTER_INSTANCE, filter);
        // The bundle is not handed on; only the main activity is looked up.
        getMainActivity();
    }


    /**
     * Static entry point the level listeners use to save a flag through the given fragment.
     */
    public static void saveFilterFlag(
            AdvancedMeetsSearchFragment advancedMeetsSearchFragment, String key, boolean val) {
        advancedMeetsSearchFragment.saveBooleanPreference(key, val);
    }


    /**
     * The start picker gets the stored start as its current value and the stored end second;
     * showEndDatePicker passes them the other way round, so each dialog receives its own date
     * first and the opposite bound second.
     */
    public static void showStartDatePicker(AdvancedMeetsSearchFragment advancedMeetsSearchFragment) {
        Dialog dialog = new DateRangeDialog(advancedMeetsSearchFragment.getActivity(), R.string.v3_advanced_search_meets_date_choose_start,
                new AdvancedMeetsStartDateListener(advancedMeetsSearchFragment), advancedMeetsSearchFragment.getStringPreference("date_range_start"), advancedMeetsSearchFragment.getStringPreference("date_range_end"));
        // The dialog was just built, so this check passes and it is shown.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Uses AdvancedMeetsEndDateListener and the end-date title, with the argument order swapped
     * compared to showStartDatePicker.
     */
    public static void showEndDatePicker(AdvancedMeetsSearchFragment advancedMeetsSearchFragment) {
        Dialog dialog = new DateRangeDialog(advancedMeetsSearchFragment.getActivity(), R.string.v3_advanced_search_meets_date_choose_end,
                new AdvancedMeetsEndDateListener(advancedMeetsSearchFragment), advancedMeetsSearchFragment.getStringPreference("date_range_end"), advancedMeetsSearchFragment.getStringPreference("date_range_start"));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Both flags are committed synchronously before popBackStackIfNeeded runs, so they are already
     * stored when it does; onResume later clears the "_start" flag but leaves
     * "update_filter_of_meets_search" as it is.
     */
    public static void triggerMeetsSearch(AdvancedMeetsSearchFragment advancedMeetsSearchFragment) {
        advancedMeetsSearchFragment.saveBooleanPreference("update_filter_of_meets_search", true);
        advancedMeetsSearchFragment.saveBooleanPreference("update_filter_of_meets_search_start", true);
        advancedMeetsSearchFragment.popBackStackIfNeeded();
    }


}
