/*
 * A fragment that inflates a selector row and keeps its touch area, title, icon and selection
 * views in public fields. Clicks on the touch area go to a separate click listener built with this
 * fragment, which reads and updates the shared state and selection fields.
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

import app.ui.adapter.ListOption;

public class ExpandableSection extends Fragment {

	/**
	 * Callback that receives the option chosen in this section; it is held in the public listener
	 * field.
	 */
	public interface Listener {
		void onTypeSelected(ListOption option);
	}

	private static final int STATE_COLLAPSED = 0;

	public View touchView;
	public ProximaNovaTextView titleView;
	public ImageView iconView;
	public View selectView;
	public boolean selected;
	/**
	 * Every new instance starts collapsed.
	 */
	public int state = STATE_COLLAPSED;
	public Listener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_event_details_type_selector, container, false);

		touchView = v.findViewById(R.id.touchView);
		titleView = (ProximaNovaTextView) v.findViewById(R.id.touchViewTitleView);
		iconView = (ImageView) v.findViewById(R.id.touchViewIconView);
		// Each new view starts unselected, so a recreated view drops any earlier selection.
		selected = false;
		selectView = v.findViewById(R.id.selectView);

		touchView.setOnClickListener(new ExpandSectionClickListener(this));

		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	///////////////////////////////////////////////////////////////////////////
	// Public Methods

	public void setTitle(String title) {
		// The title view exists only after onCreateView, so calls made before then are ignored.
		if (titleView != null) {
			titleView.setText(title);
		}
	}

}
