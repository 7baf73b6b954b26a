/*
 * Watches an AbsListView's fast-scroll thumb by reading private framework fields through
 * reflection. The constructor captures the scroller instance, its private state constants and its
 * mState field. Each scroll callback rereads mState, maps it to FastScrollState and calls
 * onFastScrollStateChanged when it differs from the last value seen. While that state is DRAGGING,
 * onScroll also forwards each event to onFastScroll, so subclasses receive only scrolls driven by
 * the thumb. The list's mFastScroller must be non-null at construction, and a missing field makes
 * the constructor throw.
 */
package com.pelvivio.aps.trackandfield.widget;

import android.util.Log;
import android.widget.AbsListView;

import java.lang.reflect.Field;

/**
 *
 * Monitor when a list view's fast scroller is being used by the user.
 *
 */
public abstract class FastScrollListener implements AbsListView.OnScrollListener {

    public static String TAG = FastScrollListener.class.getSimpleName();

    // 当前fastScroller状态对应的数字以及FastScroller实例
    public int draggingState = 1;
    public int visibleState = 2;
    public int noneState = 0;
    /**
     * Last state reported to the subclass; transitions are detected against it.
     */
    public FastScrollState scrollState = FastScrollState.UNKNOWN;
    public Object fastScroller;

    // 用来判断List快速滚动的private变量field
    public Field stateField;

    /**
     * Internal state of the FastScroller
     *
     */
    public enum FastScrollState {
        DRAGGING, VISIBLE, NONE, UNKNOWN
    }

    public FastScrollListener(AbsListView listView)
            throws IllegalAccessException, NoSuchFieldException {

        // 通过反射读取当前Listview的private变量FastScroller，赋给fastScroller的引用
        Field fastScrollerField = AbsListView.class.getDeclaredField("mFastScroller");
        fastScrollerField.setAccessible(true);
        this.fastScroller = fastScrollerField.get(listView);

        // 通过反射读取FastScroller的STATE字段，常量是private，记下private字段对应的数值
        Field draggingState = fastScroller.getClass().getDeclaredField("STATE_DRAGGING");
        draggingState.setAccessible(true);
        this.draggingState = draggingState.getInt(this.fastScroller);

        Field visibleState = fastScroller.getClass().getDeclaredField("STATE_VISIBLE");
        visibleState.setAccessible(true);
        this.visibleState = visibleState.getInt(this.fastScroller);

        Field noneState = fastScroller.getClass().getDeclaredField("STATE_NONE");
        noneState.setAccessible(true);
        this.noneState = noneState.getInt(this.fastScroller);

        // 通过反射读取FastScroller的mState字段引用，用来读取FastScroller的实时状态
        stateField = fastScroller.getClass().getDeclaredField("mState");
        stateField.setAccessible(true);
        // Seeds the last-seen state, so a change is reported only if the state moves after
        // construction.
        scrollState = readScrollState();

    }

    /**
     * Read the current state of the fast scroller using reflection.
     *
     * @return the internal FastScrollState maintained by the FastScroller
     */
    public final FastScrollState readScrollState() {
        // Returns UNKNOWN when mState matches none of the three constants or cannot be read; a
        // read failure is logged, not thrown.
        try {

            // 读取FastScroller的mState字段，获取FastScroller的当前状态
            int state = stateField.getInt(fastScroller);

            // 返回对应的状态
            if (state == draggingState)
                return FastScrollState.DRAGGING;
            else if (state == visibleState)
                return FastScrollState.VISIBLE;
            else if (state == noneState)
                return FastScrollState.NONE;

        } catch (IllegalAccessException ex) {
            Log.w(TAG, "Could not find required fields for fast scroll detection!", ex);
        }

        return FastScrollState.UNKNOWN;
    }

    /**
     * Callback function for ListViews. Inspects FastScroller state on scrolling.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (stateField != null) {

            // Find current state
            FastScrollState state = readScrollState();

            // Only transitions are reported, so repeated scroll events in one state do not call
            // the subclass again.
            if (scrollState != state) {

                // 刷新FastScroller的状态
                scrollState = state;

                // 更新State，然后回调给子类
                onFastScrollStateChanged(view, state);

            }

        }

        // 如果当前处于拖拽状态，则回调给子类快速滚动事件
        if (scrollState == FastScrollState.DRAGGING)
            onFastScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

    }

    /**
     * Scroll-state changes can arrive without a matching onScroll, so the fast-scroller state is
     * rechecked here too; the int scrollState argument is not used.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (stateField != null) {
            // 更新FastScroller状态，然后回调给子类处理
            FastScrollState state = readScrollState();
            if (this.scrollState != state) {
                this.scrollState = state;
                onFastScrollStateChanged(view, state);
            }
        }
    }

    /**
     * Called only while the last read state is DRAGGING, with onScroll's arguments passed through
     * unchanged.
     */
    public abstract void onFastScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    /**
     * Called once per transition, from either scroll callback, after scrollState has already been
     * updated.
     */
    public abstract void onFastScrollStateChanged(AbsListView view, FastScrollState scrollState);
}
