/*
 * Feeds a spinner either the full country list or the list of states, each preceded by a hint
 * entry with an empty code that is drawn in gray. The country list is built from a string resource
 * on first use and kept in a static field on the application class, so later adapters reuse it.
 * getView binds each entry's name onto a recycled TextView, and positionOfCode maps a stored code
 * back to a spinner position.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.data.CountryState;

import java.util.ArrayList;
import java.util.List;

public class CountrySpinnerAdapter extends BaseAdapter {

    public CountrySpinnerAdapter(Context context, boolean useCountries) {
        this.context = context;
        this.useCountries = useCountries;
        this.states = new ArrayList();
        if (useCountries) {
            // The hint comes first, so real entries start at position 1 and positionOfCode("")
            // returns 0.
            CountryState state = new CountryState("", this.context.getString(R.string.v3_advanced_search_athletes_select_country));
            this.states.add(state);
            List<CountryState> mStates = this.states;
            // Country list is parsed once from "name|code" entries and cached on the application
            if (TrackAndFieldApplication.countryStates == null) {
                TrackAndFieldApplication.countryStates = new ArrayList<CountryState>();
                String[] countries = TrackAndFieldApplication.instance.getResources().getStringArray(R.array.country_arrays);
                for (String country : countries) {
                    // Each resource entry must contain a '|' with the name before it and the code
                    // after it; an entry without one makes parts[1] throw.
                    String[] parts = country.split("\\|");
                    CountryState cState = new CountryState(parts[1], parts[0]);
                    TrackAndFieldApplication.countryStates.add(cState);
                }
            }
            // Copied into this adapter's own list, so the hint never enters the shared cache.
            mStates.addAll(TrackAndFieldApplication.countryStates);
        } else {
            CountryState state2 = new CountryState("", this.context.getString(R.string.v3_advanced_search_athletes_state_hint));
            this.states.add(state2);
            this.states.addAll(TrackAndFieldApplication.getStates());
        }
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public LayoutInflater inflater;
    public List<CountryState> states;
    public Context context;
    public boolean useCountries = true;

    /**
     * Scans in order and returns the first position whose code equals the argument, or -1 when
     * none does or the list is empty.
     */
    public int positionOfCode(String code) {
        List<CountryState> list = this.states;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < this.states.size(); i++) {
                if (this.states.get(i).getCode().equals(code)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getCount() {
        return this.states.size();
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    public Object getItem(int position) {
        return this.states.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(R.layout.view_spinner_item, parent, false);
        }
        CountryState state = this.states.get(position);
        // The layout's root must be a TextView, since both new and recycled views are cast.
        TextView textView = (TextView) view;
        textView.setText(state.getName());
        int i = 0;
        // The first entry is the hint
        if (position == 0) {
            i = this.context.getResources().getColor(R.color.gray);
        } else {
            i = this.context.getResources().getColor(R.color.dark);
        }
        textView.setTextColor(i);
        if (this.useCountries) {
            // Unit 0 is pixels, which matches getDimension, since it already returns a pixel size.
            textView.setTextSize(0, this.context.getResources().getDimension(R.dimen.text_size_medium));
        } else {
            textView.setTextSize(0, this.context.getResources().getDimension(R.dimen.text_size_normal));
        }
        return view;
    }
}
