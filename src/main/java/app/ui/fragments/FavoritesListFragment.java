/*
 * Favorites list screen that only inflates its layout, with no adapter, data loading or listeners
 * of its own; newInstance just calls the no-argument constructor.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvivio.aps.trackandfield.R;

public class FavoritesListFragment extends BaseMainFragment {

    public static FavoritesListFragment newInstance() {
        return new FavoritesListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favorite_list, container, false);

        return v;
    }
}
