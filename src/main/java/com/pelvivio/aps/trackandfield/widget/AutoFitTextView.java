package com.pelvivio.aps.trackandfield.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Shrinks the text so one line fits the view width, between 8sp and the size last set.
 */
public class AutoFitTextView extends ProximaNovaTextView {
    // Minimum size of the text in pixels
    public float minTextSize;

    // Maximum size of the text in pixels
    public float maxTextSize;

    // Paint object used to measure text
    public Paint textPaint;


    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Minimum size of text is 8sp
        Context viewContext = getContext();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
                (viewContext == null ? Resources.getSystem() : viewContext.getResources()).getDisplayMetrics());

        // Maximum size is set to the default textSize specified in XML
        maxTextSize = getTextSize();

        // Create new Paint object to measure text
        textPaint = new Paint();
        textPaint.set(getPaint());
    }

    /**
     * Binary search text size range [minTextSize, maxTextSize] using
     * Paint.measureText to calculate the ideal text size to fill its
     * bounds.
     *
     * @param str   text to measure
     * @param width width in pixels that the text must fit within
     */
    public final void fitTextToWidth(String str, int width) {
        if (width <= 0) return;

        // Calculate width of text box minus padding
        int availableWidth = width - getPaddingLeft() - getPaddingRight();

        float high = maxTextSize;
        float low = minTextSize;
        float textSize;

        textPaint.set(getPaint());

        // Stops once the range is 0.5 px or less. From 16 to 48 px that takes six halvings: 32,
        // 16, 8, 4, 2, 1, 0.5.
        while ((high - low) > 0.5f) {
            textSize = (low + high) / 2.0f; // Binary search this text size
            textPaint.setTextSize(textSize);
            // A width equal to the space counts as too big, so low always holds a size that fits,
            // unless minTextSize itself is too wide.
            if (textPaint.measureText(str) >= availableWidth) {
                high = textSize; // Text is too big, so try smaller size
            } else {
                low = textSize; // Text is too small, so try larger size
            }
        }

        // Calls super so the fitted size does not overwrite maxTextSize through the overrides
        // below.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        fitTextToWidth(getText().toString(), getMeasuredWidth()); // Measure new text size
    }

    @Override
    public void onSizeChanged(int width, int height, int previousWidth, int previousHeight) {
        if (width != previousWidth) { // Measure new text size
            fitTextToWidth(getText().toString(), width);
        }
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        fitTextToWidth(text.toString(), getWidth()); // Measure new text size
    }

    @Override
    public void setTextSize(float size) {
        // Any size set from outside becomes the new upper bound for fitting.
        super.setTextSize(size);
        maxTextSize = getTextSize(); // Maximum allowable text size when fitting width
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSize = getTextSize(); // Maximum allowable text size when fitting width
    }
}
