/*
 * Shows one store's goods for ordering. A category list (lv_goods_a) drives a product list
 * (lv_goods_b), and tapping a product adds it to a cart list (shopcarGoods). The fragment reads
 * the store id and store info from its arguments, builds three adapters, then loads the categories
 * and the first category's products over the network. Every cart change recomputes totalPrice and
 * totalCount, refreshes the labels and writes the list to AppContext under the store id as a
 * string. onResume reads the cart back from there. The finish button stores the cart and goes on
 * to the order screen, with a login check first.
 */
package com.raldalia.haoligouapp.ui.fragment.toHomeDetail;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.adapter.BaseAdapterHelper;
import com.raldalia.haoligouapp.adapter.QuickAdapter;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.app.AppContext;
import com.raldalia.haoligouapp.constant.Config;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.model.StorePartBean;
import com.raldalia.haoligouapp.model.ThShopcarBean;
import com.raldalia.haoligouapp.model.ToHomeCateGoodsBean;
import com.raldalia.haoligouapp.model.TohomeGoodsTypeBean;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.raldalia.haoligouapp.utils.UIUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FragmentTohomeGoods extends Fragment {
    private ListView lv_goods_a, lv_goods_b;
    private TextView tv_hot_sell, tv_sc_count;
    private List<TohomeGoodsTypeBean> goodsTypeBeanList;
    private QuickAdapter baseAdapterA, adapterB;
    private QuickAdapter<ThShopcarBean> shopcarBeanQuickAdapter;
    /**
     * currentPotision is the index of the highlighted category row, read by adapter A's convert.
     * totalCount is the sum of the counts on all cart lines, not the number of lines.
     */
    private int currentPotision, totalCount;
    private ToHomeCateGoodsBean cateGoodsBean;
    private ImageView iv_shopcar;
    private Button btn_finish;
    private List<ThShopcarBean> shopcarGoods;
    private TextView tv_total_price_dialog, tv_total;
    /**
     * Recomputed from scratch by getTotalPrice, so callers must call that method before reading
     * this field.
     */
    private double totalPrice;
    private int storeid;
    private StorePartBean storeinfo;
    /**
     * Always prints two decimals and at least one integer digit, e.g. 12.5 becomes "12.50" and
     * 0.456 becomes "0.46".
     */
    DecimalFormat df = new DecimalFormat("#####0.00");
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_tohome_goods, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lv_goods_a = (ListView) view.findViewById(R.id.lv_goods_a);
        lv_goods_b = (ListView) view.findViewById(R.id.lv_goods_b);
        tv_hot_sell = (TextView) view.findViewById(R.id.tv_hot_sell);
        iv_shopcar = (ImageView) view.findViewById(R.id.iv_shopcar);
        btn_finish = (Button) view.findViewById(R.id.btn_finish);
        tv_sc_count = (TextView) view.findViewById(R.id.tv_sc_count);
        tv_total = (TextView) view.findViewById(R.id.tv_total_price);

        tv_sc_count.setVisibility(View.GONE);
        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty cart only shows a toast and never leaves the screen.
                if (shopcarGoods != null && shopcarGoods.size() > 0) {
                    // The cart is written to AppContext before navigating, so the shared copy
                    // matches what the user picked.
                    AppContext.setThShopCar(storeid + "", shopcarGoods);
                    AppContext.addActvity(getActivity());
                    // When Config.isLogin is false, a saved token in the "TOKENAU" preferences is
                    // also accepted. A missing or empty token opens the login screen instead of
                    // the order screen.
                    if (!Config.isLogin) {
                        SharedPreferences preferences = getActivity().getSharedPreferences("TOKENAU", Context.MODE_PRIVATE);
                        String Tokenau = preferences.getString("TOKENAU", "");
                        if (TextUtils.isEmpty(Tokenau)) {
                            UIHelper.showLogin(getActivity());
                            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                        } else {
                            UIHelper.showThOrderMakeHome(getActivity(), storeinfo);
                        }
                    } else {
                        UIHelper.showThOrderMakeHome(getActivity(), storeinfo);
                    }
                } else {
                    Toast.makeText(getActivity(), "请至少选购一个商品", Toast.LENGTH_SHORT).show();
                }
            }
        });
        iv_shopcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog height grows with the number of cart lines: 75dp per line plus 50dp,
                // so three lines give 275dp, converted to pixels.
                Dialog dialog = UIUtils.showBottomInDialog(getActivity(), R.layout.dialog_shopcar, UIUtils.dip2px(75)*shopcarGoods.size()+UIUtils.dip2px(50));
                ListView listView = (ListView) dialog.findViewById(R.id.listview);
                // This dialog label is what the cart row click handlers update. Those handlers can
                // only fire from this dialog's list, so the field is already set when they run.
                tv_total_price_dialog = (TextView) dialog.findViewById(R.id.tv_total_price);
                // Must run before the total is written below, because totalPrice is only refreshed
                // by this call.
                getTotalPrice();
                listView.setAdapter(shopcarBeanQuickAdapter);
                shopcarBeanQuickAdapter.replaceAll(shopcarGoods);
                UIUtils.initListViewHeight(listView);
                tv_total_price_dialog.setText("共：￥"+totalPrice);
            }
        });
        // The arguments must hold an int "storeid" and a Serializable "storeinfo". The id is used
        // in the API calls, the image URLs and the cart key.
        storeid = getArguments().getInt("storeid");
        storeinfo = (StorePartBean) getArguments().getSerializable("storeinfo");
        // The adapters are created before the network call so its callbacks have adapters to fill.
        currentPotision = 0;
        shopcarGoods = new ArrayList<>();
        initAdapterA();
        initAdapterB();
        initAdapterBottom();
        // Two requests are chained. The category list comes first, and only if it is non-empty are
        // the products of category 0 fetched, as page 1 with a page size of 999. The category
        // adapter is filled right after that second request is sent, without waiting for it.
        ApiClient.storecatelist(storeid, new GklCallBack() {
            @Override
            public void response(Object response, int id) {
                goodsTypeBeanList = (List<TohomeGoodsTypeBean>) response;
                if (goodsTypeBeanList != null && goodsTypeBeanList.size() > 0) {
                    ApiClient.storecateproducts(goodsTypeBeanList.get(0).getCateid(), 1, 999, storeid, new GklCallBack() {
                        @Override
                        public void response(Object response, int id) {
                            cateGoodsBean = (ToHomeCateGoodsBean) response;
                            adapterB.replaceAll(cateGoodsBean.getList());
                            tv_hot_sell.setText("热销（" + cateGoodsBean.getTotal()+"）");
                        }
                    });
                    baseAdapterA.replaceAll(goodsTypeBeanList);
                } else {
                    // A store with no categories shows a hot-sell count of 0 and leaves the
                    // product list empty.
                    tv_hot_sell.setText("热销（0）");
                }
            }
        });
        lv_goods_a.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Storing the index and calling notifyDataSetChanged makes adapter A repaint, so
                // the tapped row turns white and the others turn grey.
                currentPotision = position;
                baseAdapterA.notifyDataSetChanged();
                ApiClient.storecateproducts(goodsTypeBeanList.get(position).getCateid(), 1, 999, storeid, new GklCallBack() {
                    @Override
                    public void response(Object response, int id) {
                        // This local variable shadows the field, so the field keeps the first
                        // category's result.
                        ToHomeCateGoodsBean cateGoodsBean = (ToHomeCateGoodsBean) response;
                        adapterB.replaceAll(cateGoodsBean.getList());
                        tv_hot_sell.setText("热销（" + cateGoodsBean.getTotal()+"）");
                    }
                });
            }
        });
    }

    /**
     * Sums count × shop price over all cart lines, e.g. 2 × 3.5 + 1 × 10 = 17.0. An empty cart
     * gives 0.0.
     */
    private void getTotalPrice() {
        totalPrice = 0.0;
        for (ThShopcarBean b : shopcarGoods
                ) {
            totalPrice += b.getCount() * b.getToHomeCateGoodsBean().getShopPrice();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart is shared through AppContext and keyed by the store id as a string. A null or
        // empty result is replaced with a new list so later add and remove calls have a list to
        // work on, and the totals go back to 0.
        shopcarGoods = AppContext.getThShopCar(storeid + "");

        if (shopcarGoods != null && shopcarGoods.size() > 0) {
            getTotalPrice();
            getTotalCount();
        } else {
            shopcarGoods = new ArrayList<>();
            totalPrice = 0;
            totalCount = 0;
        }
        tv_total.setText("商品总价：￥" + totalPrice);
        if (totalCount > 0) {
            tv_sc_count.setText(totalCount + "");
            tv_sc_count.setVisibility(View.VISIBLE);
        } else {
            tv_sc_count.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sums the counts of all cart lines, e.g. lines with counts 2 and 1 give 3.
     */
    private void getTotalCount() {
        totalCount = 0;
        for (ThShopcarBean b : shopcarGoods
                ) {
            totalCount += b.getCount();
        }
    }

    private void initAdapterBottom() {
        // Cart rows in the bottom dialog. Each row shows the product name, the line price (count ×
        // unit price) and the count, with plus and minus buttons.
        shopcarBeanQuickAdapter = new QuickAdapter<ThShopcarBean>(getActivity(), R.layout.item_th_sc) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final ThShopcarBean item) {
                helper.setText(R.id.tv_name, item.getToHomeCateGoodsBean().getName().trim());
                double singlePrice = item.getToHomeCateGoodsBean().getShopPrice();
                helper.setText(R.id.tv_price, "￥" + df.format(item.getCount() * singlePrice));
                helper.setText(R.id.et_num, "" + item.getCount());
                //加数量
                helper.setOnClickListener(R.id.tv_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After the count changes, the rows are repainted, the total is
                        // recomputed, the cart is saved to AppContext, then both total labels and
                        // the badge count are refreshed.
                        item.setCount(item.getCount() + 1);
                        shopcarBeanQuickAdapter.notifyDataSetChanged();
                        getTotalPrice();
                        AppContext.setThShopCar(storeid + "", shopcarGoods);
                        tv_total_price_dialog.setText("共：￥" + df.format(totalPrice));
                        tv_total.setText("共：￥" + df.format(totalPrice));
                        getTotalCount();
                        tv_sc_count.setText(totalCount + "");
                    }
                });
                //减数量
                helper.setOnClickListener(R.id.tv_reduce, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int count = item.getCount();
                        // The minus button never takes a count below 1. At 1, a confirmation
                        // dialog asks whether to delete the whole line instead.
                        if (count > 1) {
                            item.setCount(count - 1);
                            shopcarBeanQuickAdapter.notifyDataSetChanged();
                            getTotalPrice();
                            AppContext.setThShopCar(storeid + "", shopcarGoods);
                            tv_total_price_dialog.setText("共：￥" + df.format(totalPrice));
                            tv_total.setText("共：￥" + df.format(totalPrice));
                            getTotalCount();
                            tv_sc_count.setText(totalCount + "");
                        } else {
                            UIUtils.showSingleWordDialogOrange(getActivity(), "要删除该商品吗？", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The line is removed by the row's position at click time.
                                    // replaceAll then rebuilds the dialog list from the shortened
                                    // cart.
                                    shopcarGoods.remove(helper.getPosition());
                                    shopcarBeanQuickAdapter.replaceAll(shopcarGoods);
                                    getTotalPrice();
                                    AppContext.setThShopCar(storeid + "", shopcarGoods);
                                    tv_total_price_dialog.setText("共：￥" + df.format(totalPrice));
                                    tv_total.setText("共：￥" + df.format(totalPrice));
                                    getTotalCount();
                                    tv_sc_count.setText(totalCount + "");
                                }
                            });
                        }
                    }
                });
            }
        };
    }

    private void initAdapterB() {
        // Product rows for the selected category. Each row has an image, a name, the shop price,
        // the market price and an add-to-cart button.
        adapterB = new QuickAdapter<ToHomeCateGoodsBean.ListBean>(getActivity(), R.layout.item_tohome_goods) {
            @Override
            protected void convert(BaseAdapterHelper helper, final ToHomeCateGoodsBean.ListBean item) {
                ImageView iv_img = helper.getView(R.id.iv_img);
                ImageView iv_add_to_sc = helper.getView(R.id.iv_addtosc);
                // The thumbnail URL is built from the store id and the product's image name.
                String url = "http://www.shop.example/upload/store/" + storeid + "/product/show/thumb230_230/" + item.getShowImg();
                AppContext.getImageLoader().displayImage(url, iv_img);
                iv_add_to_sc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tapped product is always appended as a new line with count 1.
                        // checkRepeat then merges it into any existing line with the same pid.
                        shopcarGoods.add(new ThShopcarBean(item, 1));
                        checkRepeat();
                        Toast.makeText(context, "已加入购物车！", Toast.LENGTH_SHORT).show();
                        // The badge count is summed locally here, so the totalCount field is not
                        // updated by this handler.
                        int count = 0;
                        for (ThShopcarBean b : shopcarGoods
                                ) {
                            count += b.getCount();
                        }
                        tv_sc_count.setText(count + "");
                        tv_sc_count.setVisibility(View.VISIBLE);
                        getTotalPrice();
                        AppContext.setThShopCar(storeid + "", shopcarGoods);
                        tv_total.setText("共：￥" + df.format(totalPrice));
                    }
                });
                helper.setText(R.id.tv_name, item.getName());
                helper.setText(R.id.tv_current_price, item.getShopPrice() + "");
                helper.setText(R.id.tv_past_price, item.getMarketPrice() + "");
            }
        };
        lv_goods_b.setAdapter(adapterB);
    }

    /**
     * Compares every pair of cart lines by pid. On a match, line j's count is added to line i and
     * line j is removed, and j-- rechecks the element that shifted into slot j. Example: [pid 7 ×
     * 2, pid 9 × 1, pid 7 × 1] becomes [pid 7 × 3, pid 9 × 1], which keeps the earlier line and
     * its place in the order.
     */
    private void checkRepeat() {
        for (int i = 0; i < shopcarGoods.size(); i++) {
            for (int j = 0; j < shopcarGoods.size(); j++) {
                if (i != j) {
                    if (shopcarGoods.get(i).getToHomeCateGoodsBean().getPid() == shopcarGoods.get(j).getToHomeCateGoodsBean().getPid()) {
                        shopcarGoods.get(i).setCount(shopcarGoods.get(j).getCount() + shopcarGoods.get(i).getCount());
                        shopcarGoods.remove(j);
                        j--;
                    }
                }
            }
        }
    }

    private void initAdapterA() {
        // Category rows. The row whose position equals currentPotision gets a white background,
        // and every other row gets #F4F4F4.
        baseAdapterA = new QuickAdapter<TohomeGoodsTypeBean>(getActivity(), R.layout.item_address_dialog) {
            @Override
            protected void convert(BaseAdapterHelper helper, TohomeGoodsTypeBean item) {
                helper.setText(R.id.tv_item, item.getName());
                if (helper.getPosition() == currentPotision) {
                    helper.getView().setBackgroundColor(Color.WHITE);
                } else {
                    helper.getView().setBackgroundColor(Color.parseColor("#F4F4F4"));
                }
            }
        };
        lv_goods_a.setAdapter(baseAdapterA);
    }

}
