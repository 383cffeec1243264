/*
 * Shows a list of TypeBean in a grid as plain text cells, one per bean, with the bean's name as
 * the text. Each cell is built once in code and then recycled, so later calls only swap in the
 * text for the new position.
 */
package com.raldalia.haoligouapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldalia.haoligouapp.model.TypeBean;
import com.raldalia.haoligouapp.utils.UIUtils;

import java.util.List;

/**
 * Cells of a third-level category grid: each cell is the category name, 50dp high, matching the
 * grid height FragmentType gives (50dp per row of three).
 */
public class TypeBaseAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Stored as passed, not copied. The caller's later changes to this list reach the grid after
     * notifyDataSetChanged, and a position outside it throws from List.get in getItem and getView.
     */
    private final List<TypeBean> types;

    public TypeBaseAdapter(Context context, List<TypeBean> types) {
        this.context = context;
        this.types = types;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public TypeBean getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter has one view type and only ever returns TextViews,
        // so any recycled view handed back is one of its own.
        TextView textView = (TextView) convertView;
        // Everything in this block stays on a recycled cell. So anything that must differ by
        // position has to be set after the block, as the text is.
        if (textView == null) {
            textView = new TextView(context);
            // AbsListView.LayoutParams is the kind a grid cell needs; the width fills the column.
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(50)));
            textView.setGravity(Gravity.CENTER);
            // A plain float size is read as sp, so the text follows the user's font scale.
            textView.setTextSize(13);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setSingleLine(true);
        }
        textView.setText(types.get(position).getName());
        return textView;
    }
}
