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
public class EndOfListView extends ListView {

    private final EndWatcher endWatcher = new EndWatcher();

    public EndOfListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(endWatcher);
    }

    public void setOnEndOfListListener(OnEndOfListListener onEndOfListListener) {
        endWatcher.listener = onEndOfListListener;
    }

    public interface OnEndOfListListener {
        void onEndOfList(Object lastItem);
    }

    /**
     * The scroll listener of EndOfListView and EndOfGridView.
     */
    static class EndWatcher implements AbsListView.OnScrollListener {

        OnEndOfListListener listener;
        private int lastCount = -1;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (listener == null || firstVisibleItem + visibleItemCount < totalItemCount
                    || totalItemCount == lastCount) {
                return;
            }
            if (totalItemCount > 0 && !view.getAdapter().isEnabled(totalItemCount - 1)) {
                return;
            }
            lastCount = totalItemCount;
            listener.onEndOfList(totalItemCount > 0 ? view.getItemAtPosition(totalItemCount - 1) : null);
        }
    }
}
