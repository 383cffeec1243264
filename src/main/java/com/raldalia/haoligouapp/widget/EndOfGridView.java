package com.raldalia.haoligouapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * GridView that tells its EndOfListView.OnEndOfListListener when its last cell is on screen, in
 * the same way as EndOfListView.
 */
public class EndOfGridView extends GridView implements AbsListView.OnScrollListener {

    private EndOfListView.OnEndOfListListener onEndOfListListener;
    private int lastCount = -1;

    public EndOfGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnEndOfListListener(EndOfListView.OnEndOfListListener onEndOfListListener) {
        this.onEndOfListListener = onEndOfListListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onEndOfListListener == null || firstVisibleItem + visibleItemCount < totalItemCount
                || totalItemCount == lastCount) {
            return;
        }
        if (totalItemCount > 0 && !getAdapter().isEnabled(totalItemCount - 1)) {
            return;
        }
        lastCount = totalItemCount;
        onEndOfListListener.onEndOfList(totalItemCount > 0 ? getItemAtPosition(totalItemCount - 1) : null);
    }
}
