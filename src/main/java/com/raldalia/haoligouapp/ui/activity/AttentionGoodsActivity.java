/*
 * Shows the goods the user follows, read from a local database five at a time with the newest Date
 * first, in a list that loads the next page when scrolled to its end. loadData first asks
 * ApiClient for a UrlBean, and only in that callback queries the database, because the adapter's
 * convert needs urlBean to build image URLs. The attentionGoodses list, page and the isSelected
 * array are shared by loading, row binding and deletion, and isSelected must stay the same length
 * as the list. An edit mode shows checkboxes for deleting picked goods; otherwise the clear button
 * deletes all of them. After a deletion the list and page are reset and onResume is called, which
 * reloads because the list is empty.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.adapter.BaseAdapterHelper;
import com.raldalia.haoligouapp.adapter.QuickAdapter;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.app.AppContext;
import com.raldalia.haoligouapp.base.BaseActivity;
import com.raldalia.haoligouapp.dao.AttentionGoodsDao;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.javabean.AttentionGoods;
import com.raldalia.haoligouapp.model.UrlBean;
import com.raldalia.haoligouapp.utils.DbUtils;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.raldalia.haoligouapp.utils.UIUtils;
import com.raldalia.haoligouapp.widget.EndOfListView;
import com.raldalia.haoligouapp.widget.PMSwipeRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the end-of-list callback so EndOfListView can ask for the next page.
 */
public class AttentionGoodsActivity extends BaseActivity implements EndOfListView.OnEndOfListListener {

