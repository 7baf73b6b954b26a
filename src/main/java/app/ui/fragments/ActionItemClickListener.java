/*
 * Handles a tap on one cell of the action-item dropdown. It collapses the selector, shows the
 * chosen label in the selector title and passes the matching action item to the event-details
 * fragment.
 */
package app.ui.fragments;

import android.view.View;
import android.widget.TextView;

import com.pelvivio.aps.trackandfield.R;

import app.ui.adapter.ListOption;

public class ActionItemClickListener implements View.OnClickListener {

    public final EventDetailsFragment fragment;
    public final ListOption item;

    public ActionItemClickListener(TouchSelectorFragment selector, EventDetailsFragment fragment,
                                   ListOption item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        int optionId = item.id;
        // collapse the list again
        TouchSelectorFragment ts = fragment.typeSelector;
        ts.selectView.setVisibility(View.GONE);
        ts.selected = false;
        ts.iconView.setImageResource(R.drawable.ic_list_arrow_white_down);

        // The option id was assigned as a running list index when the cells were built. This
        // lookup therefore depends on actionItems not changing since then.
        EventDetailsFragment.ActionItem actionItem = fragment.actionItems.get(optionId);

        // update the label
        TextView titleView = ts.titleView;
        if (titleView != null) {
            titleView.setText(actionItem.label);
        }

        fragment.selectActionItem(actionItem);
    }
}
