/*
 * Holds an advanced swimmer search form whose every edit is copied at once into one
 * SwimmerAdvancedSearchFilter and written to SharedPreferences, so the form keeps its values
 * across fragment instances. onCreateView finds the widgets, loads the filter and wires the meet,
 * gender and name listeners. onActivityCreated then attaches the country and state adapters to the
 * spinners found there. onResume pushes the stored filter back into the widgets, which fires the
 * same listeners again. The search button checks the filter and, if it passes, saves it and posts
 * a SearchFilterChangedEvent on the shared bus.
 */
package com.pelvivio.aps.trackandfield.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.activities.MainActivity;
import com.pelvivio.aps.trackandfield.data.CountryState;

import app.holders.SearchFilterChangedEvent;
import app.holders.EventBusHolder;
import app.ui.fragments.BaseMainFragment;
import app.ui.adapter.CountrySpinnerAdapter;

public class AdvancedSwimmersSearchFragment extends BaseMainFragment {

    public static AdvancedSwimmersSearchFragment newInstance() {
        return new AdvancedSwimmersSearchFragment();
    }

    /**
     * The one filter object that all listeners mutate and save; it is replaced by a fresh load
     * each time onCreateView runs.
     */
    public SwimmerAdvancedSearchFilter filter;
    public CheckBox meetsInProgressCheckBox;
    public CheckBox futureMeetsCheckBox;
    public CheckBox pastMeetsCheckBox;
    public RadioButton genderMaleRadio;
    public RadioButton genderFemaleRadio;
    public ImageView genderMaleImage;
    public ImageView genderFemaleImage;
    public Spinner countrySpinner;
    public Spinner stateSpinner;
    public EditText stateEditText;
    public EditText firstNameEditText;
    public EditText lastNameEditText;
    public View pastMeetsView;
    public View futureMeetsView;
    public View meetsInProgressView;
    public View genderFemaleView;
    public View genderMaleView;
    public View searchButton;

    /**
     * Both adapters are CountrySpinnerAdapter instances built with different boolean flags;
     * listeners read the chosen item from the adapter's states list at the spinner position.
     */
    public CountrySpinnerAdapter countryAdapter;
    public CountrySpinnerAdapter stateAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Relies on onCreateView having already assigned countrySpinner, stateSpinner and
        // stateEditText, which the fragment lifecycle guarantees because onActivityCreated runs
        // after the view is created.
        super.onActivityCreated(savedInstanceState);

        countryAdapter = new CountrySpinnerAdapter(getActivity(), true);
        countrySpinner.setAdapter(countryAdapter);
        countrySpinner.setEnabled(true);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is used directly as an index into states, so the adapter's
                // displayed order and that list must stay aligned.
                CountryState arrayCountryState = countryAdapter.states.get(position);
                String country = arrayCountryState.getCode();
                // Only the code "US" switches to the state spinner; every other country code uses
                // the free-text province field.
                if (country.equals("US")) {
                    stateSpinner.setVisibility(View.VISIBLE);
                    stateEditText.setVisibility(View.GONE);
                } else {
                    stateSpinner.setVisibility(View.GONE);
                    stateEditText.setVisibility(View.VISIBLE);
                }

