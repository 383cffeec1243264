/*
 * Tab strip for a ViewPager: setViewPager builds one weighted TextView per adapter page and
 * registers the strip as the pager's page-change listener. onPageScrolled stores the page and
 * fraction being shown and redraws, and dispatchDraw paints the indicator from those two fields,
 * while onPageSelected recolours the titles. Text colours therefore switch only when a page is
 * selected, whereas the line slides during the drag.
 */
package com.raldalia.haoligouapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip of a ViewPager: one equally wide tab per page, titled with the adapter's page title.
 * A tap selects its page; the selected tab is red and a red line under it follows the paging.
 * setViewPager must be called after the pager has its adapter.
 */
public class PagerTab extends LinearLayout implements ViewPager.OnPageChangeListener {

    private static final int COLOR_SELECTED = Color.parseColor("#E4393C");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private final Paint indicatorPaint = new Paint();
    private int mTabTextSize;
    private int currentPosition;
    private float currentOffset;

    public PagerTab(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // The default text size is 14sp converted to pixels, because the tabs take their size in
        // PX units.
        mTabTextSize = (int) (14 * getResources().getDisplayMetrics().scaledDensity);
        indicatorPaint.setColor(COLOR_SELECTED);
    }

    /**
     * Text size of the tabs in pixels.
     */
    public void setmTabTextSize(int px) {
        // The size is kept so that tabs built by a later setViewPager use it as well.
        mTabTextSize = px;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

    public void setViewPager(final ViewPager viewPager) {
        viewPager.addOnPageChangeListener(this);
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 gives every tab an equal share of the strip.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        currentPosition = viewPager.getCurrentItem();
        currentOffset = 0;
        updateTabColors(currentPosition);
    }

    private void updateTabColors(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The line is skipped when the strip has no tab at that position, for example before
        // setViewPager.
        if (currentPosition < getChildCount()) {
            View tab = getChildAt(currentPosition);
            // The line is one tab wide and shifted by the scroll fraction: for a tab at 0 that is
            // 200 px wide, an offset of 0.5 draws the line from 100 to 300, halfway to the next
            // tab.
            float left = tab.getLeft() + currentOffset * tab.getWidth();
            // The line is 2dp high, converted to pixels.
            float lineHeight = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(left, getHeight() - lineHeight, left + tab.getWidth(), getHeight(), indicatorPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the left one of the pages on screen, so the offset runs from 0 to 1 toward
        // the next page.
        currentPosition = position;
        currentOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        updateTabColors(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
