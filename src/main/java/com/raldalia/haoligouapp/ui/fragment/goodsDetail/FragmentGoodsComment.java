/*
 * Shows a product's reviews in four tabs (all, good, normal and bad), each backed by its own
 * ListView, list and MyBaseAdapter, and keeps the detail pager's first page as tall as its
 * content. A tab change or onResume sets reviewType, then either reuses that tab's loaded list or
 * calls loadData, which asks ApiClient.productReviewList for pid, reviewType and page. The
 * response fills the matching list, attaches an adapter the first time, and shows that list alone.
 * setHeight then measures the root view plus every row of the visible list and passes the sum,
 * raised to at least UIUtils.dip2px(200), to GoodsDetailActivity.setVpHeight.
 */
package com.raldalia.haoligouapp.ui.fragment.goodsDetail;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.adapter.QuickAdapter;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.model.CommentBean;
import com.raldalia.haoligouapp.ui.activity.GoodsDetailActivity;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.raldalia.haoligouapp.utils.UIUtils;
import com.raldalia.haoligouapp.view.CustomViewpager;
import com.raldalia.haoligouapp.widget.EndOfListView;
import com.raldalia.haoligouapp.widget.TextViewLvItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab's list becomes non-empty only in loadData, which creates that tab's adapter in the same
 * step. A non-empty list therefore marks the tab as loaded and implies its adapter exists.
 */
public class FragmentGoodsComment extends BaseGoodsDetailFragment implements EndOfListView.OnEndOfListListener {

