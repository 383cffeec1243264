/*
 * Shows a product's reviews in one list with four tabs (all, good, normal, bad), each keeping its
 * own cached rows, page counter and two end-of-data flags, while one shared adapter shows
 * whichever tab is chosen. loadData requests the current pid, reviewType and page from
 * ApiClient.productReviewList, and its callback appends the result to the list of the tab that was
 * chosen when the request started. Choosing a tab either shows its cached rows or, when they are
 * empty, raises its counter and loads. A pull to refresh raises the counter and loads the next
 * page until the tab is marked as having nothing more. Every path copies the tab's counter into
 * page before calling loadData.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.adapter.BaseAdapterHelper;
import com.raldalia.haoligouapp.adapter.QuickAdapter;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.base.BaseActivity;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.model.CommentBean;
import com.raldalia.haoligouapp.utils.UIUtils;
import com.raldalia.haoligouapp.widget.EndOfListView;
import com.raldalia.haoligouapp.widget.PMSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class GoodsCommentActivity extends BaseActivity implements EndOfListView.OnEndOfListListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Cached rows per tab, in order all, good, normal, bad; each only grows as pages arrive and
     * holds every page fetched so far.
     */
    List<CommentBean> commentBeenList1 = new ArrayList<CommentBean>();
    List<CommentBean> commentBeenList2 = new ArrayList<CommentBean>();
    List<CommentBean> commentBeenList3 = new ArrayList<CommentBean>();
    List<CommentBean> commentBeenList4 = new ArrayList<CommentBean>();
    /**
     * Pages start at 1. The "all" tab loads page 1 when the screen opens; the first visit to any
     * other tab raises its counter from 0 to 1 before it loads.
     */
    private static final int DEFAULT_PAGE = 0;
    private RadioGroup rg_comment;
    private PMSwipeRefreshLayout pullToRefresh;
    /**
     * Stays 0 when the intent has no "pid" extra.
     */
    private int pid;
    private QuickAdapter<CommentBean> adapter;
    private EndOfListView listView;
    /**
     * These values are sent to the server as the review type and also pick which list, counter and
     * flags a step uses.
     */
    private static final int ALLC = 0;
    private static final int GOOD_COMMNET = 1;
    private static final int NORMAL_COMMENT = 2;
    private static final int BAD_COMMENT = 3;
    private int reviewType = 0;
    /**
     * The page number the next loadData asks for; it starts at 1 to match page1, so the load in
     * onCreate fetches page 1 of the all tab.
     */
    private int page = 1;
    private int page1 = 1;
    private int page2 = DEFAULT_PAGE;
    private int page3 = DEFAULT_PAGE;
    private int page4 = DEFAULT_PAGE;

    /**
     * Set when a page comes back with fewer than 10 reviews; onRefresh then stops asking that tab
     * for more.
     */
    private boolean isBottomLoadingComplete1 = false;
    private boolean isBottomLoadingComplete2 = false;
    private boolean isBottomLoadingComplete3 = false;
    private boolean isBottomLoadingComplete4 = false;

    /**
     * Set when a page comes back with no reviews at all.
     */
    private boolean isNothing1 = false;
    private boolean isNothing2 = false;
    private boolean isNothing3 = false;
    private boolean isNothing4 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_comment);
        if (this.getIntent().hasExtra("pid")) {
            pid = this.getIntent().getIntExtra("pid", -1);
        }
        // Must run before loadData, which uses the pullToRefresh and adapter created there.
        inUI();
        loadData();
    }

    private void inUI() {
        rg_comment = (RadioGroup) findViewById(R.id.rg_comment);
        pullToRefresh = (PMSwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        listView = (EndOfListView) findViewById(R.id.listview);
        adapter = new QuickAdapter<CommentBean>(this, R.layout.item_comment) {
            @Override
            protected void convert(BaseAdapterHelper helper, CommentBean item) {
                // Masks the nickname as first character + "****" + last two characters, so
                // "abcdef" shows "a****ef". Names of two characters or fewer are shown as they are.
                if (item.getNickname().length() > 2) {
                    helper.setText(R.id.tv_nickname, item.getNickname().substring(0, 1) + "****" + item.getNickname().substring(item.getNickname().length() - 2));
                } else {
                    helper.setText(R.id.tv_nickname, item.getNickname());
                }
                // Keeps only the text before the first "T" of the review time.
                helper.setText(R.id.tv_comment_date, item.getReviewtime().substring(0, item.getReviewtime().indexOf("T")));
                // Sets the normal star image on the first getStar() children of ll_star and the empty
                // one on the others, so a reused row keeps no stars of the review it showed before.
                for (int i = 0; i < ((LinearLayout) helper.getView(R.id.ll_star)).getChildCount(); i++) {
                    ((LinearLayout) helper.getView(R.id.ll_star)).getChildAt(i).setBackgroundResource(i < item.getStar() ? R.mipmap.img_star_normal : R.mipmap.icon_star_empty);

                }
                helper.setText(R.id.tv_comment, item.getMessage());
                helper.setText(R.id.tv_goods_name, "商品名称:" + item.getPname());
                helper.setText(R.id.tv_buy_date, "购买日期：" + item.getBuytime().substring(0, item.getBuytime().indexOf("T")));
            }
        };
        listView.setAdapter(adapter);
        UIUtils.initPullToRefresh(pullToRefresh);
        listView.setOnEndOfListListener(this);
        rg_comment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_all:
                        reviewType = ALLC;
                        // An empty cache is treated as never loaded, so a tab whose pages all came
                        // back empty raises its counter and asks again on every return. For
                        // example, the first visit to the good tab moves page2 from 0 to 1 and
                        // requests page 1.
                        if (commentBeenList1.size() == 0) {
                            page1++;
                            page = page1;
                            // Clears the previous tab's rows so they are not shown under the new
                            // tab while its page loads.
                            adapter.clear();
                            loadData();
                        } else {
                            adapter.replaceAll(commentBeenList1);
                        }
                        break;
                    case R.id.rb_good:
                        reviewType = GOOD_COMMNET;
                        if (commentBeenList2.size() == 0) {
                            page2++;
                            page = page2;
                            adapter.clear();
                            loadData();
                        } else {
                            adapter.replaceAll(commentBeenList2);
                        }
                        break;
                    case R.id.rb_normal:
                        reviewType = NORMAL_COMMENT;
                        if (commentBeenList3.size() == 0) {
                            page3++;
                            page = page3;
                            adapter.clear();
                            loadData();
                        } else {
                            adapter.replaceAll(commentBeenList3);
                        }
                        break;
                    case R.id.rb_bad:
                        reviewType = BAD_COMMENT;
                        if (commentBeenList4.size() == 0) {
                            page4++;
                            page = page4;
                            adapter.clear();
                            loadData();
                        } else {
                            adapter.replaceAll(commentBeenList4);
                        }
                        break;
                }
            }
        });
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        pullToRefresh.setOnRefreshListener(this);
    }

    /**
     * Reaching the end of the list fetches nothing; further pages are requested only from
     * onRefresh.
     */
    @Override
    public void onEndOfList(Object lastItem) {
    }

    private void showIndeterminateProgress(boolean visibility) {
        adapter.showIndeterminateProgress(visibility);
    }

    private void loadData() {
        // Avoids restarting the spinner when a swipe has already turned it on.
        if (!pullToRefresh.isRefreshing()) {
            pullToRefresh.setRefreshing(true);
        }
        // reviewType can change while the request is in flight, so the tab is captured here and
        // the callback uses this copy.
        final int type = reviewType;
        ApiClient.productReviewList(pid, reviewType, page, new GklCallBack() {

            @Override
            public void response(Object response, int id) {
                // The spinner stops for every response, whatever it holds.
                pullToRefresh.setRefreshing(false);
                showIndeterminateProgress(false);
                List<CommentBean> temp = (List) response;
                // a missing result counts as an empty page
                if (temp == null) {
                    temp = new ArrayList<CommentBean>();
                }

                // The result is added to the tab it was asked for, and shown only while that tab is
                // still the chosen one.
                if (type == ALLC) {
                    if (temp == null || temp.size() <= 0) {
                        isNothing1 = true;
                    }
                    // A short page ends paging: 7 rows sets the flag at once, while exactly 10
                    // rows allows one more request, and an empty reply to it sets both isNothing1
                    // and this flag.
                    if (temp.size() < 10) {
                        isBottomLoadingComplete1 = true;
                    }
                    // The new page is appended to the cache, and replaceAll shows the whole
                    // accumulated list, not just the new rows.
                    commentBeenList1.addAll(temp);
                    if (type == reviewType) adapter.replaceAll(commentBeenList1);
                } else if (type == GOOD_COMMNET) {
                    if (temp == null || temp.size() <= 0) {
                        isNothing2 = true;
                    }
                    if (temp.size() < 10) {
                        isBottomLoadingComplete2 = true;
                    }
                    commentBeenList2.addAll(temp);
                    if (type == reviewType) adapter.replaceAll(commentBeenList2);
                } else if (type == NORMAL_COMMENT) {
                    if (temp == null || temp.size() <= 0) {
                        isNothing3 = true;
                    }
                    if (temp.size() < 10) {
                        isBottomLoadingComplete3 = true;
                    }
                    commentBeenList3.addAll(temp);
                    if (type == reviewType) adapter.replaceAll(commentBeenList3);
                } else if (type == BAD_COMMENT) {
                    if (temp == null || temp.size() <= 0) {
                        isNothing4 = true;
                    }
                    if (temp.size() < 10) {
                        isBottomLoadingComplete4 = true;
                    }
                    commentBeenList4.addAll(temp);
                    if (type == reviewType) adapter.replaceAll(commentBeenList4);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The swipe has turned the spinner on. It stops here, and loadData turns it on again when
        // a further page is asked for.
        pullToRefresh.setRefreshing(false);
        // Example: after 10 reviews on the all tab, a swipe moves page1 from 1 to 2 and requests
        // page 2; if that returns 4 rows, isBottomLoadingComplete1 is set and later swipes return
        // here without a request.
        if (reviewType == ALLC) {
            if (isNothing1 || isBottomLoadingComplete1) {
                showIndeterminateProgress(false);
                return;
            }
            page1++;
            page = page1;
        } else if (reviewType == GOOD_COMMNET) {
            if (isNothing2 || isBottomLoadingComplete2) {
                showIndeterminateProgress(false);
                return;
            }
            page2++;
            page = page2;
        } else if (reviewType == NORMAL_COMMENT) {
            if (isNothing3 || isBottomLoadingComplete3) {
                showIndeterminateProgress(false);
                return;
            }
            page3++;
            page = page3;
        } else if (reviewType == BAD_COMMENT) {
            if (isNothing4 || isBottomLoadingComplete4) {
                showIndeterminateProgress(false);
                return;
            }
            page4++;
            page = page4;
        }
        loadData();
    }
}
