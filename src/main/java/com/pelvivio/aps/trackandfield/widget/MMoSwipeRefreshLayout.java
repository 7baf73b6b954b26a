/*
 * A SwipeRefreshLayout that decides whether pull-to-refresh may start by looking for a ListView
 * one level inside its child view groups, so a list wrapped in another layout still blocks refresh
 * until it is scrolled to the top.
 */
package com.pelvivio.aps.trackandfield.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 解决MMoSwipeRefresh嵌套ListView的问题
 */
public class MMoSwipeRefreshLayout extends SwipeRefreshLayout {

  public MMoSwipeRefreshLayout(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean canChildScrollUp() {
    for (int c = 0; c < getChildCount(); c++) {
      if (getChildAt(c) instanceof ViewGroup) {
        final ViewGroup viewGroup = (ViewGroup) getChildAt(c);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
          if (viewGroup.getChildAt(i) instanceof ListView) {
            final ListView listView = (ListView) viewGroup.getChildAt(i);
            // The first ListView found decides: if it is visible and not at the top, the child
            // counts as able to scroll up; if it is hidden, refresh is allowed. When no such list
            // exists, the default check applies.
            if (listView.getVisibility() == VISIBLE) {
              return listView.canScrollVertically(-1);
            } else {
              return false;
            }
          }
        }
      }
    }
    return super.canChildScrollUp();
  }
}
