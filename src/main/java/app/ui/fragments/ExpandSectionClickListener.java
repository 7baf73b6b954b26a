/*
 * Handles a tap on an expandable section header. When the section's option area is hidden, it
 * shows the area and, if the section has a listener, rebuilds the option cells. Otherwise it hides
 * the area. The cells go into the fragment's typeSelector section, which need not be the tapped
 * section, and each cell gets a SectionItemClickListener carrying its ListOption. The arrow icon
 * and the selected flag flip on every tap, apart from the visibility change.
 */
package app.ui.fragments;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvivio.aps.trackandfield.R;

import app.ui.adapter.ListOption;

import java.util.ArrayList;

/**
 * Toggles the section's option list. Each time it opens, the option cells are rebuilt. The
 * section's listener must be a CombinedEventsFragment.
 */
public class ExpandSectionClickListener implements View.OnClickListener {
    public final ExpandableSection section;

    public ExpandSectionClickListener(ExpandableSection section) {
        this.section = section;
    }

    @Override
    public void onClick(View v) {
        // Only GONE counts as closed; any other visibility, INVISIBLE included, takes the closing
        // branch.
        if(this.section.selectView.getVisibility() == View.GONE) {
            this.section.selectView.setVisibility(View.VISIBLE);
            if(this.section.listener != null) {
                // fill the fragment's section with one cell per option
                CombinedEventsFragment fragment = (CombinedEventsFragment) this.section.listener;
                // The list holds three options, or four when the fragment has a psych sheet list;
                // the performance-list option then sits before the record-standards option.
                ArrayList<ListOption> options = new ArrayList<>();
                options.add(new ListOption(0, fragment.getString(R.string.sub_events), 1, null));
                options.add(new ListOption(1, fragment.getString(R.string.overall_points_ranking), 2, null));
                if (fragment.psychSheetList != null) {
                    options.add(new ListOption(2, fragment.getString(R.string.view_performance_list), 4, null));
                }
                options.add(new ListOption(2, fragment.getString(R.string.view_record_mark_standards), 3, null));
                if (options.size() > 0) {
                    ExpandableSection target = fragment.typeSelector;
                    ViewGroup container = (ViewGroup) target.selectView;
                    // Old cells are removed first so that reopening does not add a second copy of
                    // each option.
                    if (container.getChildCount() > 0) {
                        container.removeAllViews();
                    }
                    LayoutInflater inflater = target.getActivity().getLayoutInflater();
                    // Each cell is 40 dp tall, converted to pixels for the screen density and
                    // truncated to int; at a density of 2.0 that gives 80 px. All cells share one
                    // LayoutParams instance.
                    float cellHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0F,
                            target.getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, (int) cellHeight);
                    for (ListOption option : options) {
                        // Inflated without a parent; the shared params supply the size when the
                        // cell is added.
                        View cell = inflater.inflate(R.layout.event_details_type_cell, null, false);
                        ((TextView) cell.findViewById(R.id.titleView)).setText(option.label);
                        TextView priceInfoView = (TextView) cell.findViewById(R.id.priceInfoView);
                        // The price line and price info are hidden, so a cell shows only its
                        // title.
                        cell.findViewById(R.id.priceLine).setVisibility(View.GONE);
                        priceInfoView.setVisibility(View.GONE);
                        cell.setOnClickListener(new SectionItemClickListener(target, option));
                        container.addView(cell, params);
                    }
                } else {
                    fragment.getView().findViewById(R.id.selectView).setVisibility(View.GONE);
                }
            }
        } else {
            this.section.selectView.setVisibility(View.GONE);
        }

        // The icon follows the flag before it flips: an unselected section shows the up arrow and
        // then becomes selected.
        if (!this.section.selected) {
            this.section.iconView.setImageResource(R.drawable.ic_list_arrow_white_up);
        } else {
            this.section.iconView.setImageResource(R.drawable.ic_list_arrow_white_down);
        }

        this.section.selected = !this.section.selected;
    }
}
