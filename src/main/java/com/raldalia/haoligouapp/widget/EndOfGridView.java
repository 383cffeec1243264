package com.raldalia.haoligouapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that tells its EndOfListView.OnEndOfListListener when its last cell is on screen, in
 * the same way as EndOfListView.
 */
public class EndOfGridView extends GridView {

    private final EndOfListView.EndWatcher endWatcher = new EndOfListView.EndWatcher();

    public EndOfGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(endWatcher);
    }

    public void setOnEndOfListListener(EndOfListView.OnEndOfListListener onEndOfListListener) {
        endWatcher.listener = onEndOfListListener;
    }
}
