/*
 * Inflates a selector view with a touch area, a title, an icon and a selection marker, and passes
 * touch-area clicks to an ActionItemsToggleListener built with this fragment. The state, selected
 * and view fields are public, so that listener and the host can read and change them.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.widget.ProximaNovaTextView;

public class TouchSelectorFragment extends Fragment {


    /**
     * Declares no methods.
     */
    public interface SelectorHost {

    }

    public SelectorHost listener;

    /**
     * Starts at 0 and is not changed by this class.
     */
    public int state = 0;
    public View touchView;
    public ProximaNovaTextView titleView;
    public ImageView iconView;
    public boolean selected;
    public View selectView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_event_details_type_selector, container, false);

        touchView = rootView.findViewById(R.id.touchView);
        titleView = (ProximaNovaTextView) rootView.findViewById(R.id.touchViewTitleView);
        iconView = (ImageView) rootView.findViewById(R.id.touchViewIconView);
        // Reset to false each time the view is created, so a recreated view starts out unselected.
        selected = false;
        selectView = rootView.findViewById(R.id.selectView);
        touchView.setOnClickListener(new ActionItemsToggleListener(this));
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
