/*
 * Adds no behaviour to TextView; its one constructor takes the context and XML attributes, so
 * layouts can inflate it.
 */
package com.raldalia.haoligouapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView of the review rows (item_comment).
 */
public class TextViewLvItem extends TextView {

    public TextViewLvItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
