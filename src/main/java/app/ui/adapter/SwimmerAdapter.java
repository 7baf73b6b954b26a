/*
 * Shows athletes in a list with name, team name, a details line and a favorite checkbox. The
 * caller sets context, swimmers and selectedIds before the list draws. selectedIds decides each
 * box's initial state. Tapping a box sends a sync command that adds or removes the athlete as a
 * favorite, then signals that favorites changed.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.util.ImageUtils;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.data.UniqueSwimmer;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SwimmerAdapter extends BaseAdapter {

    public static class SwimmerViewHolder {
        public TextView nameView;
        public TextView teamView;
        public TextView detailsView;
        public CheckBox favoriteBox;
    }

    public Context context;
    public List<UniqueSwimmer> swimmers;
    /**
     * Ids of athletes shown as favorites; must be non-null before the first getView, which calls
     * contains on it.
     */
    public ArrayList<Long> selectedIds;

    public SwimmerAdapter() {
        new SimpleDateFormat("MMM dd, yyyy");
    }

    public UniqueSwimmer getItem(int index) {
        List<UniqueSwimmer> list = this.swimmers;
        if (list == null) {
            return null;
        }
        return (UniqueSwimmer) list.get(index);
    }

    public int getCount() {
        List<UniqueSwimmer> list = this.swimmers;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public long getItemId(int i) {
        if (this.swimmers == null) {
            return 0;
        }
        // The athlete's id doubles as the row id.
        return getItem(i).getId();
    }

    public View getView(int i, View convertView, ViewGroup viewGroup) {
        SwimmerViewHolder holder;
        final UniqueSwimmer swimmer = getItem(i);
        if (swimmer == null) {
            // A null entry gives no view.
            return null;
        }
        if (convertView == null) {
            holder = new SwimmerViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.view_swimmer_list_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.textViewAthleteName);
            holder.teamView = (TextView) convertView.findViewById(R.id.textViewTeamName);
            holder.detailsView = (TextView) convertView.findViewById(R.id.textViewAthleteDetails);
            holder.favoriteBox = (CheckBox) convertView.findViewById(R.id.checkBoxFavorite);
            convertView.setTag(holder);
        } else {
            holder = (SwimmerViewHolder) convertView.getTag();
        }
        holder.nameView.setText(swimmer.getFirstName() + " " + swimmer.getLastName());
        holder.teamView.setText(swimmer.getTeamName());
        StringBuffer stringBuffer = new StringBuffer();
        // The details line reads abbreviation, then an optional " - " and LSC, then " | " and age
        // or school year. Example: team ABC with LSC XY and age 15 gives "ABC - XY | 15".
        stringBuffer.append(swimmer.getTeamAbbrv());
        if (!TextUtils.isEmpty(swimmer.getTeamLsc())) {
            stringBuffer.append(" - ");
            stringBuffer.append(swimmer.getTeamLsc());
        }
        stringBuffer.append(" | ").append(swimmer.getAgeBirthOrSchoolYear());
        holder.detailsView.setText(stringBuffer.toString());
        // setChecked does not fire the click listener, so restoring the state here sends no sync
        // command.
        holder.favoriteBox.setChecked(this.selectedIds.contains(swimmer.getId()));
        // Set on every bind because a recycled row must act on the athlete it now shows, not the
        // one the view first held.
        holder.favoriteBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                // The box has already toggled when onClick runs, so checked means the user just
                // marked a favorite and the swimmer is sent as an update; unchecked sends a
                // delete.
                if (checkBox.isChecked()) {
                    SyncServiceCommand cmd = SyncServiceCommand.forUniqueSwimmerUpdate(swimmer);
                    SyncServiceCommand.execute(context, null, cmd);
                } else {
                    SyncServiceCommand cmd = SyncServiceCommand.forUniqueSwimmerDelete(swimmer);
                    SyncServiceCommand.execute(context, null, cmd);
                }
                ImageUtils.notifyFavoritesChanged(context);
                
                if (checkBox.isChecked()) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("SwimmerId", String.valueOf(swimmer.getId()));
                }
            }
        });
        return convertView;
    }
}
