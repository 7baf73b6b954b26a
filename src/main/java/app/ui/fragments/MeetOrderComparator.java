package app.ui.fragments;

import com.pelvivio.aps.trackandfield.data.Meet;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class MeetOrderComparator implements Comparator<Meet> {
    public final List<String> idOrder;

    public MeetOrderComparator(MeetsListFragment meetsListFragment, String visitedMeets) {
        idOrder = Arrays.asList(visitedMeets.split(","));
    }

    /**
     * Meets sort by the position of their id in the comma-separated visited list (whole ids, so 105
     * is not found inside 1051); an id not found gives -1 and sorts ahead of all found ids.
     */
    @Override
    public int compare(Meet meet, Meet meet2) {
        return Integer.valueOf(idOrder.indexOf(String.valueOf(meet.getId())))
                .compareTo(Integer.valueOf(idOrder.indexOf(String.valueOf(meet2.getId()))));
    }
}