                // A different country invalidates the stored state/province
                if (!country.equals(filter.country)) {
                    // Clearing the text field fires its watcher, which saves an empty value only
                    // if the field is visible. For example, with a stored country of "US" and
                    // state "TX", picking a country whose code is "CA" clears both inputs and
                    // saves stateProvince "" with country "CA"; reselecting the stored country
                    // leaves the state untouched.
                    stateEditText.setText("");
                    stateSpinner.setSelection(0);
                    filter.stateProvince = "";
                    filter.country = country;
                    filter.save();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Set up after the country spinner; its listener only acts while the spinner is visible,
        // which the country listener controls.
        stateAdapter = new CountrySpinnerAdapter(getActivity(), false);
        stateSpinner.setAdapter(stateAdapter);
        stateSpinner.setEnabled(true);
        this.stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The visibility check keeps a hidden spinner, for example one reset to position 0
                // by the country listener, from overwriting a province typed into the text field.
                if (AdvancedSwimmersSearchFragment.this.stateSpinner.getVisibility() == View.VISIBLE) {
                    CountryState arrayState = AdvancedSwimmersSearchFragment.this.stateAdapter.states.get(position);
                    String stateProvince = arrayState.getCode();
                    filter.stateProvince = stateProvince;
                    AdvancedSwimmersSearchFragment.this.filter.save();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        stateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Mirrors the spinner check: text changes made while the field is hidden, such as
                // the clear on a country change, are not saved as the province.
                if (AdvancedSwimmersSearchFragment.this.stateEditText.getVisibility() == View.VISIBLE) {
                    String state = editable.toString();
                    filter.stateProvince = state;
                    AdvancedSwimmersSearchFragment.this.filter.save();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, as onCreateView must
        // return the root for the framework to attach.
        View view = inflater.inflate(R.layout.fragment_advanced_swimmers_search, container, false);
        // The filter comes from SharedPreferences rather than savedInstanceState, so whatever was
        // last saved repopulates the form, even on a fresh fragment.
        this.filter = AdvancedSwimmersSearchFragment.SwimmerAdvancedSearchFilter.load();
        this.meetsInProgressView = view.findViewById(R.id.meetsInProgressView);
        this.meetsInProgressCheckBox = (CheckBox) view.findViewById(R.id.meetsInProgress);
        this.meetsInProgressView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The whole row is the click target; the helper then checks the row's box, clears
                // the other two and stores the matching mode.
                AdvancedSwimmersSearchFragment.selectMeetDateMode(AdvancedSwimmersSearchFragment.this, AdvancedSwimmersSearchFragment.this.meetsInProgressCheckBox);
            }
        });
        this.futureMeetsView = view.findViewById(R.id.futureMeetsView);
        this.futureMeetsCheckBox = (CheckBox) view.findViewById(R.id.futureMeets);
        this.futureMeetsView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdvancedSwimmersSearchFragment.selectMeetDateMode(AdvancedSwimmersSearchFragment.this, AdvancedSwimmersSearchFragment.this.futureMeetsCheckBox);
            }
        });
        this.pastMeetsView = view.findViewById(R.id.pastMeetsView);
        this.pastMeetsCheckBox = (CheckBox) view.findViewById(R.id.pastMeets);
        this.pastMeetsView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdvancedSwimmersSearchFragment.selectMeetDateMode(AdvancedSwimmersSearchFragment.this, AdvancedSwimmersSearchFragment.this.pastMeetsCheckBox);
            }
        });
        this.genderFemaleView = view.findViewById(R.id.genderFemaleView);
        this.genderFemaleRadio = (RadioButton) view.findViewById(R.id.genderFemaleRadio);
        this.genderFemaleImage = (ImageView) view.findViewById(R.id.genderFemaleImageView);
        this.genderMaleView = view.findViewById(R.id.genderMaleView);
        this.genderMaleRadio = (RadioButton) view.findViewById(R.id.genderMaleRadio);
        this.genderMaleImage = (ImageView) view.findViewById(R.id.genderMaleImageView);
        this.genderMaleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both buttons are set explicitly so that exactly one gender is checked after a
                // tap on either row.
                AdvancedSwimmersSearchFragment.this.genderMaleRadio.setChecked(true);
                AdvancedSwimmersSearchFragment.this.genderFemaleRadio.setChecked(false);
            }
        });
        this.genderFemaleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdvancedSwimmersSearchFragment.this.genderFemaleRadio.setChecked(true);
                AdvancedSwimmersSearchFragment.this.genderMaleRadio.setChecked(false);
            }
        });
        this.genderFemaleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a check writes the gender; an uncheck just swaps the icon, so filter.gender
                // always holds the last checked value, never an empty one once chosen.
                if (isChecked) {
                    filter.gender = "F";
                    AdvancedSwimmersSearchFragment.this.filter.save();
                    AdvancedSwimmersSearchFragment.this.genderFemaleImage.setImageResource(R.drawable.ic_advance_female_focused);
                } else {
                    AdvancedSwimmersSearchFragment.this.genderFemaleImage.setImageResource(R.drawable.ic_advance_female);
                }
            }
        });
        this.genderMaleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    filter.gender = "M";
                    AdvancedSwimmersSearchFragment.this.filter.save();
                    AdvancedSwimmersSearchFragment.this.genderMaleImage.setImageResource(R.drawable.ic_advance_male_focused);
                } else {
                    AdvancedSwimmersSearchFragment.this.genderMaleImage.setImageResource(R.drawable.ic_advance_male);
                }
            }
        });
        // These widgets are looked up here but their adapters and country listeners are attached
        // later in onActivityCreated.
        this.countrySpinner = (Spinner) view.findViewById(R.id.spinnerCountryView);
        this.stateEditText = (EditText) view.findViewById(R.id.stateEditText);
        this.stateSpinner = (Spinner) view.findViewById(R.id.spinnerStateView);
        this.firstNameEditText = (EditText) view.findViewById(R.id.editTextFirstName);
        this.lastNameEditText = (EditText) view.findViewById(R.id.editTextLastName);
        this.firstNameEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Every keystroke rewrites the whole filter through save, which commits synchronously
            // on the UI thread.
            public void afterTextChanged(Editable editable) {
                String name = editable.toString();
                AdvancedSwimmersSearchFragment.this.filter.firstName = name;
                AdvancedSwimmersSearchFragment.this.filter.save();
            }
        });
        this.lastNameEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                String name = editable.toString();
                AdvancedSwimmersSearchFragment.this.filter.lastName = name;
                AdvancedSwimmersSearchFragment.this.filter.save();
            }
        });
        this.searchButton = view.findViewById(R.id.searchButton);
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, showing one toast: last name,
                // then meet date mode, then gender. For example, last name "Smith" with
                // meetDateMode -1 shows only the date-mode message.
                boolean valid;
                if (TextUtils.isEmpty(AdvancedSwimmersSearchFragment.this.filter.lastName)) {
                    valid = false;
                    Toast.makeText(AdvancedSwimmersSearchFragment.this.getActivity(), R.string.athlete_search_last_name_required, Toast.LENGTH_SHORT).show();
                } else if (AdvancedSwimmersSearchFragment.this.filter.meetDateMode != 0 && AdvancedSwimmersSearchFragment.this.filter.meetDateMode != 1 && AdvancedSwimmersSearchFragment.this.filter.meetDateMode != 2) {
                    valid = false;
                    Toast.makeText(AdvancedSwimmersSearchFragment.this.getActivity(), R.string.v3_advanced_search_athletes_required_date_mode, Toast.LENGTH_SHORT).show();
                } else if (!"F".equals(AdvancedSwimmersSearchFragment.this.filter.gender) && !"M".equals(AdvancedSwimmersSearchFragment.this.filter.gender)) {
                    valid = false;
                    Toast.makeText(AdvancedSwimmersSearchFragment.this.getActivity(), R.string.v3_advanced_search_athletes_required_gender, Toast.LENGTH_SHORT).show();
                } else {
                    valid = true;
                }

                if (valid) {
                    // The filter is saved before the event is posted so anything that reads the
                    // stored preferences on receiving it sees the current values.
                    AdvancedSwimmersSearchFragment.this.filter.save();
                    EventBusHolder.bus.post(new SearchFilterChangedEvent());
                    AdvancedSwimmersSearchFragment.this.updateMenu();
                }

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.setTitleResId(R.string.v3_advanced_search);
        // Replaces the activity's drawer listener with one bound to this fragment, so the title is
        // put back each time the drawer closes while this screen is shown.
        this.getMainActivity().drawerStateListener = new MainActivity.DrawerStateListener() {
            @Override
            public void onDrawerStateChanged(boolean opened) {
                if (!opened) {
                    AdvancedSwimmersSearchFragment.this.setTitleResId(R.string.v3_advanced_search);
                }

            }
        };

        // Rebuilds the three exclusive checkboxes from the stored mode; any value other than 0, 1
        // or 2 leaves all three unchecked.
        switch (this.filter.meetDateMode) {
            case 0:
                this.meetsInProgressCheckBox.setChecked(true);
                this.futureMeetsCheckBox.setChecked(false);
                this.pastMeetsCheckBox.setChecked(false);
                break;
            case 1:
                this.meetsInProgressCheckBox.setChecked(false);
                this.futureMeetsCheckBox.setChecked(true);
                this.pastMeetsCheckBox.setChecked(false);
                break;
            case 2:
                this.meetsInProgressCheckBox.setChecked(false);
                this.futureMeetsCheckBox.setChecked(false);
                this.pastMeetsCheckBox.setChecked(true);
                break;
            default:
                this.meetsInProgressCheckBox.setChecked(false);
                this.futureMeetsCheckBox.setChecked(false);
                this.pastMeetsCheckBox.setChecked(false);
        }

        // Setting the radios fires their change listeners, which save the gender again and set the
        // matching focused or plain icons.
        String gender = this.filter.gender;
        if ("M".equals(gender)) {
            this.genderFemaleRadio.setChecked(false);
            this.genderMaleRadio.setChecked(true);
        } else if ("F".equals(gender)) {
            this.genderFemaleRadio.setChecked(true);
            this.genderMaleRadio.setChecked(false);
        } else {
            this.genderFemaleRadio.setChecked(false);
            this.genderMaleRadio.setChecked(false);
        }

        // setText fires the name watchers, so each restore also writes the same values back
        // through save.
        this.firstNameEditText.setText(this.filter.firstName);
        this.lastNameEditText.setText(this.filter.lastName);

        String country = this.filter.country;
        String state = this.filter.stateProvince;

        // A negative position from positionOfCode is replaced by 0. For example, a first run with
        // stored country "" selects entry 0; the country listener then sees a code different from
        // "" and clears and saves the state with that country.
        int countryPosition = this.countryAdapter.positionOfCode(country);
        if (countryPosition < 0) {
            countryPosition = 0;
        }

        this.countrySpinner.setSelection(countryPosition);
        int statePosition;
        // Visibility here follows the stored country string, set before the spinner listener
        // reacts to the restored selection.
        if ("US".equals(country)) {
            this.stateSpinner.setVisibility(View.VISIBLE);
            this.stateEditText.setVisibility(View.GONE);
            // The stored state code is mapped to a spinner position the same way, falling back to
            // entry 0 when it is not found.
            statePosition = this.stateAdapter.positionOfCode(state);
            if (statePosition < 0) {
                statePosition = 0;
            }
            this.stateSpinner.setSelection(statePosition);
        } else {
            this.stateSpinner.setVisibility(View.GONE);
            this.stateEditText.setVisibility(View.VISIBLE);
            // Non-US provinces are free text, so the stored value is restored verbatim and its
            // watcher saves it again.
            this.stateEditText.setText(state);
        }
    }

    // Meet date modes: 0 = in progress, 1 = future, 2 = past, -1 = none selected
    public static void selectMeetDateMode(AdvancedSwimmersSearchFragment fragment, CheckBox checkBox) {
        // Matches by object identity against the fragment's three boxes; any other CheckBox clears
        // all three and sets mode -1.
        if (checkBox == fragment.meetsInProgressCheckBox) {
            fragment.meetsInProgressCheckBox.setChecked(true);
            fragment.futureMeetsCheckBox.setChecked(false);
            fragment.pastMeetsCheckBox.setChecked(false);
            fragment.filter.meetDateMode = 0;
        } else if (checkBox == fragment.futureMeetsCheckBox) {
            fragment.meetsInProgressCheckBox.setChecked(false);
            fragment.futureMeetsCheckBox.setChecked(true);
            fragment.pastMeetsCheckBox.setChecked(false);
            fragment.filter.meetDateMode = 1;
        } else if (checkBox == fragment.pastMeetsCheckBox) {
            fragment.meetsInProgressCheckBox.setChecked(false);
            fragment.futureMeetsCheckBox.setChecked(false);
            fragment.pastMeetsCheckBox.setChecked(true);
            fragment.filter.meetDateMode = 2;
        } else {
            fragment.meetsInProgressCheckBox.setChecked(false);
            fragment.futureMeetsCheckBox.setChecked(false);
            fragment.pastMeetsCheckBox.setChecked(false);
            fragment.filter.meetDateMode = -1;
        }

        // Persisted on every call, including the -1 case.
        fragment.filter.save();
    }

    /**
     * Carries the search criteria; it is stored field by field in SharedPreferences through load
     * and save and can also be written to a Parcel.
     */
    public static class SwimmerAdvancedSearchFilter implements Parcelable {
        public String firstName = "";
        public String lastName = "";
        public String stateProvince = "";
        public String gender = "";
        public String country = "";
        /**
         * -1 marks that no meet date mode is chosen and is also the load default.
         */
        public int meetDateMode = -1;

        /**
         * Standard Parcelable factory; createFromParcel delegates to the Parcel constructor below.
         */
        public static final Parcelable.Creator<AdvancedSwimmersSearchFragment.SwimmerAdvancedSearchFilter> CREATOR = new Parcelable.Creator() {
            public AdvancedSwimmersSearchFragment.SwimmerAdvancedSearchFilter createFromParcel(Parcel in) {
                return new AdvancedSwimmersSearchFragment.SwimmerAdvancedSearchFilter(in);
            }

            public AdvancedSwimmersSearchFragment.SwimmerAdvancedSearchFilter[] newArray(int size) {
                return new AdvancedSwimmersSearchFragment.SwimmerAdvancedSearchFilter[size];
            }
        };

        /**
         * Missing keys yield empty strings and -1, so a first run produces a filter that fails the
         * search button's checks.
         */
        public static SwimmerAdvancedSearchFilter load() {
            AdvancedSwimmersSearchFragment.SwimmerAdvancedSearchFilter dto = new AdvancedSwimmersSearchFragment.SwimmerAdvancedSearchFilter();
            // Mode 0 is Context.MODE_PRIVATE; the file name and each key must match those in save
            // or values will not round-trip.
            SharedPreferences sharedPref = TrackAndFieldApplication.instance.getSharedPreferences("PREFERENCES_SWIMMER_SEARCH_FILTER", 0);
            dto.firstName = sharedPref.getString("KEY_SWIMMER_SEARCH_FILTER_NAME1", "");
            dto.lastName = sharedPref.getString("KEY_SWIMMER_SEARCH_FILTER_NAME2", "");
            dto.country = sharedPref.getString("KEY_SWIMMER_SEARCH_FILTER_COUNTRY", "");
            dto.stateProvince = sharedPref.getString("KEY_SWIMMER_SEARCH_FILTER_STATE_PROVINCE", "");
            dto.gender = sharedPref.getString("KEY_SWIMMER_SEARCH_FILTER_GENDER", "");
            dto.meetDateMode = sharedPref.getInt("KEY_SWIMMER_SEARCH_FILTER_MEET_DATE_MODE", -1);
            return dto;
        }

        public SwimmerAdvancedSearchFilter() {
        }

        /**
         * Writes all six fields in one editor and returns commit's result, which is true only if
         * the write reached storage; callers in this class ignore it.
         */
        public boolean save() {
            SharedPreferences sharedPref = TrackAndFieldApplication.instance.getSharedPreferences("PREFERENCES_SWIMMER_SEARCH_FILTER", 0);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("KEY_SWIMMER_SEARCH_FILTER_NAME1", this.firstName);
            editor.putString("KEY_SWIMMER_SEARCH_FILTER_NAME2", this.lastName);
            editor.putString("KEY_SWIMMER_SEARCH_FILTER_COUNTRY", this.country);
            editor.putString("KEY_SWIMMER_SEARCH_FILTER_STATE_PROVINCE", this.stateProvince);
            editor.putString("KEY_SWIMMER_SEARCH_FILTER_GENDER", this.gender);
            editor.putInt("KEY_SWIMMER_SEARCH_FILTER_MEET_DATE_MODE", this.meetDateMode);
            return editor.commit();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each of the first four strings is preceded by a 1 or 0 presence flag so that a null
            // field reads back as null rather than shifting later reads.
            if (this.firstName == null) {
                dest.writeInt(0);
            } else {
                dest.writeInt(1);
                dest.writeString(this.firstName);
            }

            if (this.lastName == null) {
                dest.writeInt(0);
            } else {
                dest.writeInt(1);
                dest.writeString(this.lastName);
            }

            if (this.country == null) {
                dest.writeInt(0);
            } else {
                dest.writeInt(1);
                dest.writeString(this.country);
            }

            if (this.stateProvince == null) {
                dest.writeInt(0);
            } else {
                dest.writeInt(1);
                dest.writeString(this.stateProvince);
            }

            // Gender and meetDateMode are written without a flag; the constructor must read them
            // in this same order after the four flagged strings.
            dest.writeString(this.gender);
            dest.writeInt(this.meetDateMode);
        }

        /**
         * Reads fields in exactly the order writeToParcel wrote them; a flag other than 1 leaves
         * that field null instead of the empty default.
         */
        public SwimmerAdvancedSearchFilter(Parcel in) {
            if (in.readInt() == 1) {
                this.firstName = in.readString();
            } else {
                this.firstName = null;
            }

            if (in.readInt() == 1) {
                this.lastName = in.readString();
            } else {
                this.lastName = null;
            }

            if (in.readInt() == 1) {
                this.country = in.readString();
            } else {
                this.country = null;
            }

            if (in.readInt() == 1) {
                this.stateProvince = in.readString();
            } else {
                this.stateProvince = null;
            }

            this.gender = in.readString();
            this.meetDateMode = in.readInt();
        }
    }
}
