package app.ui.fragments;

import android.view.View;

import app.ui.adapter.ListOption;

public class SectionItemClickListener implements View.OnClickListener {

    public final ListOption item;

    public final ExpandableSection section;

    public SectionItemClickListener(ExpandableSection section, ListOption item) {
        this.section = section;
        this.item = item;
    }

    /**
     * Does nothing when the section has no listener. Otherwise the listener must be a
     * CombinedEventsFragment (ExpandableSection.Listener).
     */
    @Override
    public void onClick(View v) {
        if (this.section.listener != null) {
            this.section.listener.onTypeSelected(this.item);
        }
    }
}