    /**
     * Message codes for the comment and product-name line measurements built in
     * MyBaseAdapter.getView.
     */
    private static final int COMMNET_TV = 510;
    private static final int GOODS_TV = 628;
    /**
     * These four values are sent to productReviewList as the review type.
     */
    private static final int ALLC = 0;
    private static final int GOOD_COMMNET = 1;
    private static final int NORMAL_COMMENT = 2;
    private static final int BAD_COMMENT = 3;
    private boolean isAllMeasureC[];
    private boolean isAllMeasureG[];
    /**
     * Root view from onCreateView. getViewHeight measures it and returns 0 while it is still null.
     */
    private View mView;
    private ListView listView01;
    private ListView listView02;
    private ListView listView03;
    private ListView listView04;
    private LinearLayout ll_comment;
    private RadioGroup rg_comment;
    private TextView tv_no_comment;
    private QuickAdapter<CommentBean> adapter;
    /**
     * Adapters for the four tabs, null until the first non-empty response of their type arrives.
     */
    private MyBaseAdapter adapter1;
    private MyBaseAdapter adapter2;
    private MyBaseAdapter adapter3;
    private MyBaseAdapter adapter4;
    private MyBaseAdapter myBaseAdapter;
    /**
     * Last height sent for the pager's first page. onResume sends it again without measuring.
     */
    private int totalHeight;
    private CustomViewpager vp;
    /**
     * Frame holding the four lists. It is hidden when a request returns no reviews, and its width
     * is the width rows are measured at.
     */
    private FrameLayout fl_comment;
    //pid 商品id
    private int pid;
    //评论类型
    private int reviewType;
    /**
     * Page index sent with each request, shared by all tabs: 0 after onViewCreated, 1 after any
     * tab change, and one higher on each end-of-list callback.
     */
    private int page;
    /**
     * Loaded reviews per tab, in the order all, good, normal, bad. loadData replaces each with the
     * whole response rather than appending to it.
     */
    private List<CommentBean> commentBeen1 = new ArrayList<>();
    private List<CommentBean> commentBeen2 = new ArrayList<>();
    private List<CommentBean> commentBeen3 = new ArrayList<>();
    private List<CommentBean> commentBeen4 = new ArrayList<>();
    private boolean isNothing;
    /**
     * While true, onEndOfList requests no further pages.
     */
    private boolean isNoMore;
    private int tv_count;
    private boolean hasMeasure;
    private int[] tvHeightArray;
    private int[] tvGoodsHeightArray;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in mView so getViewHeight can measure the whole fragment layout.
        mView = inflater.inflate(R.layout.frag_goods_comment, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must have arguments set. A missing "pid" key gives 0 through Bundle.getInt.
        pid = getArguments().getInt("pid");
        // Starts on the all tab at page 0. The first request comes from onResume, which runs after
        // this method.
        reviewType = ALLC;
        page = 0;
        tv_count = 0;
        hasMeasure = false;
        rg_comment = (RadioGroup) view.findViewById(R.id.rg_comment);
        RadioButton rb_all = (RadioButton) view.findViewById(R.id.rb_all);
        RadioButton rb_good = (RadioButton) view.findViewById(R.id.rb_good);
        RadioButton rb_normal = (RadioButton) view.findViewById(R.id.rb_normal);
        RadioButton rb_bad = (RadioButton) view.findViewById(R.id.rb_bad);
        listView01 = (ListView) view.findViewById(R.id.lv_01);
        listView02 = (ListView) view.findViewById(R.id.lv_02);
        listView03 = (ListView) view.findViewById(R.id.lv_03);
        listView04 = (ListView) view.findViewById(R.id.lv_04);
        ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
        tv_no_comment = (TextView) view.findViewById(R.id.tv_nocomment);
        fl_comment = (FrameLayout) view.findViewById(R.id.fl_comment);

        //添加底部查看全部评价入口
        // Each of the four lists gets a footer view of its own, since a view has one parent, and
        // its click opens the full review page for pid.
        for (ListView listView : new ListView[]{listView01, listView02, listView03, listView04}) {
            final TextView tv_foot = new TextView(getActivity());
            tv_foot.setText("查看全部评价");
            tv_foot.setTextSize(14);
            tv_foot.setTextColor(Color.GRAY);
            tv_foot.setGravity(Gravity.CENTER);
            tv_foot.setPadding(15, 15, 15, 15);
            listView.addFooterView(tv_foot);
            tv_foot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进入全评页面
                    UIHelper.showCommentDetail(getActivity(), pid);
                }
            });
        }

        // Each tab change resets page to 1, then shows the tab's cached list or requests it. A
        // cached list implies its adapter was already created, so attaching it when the list has
        // none is enough.
        rg_comment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                page = 1;
                switch (checkedId) {
                    case R.id.rb_all://全部
                        reviewType = ALLC;
                        if (commentBeen1.size() > 0) {
                            fl_comment.setVisibility(View.VISIBLE);
                            tv_no_comment.setVisibility(View.GONE);
                            setLvVisibility(1);
                            if (listView01.getAdapter() == null) {
                                listView01.setAdapter(adapter1);
                            }
                            // Heights are measured again on every switch because each tab's list
                            // has its own number and size of rows.
                            setHeight(listView01);
                        } else {
                            // reviewType was set just above, so the request and the check on its
                            // response use this tab's type.
                            loadData();
                        }
                        break;
                    case R.id.rb_good://好评
                        reviewType = GOOD_COMMNET;

                        if (commentBeen2.size() > 0) {
                            fl_comment.setVisibility(View.VISIBLE);
                            tv_no_comment.setVisibility(View.GONE);
                            setLvVisibility(2);
                            if (listView02.getAdapter() == null) {
                                listView02.setAdapter(adapter2);
                            }
                            setHeight(listView02);
                        } else {
                            loadData();
                        }
                        break;
                    case R.id.rb_normal://中评
                        reviewType = NORMAL_COMMENT;

                        if (commentBeen3.size() > 0) {
                            fl_comment.setVisibility(View.VISIBLE);
                            tv_no_comment.setVisibility(View.GONE);
                            setLvVisibility(3);
                            if (listView03.getAdapter() == null) {
                                listView03.setAdapter(adapter3);
                            }
                            setHeight(listView03);
                        } else {
                            loadData();
                        }
                        break;
                    case R.id.rb_bad://差评
                        reviewType = BAD_COMMENT;

                        if (commentBeen4.size() > 0) {
                            fl_comment.setVisibility(View.VISIBLE);
                            tv_no_comment.setVisibility(View.GONE);
                            setLvVisibility(4);
                            if (listView04.getAdapter() == null) {
                                listView04.setAdapter(adapter4);
                            }
                            setHeight(listView04);
                        } else {
                            loadData();
                        }
                        break;
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("resume");
        // Returning to the fragment always shows the all tab. The radio group's checked button is
        // not changed here.
        reviewType = ALLC;
        if (commentBeen1.size() > 0) {
            setLvVisibility(1);
            if (listView01.getAdapter() == null) {
                listView01.setAdapter(adapter1);
            }
            // Resends the stored totalHeight without measuring the list again.
            GoodsDetailActivity.setVpHeight(1, totalHeight);
        } else {
            loadData();
        }
    }

    /**
     * Requests one page of reviews of the current reviewType for pid. It reads reviewType and page
     * as they are when called, so callers set both first.
     */
    private void loadData() {
        // A response that arrives after another tab was chosen is dropped rather than filed under
        // that tab. Its own tab, still empty, asks again when it is chosen.
        final int type = reviewType;
        ApiClient.productReviewList(pid, reviewType, page, new GklCallBack() {
            @Override
            public void response(Object response, int id) {
                if (type != reviewType) return;
                // The response is cast unchecked to a list of CommentBean. A null or empty list
                // takes the no-review branch.
                List<CommentBean> temp = (List) response;
                if (temp != null && temp.size() > 0) {
                    fl_comment.setVisibility(View.VISIBLE);
                    tv_no_comment.setVisibility(View.GONE);
                    // The response replaces the tab's list. The adapter is created and attached to
                    // its ListView only the first time a tab gets reviews.
                    if (reviewType == ALLC) {
                        commentBeen1 = temp;
                        System.out.println("all:" + commentBeen1.size());
                        if (adapter1 == null) {
                            adapter1 = new MyBaseAdapter(commentBeen1, ALLC);
                            listView01.setAdapter(adapter1);
                        }
                        setLvVisibility(1);
                        adapter1.notifyDataSetChanged();
                    } else if (reviewType == GOOD_COMMNET) {

                        commentBeen2 = temp;
                        if (adapter2 == null) {
                            adapter2 = new MyBaseAdapter(commentBeen2, GOOD_COMMNET);
                            listView02.setAdapter(adapter2);

                        }
                        setLvVisibility(2);
                        adapter2.notifyDataSetChanged();
                    } else if (reviewType == NORMAL_COMMENT) {
                        commentBeen3 = temp;
                        if (adapter3 == null) {
                            adapter3 = new MyBaseAdapter(commentBeen3, NORMAL_COMMENT);
                            listView03.setAdapter(adapter3);
                        }
                        setLvVisibility(3);
                        adapter3.notifyDataSetChanged();
                    } else if (reviewType == BAD_COMMENT) {
                        commentBeen4 = temp;
                        if (adapter4 == null) {
                            adapter4 = new MyBaseAdapter(commentBeen4, BAD_COMMENT);
                            listView04.setAdapter(adapter4);
                        }
                        setLvVisibility(4);
                        adapter4.notifyDataSetChanged();
                    }
                    // Picks the list of the current type so its height can be measured. reviewType
                    // only ever holds one of the four constants, so one case always matches.
                    ListView lv = null;
                    switch (reviewType) {
                        case ALLC:
                            lv = listView01;
                            break;
                        case GOOD_COMMNET:
                            lv = listView02;
                            break;
                        case NORMAL_COMMENT:
                            lv = listView03;
                            break;
                        case BAD_COMMENT:
                            lv = listView04;
                            break;
                    }
                    setHeight(lv);
                } else {
                    //没有评论 显示无评论提示信息
                    System.out.println("comment_none:");
                    isNothing = true;
                    fl_comment.setVisibility(View.GONE);
                    tv_no_comment.setVisibility(View.VISIBLE);
                    // With no reviews, the page height is fixed at the same floor that setHeight
                    // uses.
                    totalHeight = UIUtils.dip2px(200);
                    GoodsDetailActivity.setVpHeight(1, totalHeight);
                }
            }
        });
    }

    /**
     * Adds the root's unconstrained measured height to the summed row heights of listView and
     * sends the result as the height of the pager's first page. For example, a root of 300 and
     * rows of 900 give 1200; if the floor were 400, a sum of 250 would be sent as 400.
     */
    private void setHeight(ListView listView) {
        //设置listview的高度
        int viewHeight = getViewHeight();
        int lvHeight = getTotalHeightofListView(listView);
        totalHeight = viewHeight + lvHeight;
        System.out.println("total_comment:" + totalHeight);

        if (totalHeight < UIUtils.dip2px(200)) {
            totalHeight = UIUtils.dip2px(200);
        }

        GoodsDetailActivity.setVpHeight(1, totalHeight);
    }

    /**
     * Shows only the list numbered 1 to 4 (in the order all, good, normal, bad) and hides the
     * other three. Any other number leaves all four unchanged.
     */
    private void setLvVisibility(int i) {
        switch (i) {
            case 1:
                listView01.setVisibility(View.VISIBLE);
                listView02.setVisibility(View.GONE);
                listView03.setVisibility(View.GONE);
                listView04.setVisibility(View.GONE);
                break;
            case 2:

                listView01.setVisibility(View.GONE);
                listView02.setVisibility(View.VISIBLE);
                listView03.setVisibility(View.GONE);
                listView04.setVisibility(View.GONE);
                break;
            case 3:

                listView01.setVisibility(View.GONE);
                listView02.setVisibility(View.GONE);
                listView03.setVisibility(View.VISIBLE);
                listView04.setVisibility(View.GONE);
                break;
            case 4:

                listView01.setVisibility(View.GONE);
                listView02.setVisibility(View.GONE);
                listView03.setVisibility(View.GONE);
                listView04.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Returns the pixel height listView needs to show every item without scrolling. Each item is
     * built afresh through the adapter with no view to reuse, measured and summed, then one
     * divider is added between each pair. For example, 3 items of 200 with a divider of 2 give
     * 604. A list with no adapter gives 0. The footers were added before setAdapter, so getAdapter
     * returns the wrapping adapter and the footer is counted as an item too.
     */
    public int getTotalHeightofListView(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();
        // This local sum hides the field of the same name. The field is not changed here.
        int totalHeight = 0;
        if (mAdapter != null) {

            for (int i = 0; i < mAdapter.getCount(); i++) {
                View mView = mAdapter.getView(i, null, listView);
                // Each row is measured at the width of the frame that holds the lists, so a long
                // text wraps as it does on screen; the height is unspecified.
                mView.measure(View.MeasureSpec.makeMeasureSpec(fl_comment.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                int itemHeight = mView.getMeasuredHeight();
                System.out.println("itemHeight:" + i + ":" + itemHeight);
                totalHeight += itemHeight;
            }

            totalHeight = totalHeight + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
        }
        return totalHeight;
    }


    /**
     * Measures the root with both specs 0, which means UNSPECIFIED with no size. The result is the
     * layout's natural height, not its on-screen height.
     */
    @Override
    public int getViewHeight() {
        int viewHeight = 0;
        if (mView != null) {
            mView.measure(0, 0);
            viewHeight = mView.getMeasuredHeight();
        }
        return viewHeight;
    }

    /**
     * Called by EndOfListView when the end of a list is reached. While isNoMore is false, it moves
     * to the next page and requests it for the current tab.
     */
    @Override
    public void onEndOfList(Object lastItem) {
        if (!isNoMore) {
            page++;
            loadData();
        }
    }

    /**
     * Binds a list of CommentBean to item_comment rows. reviewT records the tab type the adapter
     * was created for.
     */
    class MyBaseAdapter extends BaseAdapter {

        /**
         * Refers to the same list object passed to the constructor or to setList, so changes to
         * that object appear after notifyDataSetChanged.
         */
        public List<CommentBean> list;
        private final int reviewT;

        public MyBaseAdapter(List<CommentBean> currentList, int type) {
            reviewT = type;
            list = currentList;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        public void setList(List<CommentBean> list) {
            this.list = list;
        }

        /**
         * Items are not exposed through getItem or getItemId. Only getView reads the list.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView and its Holder when one is given; otherwise it inflates item_comment
         * and caches its child views in a Holder tag. It then fills in the masked nickname, the
         * dates, stars, message and product name for position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(getActivity(), R.layout.item_comment, null);
                holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                holder.tv_comment_date = (TextView) convertView.findViewById(R.id.tv_comment_date);
                holder.tv_comment = (TextViewLvItem) convertView.findViewById(R.id.tv_comment);
                holder.tv_goods_name = (TextViewLvItem) convertView.findViewById(R.id.tv_goods_name);
                holder.tv_buy_date = (TextView) convertView.findViewById(R.id.tv_buy_date);
                holder.ll_star = (LinearLayout) convertView.findViewById(R.id.ll_star);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Names longer than two characters keep the first character and the last two, so
            // "abcdef" shows "a****ef". Shorter names are shown as they are.
            if (list.get(position).getNickname().length() > 2)
                holder.tv_nickname.setText(list.get(position).getNickname().substring(0, 1) + "****" + list.get(position).getNickname().substring(list.get(position).getNickname().length() - 2));
            else
                holder.tv_nickname.setText(list.get(position).getNickname());
            // Shows the text before the first 'T' of the review time, so "xxxxTyyyy" shows "xxxx".
            // A value with no 'T' makes indexOf return -1, and substring then throws.
            holder.tv_comment_date.setText(list.get(position).getReviewtime().substring(0, list.get(position).getReviewtime().indexOf("T")));

            // Colours the first getStar() children of the star row and empties the others, so a
            // reused row keeps no stars of the review it showed before.
            for (int i = 0; i < holder.ll_star.getChildCount(); i++) {
                holder.ll_star.getChildAt(i).setBackgroundResource(i < list.get(position).getStar() ? R.mipmap.img_star_normal : R.mipmap.icon_star_empty);
            }

            holder.tv_comment.setText(list.get(position).getMessage());
            holder.tv_goods_name.setText("商品名称:" + list.get(position).getPname());
            // The buy time is cut at its first 'T' in the same way as the review time.
            holder.tv_buy_date.setText("购买日期：" + list.get(position).getBuytime().substring(0, list.get(position).getBuytime().indexOf("T")));
            // Measuring with specs 0 gives the buy date's unconstrained height. The product-name
            // listener below uses it as the single-line height.
            holder.tv_buy_date.measure(0, 0);
            final int singleHeight = holder.tv_buy_date.getMeasuredHeight();
            holder.tv_comment.measure(0, 0);
            final int singleHeightcomment = holder.tv_comment.getMeasuredHeight();
            ViewTreeObserver vto = holder.tv_comment.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {

                    if (!hasMeasure) {

                        int lines = holder.tv_comment.getLineCount() - 1;
                        int height = singleHeightcomment * lines + UIUtils.dip2px(5)*(lines-1);
                        Message msg = new Message();
                        msg.arg1 = position;
                        msg.arg2 = height;
                        msg.obj = reviewT;
                        msg.what = COMMNET_TV;
                    }
                    return true;
                }
            });

            ViewTreeObserver vtoGoods = holder.tv_goods_name.getViewTreeObserver();
            vtoGoods.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {

                    if (!hasMeasure) {
                        int lines = holder.tv_goods_name.getLineCount() - 1;
                        int height = singleHeight * lines + UIUtils.dip2px(5)*(lines-1);
                        //单行高度 + 行间距距
                        Message msg = new Message();
                        msg.arg1 = position;
                        msg.arg2 = height;
                        msg.obj = reviewT;
                        msg.what = GOODS_TV;
                    }
                    return true;
                }
            });

            return convertView;
        }
    }


    /**
     * Reads msg.obj as an Integer list height in pixels and sets the pager's first page to that
     * height plus the root's measured height. It is bound to the looper of the thread that
     * constructs the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int viewHeight = getViewHeight();
            int lvHeight = (Integer) msg.obj;
            System.out.println("type_lvHeg:" + reviewType + "," + lvHeight);
            GoodsDetailActivity.setVpHeight(1, lvHeight + viewHeight);
        }
    };

    /**
     * Child views of one item_comment row, stored as the row's tag so that a reused row skips
     * findViewById.
     */
    class Holder {
        TextView tv_nickname;
        TextView tv_comment_date;
        TextViewLvItem tv_comment;
        TextViewLvItem tv_goods_name;
        TextView tv_buy_date;
        LinearLayout ll_star;
    }

}
