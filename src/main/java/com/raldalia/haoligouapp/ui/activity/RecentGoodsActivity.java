/*
 * Shows the goods the user recently viewed, read from the local "recent-db" database in pages of
 * five, newest first, and lets the user delete selected entries or clear them all. loadData first
 * asks ApiClient.StaticSrc for a UrlBean, whose store base is needed to build thumbnail URLs. It
 * then queries the current page and appends it to recentGoodses, removes entries with repeated
 * product ids, and resizes isSelected before handing the list to the adapter. onResume reloads
 * only when the list is empty, so the delete and clear handlers empty the list and reset page to
 * zero before calling it. onEndOfList moves on to the next page only while more rows may exist.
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
import com.raldalia.haoligouapp.dao.RecentGoodsDao;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.javabean.RecentGoods;
import com.raldalia.haoligouapp.model.OrderBean;
import com.raldalia.haoligouapp.model.OrderDetail;
import com.raldalia.haoligouapp.model.UrlBean;
import com.raldalia.haoligouapp.utils.DbUtils;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.raldalia.haoligouapp.utils.UIUtils;
import com.raldalia.haoligouapp.widget.EndOfListView;
import com.raldalia.haoligouapp.widget.PMSwipeRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecentGoodsActivity extends BaseActivity implements EndOfListView.OnEndOfListListener {
    private EndOfListView listview;
    private List<OrderBean> orderBeanList;
    private List<OrderDetail> orderDetails;
    /**
     * True when the last page held fewer than five rows, so no further page is fetched; it starts
     * true in initUI so reaching the list end does nothing before the first load.
     */
    private boolean isBottomLoadingComplete;
    private PMSwipeRefreshLayout pullToRefresh;
    private QuickAdapter<RecentGoods> quickAdapter;
    private TextView tv_edit,tv_clear,tv_norecent;
    private boolean isEditMode;
    /**
     * One selection flag per entry of recentGoodses, by position; loadData recreates it at the
     * list's size, so every load clears all selections.
     */
    private boolean[] isSelected = new boolean[0];
    private List<RecentGoods> recentGoodses;
    /**
     * Set true when a load found rows and false when the list ends up empty.
     */
    private boolean isNoEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_goods);
        initUI();
        // Created after initUI, but the listeners set there read it only on later events and
        // callbacks, and onResume runs after onCreate, so it is non-null by then.
        recentGoodses = new ArrayList<>();
    }
    /**
     * Filled by loadData's callback before the adapter is given any rows, so convert can read its
     * store base.
     */
    private UrlBean urlBean;
    private void initUI() {
        listview = (EndOfListView) findViewById(R.id.listview);
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        isBottomLoadingComplete=true;
        pullToRefresh = (PMSwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        pullToRefresh.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pull-to-refresh is turned off; the spinner is only used as a loading indicator until the
        // first response clears it.
        pullToRefresh.setEnabled(false);
        pullToRefresh.setRefreshing(true);
        tv_norecent = (TextView) findViewById(R.id.tv_norecent);
        quickAdapter = new QuickAdapter<RecentGoods>(this, R.layout.item_goods_listb) {
            @Override
            protected void convert(final BaseAdapterHelper helper, RecentGoods item) {
                RelativeLayout rl_select = helper.getView(R.id.rl_cb_item_sc);
                if(isEditMode){
                    rl_select.setVisibility(View.VISIBLE);
                }else{
                    rl_select.setVisibility(View.GONE);
                }
                // The adapter position indexes isSelected; both are replaced together in loadData,
                // so the index stays in range.
                helper.setChecked(R.id.cb_item_sc, isSelected[helper.getPosition()]);
                helper.setText(R.id.tv_name,item.getName());
                helper.setText(R.id.tv_shop_price,"¥"+item.getShopPrice());
                helper.setText(R.id.tv_mark_price,"¥"+item.getMarkPrice());
                ImageView iv = helper.getView(R.id.iv_goods);
                // Example: with storeId 12 and img "a.jpg" the URL is the store base followed by
                // "12/product/show/thumb230_230/a.jpg".
                String imgUrl = urlBean.getStore()+item.getStoreId()+"/product/show/thumb230_230/"+item.getImg();
                ImageLoader.getInstance().displayImage(imgUrl, iv, AppContext.getOptions());
                // Tapping the row's selection area and tapping the checkbox both flip the same
                // flag; the position is read at click time because recycled row views get rebound
                // to other positions.
                rl_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                                isSelected[helper.getPosition()] = !isSelected[helper.getPosition()];
                                helper.setChecked(R.id.cb_item_sc, isSelected[helper.getPosition()]);
                    }
                });
                helper.setOnClickListener(R.id.cb_item_sc, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes recentGoodses, which is the same de-duplicated list the adapter
                // was given.
                UIHelper.showGoodsDetailActivity(RecentGoodsActivity.this,recentGoodses.get(position).getPid());
            }
        });
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isEditMode){
                    UIUtils.showSingleWordDialog(RecentGoodsActivity.this, "确定要删除指定的记录吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Scans every flag; at least one must be set before anything is
                            // deleted.
                            boolean hasSelected = false;
                            for(int i=0;i<isSelected.length;i++){
                                if(isSelected[i]){
                                    hasSelected = true;
                                }
                            }
                            if(!hasSelected){
                                Toast.makeText(RecentGoodsActivity.this,"请至少选中一个商品",Toast.LENGTH_SHORT).show();
                            }else{
                                RecentGoodsDao recentDao = DbUtils.getWritableSession(RecentGoodsActivity.this, "recent-db").getRecentGoodsDao();
                                // Index i walks recentGoodses while reading isSelected, relying on
                                // the two having the same length.
                                for(int i = 0;i< recentGoodses.size();i++){
                                    if(isSelected[i]){
                                        // every stored row of that product, not only the one shown
                                        recentDao.queryBuilder().where(RecentGoodsDao.Properties.Pid.eq(recentGoodses.get(i).getPid())).buildDelete().executeDeleteWithoutDetachingEntities();
                                    }
                                }
                                // Leaves edit mode and restores the button labels before
                                // reloading.
                                isEditMode = false;
                                tv_edit.setText("编辑");
                                tv_clear.setText("清空");
                                recentGoodses =  new ArrayList<>();
                                page = 0;
                                // With the list emptied and page reset, onResume's empty check
                                // passes and the first page is fetched again without the deleted
                                // rows.
                                onResume();
                            }
                        }
                    });

                }else{
                    UIUtils.showSingleWordDialog(RecentGoodsActivity.this, "确定要清空浏览记录吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RecentGoodsDao recentDao = DbUtils.getWritableSession(RecentGoodsActivity.this, "recent-db").getRecentGoodsDao();
                            // Removes every row of the table, so the reload finds nothing and
                            // shows the empty-state text.
                            recentDao.deleteAll();
                            recentGoodses =  new ArrayList<>();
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
            public void onClick(View v) {
                if(isEditMode){
                    isEditMode = false;
                    tv_edit.setText("编辑");
                    tv_clear.setText("清空");
                }else{
                    isEditMode = true;
                    tv_edit.setText("完成");
                    tv_clear.setText("删除");
                }

                // Redraws the rows so that the selection boxes appear or hide with the new mode.
                quickAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onEndOfList(Object lastItem) {
        // A further page is requested only when the previous page came back full.
        if(!isBottomLoadingComplete){
            page++;
            loadData();
        }

    }
    private int page = 0;
    @Override
    protected void onResume() {
        super.onResume();
        // Loads only when nothing is shown, so returning to this screen keeps the current list and
        // page instead of appending duplicates.
        if(recentGoodses==null||recentGoodses.size()<=0){
            loadData();
        }

    }
    private void loadData() {
        ApiClient.StaticSrc(new GklCallBack() {
            @Override
            public void response(Object response, int id) {
                urlBean = (UrlBean) response;
                pullToRefresh.setRefreshing(false);
                RecentGoodsDao recentDao = DbUtils.getReadableSession(RecentGoodsActivity.this, "recent-db").getRecentGoodsDao();
                // Page n returns rows n*5 to n*5+4 by Date descending; for example, page 2 uses
                // offset 10 and limit 5.
                List<RecentGoods> temp = recentDao.queryBuilder().orderDesc(RecentGoodsDao.Properties.Date).offset(page*5).limit(5).build().list();
                if(temp != null && temp.size()>0){
                    pullToRefresh.setVisibility(View.VISIBLE);
                    tv_norecent.setVisibility(View.GONE);
                    isNoEmpty = true;
                    // A page of exactly five rows leaves loading open; if the next page then comes
                    // back empty, the else branch below keeps the existing list.
                    if(temp.size()<5){
                        isBottomLoadingComplete =true;
                    }else{
                        isBottomLoadingComplete = false;
                    }
                    recentGoodses.addAll(temp);
                    // drop entries that share a product id
                    for(int i=0;i<recentGoodses.size();i++){
                        for(int j=0;j<recentGoodses.size();j++){
                            Object pidI = recentGoodses.get(i).getPid();
                            Object pidJ = recentGoodses.get(j).getPid();
                            // The i!=j test keeps the entry at i, and j-- re-checks the slot that
                            // shifted down after a removal. The earliest and therefore newest
                            // entry of a product survives: for pids [7,3,7], i=0 removes index 2,
                            // leaving [7,3]. Null pids count as equal to each other.
                            if((pidI==null?pidJ==null:pidI.equals(pidJ))&&i!=j){
                                recentGoodses.remove(j--);
                            }
                        }
                    }
                    // The list length can shrink during de-duplication, so the flag array is sized
                    // after it.
                    isSelected=new boolean[recentGoodses.size()];
                    quickAdapter.replaceAll(recentGoodses);
                }else{
                    // An empty page shows the empty-state text only when nothing was loaded
                    // before; an empty later page keeps the rows already shown.
                    if(recentGoodses==null || recentGoodses.size()<=0){
                        isNoEmpty = false;
                        pullToRefresh.setVisibility(View.GONE);
                        tv_norecent.setVisibility(View.VISIBLE);
                    }
                }
                quickAdapter.notifyDataSetChanged();
            }
        });
    }
}
