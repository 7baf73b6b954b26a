/*
 * Draws a horizontally scrolling row of text tabs built from a ViewPager adapter's page titles,
 * with a sliding indicator and a thin underline painted in onDraw. setViewPager attaches the inner
 * PageListener and builds the tabs; from then on the pager's callbacks update currentPosition and
 * currentPositionOffset, scroll the strip and request a redraw. Each callback is then passed to
 * the optional delegate, so callers register through setOnPageChangeListener rather than on the
 * pager.
 */
package com.pelvivio.aps.trackandfield.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of tabs, one per page of a ViewPager, with an indicator under the current tab that follows
 * the pager's scrolling. A tap on a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Read only by updateTabStyles, so changing either after the tabs exist needs a call to it or
     * to notifyDataSetChanged.
     */
    public Typeface tabTypeface = null;
    public int tabTypefaceStyle = Typeface.BOLD;

    /**
     * Colours are ARGB; the underline's alpha byte 0x1A makes it a faint translucent black.
     */
    public int indicatorColor = 0xFF1B5E20;
    public int underlineColor = 0x1A000000;
    public int tabTextColor = 0xFF212121;
    public int indicatorHeight;
    public int underlineHeight;
    public int scrollOffset;

    public final LinearLayout tabsContainer;
    public final Paint rectPaint = new Paint();
    public final PageListener pageListener = new PageListener();
    public ViewPager.OnPageChangeListener delegatePageListener;
    public ViewPager pager;

    public int tabCount;
    /**
     * Page at the left edge of the current scroll and the fraction, 0 to 1, scrolled towards the
     * next page; onDraw blends the indicator between the two.
     */
    public int currentPosition = 0;
    public float currentPositionOffset = 0f;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to the strip's width so the weighted tabs share
        // it; without setWillNotDraw(false) a ViewGroup skips onDraw and no indicator is painted.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        scrollOffset = dp(52);
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The float result is truncated: at density 2.625, dp(3) is 7.875 and becomes 7 pixels.
     */
    public int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        // notifyDataSetChanged reads the adapter at once, so the adapter must be set on the pager
        // before this call.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Removed first so a second call does not register the listener twice.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        this.pager = pager;
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /** Rebuilds the tabs from the adapter's page titles. */
    public void notifyDataSetChanged() {
        // Requires pager to be set; the tabs are a copy of the adapter's titles, so this must run
        // again after the adapter's pages change.
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i, pager.getAdapter().getPageTitle(i));
        }
        updateTabStyles();
        currentPosition = pager.getCurrentItem();
        // Posted because the new tabs have no positions until layout; scrolling now would read
        // getLeft as 0.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
    }

    public void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(dp(12), 0, dp(12), 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        // The tabs share the width evenly.
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    /** Applies tabTypeface, tabTypefaceStyle and the text colour to every tab. */
    public void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                // Text size is fixed at 13sp here and has no field to change it.
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tab.setTypeface(tabTypeface, tabTypefaceStyle);
                tab.setTextColor(tabTextColor);
            }
        }
    }

    public void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        // With scrollOffset 136, a tab whose left is 400 scrolls to 264, keeping 136 pixels of
        // earlier tabs visible; the first tab at rest scrolls to its own left.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Also returns when the stored position is past the last tab, so getChildAt never yields
        // null here.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        final int height = getHeight();

        // The indicator slides from the current tab towards the next one while the pager scrolls.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend by currentPositionOffset: current tab 0 to 200, next 200 to 400, offset
            // 0.25 gives an indicator from 50 to 250.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        // Drawn after the indicator, so the translucent underline lies over the indicator's bottom
        // pixels and spans the width of all tabs.
        rectPaint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
    }

    public class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                // The pixel offset is the scrolled fraction of the current tab's width, so the
                // strip moves in step with the pages.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When scrolling stops the strip snaps to the selected page with no partial
                // offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A page can be selected with no scroll callbacks (a pager that jumps): the indicator moves here too.
            currentPosition = position;
            currentPositionOffset = 0f;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }
}
