/*
 * Opens or closes a touch selector's dropdown. On opening, it asks the owning event-details
 * fragment to rebuild its action items and turns each item into a ListOption. It then replaces the
 * selector's cells with one inflated 40dp row per option, each wired to an
 * ActionItemClickListener. When there are no items, the dropdown is hidden and the method returns
 * early. Otherwise the arrow icon and the selected flag flip together.
 */
package app.ui.fragments;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvivio.aps.trackandfield.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.ListOption;

public class ActionItemsToggleListener implements View.OnClickListener {

    public final TouchSelectorFragment detailsHolder;

    public ActionItemsToggleListener(TouchSelectorFragment detailsHolder) {
        this.detailsHolder = detailsHolder;
    }

    @Override
    public void onClick(View v) {
        TouchSelectorFragment fragment = detailsHolder;
        boolean selected = fragment.selected;
        // The dropdown's visibility, not the selected flag, decides whether this tap opens or
        // closes it.
        if (fragment.selectView.getVisibility() == View.GONE) {
            fragment.selectView.setVisibility(View.VISIBLE);
            if (fragment.listener != null) {
                // The listener is taken to be the event-details fragment that owns the action
                // items.
                EventDetailsFragment f = (EventDetailsFragment) fragment.listener;
                f.buildActionItems();

                String s = "EventDetailsFragment isActionItemsReady " + f.actionItems;
                List<EventDetailsFragment.ActionItem> actionItems = f.actionItems;
                if (actionItems != null && actionItems.size() > 0) {
                    ArrayList<ListOption> items = new ArrayList<>();
                    int i = 0;
                    for (EventDetailsFragment.ActionItem a : f.actionItems) {
                        ListOption o = new ListOption();
                        o.label = a.label;
                        // The id is the item's position, so the third item gets id 2, which
                        // ActionItemClickListener uses to look it up in actionItems. The index
                        // carries the item's view type.
                        o.id = i;
                        o.index = a.viewType;
                        items.add(o);
                        i++;
                    }

                    // rebuild one cell per action item in the selector
                    TouchSelectorFragment selector = f.typeSelector;
                    ViewGroup oldCells = (ViewGroup) selector.selectView;
                    // Removing the old cells first keeps repeated openings from stacking duplicate
                    // rows.
                    if (oldCells.getChildCount() > 0) {
                        oldCells.removeAllViews();
                    }
                    ViewGroup container = (ViewGroup) selector.selectView;
                    LayoutInflater inflater = selector.getActivity().getLayoutInflater();
                    // Converts 40dp to pixels for the screen density; at density 2.0 this gives
                    // 80, and the int cast truncates any fraction.
                    float cellHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0F,
                            selector.getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, (int) cellHeight);
                    for (ListOption option : items) {
                        View cell = inflater.inflate(R.layout.event_details_type_cell, null, false);
                        ((TextView) cell.findViewById(R.id.titleView)).setText(option.label);
                        TextView priceInfoView = (TextView) cell.findViewById(R.id.priceInfoView);
                        // Action cells show only a title, so the price views of the shared cell
                        // layout are hidden.
                        cell.findViewById(R.id.priceLine).setVisibility(View.GONE);
                        priceInfoView.setVisibility(View.GONE);
                        cell.setOnClickListener(new ActionItemClickListener(selector, f, option));
                        container.addView(cell, params);
                    }
                } else {
                    // With no items the dropdown is hidden through the fragment's own view. The
                    // return skips the icon and flag toggle below, so the selector stays marked
                    // closed.
                    f.getView().findViewById(R.id.selectView).setVisibility(View.GONE);
                    return;
                }
            }
        } else {
            fragment.selectView.setVisibility(View.GONE);
        }

        // The icon is chosen from the flag before it flips, so going from closed to open shows the
        // up arrow.
        if (!fragment.selected) {
            fragment.iconView.setImageResource(R.drawable.ic_list_arrow_white_up);
        } else {
            fragment.iconView.setImageResource(R.drawable.ic_list_arrow_white_down);
        }
        fragment.selected = !fragment.selected;
    }
}
