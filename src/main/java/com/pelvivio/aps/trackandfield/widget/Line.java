/*
 * A FrameLayout that, when built from XML, inflates R.layout.line_layout as its own child, so that
 * layout resource defines how the line looks.
 */
package com.pelvivio.aps.trackandfield.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.pelvivio.aps.trackandfield.R;

public class Line extends FrameLayout {
	public Line(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.line_layout, this);
	}
}
