package com.raldalia.haoligouapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that tells its OnEndOfListListener when its last row is on screen, once for each item
 * count (an empty list counts too, so a screen can load its first page there). A disabled last
 * row, such as QuickAdapter's loading row, is not an end.
 */
public class EndOfListView extends ListView implements AbsListView.OnScrollListener {

    private OnEndOfListListener onEndOfListListener;
    private int lastCount = -1;

    public EndOfListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnEndOfListListener(OnEndOfListListener onEndOfListListener) {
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

    public interface OnEndOfListListener {
        void onEndOfList(Object lastItem);
    }
}
