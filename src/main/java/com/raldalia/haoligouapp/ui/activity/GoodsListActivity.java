/*
 * Shows a paged product grid, switchable to a one-column list, for one of three entry modes chosen
 * from the launching intent: keyword search, category id, or type id. onCreate first fetches the
 * image base URL and only then sends the first request. Each response appends its page to
 * productListBeanList and refills the grid adapter, and onEndOfList asks for the next page in the
 * same mode until a page returns fewer than 20 rows. One tap on a sort button runs three listeners
 * in turn, which set sortColumn and sortDirection and then restart paging from page 1. Tapping a
 * row opens its detail and records it as recently viewed; a long press offers following the
 * product or adding it to the shopping car, both stored in local DAO-backed databases.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.raldalia.haoligouapp.dao.DaoSession;
import com.raldalia.haoligouapp.dao.RecentGoodsDao;
import com.raldalia.haoligouapp.dao.ShopcarGoodsDao;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.javabean.AttentionGoods;
import com.raldalia.haoligouapp.javabean.RecentGoods;
import com.raldalia.haoligouapp.javabean.ShopcarGoods;
import com.raldalia.haoligouapp.model.GoodsBean;
import com.raldalia.haoligouapp.model.GoodsDetail;
import com.raldalia.haoligouapp.model.ProductBean;
import com.raldalia.haoligouapp.model.UrlBean;
import com.raldalia.haoligouapp.utils.DbUtils;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.raldalia.haoligouapp.widget.EndOfGridView;
import com.raldalia.haoligouapp.widget.EndOfListView;
import com.raldalia.haoligouapp.widget.PMSwipeRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * 程序的商品列表，接受所有分类和搜索而来的数据
 */
