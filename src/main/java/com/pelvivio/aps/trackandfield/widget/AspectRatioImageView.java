/*
 * Measures to the full width offered by the parent and a height that keeps the drawable's aspect
 * ratio; with no drawable it measures zero by zero.
 */
package com.pelvivio.aps.trackandfield.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
  public AspectRatioImageView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    if (getDrawable() == null) {
      setMeasuredDimension(0, 0);
    } else {
      int width = MeasureSpec.getSize(widthMeasureSpec);
      int drawableWidth = getDrawable().getIntrinsicWidth();
      // Example: width 300 with a 200x100 drawable gives 300*100/200 = 150. A zero intrinsic width
      // gives height 0 instead of dividing by zero; integer division rounds down.
      int height = ( drawableWidth != 0 ) ? width * getDrawable().getIntrinsicHeight() / drawableWidth : 0;
      setMeasuredDimension(width, height);
    }
  }

  public AspectRatioImageView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }
}
