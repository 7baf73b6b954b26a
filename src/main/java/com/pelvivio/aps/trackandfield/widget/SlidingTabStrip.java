package com.pelvivio.aps.trackandfield.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A segmented row of tabs (e.g. "Both / Women / Men"). One tab is selected at a time; position 0 is selected
 * first, and a tap on another tab selects it and tells the listener.
 */
public class SlidingTabStrip extends LinearLayout {

    public interface OnSelectPositionListener {
        void onSelectPosition(int position);
    }

    public static final int SELECTED_COLOR = Color.parseColor("#1B5E20");
    public static final int NORMAL_COLOR = Color.WHITE;

    public int currentPosition = 0;
    public OnSelectPositionListener listener;

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces the tabs with one per label and selects the first.
     */
    public void setTabs(String[] labels) {
        removeAllViews();
        for (int i = 0; i < labels.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(labels[i]);
            tab.setGravity(Gravity.CENTER);
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPosition(position);
                }
            });
            addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        currentPosition = 0;
        updateTabs();
    }

    public void setOnSelectPosition(OnSelectPositionListener listener) {
        this.listener = listener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Only a change of position reaches the listener.
     */
    public void selectPosition(int position) {
        if (position == currentPosition) {
            return;
        }
        currentPosition = position;
        updateTabs();
        if (listener != null) {
            listener.onSelectPosition(position);
        }
    }

    public void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentPosition;
            tab.setSelected(selected);
            tab.setBackgroundColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            tab.setTextColor(selected ? NORMAL_COLOR : SELECTED_COLOR);
        }
    }
}