public class GoodsListActivity extends BaseActivity implements EndOfListView.OnEndOfListListener
        , View.OnClickListener
        , CompoundButton.OnCheckedChangeListener,
        SwipeRefreshLayout.OnRefreshListener {


    private RelativeLayout rl_search;
    private EndOfGridView gv;
    private RelativeLayout rl_goods_list_change;
    private ImageView iv_grid_list;
    private PMSwipeRefreshLayout pullToRefresh;
    private RadioButton rb_sell, rb_price, rb_comment, rb_hot;

    private QuickAdapter adapterProduct;
    private QuickAdapter<ProductBean.ProductListBean> adapterProductB;
    private RadioGroup rg_sort;
    private TextView tv_sorry;

    /**
     * Set once a page returns fewer than 20 rows, or none; while true, reaching the end of the
     * grid requests nothing more. Only the sort taps in onClick clear it, and only outside keyword
     * mode.
     */
    private boolean isBottomLoadingComplete = false;
    /**
     * Per-column direction flags, all set to true in initUI. Choosing a new column sets its flag
     * to false in the group listener and onClick then flips it to true, so a newly chosen column
     * always starts at true; tapping the checked column again flips it each time.
     */
    private boolean isSellDown;
    private boolean isPriceDown;
    private boolean isCommentDown;
    private boolean isHotDown;
    /**
     * Direction sent with category and type-id requests; it copies the flag of the active column.
     * The keyword search request does not take it.
     */
    private boolean sortDirection;
    /**
     * Rows per keyword-search page; onCreate sets it to 20. The category and type-id requests do
     * not pass it, and every callback compares page lengths against a literal 20.
     */
    private int pageSize;
    /**
     * 1-based page index; onEndOfList increments it before each further request and the sort
     * onClick resets it to 1.
     */
    private int pageNumber;
    private int cateId;
    /**
     * All rows loaded so far, across pages, in arrival order; item clicks and long presses index
     * into it by grid position, so it has to stay in step with what the adapter shows.
     */
    private List<ProductBean.ProductListBean> productListBeanList = new ArrayList<>();
    /**
     * Most recent category or type-id response.
     */
    private ProductBean productBean;
    /**
     * These are the sort column codes sent with each request. There is no code 3.
     */
    private static final int SORT_SELL = 0;
    private static final int SORT_PRICE = 1;
    private static final int SORT_COMMENT = 2;
    private static final int SORT_HOT = 4;
    /**
     * Message code that handler turns into stopping the pull-to-refresh spinner.
     */
    private static final int REFRESH_COMPLETE = 0X110;
    private BaseAdapter baseAdapter;
    /**
     * Entry-mode flags read by onEndOfList and onClick; isByKey is checked first, so it wins if
     * both are set. The type-id callback clears isByKey, and productList clears it or sets it when
     * it falls back to a keyword search.
     */
    private boolean isByKey;
    private boolean isByTypeId;
    private String key;
    private String typeid;
    /**
     * Store image base URL from ApiClient.StaticSrc; both adapters build thumbnail URLs by
     * appending the store id, a fixed thumbnail path and the image name to it.
     */
    private String imgBaseUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        initUI();
        // Paging starts at page 1 with 20 rows per page; both must be set before the first
        // request, which is only sent from the StaticSrc callback below.
        pageSize = 20;
        pageNumber = 1;
        productListBeanList = new ArrayList<>();
        // Every list request waits for this callback, so rows are only loaded once imgBaseUrl is
        // known.
        ApiClient.StaticSrc(new GklCallBack() {
            @Override
            public void response(Object response, int id) {
                UrlBean bean = (UrlBean) response;
                imgBaseUrl = bean.getStore();
                //注意此处 需要区分从外面进来的事搜索找到已知的内容  还是搜索其他没找的到的内容
                if (getIntent().hasExtra("key")) {  //搜索的内容
                    //判断有没有key

                    key = getIntent().getStringExtra("key");
                    // A missing id reads as -1. Example: key "phone" with no id goes to search;
                    // the same key with id 12, or an empty key, goes to productList with that id,
                    // which is -1 when absent.
                    cateId = getIntent().getIntExtra("id", -1);
                    if (!TextUtils.isEmpty(key) && cateId == -1) {//有key没id的话key在搜索
                        isByKey = true;
                        search(key);
                    } else {    //否则取id
                        cateId = getIntent().getIntExtra("id", -1);
                        productList(cateId);
                    }
                } else if (getIntent().hasExtra("typeid")) {
                    isByTypeId = true;
                    typeid = getIntent().getStringExtra("typeid");
                    getListByTypeId(typeid);
                }
            }
        });

    }

    /**
     * 根据搜索而来的typeid的内容
     */
    private void getListByTypeId(String typeid) {
        // Shows the adapter's progress indicator and the pull spinner until the response arrives.
        showIndeterminateProgress(true);
        if (!pullToRefresh.isRefreshing()) {
            pullToRefresh.setRefreshing(true);
        }
        // Sends 0 as the category id together with the type id, plus the current sort column,
        // direction and page; the page size is not passed.
        ApiClient.productList(0, typeid, sortColumn, sortDirection, pageNumber,
                new GklCallBack() {
                    @Override
                    public void response(Object response, int id) {
                        pullToRefresh.setRefreshing(false);
                        showIndeterminateProgress(false);
                        // A type-id response clears keyword mode, so onEndOfList keeps paging by
                        // type id.
                        isByKey = false;
                        // The adapter is attached only on the first response and later pages reuse
                        // it; onEndOfList does nothing until it is attached.
                        if (gv.getAdapter() == null) {
                            gv.setAdapter(adapterProduct);
                        }
                        productBean = (ProductBean) response;
                        List<ProductBean.ProductListBean> temp =
                                productBean.getProductList();

                        // Each page is appended to the accumulated list and the whole list is
                        // handed to the adapter, so the grid shows page 1 through the current
                        // page. Example: two full pages give 40 rows.
                        if (temp != null && temp.size() > 0) {
                            productListBeanList.addAll(temp);
                            adapterProduct.replaceAll(productListBeanList);
                        }

                        // A full page of 20 means more may follow; anything shorter ends paging.
                        // The sorry text replaces the list only when this page and every earlier
                        // page are empty.
                        if (temp != null && temp.size() >= 20) {
                            tv_sorry.setVisibility(View.GONE);
                            pullToRefresh.setVisibility(View.VISIBLE);
                        } else {
                            isBottomLoadingComplete = true;
                            if ((temp == null || temp.size() <= 0) && (productListBeanList == null || productListBeanList.size() <= 0)) {
                                pullToRefresh.setVisibility(View.GONE);
                                tv_sorry.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * 只要是分类进入的会发送过来catedId
     *
     * @param cateId
     */
    private void productList(int cateId) {
        showIndeterminateProgress(true);
        if (!pullToRefresh.isRefreshing()) {
            pullToRefresh.setRefreshing(true);
        }
        // Same paging and sort state as the type-id request, keyed by category id.
        ApiClient.productList(cateId, sortColumn, sortDirection, pageNumber,
                new GklCallBack() {
                    @Override
                    public void response(Object response, int id) {
                        pullToRefresh.setRefreshing(false);
                        showIndeterminateProgress(false);
                        // A callback id of 1 switches this screen to keyword mode and runs search
                        // with the key from the intent; when no key was passed, search sends
                        // nothing because it skips empty keys.
                        if (id == 1) {
                            isByKey = true;
                            gv.setAdapter(adapterProduct);
                            search(key);
                        } else {
                            isByKey = false;
                            if (gv.getAdapter() == null) {
                                gv.setAdapter(adapterProduct);
                            }
                            // Otherwise the page is handled as in getListByTypeId: append, refill
                            // the adapter, and stop paging on a short page.
                            productBean = (ProductBean) response;
                            List<ProductBean.ProductListBean> temp =
                                    productBean.getProductList();
                            if (temp != null && temp.size() > 0) {
                                productListBeanList.addAll(temp);
                                adapterProduct.replaceAll(productListBeanList);
                            }

                            if (temp != null && temp.size() >= 20) {
                                tv_sorry.setVisibility(View.GONE);
                                pullToRefresh.setVisibility(View.VISIBLE);
                            } else {
                                isBottomLoadingComplete = true;
                                if ((temp == null || temp.size() <= 0) && (productListBeanList == null || productListBeanList.size() <= 0)) {
                                    pullToRefresh.setVisibility(View.GONE);
                                    tv_sorry.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Column code sent with category and type-id requests, one of the SORT_ constants; it starts
     * at sales and is changed only by the sort RadioGroup listener.
     */
    int sortColumn = SORT_SELL;

    /**
     * 只要是搜索而来的会发送过来key
     *
     * @param key
     */
    private void search(String key) {
        // An empty or null key sends no request and leaves the spinner as it is.
        if (!TextUtils.isEmpty(key)) {
            showIndeterminateProgress(true);
            if (!pullToRefresh.isRefreshing()) {
                pullToRefresh.setRefreshing(true);
            }
            // Takes the key, page size and page number but no sort column or direction, so sort
            // taps do not change keyword results.
            ApiClient.search(key, pageSize, pageNumber,
                    new GklCallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On failure the list is replaced by the sorry text, whatever was
                            // loaded before.
                            super.onError(call, e, id);
                            pullToRefresh.setVisibility(View.GONE);
                            tv_sorry.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void response(Object response, int id) {
                            pullToRefresh.setRefreshing(false);
                            showIndeterminateProgress(false);
                            //根据返回的数据 改造成productList的数据
                            List<GoodsBean> temp = (List<GoodsBean>) response;
                            if (gv.getAdapter() == null) {
                                gv.setAdapter(adapterProduct);
                            }

                            //改造
                            List<ProductBean.ProductListBean> productTemp = new ArrayList<>();
                            // Search results arrive as GoodsBean and are copied field by field
                            // into ProductListBean, so both adapters and the click handlers can
                            // treat them like category rows; only these seven fields are copied.
                            for (int i = 0; i < temp.size(); i++) {
                                ProductBean.ProductListBean productBean = new ProductBean.ProductListBean();
                                productBean.setPid(temp.get(i).getPid());
                                productBean.setName(temp.get(i).getName());
                                productBean.setCateId(temp.get(i).getCateId());
                                productBean.setShowImg(temp.get(i).getShowImg());
                                productBean.setMarketPrice(temp.get(i).getMarketPrice());
                                productBean.setShopPrice(temp.get(i).getShopPrice());
                                productBean.setStoreId(temp.get(i).getStoreId());
                                productTemp.add(productBean);
                            }


                            // The page-length check uses the raw result size; when this page and
                            // every earlier one are empty, it returns before touching the adapter.
                            if (temp != null && temp.size() >= 20) {
                                tv_sorry.setVisibility(View.GONE);
                                pullToRefresh.setVisibility(View.VISIBLE);
                            } else {
                                isBottomLoadingComplete = true;
                                if ((temp == null || temp.size() <= 0) && (productListBeanList == null || productListBeanList.size() <= 0)) {
                                    pullToRefresh.setVisibility(View.GONE);
                                    tv_sorry.setVisibility(View.VISIBLE);
                                    return;
                                }
                            }
                            // Converted rows are appended after the visibility checks; a short but
                            // non-empty page is still appended and shown, it only ends paging.
                            productListBeanList.addAll(productTemp);
                            adapterProduct.replaceAll(productListBeanList);
                        }
                    });
        }
    }


    /**
     * Handles REFRESH_COMPLETE on the main thread; onRefresh posts it, so a pull shows the spinner
     * for the delay and reloads no rows.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    pullToRefresh.setRefreshing(false);
                    break;
            }
        }
    };

    /**
     * Binds views and wires every listener; onCreate calls it before any request, so pullToRefresh
     * and the adapters exist when callbacks arrive.
     */
    private void initUI() {
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        gv = (EndOfGridView) findViewById(R.id.gv_goods);

        rl_goods_list_change = (RelativeLayout) findViewById(R.id.rl_goods_list_change);
        iv_grid_list = (ImageView) findViewById(R.id.iv_grid_list);
        pullToRefresh = (PMSwipeRefreshLayout) findViewById(R.id.pullToRefresh);

        rb_sell = (RadioButton) findViewById(R.id.rb_sell);
        rb_price = (RadioButton) findViewById(R.id.rb_price);
        rb_comment = (RadioButton) findViewById(R.id.rb_comment);
        rb_hot = (RadioButton) findViewById(R.id.rb_hot);
        gv.setOnEndOfListListener(this);
        rg_sort = (RadioGroup) findViewById(R.id.rg_sort);
        tv_sorry = (TextView) findViewById(R.id.tv_sorry);
        isHotDown = true;
        isSellDown = true;
        isPriceDown = true;
        isCommentDown = true;
        pullToRefresh.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The spinner shows from the start; the response callbacks stop it.
        pullToRefresh.setRefreshing(true);
        pullToRefresh.setOnRefreshListener(this);
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSearchActivity(GoodsListActivity.this);
                // Finishes this screen after opening the search screen, so going back from search
                // does not return here.
                finish();
            }
        });
        // Grid-cell adapter for the two-column layout; every load callback refills this one, and
        // showIndeterminateProgress toggles its progress indicator.
        adapterProduct = new QuickAdapter<ProductBean.ProductListBean>(this, R.layout.item_goods_list) {
            @Override
            protected void convert(BaseAdapterHelper helper, ProductBean.ProductListBean item) {
                helper.setText(R.id.tv_name, item.getName());
                // A discount price of zero or less counts as none, so the shop price is shown
                // instead. Example: discount 0 and shop price 59.0 display ¥59.0; the market price
                // is shown as is.
                double price = item.getDiscountPrice();
                if (price <= 0) {
                    price = item.getShopPrice();
                }
                helper.setText(R.id.tv_shop_price, "¥" + price);
                helper.setText(R.id.tv_mark_price, "¥" + item.getMarketPrice());
                ImageView iv = helper.getView(R.id.iv_goods);
                String imgUrl = imgBaseUrl + item.getStoreId() + "/product/show/thumb230_230/" + item.getShowImg();
                ImageLoader.getInstance().displayImage(imgUrl, iv, AppContext.getOptions());

            }
        };
        // Single-column row adapter; it binds the same fields as adapterProduct with another
        // layout and is filled only when the layout toggle switches to one column.
        adapterProductB = new QuickAdapter<ProductBean.ProductListBean>(this, R.layout.item_goods_listb) {
            @Override
            protected void convert(BaseAdapterHelper helper, ProductBean.ProductListBean item) {
                helper.setText(R.id.tv_name, item.getName());
                double price = item.getDiscountPrice();
                if (price <= 0) {
                    price = item.getShopPrice();
                }
                helper.setText(R.id.tv_shop_price, "¥" + price);
                helper.setText(R.id.tv_mark_price, "¥" + item.getMarketPrice());
                ImageView iv = helper.getView(R.id.iv_goods);
                String imgUrl = imgBaseUrl + item.getStoreId() + "/product/show/thumb230_230/" + item.getShowImg();
                ImageLoader.getInstance().displayImage(imgUrl, iv, AppContext.getOptions());

            }
        };


        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
                // Positions past the loaded rows only show a loading toast, for example position
                // 20 when 20 rows are loaded (size - 1 = 19). The list is also empty right after a
                // sort tap until the new first page arrives.
                if (productListBeanList != null && productListBeanList.size() - 1 >= position) {
                    UIHelper.showGoodsDetailActivity(GoodsListActivity.this, productListBeanList.get(position).getPid());
                    // Records the row as recently viewed: any stored entry with the same pid is
                    // deleted first, so each product is kept at most once, with the newest date.
                    RecentGoodsDao dao = DbUtils.getWritableSession(GoodsListActivity.this, "recent-db").getRecentGoodsDao();
                    RecentGoods recentGoodsCheck = dao.queryBuilder().where(RecentGoodsDao.Properties.Pid.eq(productListBeanList.get(position).getPid())).build().unique();
                    if (recentGoodsCheck != null) {
                        dao.delete(recentGoodsCheck);
                    }
                    RecentGoods recentGoods = new RecentGoods();
                    recentGoods.setImg(productListBeanList.get(position).getShowImg());
                    recentGoods.setMarkPrice("" + productListBeanList.get(position).getMarketPrice());
                    recentGoods.setName(productListBeanList.get(position).getName());
                    recentGoods.setPid(productListBeanList.get(position).getPid());
                    recentGoods.setShopPrice("" + productListBeanList.get(position).getShopPrice());
                    recentGoods.setStoreId(productListBeanList.get(position).getStoreId());
                    recentGoods.setDate(new Date());
                    dao.insert(recentGoods);

                } else {
                    Toast.makeText(GoodsListActivity.this, getString(R.string.loading), Toast.LENGTH_SHORT).show();
                }
            }
        });

        gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //点击后弹出（加入购物车，或者关注）
                // As for a click, positions past the end of the loaded rows show the loading toast.
                if (productListBeanList != null && productListBeanList.size() - 1 >= position) {
                    showAttentionDialog(position);
                } else {
                    Toast.makeText(GoodsListActivity.this, getString(R.string.loading), Toast.LENGTH_SHORT).show();
                }
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });

        // Fires only when the checked button changes, before that button's click listener; it
        // points sortColumn at the new column and sets that column's flag and sortDirection to
        // false, which onClick then flips to true.
        rg_sort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_sell:
                        isSellDown = false;
                        sortColumn = SORT_SELL;
                        sortDirection = isSellDown;
                        break;
                    case R.id.rb_price:
                        isPriceDown = false;
                        sortColumn = SORT_PRICE;
                        sortDirection = isPriceDown;
                        break;
                    case R.id.rb_comment:
                        isCommentDown = false;
                        sortColumn = SORT_COMMENT;
                        sortDirection = isCommentDown;
                        break;
                    case R.id.rb_hot:
                        isHotDown = false;
                        sortColumn = SORT_HOT;
                        sortDirection = isHotDown;
                        break;
                }
            }
        });
        rl_goods_list_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One column means the row layout is showing. Switching swaps adapters and refills
                // the new one from productListBeanList, since the load callbacks only refill
                // adapterProduct.
                int columns = gv.getNumColumns();
                if (columns == 1) { //表明现在是列表所以转换为表格
                    gv.setNumColumns(2);
                    iv_grid_list.setImageResource(R.mipmap.img_goods_list_ne);
                    gv.setAdapter(adapterProduct);
                    adapterProduct.replaceAll(productListBeanList);

                } else {  //表明现在是表格那么转换为列表
                    gv.setNumColumns(1);
                    iv_grid_list.setImageResource(R.mipmap.img_goods_grid_new);
                    gv.setAdapter(adapterProductB);
                    adapterProductB.replaceAll(productListBeanList);
                }
            }
        });
        // Each sort button gets a checked-change listener for its label and a click listener for
        // direction and reloading.
        rb_comment.setOnCheckedChangeListener(this);
        rb_sell.setOnCheckedChangeListener(this);
        rb_price.setOnCheckedChangeListener(this);
        rb_hot.setOnCheckedChangeListener(this);


        rb_sell.setOnClickListener(this);
        rb_price.setOnClickListener(this);
        rb_comment.setOnClickListener(this);
        rb_hot.setOnClickListener(this);
    }

    /**
     * 在点击后弹出对话框 ：加入购物车，关注
     *
     * @param i 选中的第几个
     */
    private void showAttentionDialog(final int i) {
        // Works on the row at index i of productListBeanList, captured once when the dialog opens;
        // the long-press handler checks that i is within the list.
        final Dialog dialog = new Dialog(this, R.style.customDialog);
        dialog.setContentView(R.layout.dialog_attention);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button btn_attention = (Button) dialog.findViewById(R.id.btn_attention);
        Button btn_addtosc = (Button) dialog.findViewById(R.id.btn_add_to_shopcar);
        final ProductBean.ProductListBean bean = productListBeanList.get(i);


        btn_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inserts a followed-product record only when none exists for this pid, so
                // repeated taps keep one entry; the dialog closes and the toast shows either way.
                AttentionGoodsDao attentionGoodsDao = DbUtils.getWritableSession(GoodsListActivity.this, "attentiongoods-db").getAttentionGoodsDao();
                AttentionGoods attentionGoods = attentionGoodsDao.queryBuilder().where(AttentionGoodsDao.Properties.Pid.eq(bean.getPid())).build().unique();
                if (attentionGoods == null) {
                    attentionGoodsDao.insert(new AttentionGoods(Long.valueOf(bean.getPid()), Integer.valueOf(bean.getPid()), Integer.valueOf(bean.getStoreId()), bean.getShowImg(), bean.getName(), bean.getShopPrice() + "", bean.getMarketPrice() + "", new Date()));
                }
                dialog.dismiss();
                showAddGoodsToast("商品已关注");
            }
        });
        btn_addtosc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored uid, or an empty string when none is saved, goes with the pid to the
                // detail request.
                String uid = getSharedPreferences("TOKENAU", MODE_PRIVATE).getString("uid", "");
                ApiClient.productDetail(bean.getPid(), uid, new GklCallBack() {
                    @Override
                    public void response(Object response, int id) {
                        int goodsCount = 1;
                        DaoSession daoSession = DbUtils.getWritableSession(GoodsListActivity.this, "scargoods-db");
                        ShopcarGoodsDao dao = daoSession.getShopcarGoodsDao();
                        // The dialog closes and the toast shows when the detail response arrives,
                        // before the database write.
                        dialog.dismiss();
                        showAddGoodsToast("商品已加入购物车");
                        ShopcarGoods shopcarGoods = dao.queryBuilder().where(ShopcarGoodsDao.Properties.Pid.eq(bean.getPid())).build().unique();
                        // Existing entry: the count grows by one and the row is marked selected.
                        // Example: a count of 2 becomes 3.
                        if (shopcarGoods != null) { //表明该店铺已经有该商品了  只需要更新数据
                            int curCount = shopcarGoods.getCount();
                            shopcarGoods.setCount(curCount + goodsCount);
                            shopcarGoods.setIsSelected(true);
                            dao.update(shopcarGoods);
                        } else {//否则 创建该数据
                            // New entry: count 1, with values taken from the fetched detail:
                            // whether record field3 equals "1", whether isPayTaxes equals 1,
                            // mustdelivermyself, and the store name.
                            GoodsDetail goodsDetail = (GoodsDetail) response;
                            ShopcarGoods goods = new ShopcarGoods(Long.valueOf(bean.getPid()), Integer.valueOf(bean.getPid()), Integer.valueOf(bean.getStoreId()), bean.getShowImg(), bean.getName(),
                                    bean.getShopPrice() + "", bean.getMarketPrice() + "", goodsCount, true, goodsDetail.getProductrecordInfo().getField3().equals("1"), true, goodsDetail.getProductInfo().getIsPayTaxes() == 1,
                                    goodsDetail.getMustdelivermyself(),
                                    goodsDetail.getStoreInfo().getName());
                            dao.insert(goods);
                        }
                    }
                });
            }
        });

    }

    /**
     * 悬浮toast提醒
     */
    private void showAddGoodsToast(String words) {
        // Builds a short toast from a custom layout, sets its text and centers it on screen.
        Toast toast = new Toast(GoodsListActivity.this);
        toast.setView(View.inflate(GoodsListActivity.this, R.layout.toast_layout_success, null));
        TextView tv_words = (TextView) toast.getView().findViewById(R.id.tv_words);
        tv_words.setText(words);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onEndOfList(Object lastItem) {
        // Nothing happens until the first response has attached an adapter.
        if (gv.getAdapter() != null) {//当有数据的时候再滑
            // Once paging has ended, it only hides the progress indicator.
            if (isBottomLoadingComplete) {
                showIndeterminateProgress(false);
                if (productListBeanList != null && productListBeanList.size() <= 0) {
                }
            } else {
                // Otherwise the next page is requested in the current mode, keyword first.
                // Example: after a full page 1, this sends page 2.
                pageNumber++;
                if (isByKey) {
                    search(key);
                } else if (isByTypeId) {
                    getListByTypeId(typeid);
                } else {
                    productList(cateId);
                }
            }
        }
    }

    /**
     * Acts on adapterProduct only, whichever adapter the grid currently shows.
     */
    private void showIndeterminateProgress(boolean visibility) {
        adapterProduct.showIndeterminateProgress(visibility);

    }

    /**
     * Runs after onCheckedChanged for the same tap. It toggles the direction of the tapped column,
     * resets the accumulated rows and paging and requests the data again from page 1. Keyword
     * searches are not requested again here and keep their rows.
     */
    @Override
    public void onClick(View v) {
        // Example: price is already checked and isPriceDown is true; it becomes false, the label
        // reads 价格↑ and the reload asks for direction false.
        switch (v.getId()) {
            case R.id.rb_sell:
                if (isSellDown) {
                    isSellDown = false;
                    rb_sell.setText("销量↑");

                } else {
                    isSellDown = true;
                    rb_sell.setText("销量↓");

                }

                sortDirection = isSellDown;
                break;
            case R.id.rb_price:
                if (isPriceDown) {
                    isPriceDown = false;
                    rb_price.setText("价格↑");

                } else {
                    isPriceDown = true;
                    rb_price.setText("价格↓");

                }
                sortDirection = isPriceDown;
                break;
            case R.id.rb_comment:
                if (isCommentDown) {
                    isCommentDown = false;
                    rb_comment.setText("评论↑");

                } else {
                    isCommentDown = true;
                    rb_comment.setText("评论↓");
                }
                sortDirection = isCommentDown;
                break;
            case R.id.rb_hot:
                if (isHotDown) {
                    isHotDown = false;
                    rb_hot.setText("人气↑");

                } else {
                    isHotDown = true;
                    rb_hot.setText("人气↓");

                }
                sortDirection = isHotDown;
                break;
        }
        // A fresh list object replaces the old one; the adapter keeps showing the old rows until
        // the first response calls replaceAll.
        if (!isByKey) {
            productListBeanList = new ArrayList<>();
            pageNumber = 1;
            isBottomLoadingComplete = false;
            if (isByTypeId) {
                getListByTypeId(typeid);
            } else {
                productList(cateId);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Sets the label only: a checked button shows the down arrow and an unchecked one its
        // plain name. For the tapped button, onClick then rewrites the label to match the toggled
        // flag.
        switch (buttonView.getId()) {
            case R.id.rb_sell:
                if (isChecked) {
                    rb_sell.setText("销量↓");
                } else {
                    rb_sell.setText("销量");
                }
                break;
            case R.id.rb_price:
                if (isChecked) {
                    rb_price.setText("价格↓");
                } else {
                    rb_price.setText("价格");
                }

                break;
            case R.id.rb_comment:
                if (isChecked) {
                    rb_comment.setText("评论↓");
                } else {
                    rb_comment.setText("评论");
                }

                break;
            case R.id.rb_hot:
                if (isChecked) {
                    rb_hot.setText("人气↓");
                } else {
                    rb_hot.setText("人气");
                }

                break;
        }
    }

    @Override
    public void onRefresh() {
        // Only schedules the spinner to stop after 1500 ms; no data is reloaded and the paging
        // state is unchanged.
        handler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 1500);
    }
}
