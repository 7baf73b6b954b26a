package app.ui.fragments;

import com.pelvivio.aps.trackandfield.data.Meet;

import java.util.Comparator;

public class MeetOrderComparator implements Comparator<Meet> {
    public final String idOrder;

    public MeetOrderComparator(MeetsListFragment meetsListFragment, String visitedMeets) {
        idOrder = visitedMeets;
    }

    /**
     * Meets sort by where their id first appears in the visited string; an id not found gives -1
     * and sorts ahead of all found ids.
     */
    @Override
    public int compare(Meet meet, Meet meet2) {
        return Integer.valueOf(idOrder.indexOf(String.valueOf(meet.getId())))
                .compareTo(Integer.valueOf(idOrder.indexOf(String.valueOf(meet2.getId()))));
    }
}
