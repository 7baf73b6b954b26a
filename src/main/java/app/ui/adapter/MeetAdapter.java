/*
 * Lists meets as rows that show the name and one summary line of dates and place, with the date
 * part colored. create fills the list and context that the other methods read. A null list gives
 * zero rows, and rows reuse inflated views through a holder kept in the view tag.
 */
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

public class MeetAdapter extends BaseAdapter {

    public static class MeetViewHolder {
        public TextView title;
        public TextView date;
    }
    
    public Context context;
    public List<Meet> meets;
    
    /**
     * -1 marks the color as not yet loaded; getView reads it from the parent's resources on first
     * use.
     */
    public int highlightColor = -1;

    public static MeetAdapter create(List<Meet> list, Context context) {
        MeetAdapter adapter = new MeetAdapter();
        adapter.meets = list;
        adapter.context = context;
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
        // Uses the meet's own id, so row ids follow the data rather than the position.
        return getItem(i).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (highlightColor == -1) {
            highlightColor = parent.getResources().getColor(R.color.text_item_summary_highlight);
        }
        Meet meet = getItem(position);
        // A null entry yields no row view.
        if (meet != null) {
            MeetViewHolder holder = null;
            if (convertView == null) {
                holder = new MeetViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.meet_list_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.textViewTitle);
                holder.date = ((TextView) convertView.findViewById(R.id.textViewDate));
                convertView.setTag(holder);
            } else {
                holder = (MeetViewHolder) convertView.getTag();
            }
            holder.title.setText(meet.getName());
            // A null country becomes an empty string, leaving a trailing space after the state.
            String place = String.format("%s, %s %s", meet.getCity(), meet.getStateProvince(), meet.getCountry() != null ? meet.getCountry() : "");
            String dates;
            // The two-date form is used only when the formatted start and end dates differ.
            if (!UiHelper.formatDate(meet.getStartDate()).equals(UiHelper.formatDate(meet.getEndDate()))) {
                dates = UiHelper.formatDate(meet.getStartDate()) + " to " + UiHelper.formatDate(meet.getEndDate());
            } else {
                dates = UiHelper.formatDate(meet.getStartDate());
            }
            // Date part is drawn in the highlight color
            UiHelper.setColoredText(holder.date, StringUtils.concat(dates, " | ", place), this.highlightColor, 0, dates.length());
            view = convertView;
        }
        return view;
    }
}
