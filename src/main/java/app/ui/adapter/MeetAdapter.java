package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.results.UiHelper;
import app.util.StringUtils;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.data.Meet;

import java.util.List;

/**
 * List adapter for meets. A null list shows no rows, and getItem then returns null.
 */
public class MeetAdapter extends BaseAdapter {

    public static class MeetViewHolder {
        public TextView title;
        public TextView date;
    }
    
    public Context context;
    public List<Meet> meets;
    
    /**
     * -1 marks the color as not yet resolved, so it is read from resources on the first getView. A
     * resolved color that equals -1 (opaque white) would be read again on every call.
     */
    public int highlightColor = -1;

    public static MeetAdapter create(List<Meet> list, Context context2) {
        MeetAdapter adapter = new MeetAdapter();
        adapter.meets = list;
        adapter.context = context2;
        return adapter;
    }
    
    public Meet getItem(int i) {
        List<Meet> list = this.meets;
        if (list == null) {
            return null;
        }
        return (Meet) list.get(i);
    }

    public int getCount() {
        List<Meet> list = this.meets;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public long getItemId(int i) {
        if (this.meets == null) {
            return 0;
        }
        return getItem(i).getId();
    }

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        View localview = null;
        if (highlightColor == -1) {
            highlightColor = paramViewGroup.getResources().getColor(R.color.text_item_summary_highlight);
            paramViewGroup.getResources().getColor(R.color.text_item_summary_normal);
        }
        Meet localMeet = getItem(paramInt);
        if (localMeet != null) {
            MeetViewHolder localMeetViewHolder = null;
            if (paramView == null) {
                localMeetViewHolder = new MeetViewHolder();
                // Inflated without a parent, so layout params declared on the item's root view are
                // not applied.
                paramView = LayoutInflater.from(this.context).inflate(R.layout.meet_list_item, null);
                localMeetViewHolder.title = (TextView) paramView.findViewById(R.id.textViewTitle);
                localMeetViewHolder.date = ((TextView) paramView.findViewById(R.id.textViewDate));
                paramView.setTag(localMeetViewHolder);
            } else {
                localMeetViewHolder = (MeetViewHolder) paramView.getTag();
            }
            localMeetViewHolder.title.setText(localMeet.getName());
            // Produces "city, state country". A null country becomes "", which leaves a trailing
            // space, e.g. "Austin, TX ". A null city or state prints as "null" through %s.
            String str1 = String.format("%s, %s %s", new Object[]{localMeet.getCity(), localMeet.getStateProvince(), localMeet.getCountry() != null ? localMeet.getCountry() : ""});
            String str2;
            // The two-date form is used only when the formatted start and end dates differ.
            if (!UiHelper.formatDate(localMeet.getStartDate()).equals(UiHelper.formatDate(localMeet.getEndDate()))) {
                str2 = UiHelper.formatDate(localMeet.getStartDate()) + " to " + UiHelper.formatDate(localMeet.getEndDate());
            } else {
                str2 = UiHelper.formatDate(localMeet.getStartDate());
            }
            // Date part is drawn in the highlight color
            UiHelper.setColoredText(localMeetViewHolder.date, StringUtils.concat(str2, " | ", str1), this.highlightColor, 0, str2.length());
            localview = paramView;
        }
        // Stays null when getItem returned null.
        return localview;
    }
}
