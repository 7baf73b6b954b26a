package com.pelvivio.aps.trackandfield.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.font.FontHelper;

/**
 * TextView in the app's font; the layout's pnFont attribute picks regular, bold or semibold.
 */
public class ProximaNovaTextView extends TextView {

    public ProximaNovaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontHelper.applyFontAttribute(this, context, attrs);
    }
}
