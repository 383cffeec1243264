/*
 * Builds the checkout screen for one store's home-delivery cart. onCreate reads the store from the
 * "storeinfo" intent extra, loads that store's cart from AppContext, lists the goods and shows
 * their total. onResume loads the saved addresses, picks one near the store and asks the server
 * for a shipping fee based on straight-line distance, which is added to the total. The address
 * picker's result, read in onActivityResult, can replace the address and fee the same way.
 * submitOrder sends the cart as JSON with the address, then opens the confirmation screen and
 * clears the cart.
 */
package com.raldalia.haoligouapp.ui.activity.tohome;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.adapter.BaseAdapterHelper;
import com.raldalia.haoligouapp.adapter.QuickAdapter;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.app.AppContext;
import com.raldalia.haoligouapp.base.BaseActivity;
import com.raldalia.haoligouapp.constant.Urls;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.model.AddressBean;
import com.raldalia.haoligouapp.model.BaseBean;
import com.raldalia.haoligouapp.model.LoginBean;
import com.raldalia.haoligouapp.model.OrderGoodsBean;
import com.raldalia.haoligouapp.model.StorePartBean;
import com.raldalia.haoligouapp.model.ThShopcarBean;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.raldalia.haoligouapp.utils.UIUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ThOrderMakeHomeActivity extends BaseActivity {
    private RelativeLayout rl_back;
    private TextView tv_store_name;
    private ImageView iv_store_icon;
    private ListView lv_store_product;
    private TextView tv_shipfee;
    private TextView tv_total;
    private Button btn_submit;
    private TextView tv_no_address;
    private EditText et_sell_code, et_beizhu;
    private LinearLayout ll_address;
    private TextView tv_address, tv_consign, tv_tel, tv_alias;
    /**
     * Fee from the last GetShipFeeByDistance response; each fee callback adds it to the goods
     * total.
     */
    private double shipfee;
    private int said;
    /**
     * Address the order is submitted to. It is set by onResume's automatic pick or by the picker
     * result, and is null when neither produced one, which makes submitOrder stop with a toast.
     */
    private AddressBean currentAddress;
    /**
     * Last address returned by the address picker in onActivityResult.
     */
    private AddressBean addressBean;
    /**
     * Cart serialised as a JSON list of OrderGoodsBean. It is rebuilt before every fee request and
     * before submitting, so it always reflects shopcarBeanList at that moment.
     */
    private String orderGoodsListJson;
    /**
     * Static flag checked by onResume before reloading addresses; onCreate and onBackPressed set
     * it to true.
     */
    static boolean toResume;

    private List<ThShopcarBean> shopcarBeanList;
    private QuickAdapter<ThShopcarBean> thShopcarBeanQuickAdapter;
    /**
     * Goods total from getTotalPrice, plus shipfee once a fee response arrives; this value is
     * shown and passed on to the confirmation screen.
     */
    private double totalPrice;
    /**
     * Pattern gives at least one integer digit and exactly two decimals, e.g. 11.5 becomes "11.50"
     * and 0.456 becomes "0.46".
     */
    DecimalFormat df = new DecimalFormat("#####0.00");
    private StorePartBean storeinfo;
    /**
     * Created by ProgressDialog.show in onResume and onActivityResult; submitOrder shows the
     * instance created most recently.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_th_order_make_home);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        ll_address = (LinearLayout) this.findViewById(R.id.ll_address);
        tv_store_name = (TextView) findViewById(R.id.tv_store);
        iv_store_icon = (ImageView) findViewById(R.id.iv_store_icon);
        lv_store_product = (ListView) findViewById(R.id.lv_products);
        tv_shipfee = (TextView) findViewById(R.id.tv_ship_fee);
        tv_total = (TextView) findViewById(R.id.tv_total_price);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_no_address = (TextView) findViewById(R.id.tv_no_address);
        tv_address = (TextView) this.findViewById(R.id.tv_address);
        tv_consign = (TextView) this.findViewById(R.id.tv_shouhuoren);
        tv_tel = (TextView) this.findViewById(R.id.tv_tel);
        et_sell_code = (EditText) findViewById(R.id.et_sell_code);
        et_beizhu = (EditText) findViewById(R.id.et_beizhu);
        tv_alias = (TextView) this.findViewById(R.id.tv_alias);
        toResume = true;
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 2, the same value onActivityResult checks as its request code, plus the
                // store so the picker has it.
                UIHelper.showThAddressHome(ThOrderMakeHomeActivity.this,2,storeinfo);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });

        // The store drives the logo URL, the cart key, the coordinates used for every distance and
        // the picker call.
        storeinfo = (StorePartBean) getIntent().getSerializableExtra("storeinfo");

        AppContext.getImageLoader().displayImage("http://www.shop.example/upload/store/" + storeinfo.getStoreid() + Urls.IMAGE_BASE_FOLLOW_product_150 + storeinfo.getLogo().trim(), iv_store_icon);
        tv_store_name.setText(storeinfo.getName());
        // Carts are stored per store, keyed by the store id as a string; with no cart or an empty
        // one the screen closes.
        shopcarBeanList = AppContext.getThShopCar(storeinfo.getStoreid() + "");
        if (shopcarBeanList == null || shopcarBeanList.size() <= 0) {
            finish();
        }
        // Shows goods only at this point, because no address and no fee are known yet; onResume or
        // the picker result later adds the fee.
        getTotalPrice();
        tv_total.setText("￥" + df.format(totalPrice));

        // Each row shows the trimmed name, unit price, "x" plus the count, and a thumbnail whose
        // URL is built from the goods' own store id and show image.
        thShopcarBeanQuickAdapter = new QuickAdapter<ThShopcarBean>(this, R.layout.item_th_order_goods) {
            @Override
            protected void convert(BaseAdapterHelper helper, ThShopcarBean item) {
                helper.setText(R.id.tv_name, item.getToHomeCateGoodsBean().getName().trim());
                helper.setText(R.id.tv_price, "￥" + item.getToHomeCateGoodsBean().getShopPrice());
                helper.setText(R.id.tv_count, "x" + item.getCount());
                ImageView iv_img = helper.getView(R.id.iv_logo);
                String url = "http://www.shop.example/upload/store/" + item.getToHomeCateGoodsBean().getStoreId() + "/product/show/thumb230_230/" + item.getToHomeCateGoodsBean().getShowImg();
                AppContext.getImageLoader().displayImage(url, iv_img);

            }
        };
        lv_store_product.setAdapter(thShopcarBeanQuickAdapter);
        thShopcarBeanQuickAdapter.replaceAll(shopcarBeanList);
        UIUtils.initListViewHeight(lv_store_product);
        said = -1;

        // This token is what onResume sends to load addresses, so an empty one closes the screen
        // and opens login instead.
        Tokena = getSharedPreferences("TOKENAU", Context.MODE_APPEND).getString("TOKENAU", "");
        if (TextUtils.isEmpty(Tokena)) {
            Toast.makeText(this, getString(R.string.login_timeout), Toast.LENGTH_SHORT).show();
            finish();
            UIHelper.showLogin(this);
        }
        tv_no_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same picker call as tapping the address block, used when no address is shown.
                UIHelper.showThAddressHome(ThOrderMakeHomeActivity.this, 2, storeinfo);
            }
        });

    }

    /**
     * Checks run in a fixed order: user info, its user info JSON, then a chosen address, then the
     * stored uid and token. The first failure stops the submit, either sending the user to login
     * or showing a toast, and no request is made.
     */
    private void submitOrder() {
        /**
         * 订单提交
         */
        String uid = getSharedPreferences("TOKENAU", Context.MODE_PRIVATE).getString("uid", "");
        String tokend = getSharedPreferences("TOKENAU", Context.MODE_PRIVATE).getString("TOKENAU", "");
        final String marketCode = et_sell_code.getText().toString().trim();
        LoginBean infoJsonBean = AppContext.getUserInfo();
        if (infoJsonBean == null) {
            UIUtils.login(ThOrderMakeHomeActivity.this);
        } else {
            LoginBean.UserInfoJsonBean userInfoJsonBean = infoJsonBean.getUserInfoJson();
            if (userInfoJsonBean == null) {
                UIUtils.login(ThOrderMakeHomeActivity.this);
            } else {
                // The user's full pay credit count is sent with the order as is.
                int payCreditCount = userInfoJsonBean.getPayCredits();
                String buyerRemark = et_beizhu.getText().toString().trim();
                // Shipping type is sent as 0 and full-cut as 0 on every submit.
                int shipType = 0;
                if (currentAddress == null) {
                    Toast.makeText(this, "请填写收货地址", Toast.LENGTH_SHORT).show();
                } else {
                    // Local said, read from the chosen address, is the id sent in the request; it
                    // shadows the field of the same name.
                    int said = currentAddress.getSAId();
                    String consigneeTel = currentAddress.getMobile();



                    if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(tokend)) {
                        UIUtils.login(ThOrderMakeHomeActivity.this);
                    } else {
                        Gson gson = new Gson();
                        List<OrderGoodsBean> orderGoodsBeenList = new ArrayList<OrderGoodsBean>();
                        for (int i = 0; i < shopcarBeanList.size(); i++) {
                            // Each cart line becomes OrderGoodsBean(pid, count, 0), in cart order.
                            OrderGoodsBean orderGoodsBean = new OrderGoodsBean(shopcarBeanList.get(i).getToHomeCateGoodsBean().getPid(), shopcarBeanList.get(i).getCount(),0);
                            orderGoodsBeenList.add(orderGoodsBean);
                        }
                        orderGoodsListJson = gson.toJson(orderGoodsBeenList);
                        // Shows the existing dialog again instead of creating one; both callbacks
                        // dismiss it.
                        progressDialog.show();
                        int fullcut = 0;
                        ApiClient.SubmitOrder(uid, orderGoodsListJson, said+"", payCreditCount, fullcut, buyerRemark, shipType, consigneeTel, tokend, marketCode,"", new GklCallBack() {
                            @Override
                            public void response(Object responses, int id) {
                                progressDialog.dismiss();
                                BaseBean baseBean = (BaseBean) responses;
                                // Any code other than "000000" shows the server message and leaves
                                // the screen open so the user can retry.
                                if (!baseBean.getCode().equals("000000")) {
                                    Toast.makeText(ThOrderMakeHomeActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    // On success the message is split on commas and its first part
                                    // is parsed as the order number, e.g. "1234,x" gives 1234,
                                    // which goes to the confirmation screen with the sell code and
                                    // the total including fee.
                                    String[] out_trade_no = baseBean.getMessage().split(",");
                                    String seletType="raldalia";
                                    UIHelper.showOrderSure(ThOrderMakeHomeActivity.this, Integer.parseInt(out_trade_no[0]), marketCode, seletType, totalPrice);
                                    // Finishes the first activity in AppContext's list when that
                                    // list is not empty.
                                    if (AppContext.getActivities() != null && AppContext.getActivities().size() > 0)
                                        AppContext.getActivities().get(0).finish();
                                    // Clears this store's cart before closing, so reopening
                                    // checkout for the store finds no cart and finishes at once.
                                    AppContext.setThShopCar(storeinfo.getStoreid() + "", null);
                                    finish();
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                super.onError(call, e, id);
                                progressDialog.dismiss();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Resets to zero and sums count times shop price, e.g. 3 × 2.50 + 1 × 4.00 = 11.50. Callers
     * add shipfee after calling it, so calling it again never counts the fee twice.
     */
    private void getTotalPrice() {
        totalPrice = 0;
        if (shopcarBeanList != null && shopcarBeanList.size() > 0) {
            for (ThShopcarBean thShopcarBean : shopcarBeanList) {
                totalPrice += thShopcarBean.getCount() * thShopcarBean.getToHomeCateGoodsBean().getShopPrice();
            }
        }
    }

    private String Tokena;

    /**
     * Two chained requests: the address list with the stored token, then, if an address qualifies,
     * the shipping fee for its distance. Each request gets its own progress dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (toResume) {
            progressDialog = ProgressDialog.show(ThOrderMakeHomeActivity.this, "", "加载中");
            ApiClient.getShipAddressList(Tokena, new GklCallBack() {
                @Override
                public void response(Object response, int id) {
                    progressDialog.dismiss();
                    // An id of 1 from the address request is handled as a failed session: the
                    // sub-message is shown, login opens and this screen closes.
                    if (id == 1) {
                        BaseBean baseBean = (BaseBean) response;
                        Toast.makeText(ThOrderMakeHomeActivity.this, baseBean.getSubMessage() + "", Toast.LENGTH_SHORT).show();
                        UIHelper.showLogin(ThOrderMakeHomeActivity.this);
                        finish();
                        return;
                    } else {
                        boolean tag = false;
                        // Any other id is treated as the address list; currentAddress is cleared
                        // so that an address from an earlier resume is not kept.
                        List<AddressBean> addressBeen = (List<AddressBean>) response;
                        currentAddress = null;
                        // Picks the first address, in list order, that has both coordinates and
                        // lies under 5000 metres in a straight line from the store. Addresses
                        // missing a latitude or longitude are skipped. When nothing qualifies no
                        // address is chosen, and submitting asks for one.
                        for (AddressBean addressBean : addressBeen) {
                            if(TextUtils.isEmpty(addressBean.getGaoDeLat())){
                               continue;
                            }
                            if(TextUtils.isEmpty(addressBean.getGaoDeLng())){
                                continue;
                            }
                            // Store coordinates are parsed from strings on each pass; only
                            // addresses with both coordinates present reach this line.
                            LatLng latLng = new LatLng(Double.parseDouble(storeinfo.getGaodelat()), Double.parseDouble(storeinfo.getGaodelng()));
                            LatLng lataddress = new LatLng(Double.parseDouble(addressBean.getGaoDeLat()), Double.parseDouble(addressBean.getGaoDeLng()));
                            float distance = AMapUtils.calculateLineDistance(latLng, lataddress);
                            if (distance < 5000) {
                                tag = true;
                                currentAddress = addressBean;
                                break;
                            }
                        }
                        // With nothing near enough, the no-address prompt replaces the address
                        // block and the fee label shows 0. No fee request is made and the total is
                        // left as it was.
                        if (!tag) {
                            ll_address.setVisibility(View.GONE);
                            tv_no_address.setVisibility(View.VISIBLE);
                            tv_shipfee.setText("+￥0");
                            return;
                        }
                        ll_address.setVisibility(View.VISIBLE);
                        tv_no_address.setVisibility(View.GONE);
                        // Joins province, city, county, location address and address, separated by
                        // single spaces.
                        tv_address.setText(currentAddress.getProvinceName() + " " + currentAddress.getCityName() + " " + currentAddress.getCountyName() + " "+currentAddress.getLocationAddress()+" " + currentAddress.getAddress());
                        tv_consign.setText(currentAddress.getConsignee() + "");
                        tv_tel.setText(currentAddress.getMobile() + "");
                        if (TextUtils.isEmpty(currentAddress.getAlias())) {
                            tv_alias.setVisibility(View.GONE);

                        } else {
                            tv_alias.setText(currentAddress.getAlias());
                            tv_alias.setVisibility(View.VISIBLE);
                        }

                        LatLng latLngStore = new LatLng(Double.parseDouble(storeinfo.getGaodelat()), Double.parseDouble(storeinfo.getGaodelng()));
                        LatLng latLngAddress = new LatLng(Double.parseDouble(currentAddress.getGaoDeLat()), Double.parseDouble(currentAddress.getGaoDeLng()));
                        // Distance is measured again for the chosen address and cast to int metres
                        // for the request, e.g. 4321.8 becomes 4321.
                        final float distance = AMapUtils.calculateLineDistance(latLngAddress, latLngStore);
                        Gson gson = new Gson();
                        List<OrderGoodsBean> orderGoodsBeenList = new ArrayList<OrderGoodsBean>();
                        for (int i = 0; i < shopcarBeanList.size(); i++) {
                            OrderGoodsBean orderGoodsBean = new OrderGoodsBean(shopcarBeanList.get(i).getToHomeCateGoodsBean().getPid(), shopcarBeanList.get(i).getCount(), 0);
                            orderGoodsBeenList.add(orderGoodsBean);
                        }
                        orderGoodsListJson = gson.toJson(orderGoodsBeenList);
                        // A new dialog replaces the field before the fee request, since the
                        // address dialog was dismissed above.
                        progressDialog = ProgressDialog.show(ThOrderMakeHomeActivity.this, "", "加载中");
                        ApiClient.GetShipFeeByDistance((int) distance, orderGoodsListJson, new GklCallBack() {
                            @Override
                            public void response(Object response, int id) {
                                progressDialog.dismiss();
                                // A null fee shows "+￥0" on the label; the total below still adds
                                // the current value of shipfee.
                                if (response != null) {
                                    shipfee = (double) response;
                                    tv_shipfee.setText("+￥" + shipfee);
                                } else {
                                    tv_shipfee.setText("+￥" + "0");
                                }
                                //计算总价
                                getTotalPrice();
                                totalPrice += shipfee;
                                tv_total.setText("￥" + df.format(totalPrice));
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                super.onError(call, e, id);
                                progressDialog.dismiss();
                            }
                        });
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    super.onError(call, e, id);
                    progressDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the flag after the default back handling so onResume reloads addresses the next
        // time it runs.
        toResume = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("request:" + requestCode);
        System.out.println("result:" + resultCode);
        // Only the picker result with request and result code both 2 is handled; the address comes
        // from the "data" extra and becomes the order address.
        if (requestCode == 2 && resultCode == 2) {
            addressBean = (AddressBean) data.getSerializableExtra("data");
            currentAddress = addressBean;
            // Unlike onResume, the address parts are joined here with no separators and the
            // location address is left out.
            tv_address.setText(addressBean.getProvinceName() + addressBean.getCityName() + addressBean.getCountyName() + addressBean.getAddress());
            tv_consign.setText(addressBean.getConsignee());
            tv_tel.setText(addressBean.getMobile() + "");
            if (TextUtils.isEmpty(addressBean.getAlias())) {
                tv_alias.setVisibility(View.GONE);
            } else {
                tv_alias.setVisibility(View.VISIBLE);
                tv_alias.setText(addressBean.getAlias());
            }

            ll_address.setVisibility(View.VISIBLE);
            tv_no_address.setVisibility(View.GONE);

            // There is no 5000 metre check here; an address out of range is only reported when the
            // fee response is null.
            LatLng latLngStore = new LatLng(Double.parseDouble(storeinfo.getGaodelat()), Double.parseDouble(storeinfo.getGaodelng()));
            LatLng latLngAddress = new LatLng(Double.parseDouble(currentAddress.getGaoDeLat()), Double.parseDouble(currentAddress.getGaoDeLng()));
            final float distance = AMapUtils.calculateLineDistance(latLngAddress, latLngStore);
            Gson gson = new Gson();
            List<OrderGoodsBean> orderGoodsBeenList = new ArrayList<OrderGoodsBean>();
            for (int i = 0; i < shopcarBeanList.size(); i++) {
                OrderGoodsBean orderGoodsBean = new OrderGoodsBean(shopcarBeanList.get(i).getToHomeCateGoodsBean().getPid(), shopcarBeanList.get(i).getCount(), 0);
                orderGoodsBeenList.add(orderGoodsBean);
            }
            orderGoodsListJson = gson.toJson(orderGoodsBeenList);
            progressDialog = ProgressDialog.show(ThOrderMakeHomeActivity.this, "", "加载中");
            ApiClient.GetShipFeeByDistance((int) distance, orderGoodsListJson, new GklCallBack() {
                @Override
                public void response(Object response, int id) {
                    progressDialog.dismiss();
                    if (response != null) {
                        shipfee = (double) response;
                        tv_shipfee.setText("+￥" + shipfee);
                    } else {
                        // A null fee here also shows a toast saying the address is outside the
                        // delivery range and asking the user to choose another.
                        Toast.makeText(ThOrderMakeHomeActivity.this, "不在配送范围，请选择其他地址", Toast.LENGTH_SHORT).show();
                        tv_shipfee.setText("+￥" + "0");
                    }
                    // Same total rebuild as in onResume: goods from getTotalPrice plus shipfee,
                    // formatted with two decimals.
                    getTotalPrice();
                    totalPrice += shipfee;
                    tv_total.setText("￥" + df.format(totalPrice));
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    super.onError(call, e, id);
                    progressDialog.dismiss();
                }
            });
        }
    }
}
