/*
 * Lists the goods of an order being placed: either one item passed in the intent, or the cart
 * items marked selected in the local database. The adapter is attached at once but only filled
 * inside the StaticSrc callback, because convert builds image URLs from urlBean. The "single" and
 * "shopcargoods" extras choose the one-item path. Otherwise the "seletType" extra filters the
 * selection before display.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.adapter.BaseAdapterHelper;
import com.raldalia.haoligouapp.adapter.QuickAdapter;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.app.AppContext;
import com.raldalia.haoligouapp.base.BaseActivity;
import com.raldalia.haoligouapp.dao.ShopcarGoodsDao;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.javabean.ShopcarGoods;
import com.raldalia.haoligouapp.model.OrderGoodsBean;
import com.raldalia.haoligouapp.model.UrlBean;
import com.raldalia.haoligouapp.utils.DbUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单商品清单
 */
public class OrderGoodsListActivity extends BaseActivity {

    private RelativeLayout rl_back;
    private ListView lv;
    private QuickAdapter<ShopcarGoods> adapter;
    private List<ShopcarGoods> shopcarGoodsList;
    private UrlBean urlBean;
    /**
     * Defaults to false, which selects the cart-database path.
     */
    private boolean single;
    private ShopcarGoods shopcargoods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_goods_list);

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        lv = (ListView) findViewById(R.id.listview);

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both extras are read only when "single" is present. Without it, the cart path runs.
        if (getIntent().hasExtra("single")){
            single= getIntent().getBooleanExtra("single", false);
            shopcargoods = (ShopcarGoods) getIntent().getSerializableExtra("shopcargoods");
        }

        adapter = new QuickAdapter<ShopcarGoods>(OrderGoodsListActivity.this, R.layout.item_goods_listb) {
            @Override
            protected void convert(BaseAdapterHelper helper, ShopcarGoods item) {
                helper.setText(R.id.tv_name, item.getName());
                helper.setText(R.id.tv_shop_price, "¥" + item.getShopPrice());
                helper.setText(R.id.tv_mark_price, "¥" + item.getMarkPrice());
                helper.setText(R.id.tv_count, "X" + item.getCount());
                helper.setVisible(R.id.tv_count,true);
                ImageView iv = (ImageView) helper.getView(R.id.iv_goods);
                // Thumbnail URL is the store base, the store id, /product/show/thumb230_230/ and
                // the image name.
                String imgUrl = urlBean.getStore() + item.getStoreId() + "/product/show/thumb230_230/" + item.getImg();
                ImageLoader.getInstance().displayImage(
                        imgUrl, iv, AppContext.getOptions());
            }
        };

        lv.setAdapter(adapter);
        ApiClient.StaticSrc(new GklCallBack() {
            @Override
            public void response(Object response, int id) {
                urlBean = (UrlBean) response;
                // The single item is wrapped in a new list so replaceAll shows exactly that one
                // row.
                if (single){
                    shopcarGoodsList = new ArrayList<>();
                    shopcarGoodsList.add(shopcargoods);
                    adapter.replaceAll(shopcarGoodsList);
                }else {
                    // Opens a readable session on the scargoods-db database each time the callback
                    // runs.
                    ShopcarGoodsDao readDao = DbUtils.getReadableSession(AppContext.getInstance(),
                            "scargoods-db").getShopcarGoodsDao();
                    // only the goods selected in the shopping cart
                    shopcarGoodsList = readDao.queryBuilder().where(ShopcarGoodsDao.Properties.IsSelected.eq(
                            true
                    )).build().list();
                    // "taxpay" keeps only tax-paying goods. "raldalia" drops tax-paying goods and
                    // keeps those with getIsTrans true. "getbyself" also drops tax-paying goods,
                    // but keeps those with getIsTrans false, as the order screen does. Any other
                    // value keeps the whole selection.
                    String seletType = getIntent().getStringExtra("seletType");
                    if (!TextUtils.isEmpty(seletType)){
                        if (seletType.equals("taxpay")){
                            // Removing at index i shifts later items down, so i-- makes the loop
                            // recheck the same index. With tax flags [false, true], index 0 is
                            // removed and index 0 is checked again, now holding the tax-paying
                            // item that stays.
                            for (int i = 0; i < shopcarGoodsList.size(); i++) {
                                if (!shopcarGoodsList.get(i).getIsPayTaxes()){
                                    shopcarGoodsList.remove(i);
                                    i--;
                                }
                            }
                        }else if (seletType.equals("raldalia")){
                            for (int i = 0; i < shopcarGoodsList.size(); i++) {
                                if (shopcarGoodsList.get(i).getIsPayTaxes()){
                                    shopcarGoodsList.remove(i);
                                    i--;
                                }else if (!shopcarGoodsList.get(i).getIsTrans()){
                                    shopcarGoodsList.remove(i);
                                    i--;
                                }
                            }

                        }else if (seletType.equals("getbyself")){
                            for (int i = 0; i < shopcarGoodsList.size(); i++) {
                                if (shopcarGoodsList.get(i).getIsPayTaxes()){
                                    shopcarGoodsList.remove(i);
                                    i--;
                                }else if (shopcarGoodsList.get(i).getIsTrans()){
                                    shopcarGoodsList.remove(i);
                                    i--;
                                }
                            }
                        }
                    }

                    // If filtering leaves nothing, the adapter is not touched and the list shows
                    // no rows.
                    if (shopcarGoodsList != null && shopcarGoodsList.size() > 0) {
                        // Reset before summing, so item counts of 2 and 3 give 5 no matter what an
                        // earlier callback left.
                        totalCount = 0;
                        List<OrderGoodsBean> orderGoodsBeenList = new ArrayList<>();
                        for (int j = 0; j < shopcarGoodsList.size(); j++) {

                            // Each bean takes the product id, the count, and 1 or 0 for
                            // getIsTrans.
                            OrderGoodsBean orderGoodsBean = new OrderGoodsBean(
                                    shopcarGoodsList.get(j).getPid(),
                                    shopcarGoodsList.get(j).getCount(),
                                    shopcarGoodsList.get(j).getIsTrans() ? 1 : 0
                            );
                            totalCount += shopcarGoodsList.get(j).getCount();
                            orderGoodsBeenList.add(orderGoodsBean);
                        }


                        adapter.replaceAll(shopcarGoodsList);
                    }
                }
            }
        });



    }
    /**
     * Sum of item counts over the filtered cart selection. It is only set on the cart path when
     * the selection is non-empty.
     */
    private int totalCount;
}
