package com.raldalia.haoligouapp.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The pull-to-refresh container of the list screens; UIUtils.initPullToRefresh gives it its
 * colours.
 */
public class PMSwipeRefreshLayout extends SwipeRefreshLayout {

    public PMSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
