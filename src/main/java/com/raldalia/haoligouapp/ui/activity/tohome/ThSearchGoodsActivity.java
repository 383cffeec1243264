/*
 * Searches goods by keyword as the user types and lets each result be added to a cart kept per
 * store in AppContext, keyed by the store id. Every text change restarts at page 1 and sets
 * isClear, so the next response replaces the list. Reaching the list end bumps the page and
 * appends results until a short page sets isBottom. The cart list shopcarGoods is shared by the
 * result rows' add buttons, the bottom cart dialog and the finish button. Each change is merged by
 * checkRepeat, written back with AppContext.setThShopCar and shown in the count badge and price
 * views, and onResume reloads the cart from AppContext.
 */
package com.raldalia.haoligouapp.ui.activity.tohome;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.adapter.BaseAdapterHelper;
import com.raldalia.haoligouapp.adapter.QuickAdapter;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.app.AppContext;
import com.raldalia.haoligouapp.base.BaseActivity;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.inter.OnGkleTextWatcher;
import com.raldalia.haoligouapp.model.StorePartBean;
import com.raldalia.haoligouapp.model.ThSearchResult;
import com.raldalia.haoligouapp.model.ThShopcarBean;
import com.raldalia.haoligouapp.model.ToHomeCateGoodsBean;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.raldalia.haoligouapp.utils.UIUtils;
import com.raldalia.haoligouapp.widget.EndOfListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ThSearchGoodsActivity extends BaseActivity implements View.OnClickListener,EndOfListView.OnEndOfListListener{

    private EditText et_search;
    private RelativeLayout rl_back;
    private EndOfListView lv_search;
    private QuickAdapter<ThSearchResult> adapter;
    /**
     * Results gathered across pages; a response swaps it for a fresh list when isClear is set and
     * appends to it otherwise.
     */
    private List<ThSearchResult> searchResults;
    private String keyword;
    private boolean isBottom;//标记是否加载到了列表底部
    private int page;
    private boolean isClear;//标记是否输入框改变，返回第一页
    private ImageView iv_shopcar;
    /**
     * Cart entries for this store, one per product once checkRepeat has run; onResume replaces
     * this list with the one stored in AppContext.
     */
    private List<ThShopcarBean> shopcarGoods;
    private QuickAdapter<ThShopcarBean> shopcarBeanQuickAdapter;
    /**
     * Assigned only when the cart dialog opens; the plus and minus handlers write into it, and
     * they run only from that dialog's rows.
     */
    private TextView tv_total_price_dialog;
    private StorePartBean storeinfo;
    private TextView tv_total_count;
    private TextView tv_total_price;
    private Button btn_finish;
    /**
     * Totals cached by getTotalCount and getTotalPrice; callers read totalPrice right after
     * calling getTotalPrice so it matches the current cart.
     */
    private int totalCount;
    private double totalPrice;
    /**
     * Always two decimals, e.g. 12.5 becomes "12.50" and 0 becomes "0.00".
     */
    DecimalFormat df = new DecimalFormat("#####0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_th_search_goods);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        et_search = (EditText) findViewById(R.id.et_search);
        lv_search = (EndOfListView) findViewById(R.id.lv_search);
        iv_shopcar = (ImageView) findViewById(R.id.iv_shopcar);
        tv_total_count = (TextView) findViewById(R.id.tv_sc_count);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        btn_finish = (Button) findViewById(R.id.btn_finish);

        rl_back.setOnClickListener(this);
        iv_shopcar.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
        lv_search.setOnEndOfListListener(this);

        // Every cart read and write below uses this bean's store id as the AppContext key.
        storeinfo = (StorePartBean) getIntent().getSerializableExtra("storeinfo");

        page = 0;
        isBottom = false;
        isClear = false;

        // Any edit resets paging to page 1 and marks the list for replacement.
        et_search.addTextChangedListener(new OnGkleTextWatcher() {
            @Override
            public void onTextchange(CharSequence s) {
                keyword = s.toString();
                page = 1;
                isClear = true;
                isBottom = false;

                // An empty box clears the list without sending a request.
                if(!TextUtils.isEmpty(keyword)){
                    loadData();
                }else{
                    searchResults = new ArrayList<ThSearchResult>();
                    adapter.replaceAll(searchResults);
                }
            }
        });

        shopcarGoods = new ArrayList<ThShopcarBean>();
        searchResults = new ArrayList<>();
        initAdapterBottom();
        adapter = new QuickAdapter<ThSearchResult>(this,R.layout.item_th_search) {
            @Override
            protected void convert(BaseAdapterHelper helper, ThSearchResult item) {
                ImageView iv_img = helper.getView(R.id.iv_img);
                ImageView iv_add_to_sc = helper.getView(R.id.iv_addtosc);

                // The thumbnail path is built from the item's store id and its showImg file name.
                String url = "http://www.store-cdn.example/upload/store/"+item.getStoreId()+"/product/show/thumb230_230/"+item.getShowImg();
                AppContext.getImageLoader().displayImage(url,iv_img);
                iv_add_to_sc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap adds a separate entry with count 1, copying the search result's
                        // fields into a ToHomeCateGoodsBean.ListBean.
                        shopcarGoods.add(new ThShopcarBean(new ToHomeCateGoodsBean.ListBean(item.getStoreName(),item.getDiscountPrice(),item.getSimpleDescription(),
                                item.getPid(),item.getPSN(),item.getCateId(),item.getBrandId(),item.getStoreId(),item.getName(),item.getShopPrice(),
                                item.getMarketPrice(),item.getCostPrice(),item.getSaleCount(),item.getShowImg()),1));
                        // Merges the new entry into any entry with the same pid, e.g. adding a
                        // product already held with count 2 leaves one entry with count 3.
                        checkRepeat();
                        // Saving after each add lets other screens that read AppContext see the
                        // change.
                        AppContext.setThShopCar(storeinfo.getStoreid()+"",shopcarGoods);

                        Toast.makeText(context,"已加入购物车！",Toast.LENGTH_SHORT).show();
                        int count = 0;
                        for (ThShopcarBean thShopcarBean : shopcarGoods) {
                            count+=thShopcarBean.getCount();
                        }

                        tv_total_count.setText(count+"");
                        tv_total_count.setVisibility(View.VISIBLE);

                        getTotalPrice();
                        tv_total_price.setText("共：￥"+df.format(totalPrice));
                    }
                });

                helper.setText(R.id.tv_name,item.getName());
                helper.setText(R.id.tv_current_price,""+item.getShopPrice());
                helper.setText(R.id.tv_past_price,""+item.getMarketPrice());
            }
        };

        lv_search.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so that cart edits made in other screens show here.
        shopcarGoods = AppContext.getThShopCar(storeinfo.getStoreid()+"");
        if(shopcarGoods!=null&&shopcarGoods.size()>0){
            getTotalPrice();
            getTotalCount();
        }else{
            shopcarGoods = new ArrayList<>();
            totalPrice = 0;
            totalCount = 0;
        }

        // totalPrice and totalCount are recomputed when the cart has entries and are 0 otherwise.
        tv_total_price.setText("商品总价：￥"+df.format(totalPrice));
        if(totalCount>0){
            tv_total_count.setText(""+totalCount);
            tv_total_count.setVisibility(View.VISIBLE);
        }else{
            tv_total_count.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.iv_shopcar:
                // Dialog height grows with the cart: 75dp per entry plus 50dp, e.g. 3 entries give
                // 275dp, converted to pixels.
                Dialog dialog = UIUtils.showBottomInDialog(this, R.layout.dialog_shopcar, UIUtils.dip2px(75)*shopcarGoods.size()+UIUtils.dip2px(50));
                ListView listView = (ListView) dialog.findViewById(R.id.listview);
                tv_total_price_dialog = (TextView) dialog.findViewById(R.id.tv_total_price);
                getTotalPrice();

                // The same adapter is reused on every opening and is filled with the current cart
                // list.
                listView.setAdapter(shopcarBeanQuickAdapter);
                shopcarBeanQuickAdapter.replaceAll(shopcarGoods);
                UIUtils.initListViewHeight(listView);
                tv_total_price_dialog.setText("共：￥"+totalPrice);
                break;
            case R.id.btn_finish:

                // Checkout needs at least one cart entry; the cart is saved and this activity is
                // registered with AppContext before the order screen opens.
                if(shopcarGoods!=null&&shopcarGoods.size()>0){
                    AppContext.setThShopCar(storeinfo.getStoreid()+"",shopcarGoods);
                    AppContext.addActvity(this);
                    UIHelper.showThOrderMakeHome(this,storeinfo);
                }else{
                    Toast.makeText(this,"请至少选购一个商品",Toast.LENGTH_SHORT).show();
                }


                break;
        }
    }

    /**
     * Sums every entry's count into totalCount, e.g. counts 2 and 3 give 5.
     */
    private void getTotalCount() {
        totalCount = 0;
        for (ThShopcarBean thShopcarBean : shopcarGoods) {
            totalCount+=thShopcarBean.getCount();
        }
    }

    /**
     * Ignored once a short page has set isBottom; clearing isClear makes the response append to
     * the current results.
     */
    @Override
    public void onEndOfList(Object lastItem) {
        //滚动到底部，加载新的列表数据
        if(!isBottom){
            page++;
            isClear = false;
            loadData();
        }

    }

    /**
     * Requests the current page with a page size of 20. The callback reads isClear when the
     * response arrives, not when the request was sent. A page with fewer than 20 results, or none
     * at all, sets isBottom, e.g. 13 results on page 3 stop further paging.
     */
    private void loadData() {
        if(!TextUtils.isEmpty(keyword)){
            ApiClient.SearchToHome(keyword, page, 20, new GklCallBack() {
                @Override
                public void response(Object response, int id) {
                    List<ThSearchResult> results = (List<ThSearchResult>) response;

                    if(isClear){
                        searchResults = new ArrayList<ThSearchResult>();
                    }

                    if(results!=null){
                        searchResults.addAll(results);
                    }
                    adapter.replaceAll(searchResults);

                    if(results==null||results.size()<20){
                        isBottom = true;
                    }
                }
            });

        }
    }
    /**
     * Compares each pair of entries i and j with i not equal to j. When their pid values are
     * equal, j's count is added into i and j is removed. Decrementing j keeps the element that
     * shifts into slot j from being skipped. Example: [A(1), B(2), A(1)] becomes [A(2), B(2)].
     */
    private void checkRepeat() {
        for (int i = 0; i < shopcarGoods.size() ; i++) {
            for (int j = 0; j < shopcarGoods.size() ; j++) {
                if(i==j){

                }else{
                    if(shopcarGoods.get(i).getToHomeCateGoodsBean().getPid()== shopcarGoods.get(j).getToHomeCateGoodsBean().getPid()){
                        shopcarGoods.get(i).setCount(shopcarGoods.get(j).getCount()+ shopcarGoods.get(i).getCount());
                        shopcarGoods.remove(j);
                        j--;
                    }
                }

            }
        }
    }
    /**
     * Sums count times shop price over the cart, e.g. 2 × 3.5 plus 1 × 10 gives 17.0.
     */
    private void getTotalPrice() {
        totalPrice = 0;
        for (ThShopcarBean thShopcarBean : shopcarGoods) {
            totalPrice = thShopcarBean.getCount()* thShopcarBean.getToHomeCateGoodsBean().getShopPrice()+totalPrice;
        }
    }

    /**
     * Builds the adapter for the cart dialog rows. Plus and minus change an entry's count, and
     * every change recomputes totalPrice, saves the cart and refreshes the dialog total, the page
     * total and the badge.
     */
    private void initAdapterBottom() {
        shopcarBeanQuickAdapter = new QuickAdapter<ThShopcarBean>(this,R.layout.item_th_sc) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final ThShopcarBean item) {
                helper.setText(R.id.tv_name,item.getToHomeCateGoodsBean().getName().trim());
                double singlePrice = item.getToHomeCateGoodsBean().getShopPrice();
                // The row price is the line total, count times unit price, not the unit price.
                helper.setText(R.id.tv_price,"￥"+df.format(item.getCount()*singlePrice));
                helper.setText(R.id.et_num,""+item.getCount());
                helper.setOnClickListener(R.id.tv_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setCount(item.getCount()+1);
                        shopcarBeanQuickAdapter.notifyDataSetChanged();
                        getTotalPrice();
                        AppContext.setThShopCar(storeinfo.getStoreid()+"",shopcarGoods);
                        tv_total_price_dialog.setText("共：￥"+df.format(totalPrice));
                        tv_total_price.setText("共：￥"+df.format(totalPrice));
                        setTotalCount();
                    }
                });
                helper.setOnClickListener(R.id.tv_reduce, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int count = item.getCount();
                        // Counts above 1 are decremented; at 1 the user is asked to confirm before
                        // the entry is removed.
                        if(count>1){
                            item.setCount(count-1);
                            shopcarBeanQuickAdapter.notifyDataSetChanged();
                            getTotalPrice();

                            AppContext.setThShopCar(storeinfo.getStoreid()+"",shopcarGoods);
                            tv_total_price_dialog.setText("共：￥"+df.format(totalPrice));
                            tv_total_price.setText("共：￥"+df.format(totalPrice));
                            setTotalCount();
                        }else{
                            UIUtils.showSingleWordDialogOrange(ThSearchGoodsActivity.this, "要删除该商品吗？", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Removes the entry at this row's adapter position, then
                                    // reloads the adapter so the remaining rows shift up.
                                    shopcarGoods.remove(helper.getPosition());
                                    shopcarBeanQuickAdapter.replaceAll(shopcarGoods);
                                    getTotalPrice();

                                    AppContext.setThShopCar(storeinfo.getStoreid()+"",shopcarGoods);
                                    tv_total_price_dialog.setText("共：￥"+df.format(totalPrice));
                                    tv_total_price.setText("共：￥"+df.format(totalPrice));
                                    setTotalCount();
                                }
                            });
                        }
                    }
                });
            }
        };
    }
    /**
     * Recounts from the cart and always makes the badge visible, even when the sum is 0.
     */
    private void setTotalCount() {
        int count = 0;
        for (ThShopcarBean thShopcarBean : shopcarGoods) {
            count+=thShopcarBean.getCount();
        }
        tv_total_count.setText(count+ "");
        tv_total_count.setVisibility(View.VISIBLE);
    }
}
