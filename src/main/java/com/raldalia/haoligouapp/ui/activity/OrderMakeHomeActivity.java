/*
 * Builds and submits an order from either one item passed in the intent or the selected rows of
 * the local cart database, filtered by a delivery type. onCreate totals the goods and serializes
 * them to JSON with Gson. It then starts asynchronous calls: one fills up to four thumbnails, and
 * one loads ship addresses, whose response triggers a confirm-order call that replaces the local
 * totals with server amounts. The confirm button sends the JSON, address, remark, sales code and
 * pickup point, then removes the ordered rows from the cart database. A bottom dialog drills from
 * city to zone to optional area to pickup store, filling pointId for submit.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.app.AppContext;
import com.raldalia.haoligouapp.base.BaseActivity;
import com.raldalia.haoligouapp.dao.ShopcarGoodsDao;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.javabean.ShopcarGoods;
import com.raldalia.haoligouapp.model.AddressBean;
import com.raldalia.haoligouapp.model.BaseBean;
import com.raldalia.haoligouapp.model.FullCutBean;
import com.raldalia.haoligouapp.model.LoginBean;
import com.raldalia.haoligouapp.model.OrderGoodsBean;
import com.raldalia.haoligouapp.model.PickUpStoreBean;
import com.raldalia.haoligouapp.model.Pickuplist;
import com.raldalia.haoligouapp.model.RegionBean;
import com.raldalia.haoligouapp.model.UrlBean;
import com.raldalia.haoligouapp.utils.DbUtils;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.raldalia.haoligouapp.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so one onClick serves the main screen's views and some of the
 * dialog's header views.
 */
