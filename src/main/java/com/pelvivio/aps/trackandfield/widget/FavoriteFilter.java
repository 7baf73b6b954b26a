/*
 * Compound view that inflates R.layout.view_favorite_filter holding two checkboxes, one for
 * favourite athletes and one for favourite teams. Callers read and set each box's checked state
 * and attach change listeners, which go straight to the checkboxes. The availability setters show
 * or hide a box, and GONE also frees its space. Both constructors run initViews, so the boxes
 * exist before any other method is used.
 */
package com.pelvivio.aps.trackandfield.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.pelvivio.aps.trackandfield.R;

public class FavoriteFilter extends LinearLayout {
    public Context context;

    public int rowHeight;

    public CheckBox favAthletesCheckBox;
    public boolean favAthletesAvailable = true;

    public CheckBox favTeamsCheckBox;
    public boolean favTeamAvailable = true;

    public FavoriteFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FavoriteFilter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates into this layout itself, then looks up the two boxes; if either id is absent from
     * the layout, the lookup gives null and the getters and setters using that box fail.
     */
    public final void initViews(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.view_favorite_filter, this);

        favAthletesCheckBox = (CheckBox) findViewById(R.id.checkedTextViewFavAthletes);
        favTeamsCheckBox = (CheckBox) findViewById(R.id.checkedTextViewFavTeams);

        // 45dp converted to pixels; for example, density 2.0 gives 90 and density 1.5 gives 67
        // after truncation.
        rowHeight = (int) (45 * getResources().getDisplayMetrics().density);
    }

    public boolean isFavAthletesOn() {
        return favAthletesCheckBox.isChecked();
    }

    public boolean isFavTeamsOn() {
        return favTeamsCheckBox.isChecked();
    }

    public void setFavAthleteOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        favAthletesCheckBox.setOnCheckedChangeListener(listener);
    }

    /**
     * The flag skips redundant visibility changes; hiding a box leaves its checked state as it is,
     * so isFavAthletesOn can still return true while the box is hidden.
     */
    public void setFavAthletesAvailable(boolean favAthletesAvailable) {
        if (this.favAthletesAvailable != favAthletesAvailable) {
            this.favAthletesAvailable = favAthletesAvailable;
            if (favAthletesAvailable) {
                favAthletesCheckBox.setVisibility(VISIBLE);
            } else {
                favAthletesCheckBox.setVisibility(GONE);
            }
        }
    }

    /**
     * When the value changes, CompoundButton calls the listener set through
     * setFavAthleteOnCheckedChangeListener.
     */
    public void setFavAthletesOn(boolean on) {
        favAthletesCheckBox.setChecked(on);
    }

    /**
     * Same rule as setFavAthletesAvailable, applied to the teams box.
     */
    public void setFavTeamAvailable(boolean favTeamAvailable) {
        if (this.favTeamAvailable != favTeamAvailable) {
            this.favTeamAvailable = favTeamAvailable;
            if (favTeamAvailable) {
                favTeamsCheckBox.setVisibility(VISIBLE);
            } else {
                favTeamsCheckBox.setVisibility(GONE);
            }
        }
    }

    public void setFavTeamOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        favTeamsCheckBox.setOnCheckedChangeListener(listener);
    }

    public void setFavTeamsOn(boolean on) {
        favTeamsCheckBox.setChecked(on);
    }
}
