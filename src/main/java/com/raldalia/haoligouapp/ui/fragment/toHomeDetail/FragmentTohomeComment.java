/*
 * Shows a store's rating summary and a paged list of its reviews. onViewCreated reads the
 * StorePartBean stored under "storeinfo". It registers this fragment as the EndOfListView
 * listener, attaches the adapter and resets paging state. It then draws three rows of five stars
 * from the store's point values and shows their average. Each time the list reaches its end,
 * onEndOfList advances page and calls loadData. loadData fetches that page from
 * ApiClient.storereview, removes reviews already shown, appends the rest to goodsCommentBeen and
 * refreshes the adapter. Once isBottom is set by a short page, no further requests are made.
 */
package com.raldalia.haoligouapp.ui.fragment.toHomeDetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.adapter.BaseAdapterHelper;
import com.raldalia.haoligouapp.adapter.QuickAdapter;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.model.StorePartBean;
import com.raldalia.haoligouapp.model.ThGoodsCommentBean;
import com.raldalia.haoligouapp.utils.UIUtils;
import com.raldalia.haoligouapp.widget.EndOfListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FragmentTohomeComment extends Fragment implements EndOfListView.OnEndOfListListener {
    private TextView tv_score;
    private LinearLayout ll_description, ll_sender, ll_services;
    private DecimalFormat df;
    private EndOfListView listView;
    private QuickAdapter<ThGoodsCommentBean> adapter;
    private List<ThGoodsCommentBean> goodsCommentBeen;
    /**
     * Becomes true once a fetch yields fewer than 10 new reviews, and stays true, blocking further
     * page loads.
     */
    private boolean isBottom;
    /**
     * page is the page index sent with each request, rows the page size, and storeid is taken from
     * the StorePartBean argument.
     */
    private int page, rows, storeid;
    private StorePartBean storePartBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_tohome_comment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null and hold a StorePartBean under "storeinfo", or the next
        // line fails.
        storePartBean = (StorePartBean) getArguments().getSerializable("storeinfo");
        storeid = storePartBean.getStoreid();
        tv_score = (TextView) view.findViewById(R.id.tv_score);
        ll_description = (LinearLayout) view.findViewById(R.id.ll_goods_description_star);
        ll_services = (LinearLayout) view.findViewById(R.id.ll_store_service_star);
        ll_sender = (LinearLayout) view.findViewById(R.id.ll_store_sender_star);
        listView = (EndOfListView) view.findViewById(R.id.lv_comment);
        listView.setOnEndOfListListener(this);
        // Must run after listView is assigned, because initAdapter calls listView.setAdapter.
        initAdapter();
        page = 0;
        rows = 10;
        goodsCommentBeen = new ArrayList<>();
        isBottom = false;


        // The casts truncate the point values, so 7.9 becomes 7 before the star test.
        int dep = (int) storePartBean.getDepoint();
        int sep = (int) storePartBean.getSepoint();
        int shp = (int) storePartBean.getShpoint();

        // Clearing first keeps a repeat call of onViewCreated from appending a second set of
        // stars.
        ll_services.removeAllViews();
        ll_description.removeAllViews();
        ll_sender.removeAllViews();
        for (int i = 0; i < 5; i++) {
            ImageView imageView = new ImageView(getActivity());
            // Each star is 11dp square with a 3dp top margin and a 5dp gap before every star
            // except the first.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(11), UIUtils.dip2px(11));
            if (i != 0) {
                layoutParams.leftMargin = UIUtils.dip2px(5);
            }
            layoutParams.topMargin = UIUtils.dip2px(3);
            // Each star stands for two points: star i is full when (i+1)*2 <= dep. For dep 7,
            // stars needing 2, 4 and 6 are full, and the fourth, needing 8, is empty.
            if ((i + 1) * 2 <= dep) {
                imageView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_star_full));
            } else {
                imageView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_star_empty));
            }
            ll_description.addView(imageView, layoutParams);
        }

        // Same star rule, but sepoint fills ll_services.
        for (int i = 0; i < 5; i++) {
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(11), UIUtils.dip2px(11));
            if (i != 0) {
                layoutParams.leftMargin = UIUtils.dip2px(5);
            }
            layoutParams.topMargin = UIUtils.dip2px(3);
            if ((i + 1) * 2 <= sep) {
                imageView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_star_full));
            } else {
                imageView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_star_empty));
            }
            ll_services.addView(imageView, layoutParams);
        }

        // Same star rule again, with shpoint filling ll_sender.
        for (int i = 0; i < 5; i++) {
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(11), UIUtils.dip2px(11));
            if (i != 0) {
                layoutParams.leftMargin = UIUtils.dip2px(5);
            }
            layoutParams.topMargin = UIUtils.dip2px(3);
            if ((i + 1) * 2 <= shp) {
                imageView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_star_full));
            } else {
                imageView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_star_empty));
            }
            ll_sender.addView(imageView, layoutParams);
        }
        // The pattern always keeps one decimal place and at least one integer digit.
        df = new DecimalFormat("######0.0");
        // Averages the unrounded point values, unlike the truncated star counts. For points 8, 9
        // and 7.5, the sum of 24.5 divided by 3 is 8.1666…, shown as "8.2".
        tv_score.setText("" + df.format((storePartBean.getDepoint() + storePartBean.getSepoint() + storePartBean.getShpoint()) / 3.0));
    }

    private void initAdapter() {
        adapter = new QuickAdapter<ThGoodsCommentBean>(getActivity(), R.layout.item_thcomment) {
            @Override
            protected void convert(BaseAdapterHelper helper, ThGoodsCommentBean item) {
                // The nickname is trimmed so surrounding whitespace does not shift the name in the
                // row.
                helper.setText(R.id.tv_name, item.getNickname().trim());
                helper.setText(R.id.tv_date, item.getReviewtime().replace("T", " "));
                helper.setText(R.id.tv_comment, item.getMessage());
            }
        };
        listView.setAdapter(adapter);
    }

    private void loadData() {
        ApiClient.storereview(storeid, page, rows, new GklCallBack() {
            @Override
            public void response(Object response, int id) {
                // The callback's response is cast without a check, so it must be a List of
                // ThGoodsCommentBean.
                List<ThGoodsCommentBean> commentBeen = (List<ThGoodsCommentBean>) response;
                // drop reviews that are already shown
                Iterator<ThGoodsCommentBean> iterator = commentBeen.iterator();
                // Removal goes through the iterator, so the list can shrink while it is being
                // walked.
                while (iterator.hasNext()) {
                    ThGoodsCommentBean thGoodsCommentBean = iterator.next();
                    // Scans every review accumulated so far; break stops at the first match so the
                    // iterator removes each element at most once.
                    for (ThGoodsCommentBean commentBean : goodsCommentBeen) {
                        if (thGoodsCommentBean.getReviewid() == commentBean.getReviewid()) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                // The count is taken after duplicates are dropped, so a page of 10 with 2 already
                // shown leaves 8 and ends paging.
                if (commentBeen == null || commentBeen.size() < 10) {
                    isBottom = true;
                }
                goodsCommentBeen.addAll(commentBeen);
                // The adapter gets the whole accumulated list, not just the new page.
                adapter.replaceAll(goodsCommentBeen);
            }
        });
    }

    @Override
    public void onEndOfList(Object lastItem) {
        // page is incremented before loading, so the first end-of-list event after setup asks for
        // page 1.
        if (!isBottom) {
            page++;
            loadData();
        }
    }
}