public class OrderMakeHomeActivity extends BaseActivity implements View.OnClickListener {
    private static final String ALIPAY_PUBLIC_KEY = "YOUR_ALIPAY_PUBLIC_KEY";
    private static final String APP_PRIVATE_KEY = "YOUR_APP_PRIVATE_KEY";
    private RelativeLayout rl_back;
    private RelativeLayout rl_address;
    private Button btn_ensure;
    private Button btn_save;
    private EditText et_detail;
    private EditText et_phone;
    private EditText et_receiver;
    private TextView tv_consignee;
    private TextView tv_phone;
    private TextView tv_address;
    private ImageView iv_back;
    private RelativeLayout rl_order_goods;
    private LinearLayout ll_img;
    private TextView tv_order_goods_num;
    private TextView tv_ship_fee;
    private EditText et_beizhu;
    private TextView tv_goods_price;
    private TextView tv_back_money;
    private TextView tv_tax;
    private TextView tv_trans_cost;
    private TextView tv_all_pay;
    private TextView tv_no_address;
    private TextView tv_default;
    private TextView tv_store_choose;
    private EditText et_sell_code;
    private ProgressDialog progressDialog;
    private BaseAdapter baseAdapter;
    private BaseAdapter cityAdapter;
    private BaseAdapter zoneAdapter;
    private BaseAdapter areaAdapter;
    private BaseAdapter storeAdapter;
    private Dialog dialog;
    /**
     * Id of the ship address used for the confirm-order call. It is -1 until an address is loaded,
     * and while it stays -1 that call is skipped.
     */
    private int said;
    private ListView lv_city;
    /**
     * The single item read from the "data" extra; it is used only when isSingle is true.
     */
    private ShopcarGoods shopcarGoods;
    private LinearLayout ll_store_choose;
    private FrameLayout fl_address;
    private TextView tv_zone;
    private TextView tv_city;
    private TextView tv_zone_dialog;
    private ListView lv_zone;
    private ListView lv_store_dialog;
    private TextView tv_area;
    private ListView lv_area;
    /**
     * Zones (layer-3 regions) of the city picked in the store dialog.
     */
    private List<RegionBean> zoneList;
    /**
     * Distinct cities built from the pickup-points response, one per city id.
     */
    private List<RegionBean> cityList;
    /**
     * Layer-4 regions under the picked zone; it stays empty when a zone has none, and that
     * switches the dialog straight to stores.
     */
    private List<RegionBean> areaList;
    /**
     * Raw pickup points from the last GetPickUpPoints response; stores are filtered from it by
     * region id.
     */
    private List<PickUpStoreBean.Pickuplist> pickuplists;
    private List<PickUpStoreBean.Regionlist> regionlistList;
    /**
     * Stores shown for the picked zone or area; the store list's click positions index into it.
     */
    private List<Pickuplist> storeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_make_home);
        initUI();
        // Set before any request starts so the address handler can tell whether it found an
        // address.
        said = -1;
        progressDialog = ProgressDialog.show(this, "", getString(R.string.loading));
        // On the single-item path the type comes from the item itself. Store 70 always gets
        // "getbyself". Other stores get "taxpay" or "raldalia" from the tax flag. A non-shipping
        // item then becomes "getbyself" with the store picker only for store 57; for any other
        // store the type stays and the address block is hidden.
        if (getIntent().hasExtra("isSingle")) {
            isSingle = getIntent().getBooleanExtra("isSingle", false);
            shopcarGoods = ((ShopcarGoods) getIntent().getSerializableExtra("data"));
            if (shopcarGoods.getStoreId() == 70) {
                seletType = "getbyself";
            } else {
                fl_address.setVisibility(View.VISIBLE);
                if (shopcarGoods.getIsPayTaxes() == true) {
                    seletType = "taxpay";
                } else {
                    seletType = "raldalia";
                }
                if (shopcarGoods.getIsTrans() == false) {
                    if (shopcarGoods.getStoreId() == 57) {
                        seletType = "getbyself";
                        ll_store_choose.setVisibility(View.VISIBLE);
                        fl_address.setVisibility(View.VISIBLE);
                    } else {
                        fl_address.setVisibility(View.GONE);
                    }
                } else {
                    ll_store_choose.setVisibility(View.GONE);
                }
            }
        }
        // An explicit "seletType" extra overrides the type derived above, on either path.
        if (getIntent().hasExtra("seletType")) {
            seletType = getIntent().getStringExtra("seletType");
        }
        // The cart path reads every row marked selected in the local cart database, then narrows
        // the list by seletType. With no type, all selected rows are kept.
        if (!isSingle) {
            ShopcarGoodsDao shopcarGoodsDao = DbUtils.getReadableSession(AppContext.getInstance(), "scargoods-db").getShopcarGoodsDao();
            shopcarGoodsList = shopcarGoodsDao.queryBuilder().where(ShopcarGoodsDao.Properties.IsSelected.eq(true)).build().list();
            if (!TextUtils.isEmpty(seletType))
                if (seletType.equals("taxpay")) {
                    for (int i = 0; i < shopcarGoodsList.size(); i++) {
                        if (shopcarGoodsList.get(i).getIsPayTaxes() == false) {
                            shopcarGoodsList.remove(i);
                            i--;
                        }
                    }
                } else if (seletType.equals("raldalia")) {
                    // "raldalia" keeps only rows with no tax flag and IsTrans true. Any row with
                    // IsTrans false is dropped whatever its TransType, as is every tax row.
                    for (int i = 0; i < shopcarGoodsList.size(); i++) {
                        if ((shopcarGoodsList.get(i).getIsPayTaxes() == true) ||
                                (shopcarGoodsList.get(i).getTransType() == true && shopcarGoodsList.get(i).getIsTrans() == false) ||
                                (shopcarGoodsList.get(i).getTransType() == false && shopcarGoodsList.get(i).getIsTrans() == false)) {
                            shopcarGoodsList.remove(i);
                            i--;
                        }
                    }
                } else if (seletType.equals("getbyself")) {
                    // This reads the first row before filtering. The store-picker check after the
                    // loop reads the first row that survived.
                    if (shopcarGoodsList.get(0).getStoreId() != 57) {
                        fl_address.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < shopcarGoodsList.size(); i++) {
                        if ((shopcarGoodsList.get(i).getIsPayTaxes() == true) ||
                                (shopcarGoodsList.get(i).getTransType() == true && shopcarGoodsList.get(i).getIsTrans() == true) ||
                                (shopcarGoodsList.get(i).getTransType() == false && shopcarGoodsList.get(i).getIsTrans() == true)) {
                            shopcarGoodsList.remove(i);
                            i--;
                        }
                    }
                    // Store 57 is the only store that gets the pickup-store picker. Once visible,
                    // the picker makes a chosen point mandatory at submit.
                    if (shopcarGoodsList.get(0).getStoreId() == 57) {
                        ll_store_choose.setVisibility(View.VISIBLE);
                    } else {
                        ll_store_choose.setVisibility(View.GONE);
                    }
                }
            // Each row becomes an OrderGoodsBean of pid, count and a flag that is 0 when IsTrans
            // is true and 1 otherwise. Prices are strings parsed as doubles: rows priced "12.5" x2
            // and "3" x1 give totalCount 3 and totalGoodsPrice 28.0, shown as ￥28.0.
            totalCount = 0;
            totalGoodsPrice = 0;
            List<OrderGoodsBean> orderGoodsBeenList = new ArrayList<>();
            for (int i = 0; i < shopcarGoodsList.size(); i++) {
                OrderGoodsBean orderGoodsBean = new OrderGoodsBean(shopcarGoodsList.get(i).getPid(), shopcarGoodsList.get(i).getCount(), shopcarGoodsList.get(i).getIsTrans() == true ? 0 : 1);
                totalCount = totalCount + (shopcarGoodsList.get(i).getCount());
                totalGoodsPrice = totalGoodsPrice + Double.parseDouble(shopcarGoodsList.get(i).getShopPrice()) * (shopcarGoodsList.get(i).getCount());
                orderGoodsBeenList.add(orderGoodsBean);
            }
            // The JSON is reused unchanged by both the confirm-order and the submit calls, so the
            // filtered list must be final by this point.
            Gson gson = new Gson();
            orderGoodsListJson = gson.toJson(orderGoodsBeenList);
            tv_goods_price.setText("￥" + totalGoodsPrice);
            tv_order_goods_num.setText("总共" + totalCount + "件");
        } else {
            // The single-item path does the same computation with one bean, using the same IsTrans
            // flag rule.
            totalCount = 0;
            totalGoodsPrice = 0;
            List<OrderGoodsBean> orderGoodsBeenList = new ArrayList<>();
            OrderGoodsBean orderGoodsBean = new OrderGoodsBean(shopcarGoods.getPid(), shopcarGoods.getCount(), shopcarGoods.getIsTrans() == true ? 0 : 1);
            totalCount = totalCount + (shopcarGoods.getCount());
            totalGoodsPrice = totalGoodsPrice + Double.parseDouble(shopcarGoods.getShopPrice()) * (shopcarGoods.getCount());
            orderGoodsBeenList.add(orderGoodsBean);
            Gson gson = new Gson();
            orderGoodsListJson = gson.toJson(orderGoodsBeenList);
            tv_goods_price.setText("￥" + totalGoodsPrice);
            tv_order_goods_num.setText("总共" + totalCount + "件");
        }
        // Runs independently of the address request. Each thumbnail URL is the store prefix from
        // the response, the store id, the fixed thumb230_230 path and the image name.
        ApiClient.StaticSrc(new GklCallBack() {
            @Override
            public void response(Object responses, int id) {
                urlBean = (UrlBean) responses;
                if (isSingle) {
                    // The width is measured when the response arrives. Each image gets a quarter
                    // of it less 15 pixels, so a 415-pixel strip gives 100-pixel images with a
                    // 5-pixel left margin.
                    int ll_width = ll_img.getWidth();
                    ll_img.removeAllViews();
                    ImageView imageView = new ImageView(OrderMakeHomeActivity.this);
                    AppContext.getImageLoader().displayImage(urlBean.getStore() + shopcarGoods.getStoreId() + "/product/show/thumb230_230/" + shopcarGoods.getImg(), imageView);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((ll_width - 15) / 4, LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(5, 0, 0, 0);
                    ll_img.addView(imageView, layoutParams);
                } else {
                    if (shopcarGoodsList != null && shopcarGoodsList.size() > 0) {
                        int count = shopcarGoodsList.size();
                        // Caps the strip at four images to match the quarter-width sizing; further
                        // rows get no thumbnail.
                        if (count > 4)
                            count = 4;
                        int ll_width = ll_img.getWidth();
                        System.out.println("llwidth" + ll_width);
                        ll_img.removeAllViews();
                        for (int i = 0; i < count; i++) {
                            ImageView imageView = new ImageView(OrderMakeHomeActivity.this);
                            AppContext.getImageLoader().displayImage(urlBean.getStore() + shopcarGoodsList.get(i).getStoreId() + "/product/show/thumb230_230/" + shopcarGoodsList.get(i).getImg(), imageView);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((ll_width - 15) / 4, LinearLayout.LayoutParams.MATCH_PARENT);
                            layoutParams.setMargins(5, 0, 0, 0);
                            ll_img.addView(imageView, layoutParams);
                        }
                    }
                }
            }
        });
        // Without a saved token, the user is sent to login and the activity finishes. No address
        // or confirm-order request is made, and addressCallBack stays null, which also disables
        // the reload in onRestart.
        final String token = getSharedPreferences("TOKENAU", Context.MODE_PRIVATE).getString("TOKENAU", "");
        if (TextUtils.isEmpty(token)) {
            Toast.makeText(OrderMakeHomeActivity.this, getString(R.string.login_timeout), Toast.LENGTH_SHORT).show();
            UIHelper.showLogin(OrderMakeHomeActivity.this);
            finish();
        } else {
            // The handler is stored in addressCallBack as it is passed in. onRestart can then send
            // the same request and rerun this whole handler, including the confirm-order call.
            ApiClient.getShipAddressList(token, addressCallBack = new GklCallBack() {
                @Override
                public void response(Object responses, int id) {
                    addressBeanList = (List<AddressBean>) responses;
                    progressDialog.dismiss();
                    // said starts at the first address id. The first address flagged default
                    // replaces it and becomes defaultAddress. For example, ids 7 and 9 with 9 as
                    // default give said 9.
                    if (addressBeanList != null && addressBeanList.size() > 0) {
                        said = addressBeanList.get(0).getSAId();
                        tv_no_address.setVisibility(View.GONE);
                        rl_address.setVisibility(View.VISIBLE);
                        for (AddressBean addressBean : addressBeanList) {
                            if (addressBean.getIsDefault() == 1) {
                                said = addressBean.getSAId();
                                defaultAddress = addressBean;
                                break;
                            }
                        }
                        // Falls back to the first address only while defaultAddress is still null,
                        // so an address already set is kept when none is flagged default.
                        if (defaultAddress == null)
                            defaultAddress = addressBeanList.get(0);
                        tv_address.setText(defaultAddress.getProvinceName() + defaultAddress.getCityName() + defaultAddress.getCountyName() + defaultAddress.getAddress());
                        tv_consignee.setText(defaultAddress.getConsignee());
                        tv_phone.setText("" + defaultAddress.getMobile());
                        if (defaultAddress.getIsDefault() == 1) {
                            tv_default.setVisibility(View.VISIBLE);
                        } else {
                            tv_default.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        tv_no_address.setVisibility(View.VISIBLE);
                        rl_address.setVisibility(View.GONE);
                    }
                    // The confirm-order call needs an address id. Without one, the pay label shows
                    // the local total and fullcut stays 0.
                    if (said != -1) {
                        // uid and token are read again from the TOKENAU preferences at response
                        // time rather than captured in onCreate.
                        String uid = getSharedPreferences("TOKENAU", Context.MODE_APPEND).getString("uid", "");
                        String token2 = getSharedPreferences("TOKENAU", Context.MODE_PRIVATE).getString("TOKENAU", "");
                        // isnoUseExpress is 1 when no courier is used. For a single item it
                        // follows IsTrans false; for the cart it follows the getbyself type. The
                        // constant-first equals tolerates a null seletType. Submit computes it
                        // again the same way.
                        int isnoUseExpress = 0;
                        if (isSingle) {
                            isnoUseExpress = shopcarGoods.getIsTrans() == true ? 0 : 1;
                        } else {

                            if ("getbyself".equals(seletType)) {
                                isnoUseExpress = 1;
                            } else {
                                isnoUseExpress = 0;
                            }

                        }
                        ApiClient.GetConfirmOrder(uid, orderGoodsListJson, said, isnoUseExpress, token2, new GklCallBack() {
                            @Override
                            public void response(Object responses, int id) {
                                // Server amounts overwrite the local figures. totalGoodsPrice
                                // takes AllOrderAmount, which is later passed to the order-sure
                                // screen, and fullcut keeps AllFullCut for the submit call. The
                                // goods-price label switches to AllProductAmount.
                                FullCutBean fullCutBean = (FullCutBean) responses;
                                totalGoodsPrice = fullCutBean.getAllOrderAmount();
                                fullcut = fullCutBean.getAllFullCut();
                                tv_all_pay.setText("实付款:￥" + fullCutBean.getAllOrderAmount());
                                tv_back_money.setText("-￥" + fullCutBean.getAllFullCut());
                                tv_ship_fee.setText("￥" + fullCutBean.getAllShipFee());
                                tv_tax.setText("￥" + fullCutBean.getAllOrderTax());
                                tv_goods_price.setText("￥" + fullCutBean.getAllProductAmount());
                            }
                        });
                    } else {
                        tv_all_pay.setText("实付款:￥" + totalGoodsPrice);
                    }
                }
            });
        }

    }

    private List<AddressBean> addressBeanList;
    private GklCallBack addressCallBack;
    private UrlBean urlBean;
    private List<ShopcarGoods> shopcarGoodsList;
    private String orderGoodsListJson;
    private double totalGoodsPrice;
    private int totalCount;
    private boolean isSingle;
    private String seletType;
    private AddressBean defaultAddress;

    /**
     * Binds the main layout's views and routes their clicks to onClick. onCreate relies on this
     * running first, because it changes fl_address and ll_store_choose visibility right
     * afterwards.
     */
    private void initUI() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        tv_consignee = (TextView) findViewById(R.id.tv_consignee);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        rl_order_goods = (RelativeLayout) findViewById(R.id.rl_order_goods);
        ll_img = (LinearLayout) findViewById(R.id.ll_img);
        tv_order_goods_num = (TextView) findViewById(R.id.tv_order_goods_num);
        tv_ship_fee = (TextView) findViewById(R.id.tv_ship_fee);
        et_beizhu = (EditText) findViewById(R.id.et_beizhu);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_back_money = (TextView) findViewById(R.id.tv_back_money);
        tv_tax = (TextView) findViewById(R.id.tv_tax);
        tv_trans_cost = (TextView) findViewById(R.id.tv_trans_cost);
        tv_all_pay = (TextView) findViewById(R.id.tv_all_pay);
        tv_no_address = (TextView) findViewById(R.id.tv_no_address);
        btn_ensure = (Button) findViewById(R.id.btn_ensure);
        tv_default = (TextView) findViewById(R.id.tv_default);
        et_sell_code = (EditText) findViewById(R.id.et_sell_code);
        tv_store_choose = (TextView) findViewById(R.id.tv_store_choose);
        ll_store_choose = (LinearLayout) findViewById(R.id.ll_store_choose);
        fl_address = (FrameLayout) findViewById(R.id.fl_address);
        rl_address.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        btn_ensure.setOnClickListener(this);
        rl_order_goods.setOnClickListener(this);
        tv_no_address.setOnClickListener(this);
        tv_store_choose.setOnClickListener(this);
        hasZone = false;
    }

    /**
     * Point id of the chosen pickup store, as a string. While it is empty and the picker is
     * visible, submit is blocked.
     */
    private String pointId;
    /**
     * Set false here and true once a store is picked in the dialog.
     */
    private boolean hasZone;
    /**
     * Full-cut amount from the confirm-order response, sent with the submit call; it is 0 until
     * that response arrives.
     */
    private int fullcut;

    @Override
    public void onClick(View v) {
        // The dialog's header views and back icon also report here. Only the ids listed in this
        // switch cause any action.
        switch (v.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            // Checks run in order: stored user info, then a chosen pickup point when the store
            // picker is visible, then an address. The request is sent only after all pass.
            case R.id.btn_ensure:
                String uid = getSharedPreferences("TOKENAU", MODE_PRIVATE).getString("uid", "");
                String token = getSharedPreferences("TOKENAU", MODE_PRIVATE).getString("TOKENAU", "");
                final String marketCode = et_sell_code.getText().toString().trim();
                LoginBean loginBean = AppContext.getUserInfo();
                if (loginBean == null) {
                    UIUtils.login(this);
                    return;
                }
                LoginBean.UserInfoJsonBean userInfoJsonBean = loginBean.getUserInfoJson();
                if (userInfoJsonBean == null) {
                    UIUtils.login(this);
                    return;
                }
                // The picker's visibility, set in onCreate for store 57, is what makes a pickup
                // point required; otherwise the user is prompted to choose one.
                if(ll_store_choose.getVisibility() == View.VISIBLE && TextUtils.isEmpty(pointId)){
                    Toast.makeText(OrderMakeHomeActivity.this,"请选择自提门店",Toast.LENGTH_SHORT).show();
                    return;
                }
                // All of the user's pay credits from the stored profile are sent as
                // payCreditCount.
                int payCreditCount = userInfoJsonBean.getPayCredits();
                String buyerRemark = et_beizhu.getText().toString().trim();
                int isnoUseExpress = 0;
                if (isSingle) {
                    isnoUseExpress = shopcarGoods.getIsTrans() == true ? 0 : 1;
                } else {
                    if ("getbyself".equals(seletType)) {
                        isnoUseExpress = 1;
                    } else {
                        isnoUseExpress = 0;
                    }
                }
                // Without an address, the button does nothing and shows no message. With one, the
                // address's mobile is sent as the consignee phone.
                if (defaultAddress != null) {
                    // This local said hides the field. getbyself orders send -1 instead of an
                    // address id, even when an address is shown.
                    int said = defaultAddress.getSAId();
                    if("getbyself".equals(seletType)){
                        said = -1;
                    }

                    String consigneeTel = defaultAddress.getMobile();
                    // Empty strings replace a missing phone or pickup point so neither is sent as
                    // null.
                    if(TextUtils.isEmpty(consigneeTel))  consigneeTel = "";
                    if(TextUtils.isEmpty(pointId)){
                        pointId = "";
                    }
                    if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                        // A new progress dialog replaces the field and is dismissed in the
                        // response whatever code comes back.
                        progressDialog = ProgressDialog.show(this, "", getString(R.string.loading));
                        ApiClient.SubmitOrder("" + uid, orderGoodsListJson, "" + said, payCreditCount, fullcut, buyerRemark, isnoUseExpress, consigneeTel, token, marketCode,pointId, new GklCallBack() {
                            @Override
                            public void response(Object responses, int id) {
                                progressDialog.dismiss();
                                BaseBean baseBean = (BaseBean) responses;
                                // Code "000000" is success. Any other code shows the server
                                // message and leaves the cart and this screen as they are.
                                if (!baseBean.getCode().equals("000000")) {
                                    Toast.makeText(OrderMakeHomeActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    // On success the message holds comma-separated values, and the
                                    // first is parsed as an int for the next screen: "805,806"
                                    // gives 805.
                                    String[] out_trade_no = baseBean.getMessage().split(",");

                                    // Only the ordered rows are deleted, either the single item or
                                    // the filtered list. Selected rows of other delivery types
                                    // stay in the cart.
                                    ShopcarGoodsDao shopcarGoodsDao = DbUtils.getWritableSession(AppContext.getInstance(), "scargoods-db").getShopcarGoodsDao();
                                    if (isSingle) {
                                        shopcarGoodsDao.delete(shopcarGoods);
                                    } else {
                                        for (ShopcarGoods shopcarGoods : shopcarGoodsList) {
                                            shopcarGoodsDao.delete(shopcarGoods);
                                        }
                                    }
                                    // totalGoodsPrice is the server's order amount if the
                                    // confirm-order call answered, otherwise the local sum.
                                    UIHelper.showOrderSure(OrderMakeHomeActivity.this, Integer.parseInt(out_trade_no[0]), marketCode, seletType, totalGoodsPrice);
                                    finish();
                                }
                            }
                        });
                    } else {
                        UIUtils.login(this);
                    }

                }
                break;
            case R.id.tv_no_address:
                // Opening the add-address screen leaves this activity, so returning runs
                // onRestart, which reloads addresses when none was set.
                UIHelper.showAddressAdd(this);
                break;
            case R.id.rl_address:
                // Request code 2 is matched, together with result code 2, in onActivityResult.
                UIHelper.showAddressHomeForResult(this, 2);
                break;
            case R.id.tv_store_choose:
                final String Tokenau = getSharedPreferences("TOKENAU", MODE_PRIVATE).getString("TOKENAU", "");
                // Pickup points are fetched for the store of the single item or of the first cart
                // row.
                int storeid;
                if (isSingle) {
                    storeid = shopcarGoods.getStoreId();
                } else {
                    storeid = (shopcarGoodsList.get(0).getStoreId());
                }
                ApiClient.GetPickUpPoints(Tokenau, storeid, new GklCallBack() {
                    @Override
                    public void response(Object responses, int id) {
                        PickUpStoreBean pickUpStoreBean = (PickUpStoreBean) responses;
                        pickuplists = pickUpStoreBean.getPickuplist();
                        regionlistList = pickUpStoreBean.getRegionlist();
                        // The three lists are rebuilt on every fetch, so each opening of the
                        // dialog starts with empty zone and area lists.
                        cityList = new ArrayList<RegionBean>();
                        zoneList = new ArrayList<RegionBean>();
                        areaList = new ArrayList<RegionBean>();
                        // Builds one city entry per distinct city id, keeping the region id and
                        // name of the first row seen for it. Rows with city ids 1, 1, 2 give two
                        // entries.
                        for (int i = 0; i < regionlistList.size(); i++) {
                            PickUpStoreBean.Regionlist region = regionlistList.get(i);
                            if (cityList.size()>0) {
                                boolean hasCity = false;
                                for (RegionBean regionBean : cityList) {
                                    if (regionBean.getCityId() == region.getCityid()) {
                                        hasCity = true;
                                        break;
                                    }
                                }
                                if (!hasCity) {
                                    cityList.add(new RegionBean(region.getRegionid(), region.getName(), region.getCityid(), region.getCityname()));
                                }
                            } else {
                                cityList.add(new RegionBean(region.getRegionid(), region.getName(), region.getCityid(), region.getCityname()));
                            }
                        }
                        // The dialog opens only after the response, so its listeners always find
                        // these lists filled in.
                        showStoreChooseDialog();
                    }
                });
                break;
            case R.id.rl_order_goods:
                if (!TextUtils.isEmpty(seletType)) {
                    if (isSingle) {
                        UIHelper.showORderGoods(this, true, shopcarGoods);
                    } else {
                        UIHelper.showORderGoods(this, seletType);
                    }
                } else {
                    if (isSingle) {
                        UIHelper.showORderGoods(this, true, shopcarGoods);
                    } else {
                        UIHelper.showORderGoods(OrderMakeHomeActivity.this);
                    }
                }
                break;
        }
    }

    /**
     * Dialog views are stored in fields so the nested listeners and adapters share them. Field
     * names differ from ids: tv_city is R.id.tv_province, tv_zone is R.id.tv_city, lv_city is
     * R.id.lv_address, lv_zone is R.id.lv_city and lv_store_dialog is R.id.lv_zone.
     */
    private void showStoreChooseDialog() {
        // This local dialog, not the field, is the one the store-list listener dismisses.
        Dialog dialog = new Dialog(this, R.style.regionsDialog);
        dialog.setContentView(R.layout.dialog_address_store);
        dialog.setCanceledOnTouchOutside(true);
        tv_city = (TextView) dialog.findViewById(R.id.tv_province);
        iv_back = (ImageView) dialog.findViewById(R.id.iv_back);
        tv_zone = (TextView) dialog.findViewById(R.id.tv_city);
        tv_zone_dialog = (TextView) dialog.findViewById(R.id.tv_zone_dialog);
        lv_city = (ListView) dialog.findViewById(R.id.lv_address);
        lv_zone = (ListView) dialog.findViewById(R.id.lv_city);
        lv_store_dialog = (ListView) dialog.findViewById(R.id.lv_zone);
        tv_area = (TextView) dialog.findViewById(R.id.tv_area_dialog);
        lv_area = (ListView) dialog.findViewById(R.id.lv_area);
        tv_city.setOnClickListener(this);
        tv_zone.setOnClickListener(this);
        tv_area.setOnClickListener(this);
        // Tapping the store header shows the store list again and marks it red as the active step.
        tv_zone_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lv_zone.setVisibility(View.GONE);
                lv_store_dialog.setVisibility(View.VISIBLE);
                lv_city.setVisibility(View.GONE);
                tv_city.setTextColor(getResources().getColor(R.color.region_black));
                tv_zone.setTextColor(getResources().getColor(R.color.region_black));
                tv_zone_dialog.setTextColor(getResources().getColor(R.color.theme_red));
            }
        });
        iv_back.setOnClickListener(this);
        setCityAdapter();
        lv_city.setAdapter(cityAdapter);
        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The dialog takes half the screen height at full width, anchored to the bottom with its
        // slide-in animation.
        lp.height = getResources().getDisplayMetrics().heightPixels / 2;
        win.setWindowAnimations(R.style.dialogButtomInStyle);
        win.setAttributes(lp);
        dialog.show();
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adds the chosen city's layer-3 regions to zoneList, skipping region ids already
                // there. The first branch does the duplicate check for every case but one; the
                // else runs only for a matching layer-3 row while zoneList is empty. Rows (10,
                // city 1), (10, city 1), (11, city 2), all layer 3, with city 1 chosen give one
                // zone, 10.
                for (int i = 0; i < regionlistList.size(); i++) {
                    PickUpStoreBean.Regionlist region = regionlistList.get(i);
                    if(zoneList.size()>0 || cityList.get(position).getCityId() != region.getCityid() || region.getLayer() != 3){
                        boolean hasZone = false;
                        for (RegionBean regionBean : zoneList) {
                            if (regionBean.getRegionId() == region.getRegionid() && region.getLayer() == 3) {
                                hasZone = true;
                                break;
                            }
                        }
                        if (!hasZone && cityList.get(position).getCityId() == region.getCityid() && region.getLayer() == 3) {
                            zoneList.add(new RegionBean(region.getRegionid(), region.getName(), region.getCityid(), region.getCityname()));
                        }
                    }
                    else{
                        zoneList.add(new RegionBean(region.getRegionid(), region.getName(), region.getCityid(), region.getCityname()));
                    }
                }
                // The city header now shows the chosen name, and the zone header becomes the red
                // active step.
                tv_city.setText(cityList.get(position).getCityName());
                tv_city.setEnabled(true);
                tv_zone.setVisibility(View.VISIBLE);
                tv_city.setTextColor(getResources().getColor(R.color.region_black));
                tv_zone.setTextColor(getResources().getColor(R.color.theme_red));
                tv_zone_dialog.setTextColor(getResources().getColor(R.color.region_black));
                setZoneAdapter();
                lv_city.setVisibility(View.GONE);
                lv_store_dialog.setVisibility(View.GONE);
                lv_zone.setVisibility(View.VISIBLE);
                lv_zone.setAdapter(zoneAdapter);
                zoneAdapter.notifyDataSetChanged();
            }
        });
        lv_zone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A zone's areas are the layer-4 rows whose areaid equals the zone's region id.
                for(PickUpStoreBean.Regionlist regionBean : regionlistList){
                    if(regionBean.getLayer() == 4 && regionBean.getAreaid() == zoneList.get(position).getRegionId() ){
                        areaList.add(new RegionBean(regionBean.getRegionid(), regionBean.getName(), regionBean.getCityid(), regionBean.getCityname()));
                    }
                }
                // With areas, the area list is shown. Without them, stores are filtered straight
                // by the zone's region id, so zone 10 lists every point whose regionid is 10.
                if (areaList.size() > 0) {
                    setAreaAdapter();
                    tv_zone_dialog.setVisibility(View.GONE);
                    lv_store_dialog.setVisibility(View.GONE);
                    lv_area.setVisibility(View.VISIBLE);
                    lv_area.setAdapter(areaAdapter);
                    tv_area.setVisibility(View.VISIBLE);
                }else{
                    storeList = new ArrayList<>();
                    for (int j = 0; j < pickuplists.size(); j++) {
                        PickUpStoreBean.Pickuplist pickuplist = pickuplists.get(j);
                        if(pickuplist.getRegionid() == zoneList.get(position).getRegionId()){
                            storeList.add(new Pickuplist(pickuplist.getPointid(),
                                    pickuplist.getStoreId(),
                                    pickuplist.getRegionid(),
                                    pickuplist.getPointname(),
                                    pickuplist.getAddress(),
                                    pickuplist.getState()));
                        }
                    }
                    setStoreAdapter();
                    lv_store_dialog.setVisibility(View.VISIBLE);
                    tv_zone_dialog.setVisibility(View.VISIBLE);
                    lv_store_dialog.setAdapter(storeAdapter);
                    lv_store_dialog.setVisibility(View.VISIBLE);
                    tv_area.setVisibility(View.GONE);
                }
                // Both branches end by hiding the city and zone lists and showing the zone name in
                // its header.
                tv_zone.setEnabled(true);
                tv_zone.setText(zoneList.get(position).getName());
                tv_zone.setTextColor(getResources().getColor(R.color.region_black));
                tv_city.setTextColor(getResources().getColor(R.color.region_black));
                tv_zone_dialog.setTextColor(getResources().getColor(R.color.theme_red));
                lv_city.setVisibility(View.GONE);
                lv_zone.setVisibility(View.GONE);
            }
        });

        lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores for an area are the pickup points whose regionid equals the area's region
                // id; the list is rebuilt on each tap.
                storeList = new ArrayList<>();
                for (int j = 0; j < pickuplists.size(); j++) {
                    PickUpStoreBean.Pickuplist pickuplist = pickuplists.get(j);
                    if(pickuplist.getRegionid() == areaList.get(position).getRegionId()){
                        storeList.add(new Pickuplist(pickuplist.getPointid(),
                                pickuplist.getStoreId(),
                                pickuplist.getRegionid(),
                                pickuplist.getPointname(),
                                pickuplist.getAddress(),
                                pickuplist.getState()));
                    }
                }
                setStoreAdapter();
                lv_store_dialog.setVisibility(View.VISIBLE);
                tv_zone_dialog.setVisibility(View.VISIBLE);
                lv_store_dialog.setAdapter(storeAdapter);
                lv_store_dialog.setVisibility(View.VISIBLE);
                tv_area.setVisibility(View.VISIBLE);
                tv_zone.setEnabled(true);
                tv_area.setText(areaList.get(position).getName());
                tv_area.setTextColor(getResources().getColor(R.color.region_black));
                tv_city.setTextColor(getResources().getColor(R.color.region_black));
                tv_zone_dialog.setTextColor(getResources().getColor(R.color.theme_red));
                lv_city.setVisibility(View.GONE);
                lv_zone.setVisibility(View.GONE);
                lv_area.setVisibility(View.GONE);
            }
        });
        lv_store_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a store closes the dialog and sets pointId, which submit requires while
                // the picker is visible. The label joins city, zone, the area (when areaList has
                // entries) and the point name, with spaces.
                tv_zone_dialog.setText(storeList.get(position).pointname);
                dialog.dismiss();
                pointId = String.valueOf(storeList.get(position).pointid);
                hasZone = true;
                if(areaList.size()>0){
                    tv_store_choose.setText("所选门店：" + tv_city.getText().toString().trim() + " " + tv_zone.getText().toString().trim()+ " " + tv_area.getText().toString().trim() + " " + storeList.get(position).pointname);
                }else{
                    tv_store_choose.setText("所选门店：" + tv_city.getText().toString().trim() + " " + tv_zone.getText().toString().trim()+ " " + storeList.get(position).pointname);
                }
            }
        });
    }

    /**
     * Coming back without an address (e.g. from adding one through "no address"), the addresses
     * are loaded again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Also requires addressCallBack, which is set only when a token existed in onCreate; the
        // rerun handler repeats the confirm-order call too.
        if (defaultAddress == null && addressCallBack != null) {
            ApiClient.getShipAddressList(getSharedPreferences("TOKENAU", Context.MODE_PRIVATE).getString("TOKENAU", ""), addressCallBack);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("request:" + requestCode);
        System.out.println("result:" + resultCode);
        // Request and result code 2 mean an address was picked, and it arrives as the Serializable
        // "data" extra. Only the shown address and defaultAddress change; said and the
        // confirm-order amounts keep their earlier values.
        if (requestCode == 2 && resultCode == 2) {
            addressBean = (AddressBean) data.getSerializableExtra("data");
            defaultAddress = addressBean;
            tv_address.setText(defaultAddress.getProvinceName() + defaultAddress.getCityName() + defaultAddress.getCountyName() + defaultAddress.getAddress());
            tv_consignee.setText(defaultAddress.getConsignee());
            tv_phone.setText("" + defaultAddress.getMobile());
            if (defaultAddress.getIsDefault() == 1) {
                tv_default.setVisibility(View.VISIBLE);
            } else {
                tv_default.setVisibility(View.INVISIBLE);
            }
        }


    }

    /**
     * Last address returned by the address picker; it is copied into defaultAddress at once.
     */
    private AddressBean addressBean;
    private static final int SDK_PAY_FLAG = 1234;

    /**
     * The four adapters share one shape. getCount and getView read the list field at draw time,
     * while getItem returns null and getItemId 0, so clicks are resolved by position against the
     * same list. Each row view is inflated fresh, ignoring convertView.
     */
    public void setCityAdapter() {
        cityAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return cityList.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = View.inflate(OrderMakeHomeActivity.this, R.layout.item_address_dialog, null);
                TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
                tv_item.setText(cityList.get(position).getCityName());
                return view;
            }
        };
    }

    /**
     * Shows zone names, reading zoneList as it is when the list draws.
     */
    private void setZoneAdapter() {
        zoneAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return zoneList.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = View.inflate(OrderMakeHomeActivity.this, R.layout.item_address_dialog, null);
                TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
                tv_item.setText(zoneList.get(position).getName());
                return view;
            }
        };
    }

    /**
     * Shows area names from areaList; it is built only when the picked zone has layer-4 children.
     */
    private void setAreaAdapter() {
        areaAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return areaList.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = View.inflate(OrderMakeHomeActivity.this, R.layout.item_address_dialog, null);
                TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
                tv_item.setText(areaList.get(position).getName());
                return view;
            }
        };
    }

    /**
     * Shows pickup point names from storeList. storeList is replaced on each zone or area tap, so
     * a new adapter is built and set each time.
     */
    private void setStoreAdapter() {
        storeAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return storeList.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = View.inflate(OrderMakeHomeActivity.this, R.layout.item_address_dialog, null);
                TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
                tv_item.setText(storeList.get(position).pointname);
                return view;
            }
        };
    }
}
