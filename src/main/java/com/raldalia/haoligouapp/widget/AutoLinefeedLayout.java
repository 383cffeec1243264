/*
 * Flow layout: onMeasure walks the visible children in order, wraps to a new line when the next
 * child would cross the inner width, and adds the tallest child of each line to the height;
 * onLayout repeats the same walk with the final width to place each child. Both passes must wrap
 * by the same rule, or children land outside the measured size. Margins are not counted, and GONE
 * children take no space.
 */
package com.raldalia.haoligouapp.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next child does not fit in
 * the width. Used for the value chips of a SKU property.
 */
public class AutoLinefeedLayout extends ViewGroup {

    public AutoLinefeedLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit (UNSPECIFIED) nothing wraps and every child stays on one line.
        int maxLineWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // The x > 0 test stops a child wider than the line from leaving an empty line before
            // it; such a child gets a line of its own. Example: with an inner width of 300 and
            // children 120, 120 and 100 wide, the third child starts line two, and the measured
            // width is 240.
            if (x > 0 && x + childWidth > maxLineWidth) {
                height += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            x += childWidth;
            width = Math.max(width, x);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxLineWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (x > 0 && x + childWidth > maxLineWidth) {
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + childWidth, getPaddingTop() + y + childHeight);
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