    private EndOfListView listview;
    private RelativeLayout rl_back;
    private TextView tv_edit;
    /**
     * True when the last page came back with fewer than 5 rows, or with none. While it is true,
     * reaching the list end loads nothing. initUI sets it true so that no paging happens before
     * the first load.
     */
    private boolean isBottomLoadingComplete;
    private TextView tv_norecent;
    /**
     * Set true when a page returned rows, and false when nothing is shown.
     */
    private boolean isNoEmpty;
    /**
     * Set in the loadData callback; convert reads getStore() from it as the image URL prefix.
     */
    private UrlBean urlBean;
    private PMSwipeRefreshLayout pullToRefresh;
    private QuickAdapter<AttentionGoods> quickAdapter;
    /**
     * Zero-based page index; the query skips page * 5 rows, so page 2 reads rows 10 to 14.
     */
    private int page = 0;
    private List<AttentionGoods> attentionGoodses;
    private TextView tv_clear;
    private boolean isEditMode;
    /**
     * One selection flag per list position. It is rebuilt all false after every load, and starts
     * empty so convert has an array before the first load.
     */
    private boolean[] isSelected = new boolean[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_goods);
        initUI();
        attentionGoodses = new ArrayList<>();
    }

    private void initUI() {
        listview = (EndOfListView) findViewById(R.id.listview);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        isBottomLoadingComplete = true;
        pullToRefresh = (PMSwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        pullToRefresh.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The swipe gesture is turned off, and the spinner runs until the first loadData callback
        // stops it.
        pullToRefresh.setEnabled(false);
        pullToRefresh.setRefreshing(true);

        tv_norecent = (TextView) findViewById(R.id.tv_norecent);


        quickAdapter = new QuickAdapter<AttentionGoods>(this, R.layout.item_goods_listb) {
            @Override
            protected void convert(final BaseAdapterHelper helper, AttentionGoods item) {
                RelativeLayout rl_select = helper.getView(R.id.rl_cb_item_sc);
                if (isEditMode){
                    rl_select.setVisibility(View.VISIBLE);
                }else {
                    rl_select.setVisibility(View.GONE);
                }
                // A reused row shows the tick of the item it shows now, not of the one before.
                helper.setChecked(R.id.cb_item_sc, isSelected[helper.getPosition()]);
                helper.setText(R.id.tv_name, item.getName());
                helper.setText(R.id.tv_shop_price, "¥" + item.getShopPrice());
                helper.setText(R.id.tv_mark_price, "¥" + item.getMarkPrice());
                ImageView iv = helper.getView(R.id.iv_goods);
                // Example: a store prefix "S/", store id 7 and image "a.jpg" give
                // "S/7/product/show/thumb230_230/a.jpg".
                String imgUrl = urlBean.getStore() + item.getStoreId() + "/product/show/thumb230_230/" + item.getImg();
                ImageLoader.getInstance().displayImage(imgUrl, iv, AppContext.getOptions());
                rl_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time, so a reused row flips the flag of
                        // the item it shows now.
                        isSelected[helper.getPosition()] = !isSelected[helper.getPosition()];
                        helper.setChecked(R.id.cb_item_sc, isSelected[helper.getPosition()]);
                    }
                });
                // The checkbox itself flips the same flag as its surrounding area, so either tap
                // toggles the selection.
                helper.setOnClickListener(R.id.cb_item_sc, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isSelected[helper.getPosition()] = !isSelected[helper.getPosition()];
                        helper.setChecked(R.id.cb_item_sc, isSelected[helper.getPosition()]);
                    }
                });
            }
        };
        listview.setAdapter(quickAdapter);
        listview.setOnEndOfListListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes attentionGoodses, which is the list handed to the adapter by
                // replaceAll, so positions match.
                UIHelper.showGoodsDetailActivity(AttentionGoodsActivity.this, attentionGoodses.get(i).getPid().intValue());
            }
        });
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode only the ticked goods are deleted; outside it, the confirmation
                // deletes every followed item.
                if (isEditMode){
                    UIUtils.showSingleWordDialog(AttentionGoodsActivity.this, "确定要取消关注选中的商品吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean hasSelected = false;
                            for (int i = 0; i < isSelected.length; i++) {
                                if (isSelected[i]){
                                    hasSelected = true;
                                }
                            }
                            if (!hasSelected){
                                Toast.makeText(AttentionGoodsActivity.this, "请至少选中一个商品", Toast.LENGTH_SHORT).show();
                            }else {
                                AttentionGoodsDao dao= DbUtils.getWritableSession(AttentionGoodsActivity.this,"attentiongoods-db").getAttentionGoodsDao();
                                // Indices into the list line up with isSelected, because both were
                                // sized together at the last load.
                                for (int i = 0; i < attentionGoodses.size(); i++) {
                                    if (isSelected[i]){
                                        dao.delete(attentionGoodses.get(i));
                                    }
                                }
                                // Leaves edit mode, then empties the list and resets page so that
                                // onResume's empty check triggers a fresh load from page 0.
                                isEditMode = false;
                                tv_edit.setText("编辑");
                                tv_clear.setText("清空");
                                attentionGoodses = new ArrayList<AttentionGoods>();
                                page = 0;
                                onResume();
                            }

                        }
                    });
                }else {
                    UIUtils.showSingleWordDialog(AttentionGoodsActivity.this, "确定要取消关注所有商品吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AttentionGoodsDao dao= DbUtils.getWritableSession(AttentionGoodsActivity.this,"attentiongoods-db").getAttentionGoodsDao();
                            // deleteAll removes every row in the followed-goods table, not only
                            // the pages loaded so far.
                            dao.deleteAll();
                            attentionGoodses = new ArrayList<AttentionGoods>();
                            page = 0;
                            onResume();
                        }
                    });

                }
            }
        });
        isEditMode = false;
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEditMode){
                    isEditMode = false;
                    tv_edit.setText("编辑");
                    tv_clear.setText("清空");
                }else {
                    isEditMode = true;
                    tv_edit.setText("完成");
                    tv_clear.setText("取消关注");
                }
                // Rebinding every row makes convert show or hide the checkbox area for the new
                // mode.
                quickAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onEndOfList(Object lastItem) {
        System.out.println("isBottomLoadingComplete:" + isBottomLoadingComplete);
        // Only moves to the next page when the previous page was full.
        if (!isBottomLoadingComplete) {
            page++;
            loadData();

        }
    }

    private void loadData() {
        ApiClient.StaticSrc(new GklCallBack() {
            @Override
            public void response(Object response, int id) {
                urlBean = (UrlBean) response;
                pullToRefresh.setRefreshing(false);
                // Query order: newest Date first, then skip page * 5 rows and take 5. With page 1,
                // rows 5 to 9 are read.
                List<AttentionGoods> temp = DbUtils.getReadableSession(AttentionGoodsActivity.this, "attentiongoods-db").getAttentionGoodsDao().queryBuilder()
                        .orderDesc(AttentionGoodsDao.Properties.Date)
                        .offset(page * 5)
                        .limit(5)
                        .build()
                        .list();
                System.out.println("temp:" + temp.size());
                if (temp != null && temp.size() > 0) {
                    pullToRefresh.setVisibility(View.VISIBLE);
                    tv_norecent.setVisibility(View.GONE);
                    isNoEmpty = true;
                    // A full page of 5 leaves paging open. If the next page is then empty, the
                    // else branch below closes it.
                    if (temp.size() < 5) {
                        isBottomLoadingComplete = true;
                    } else {
                        isBottomLoadingComplete = false;
                    }
                    attentionGoodses.addAll(temp);

                    // Remove entries with the same product id
                    for (int i = 0; i < attentionGoodses.size(); i++) {
                        for (int j = 0; j < attentionGoodses.size(); j++) {
                            if (i != j && (attentionGoodses.get(i).getPid() == null
                                    ? attentionGoodses.get(j).getPid() == null
                                    : attentionGoodses.get(i).getPid().equals(attentionGoodses.get(j).getPid()))){
                                attentionGoodses.remove(j--);
                            }
                        }
                    }

                    // Resized after deduplication so that its length equals the list length that
                    // convert indexes by.
                    isSelected = new boolean[attentionGoodses.size()];

                    quickAdapter.replaceAll(attentionGoodses);
                } else {
                    // The empty-state text is shown only when nothing at all is loaded, not when a
                    // later page merely comes back empty.
                    if (attentionGoodses == null || attentionGoodses.size() <= 0) {
                        isNoEmpty = false;
                        pullToRefresh.setVisibility(View.GONE);
                        tv_norecent.setVisibility(View.VISIBLE);
                    }
                    isBottomLoadingComplete = true;
                }
                quickAdapter.notifyDataSetChanged();

            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only when nothing is held, so returning to this screen with goods already listed
        // does not query again.
        if (attentionGoodses==null|attentionGoodses.size()<=0) {
            loadData();
        }
    }
}
