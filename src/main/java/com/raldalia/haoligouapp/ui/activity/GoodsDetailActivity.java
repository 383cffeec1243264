/*
 * Shows one product and lets the user buy it, add it to the cart, follow it, share it or pick an
 * SKU variant. Three pid values swap the page for a recharge form instead. onResume fetches the
 * store base URL, reads the pid from the intent, logs in if no uid is stored and calls fillData.
 * The productDetail answer from fillData feeds refreshUI, which builds the image pager, SKU
 * tables, title, price and follow state that onClick later reads. The recharge forms keep their
 * own lists and MyBaseAdapter grids, whose selected positions the submit branch reads. Tab heights
 * live in the static heightArray and are set through setVpHeight.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentHostCallback;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.app.AppContext;
import com.raldalia.haoligouapp.base.BaseFragmentActivity;
import com.raldalia.haoligouapp.constant.Config;
import com.raldalia.haoligouapp.dao.AttentionGoodsDao;
import com.raldalia.haoligouapp.dao.DaoSession;
import com.raldalia.haoligouapp.dao.ShopcarGoodsDao;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.inter.OnGkleTextWatcher;
import com.raldalia.haoligouapp.javabean.AttentionGoods;
import com.raldalia.haoligouapp.javabean.ShopcarGoods;
import com.raldalia.haoligouapp.manager.ManagerOfFragment;
import com.raldalia.haoligouapp.model.AddressBean;
import com.raldalia.haoligouapp.model.BaseBean;
import com.raldalia.haoligouapp.model.GoodsDetail;
import com.raldalia.haoligouapp.model.OilBody;
import com.raldalia.haoligouapp.model.OilInformaion;
import com.raldalia.haoligouapp.model.OilList;
import com.raldalia.haoligouapp.model.OildCardInfoBean;
import com.raldalia.haoligouapp.model.PhoneChargeBean;
import com.raldalia.haoligouapp.model.ProductBean;
import com.raldalia.haoligouapp.model.ProductSKUListBean;
import com.raldalia.haoligouapp.model.UrlBean;
import com.raldalia.haoligouapp.utils.DbUtils;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.raldalia.haoligouapp.utils.UIUtils;
import com.raldalia.haoligouapp.utils.Utils;
import com.raldalia.haoligouapp.widget.AutoLinefeedLayout;
import com.raldalia.haoligouapp.widget.PagerTab;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Fragment fragment;
    /**
     * Tab titles for the bottom pager. The order is binding: VpAdapter.getItem maps index 0 to the
     * description fragment and index 1 to the comment fragment. heightArray also has exactly one
     * slot per entry.
     */
    private static final String[] tabs = {"商品介绍", "用户评价"};
    private LinearLayout ll_pagertab;
    /**
     * Static so that the static setVpHeight can resize it without an activity reference. initUI
     * assigns it, so it points to the pager of the most recently created instance of this
     * activity.
     */
    public static ViewPager vp_goods_detail;
    private PagerAdapter pagerAdapter;
    private ViewPager vp_goods;
    private RelativeLayout rl_back;

    /**
     * Stays null until the first successful productDetail answer in fillData. Share, buy and the
     * SKU dialog test it, or its product info, before reading anything from it.
     */
    private GoodsDetail goodsDetail;
    private List<GoodsDetail.ProductImageListBean> imgList;
    private GoodsDetail.ProductInfoBean productInfo;
    /**
     * The raw SKU rows. Each row pairs one attribute name and value with the pid of the variant
     * that carries it. refreshUI groups these rows into propertyList and productSkuListList.
     */
    private List<ProductSKUListBean> productSKUListBean;


    private Button btn_submit;
    private TextView tv_name;
    private TextView tv_sell;
    private TextView tv_shopcar;
    private Button btn_add_to_sc;
    private Button btn_buy_now;
    private Button btn_dialog_add_to_sc;
    private TextView tv_current_page;
    private TextView tv_total_page;
    private TextView tv_price;
    private TextView tv_attention;
    private TextView tv_type;
    /**
     * True while the product is not yet followed. The follow button inserts a row when this is
     * true and deletes the row when it is false, then flips the flag.
     */
    private boolean canAttention;
    /**
     * isCheckAtention stays false until refreshUI has queried the follow table, so early taps only
     * show a loading toast. isUnderC is set when productDetail answers with code "100000", and it
     * then blocks add-to-cart and buy-now.
     */
    private boolean isCheckAtention, isUnderC;
    private GoogleApiClient client;
    private TextView tv_address;
    private LinearLayout ll_address;
    private TextView tv_goods_all_name;
    private String all_name;
    private LinearLayout ll_shopcar;
    private LinearLayout ll_rank;
    private WXMediaMessage mediaMessage;
    private LinearLayout ll_oil;
    /**
     * Measured width of the title label beside the oil grids, used by their item-width formula. It
     * stays 0 until the OilRecharge callback measures it, so a grid item laid out before that
     * subtracts nothing.
     */
    private int tv_width;
    private GridView gv_jine;
    private GridView gv_biaohao;
    private GridView gv_phone_charge;
    private ProductBean.ProductListBean productListBean;
    private boolean isByKey;
    private UrlBean urlBean;
    private String baseUrl;
    private ProgressDialog progressDialog;
    private EditText et_card_no;
    private EditText et_mobile;
    private OilInformaion oilInformaion;
    private TextView tv_oil_mark_price;
    private TextView tv_oil_shop_price;
    private List<OilList.OilListBean> oilListBeanList;
    private List<String> biaohaoList;
    /**
     * Distinct amounts from the oil list, boxed from int to Double. The selected entry is passed
     * to OilRechargeOrder as selectAmount.
     */
    private List<Double> jineList;
    private MyBaseAdapter biaohaoAdapter;
    private MyBaseAdapter jineAdapter;
    private MyBaseAdapter phoneCadapter;
    private LinearLayout ll_phone_charge;
    private EditText et_phone_num;
    private EditText et_phone_num_ensure;
    private List<PhoneChargeBean> phoneChargeBeanList;
    private TextView tv_phone_charge_price;
    /**
     * -1 means no lock. Any other value is the index in the type grid that the looked-up card is
     * limited to. The type adapter then forces its selection to this index and refuses clicks on
     * other entries.
     */
    private int currentFixPostion;
    private LinearLayout ll_card;
    private EditText et_yicard_no;
    private EditText et_yicard_phone_no;
    private TextView tv_yicard_no;
    private EditText et_yicard_charge_money;
    /**
     * Both flags must be true before Getdeposit runs. A card number counts once it is non-empty,
     * and a phone number counts only once UIUtils.isMobileNO accepts it.
     */
    private boolean hasYiCardNo;
    private boolean hasYiCardPhone;
    /**
     * Starts as the intent's pid. Choosing values in the SKU dialog overwrites it, so later
     * productDetail calls and the share link use the chosen variant.
     */
    private int pid;

    private boolean hasStop;
    private ImageView iv_share;
    /**
     * One-element array holding the stored uid. fillData rereads it, and fillData's requests and
     * the SKU dialog's productDetail calls send element 0.
     */
    private String[] uid;
    /**
     * Written by the share image-load callback, then read by handler when it converts the bitmap
     * into the WeChat thumbnail.
     */
    private Bitmap thumb;
    private int height;
    private int tv_height;

    /**
     * For each index of propertyList, the value that the current product carries. It seeds the
     * title suffix and decides which chip starts selected in the SKU dialog.
     */
    private String[] propertyArray;
    private List<String> propertyList;
    /**
     * One list per entry of propertyList, in the same order, holding one SKU row for each distinct
     * value of that property. The SKU dialog draws one chip per row.
     */
    private List<List<ProductSKUListBean>> productSkuListList;
    private Dialog skuDialog;
    private RelativeLayout rl_dismiss;
    private TextView tv_dialog_price;
    private TextView tv_dialog_no;
    private ImageView iv_dialog_goods;
    private TextView tv_reduce;
    private EditText et_num;
    private TextView tv_add;
    private FragmentHostCallback mCallBack;
    /**
     * Runs on the looper of the thread that created the activity. It sends the share request after
     * the thumbnail has loaded, so it relies on mediaMessage and thumb having been set by the
     * iv_share click first.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mediaMessage.thumbData =  Utils .Bitmap2Bytes(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Sets the transaction string to "webpage". The session scene sends the page to a
            // WeChat chat rather than to the timeline.
            req.transaction = "webpage".toLowerCase();
            req.message = mediaMessage;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            IWXAPI api = AppContext.getMsgApi();
            api.sendReq(req);
        }
    };
    /**
     * Pager height in pixels for each bottom tab, indexed like tabs. A value of 0 or less means
     * unknown, and bottmPageListener then falls back to dip2px(400).
     */
    public static int[] heightArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        // Clears a finish request left over from a previous instance, because the flag is static
        // and shared.
        ifFinish = false;
        initUI();
        isByKey = false;
        // Built here but connected only in onStart and disconnected in onStop, around the App
        // Indexing start and end calls.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * 接收到finish命令
     */
    public static boolean ifFinish = false;

    @Override
    protected void onResume() {
        super.onResume();
        hasStop = false;
        // The flag is reset before finish(). Without the reset, a new instance of this screen
        // would also close itself on its first resume.
        if (ifFinish) {
            ifFinish = false;
            finish();
        } else {
            // Everything else waits for the static-resource answer, because image URLs and the
            // rest of the loading need urlBean.getStore() as their base.
            ApiClient.StaticSrc(new GklCallBack() {
                @Override
                public void response(Object response, int id) {
                    urlBean = (UrlBean) response;
                    baseUrl = urlBean.getStore();
                    // Without a "pid" extra nothing loads and the page stays empty. The default -1
                    // is used only when the extra exists but is not an int.
                    if (getIntent().hasExtra("pid")) {

                        pid = getIntent().getIntExtra("pid", -1);
                        uid = new String[]{getSharedPreferences("TOKENAU", MODE_PRIVATE).getString("uid", "")};

                        // With no stored uid, the user logs in first and fillData runs only when
                        // the callback reports id 1. Any other id shows a toast and opens the
                        // login screen.
                        if (TextUtils.isEmpty(uid[0])) {
                            UIUtils.login(GoodsDetailActivity.this, new GklCallBack() {
                                @Override
                                public void response(Object response, int id) {
                                    //1:成功 0:失败
                                    if (id == 1)
                                        fillData();
                                    else {
                                        Toast.makeText(GoodsDetailActivity.this, "登录已过时，请重新登录", Toast.LENGTH_SHORT).show();
                                        UIHelper.showLogin(GoodsDetailActivity.this);
                                    }
                                }
                            });
                        } else {
                            fillData();
                        }

                        // The pid branches below run right after fillData or the login has been
                        // started, without waiting for them. They only adjust this page's layout
                        // and start their own requests.
                        if (pid == 1611) {
                            ll_rank.setVisibility(View.GONE);
                            ll_shopcar.setVisibility(View.GONE);
                            btn_submit.setVisibility(View.VISIBLE);
                            ll_oil.setVisibility(View.VISIBLE);
                            // These views are looked up only in this branch, so et_card_no,
                            // tv_card_no and the grids stay null for every other pid.
                            et_card_no = findViewById(R.id.et_card_no);
                            tv_card_no = findViewById(R.id.tv_card_no);
                            et_mobile = findViewById(R.id.et_mobile);
                            gv_biaohao = findViewById(R.id.gv_biaohao);
                            gv_jine = findViewById(R.id.gv_jine);
                            tv_oil_mark_price = findViewById(R.id.tv_mark_price);
                            tv_oil_shop_price = findViewById(R.id.tv_shop_price);
                            // No type lock until a card lookup sets one.
                            currentFixPostion = -1;
                            //判断一下自己的本地有没有保存上一次充值成功的数据
                            String oildcard = getSharedPreferences("TOKENAU", MODE_PRIVATE).getString("oild_card", "");
                            // The saved card number is written before the text watcher is attached
                            // below, so setText does not fire the watcher. setOilBiaoHao is called
                            // directly instead to restore the type lock.
                            if (!TextUtils.isEmpty(oildcard)) {
                                et_card_no.setText(oildcard);
                                tv_card_no.setText(oildcard);
                                setOilBiaoHao(oildcard);
                            }

                            et_card_no.addTextChangedListener(new OnGkleTextWatcher() {
                                @Override
                                public void onTextchange(CharSequence charSequence) {
                                    // Any edit drops the type lock. A lookup runs only when the
                                    // text is exactly 6 characters long. Example: the sixth typed
                                    // character triggers GetYouPin, and a seventh clears the lock
                                    // without a new lookup.
                                    currentFixPostion = -1;
                                    if (!TextUtils.isEmpty(charSequence) && charSequence.length() == 6) {
                                        setOilBiaoHao(charSequence.toString());
                                    }

                                }
                            });
                            final String tokenau = getSharedPreferences("TOKENAU", MODE_PRIVATE).getString("TOKENAU", "");
                            ApiClient.OilRecharge(uid[0], tokenau, new GklCallBack() {
                                @Override
                                public void response(Object response, int id) {
                                    oilInformaion = (OilInformaion) response;
                                    String bodyres = oilInformaion.getBody();
                                    // Any code other than "000000" shows the server's sub-message
                                    // and opens the login screen. The grids are then never built.
                                    if (!oilInformaion.getCode().equals("000000")) {
                                        Toast.makeText(GoodsDetailActivity.this, oilInformaion.getSubMessage(), Toast.LENGTH_SHORT).show();
                                        UIHelper.showLogin(GoodsDetailActivity.this);
                                    } else {
                                        // Gson returns null for a null or empty body, so an empty
                                        // bean stands in and its getters supply the fallback
                                        // values below.
                                        OilBody.BodyBean bodyBean = new Gson().fromJson(bodyres, OilBody.BodyBean.class);
                                        if (bodyBean == null) {
                                            bodyBean = new OilBody.BodyBean();
                                        }
                                        String cardNo = bodyBean.getCardNo();
                                        String mobile = bodyBean.getMobile();
                                        // The literal string "null" is treated as empty, so the
                                        // label then reads the placeholder text instead of the
                                        // word null.
                                        if (!TextUtils.isEmpty(cardNo) && cardNo != null && !cardNo.equals("null")) {
                                            tv_card_no.setText("" + cardNo);
                                        } else {
                                            tv_card_no.setText("无");
                                        }
                                        if (!TextUtils.isEmpty(mobile) && mobile != null && !mobile.equals("null")) {
                                            et_mobile.setText(mobile);
                                        }
                                        tv_oil_mark_price.setText(bodyBean.getSelectPrice() + "元/升");
                                        tv_oil_shop_price.setText("¥" + bodyBean.getPayMoney());
                                        String price1 = String.valueOf(bodyBean.getPayMoney());
                                        // Splits the decimal text of the price at the dot so the
                                        // whole part prints larger than the fraction. Example:
                                        // 12.5 becomes "12." big and "5" small. A whole number
                                        // such as 100.0 gives "100." and "0".
                                        String pricestr1 = price1.substring(0, price1.indexOf("."));
                                        String priceStr2 = price1.substring(price1.indexOf(".") + 1);
                                        price1 = "<a style=\"color:#E4393C; font-size:16px;\"><big>¥ " + pricestr1 + ".</big></a>" + " <a style=\"color:#E4393C; font-size:12px;\"><small>" + priceStr2 + "</small></a>";
                                        tv_price.setText(Html.fromHtml(price1));

                                        //注意：此处为所有油品的数据，而非单单一个油品的
                                        try {
                                            oilListBeanList = new ArrayList<>();
                                            // getOilList is parsed as a JSON array string. Each
                                            // object must carry Amount, OilTp, PayMoney and Price,
                                            // or a JSONException skips everything after it in this
                                            // block, including the grid setup.
                                            JSONArray jsonArray = new JSONArray(bodyBean.getOilList());
                                            for (int x = 0; x < jsonArray.length(); x++) {
                                                OilList.OilListBean oilListBean = new OilList.OilListBean();
                                                JSONObject jsonObject = jsonArray.getJSONObject(x);
                                                oilListBean.setAmount(jsonObject.getInt("Amount"));
                                                oilListBean.setOilTp(jsonObject.getString("OilTp"));
                                                oilListBean.setPayMoney(jsonObject.getDouble("PayMoney"));
                                                oilListBean.setPrice(jsonObject.getInt("Price"));
                                                oilListBeanList.add(oilListBean);
                                            }
                                            biaohaoList = new ArrayList<>();
                                            jineList = new ArrayList<>();
                                            // Builds the distinct oil types and distinct amounts
                                            // in first-seen order. Example: rows (A,100), (B,100),
                                            // (A,200) give biaohaoList [A, B] and jineList [100.0,
                                            // 200.0].
                                            for (int i = 0; i < oilListBeanList.size(); i++) {
                                                boolean hasProperty = false;
                                                boolean hasjineProperty = false;
                                                for (String s : biaohaoList) {
                                                    if (s.equals(oilListBeanList.get(i).getOilTp())) {
                                                        hasProperty = true;
                                                        break;
                                                    }
                                                }
                                                for (Double s : jineList) {
                                                    // The Double is unboxed and compared numerically
                                                    // with the int amount, so 100.0 matches 100.
                                                    if (s == oilListBeanList.get(i).getAmount()) {
                                                        hasjineProperty = true;
                                                        break;
                                                    }
                                                }
                                                if (!hasProperty) {
                                                    biaohaoList.add(oilListBeanList.get(i).getOilTp());
                                                }
                                                if (!hasjineProperty) {
                                                    jineList.add(Double.valueOf(oilListBeanList.get(i).getAmount()));
                                                }
                                            }

                                            // One column per distinct oil type keeps all types on
                                            // a single row. Amounts always use three columns.
                                            gv_biaohao.setNumColumns(biaohaoList.size());
                                            gv_jine.setNumColumns(3);
                                            TextView tv_jine = findViewById(R.id.tv_jine);
                                            // Measuring with 0, 0 (UNSPECIFIED in both directions)
                                            // yields the label's natural size. That width shrinks
                                            // the grid items, and that height sizes the amount
                                            // grid.
                                            tv_jine.measure(0, 0);
                                            //获取标题的宽高
                                            tv_width = tv_jine.getMeasuredWidth();
                                            tv_height = tv_jine.getMeasuredHeight();

                                            gv_biaohao.setHorizontalSpacing(UIUtils.dip2px(5));
                                            gv_biaohao.setVerticalSpacing(UIUtils.dip2px(5));

                                            gv_jine.setHorizontalSpacing(UIUtils.dip2px(5));
                                            gv_jine.setVerticalSpacing(UIUtils.dip2px(5));

                                            //有几行上去几就行了
                                            gv_jine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tv_height * 3 + UIUtils.dip2px(10)));


                                            // Both default to index 0 when the server's selected
                                            // type or amount matches nothing. If several entries
                                            // match, the last one wins.
                                            int currentJinP = 0;
                                            int currentP = 0;

                                            for (int j = 0; j < biaohaoList.size(); j++) {
                                                if (biaohaoList.get(j).equals(bodyBean.getSelectTp())) {
                                                    currentP = j;
                                                }
                                            }
                                            for (int j = 0; j < jineList.size(); j++) {
                                                if (jineList.get(j) == bodyBean.getSelectAmount()) {
                                                    currentJinP = j;
                                                }
                                            }
                                            // The type adapter is created first. Amount clicks
                                            // read biaohaoAdapter's selection, so the amount grid
                                            // needs it to exist.
                                            initBHadapter(currentP, biaohaoList);
                                            gv_biaohao.setAdapter(biaohaoAdapter);

                                            initJEadapter(currentJinP, jineList);
                                            gv_jine.setAdapter(jineAdapter);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            });
                        } else if (pid == 5071) {
                            btn_submit.setVisibility(View.VISIBLE);
                            ll_oil.setVisibility(View.GONE);
                            ll_rank.setVisibility(View.GONE);
                            ll_shopcar.setVisibility(View.GONE);
                            ll_phone_charge.setVisibility(View.VISIBLE);
                            gv_phone_charge = (GridView) findViewById(R.id.gv_phone_charge);
                            tv_phone_charge_price = (TextView) findViewById(R.id.tv_phone_charge_price);
                            TextView tv_chongzhi = (TextView) findViewById(R.id.tv_chongzhi);
                            et_phone_num = (EditText) findViewById(R.id.et_phone_num);
                            et_phone_num_ensure = (EditText) findViewById(R.id.et_phone_num_ensure);
                            tv_chongzhi.measure(0, 0);
                            // The natural height of the tv_chongzhi label serves as the row height
                            // when the grid height is computed below.
                            int height = tv_chongzhi.getMeasuredHeight();
                            System.out.println("tv_chongzhi_height:" + height);
                            ApiClient.Chinamobile(new GklCallBack() {
                                @Override
                                public void response(Object response, int id) {
                                    BaseBean baseBean = (BaseBean) response;
                                    // A code other than "000000" shows the sub-message and opens
                                    // the login screen, and the grid is not built.
                                    if (!baseBean.getCode().equals("000000")) {
                                        Toast.makeText(GoodsDetailActivity.this, (String) baseBean.getSubMessage(), Toast.LENGTH_SHORT).show();
                                        UIHelper.showLogin(GoodsDetailActivity.this);
                                    } else {
                                        String bodyRes = baseBean.getBody();
                                        phoneChargeBeanList = new ArrayList<>();
                                        try {
                                            JSONArray jsonArray = new JSONArray(bodyRes);
                                            // Every object must carry setid, SetItem, setType and
                                            // SetValue. A missing key throws JSONException, which
                                            // skips the price and grid setup.
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                PhoneChargeBean phoneChargeBean = new PhoneChargeBean();
                                                phoneChargeBean.setSetid(jsonObject.getInt("setid"));
                                                phoneChargeBean.setSetItem(jsonObject.getInt("SetItem"));
                                                phoneChargeBean.setSetType(jsonObject.getString("setType"));
                                                phoneChargeBean.setSetValue(jsonObject.getDouble("SetValue"));
                                                phoneChargeBeanList.add(phoneChargeBean);
                                            }
                                            // The first entry's value is shown as the starting
                                            // price and matches initPhoneAdapter(0). The list
                                            // needs at least one entry, because get(0) on an empty
                                            // list throws IndexOutOfBoundsException, which the
                                            // JSONException catch does not handle.
                                            tv_phone_charge_price.setText("" + phoneChargeBeanList.get(0).getSetValue());
                                            String price = String.valueOf(phoneChargeBeanList.get(0).getSetValue());
                                            String pricestr = price.substring(0, price.indexOf("."));
                                            String priceStr2 = price.substring(price.indexOf(".") + 1);
                                            price = "<a style=\"color:#E4393C; font-size:16px;\"><big>¥ " + pricestr + ".</big></a>" + " <a style=\"color:#E4393C; font-size:12px;\"><small>" + priceStr2 + "</small></a>";
                                            tv_price.setText(Html.fromHtml(price));

                                            initPhoneAdapter(0);
                                            gv_phone_charge.setNumColumns(3);
                                            // The row count is the ceiling of size / 3. Example: 7
                                            // entries give (6 / 3) + 1 = 3 rows, so the height is
                                            // 3 label heights plus dip2px(20).
                                            gv_phone_charge.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height * (((phoneChargeBeanList.size() - 1) / 3) + 1) + UIUtils.dip2px(20)));
                                            gv_phone_charge.setAdapter(phoneCadapter);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        } else if (pid == 4379) {
                            ll_rank.setVisibility(View.GONE);
                            ll_shopcar.setVisibility(View.GONE);
                            btn_submit.setVisibility(View.VISIBLE);
                            ll_oil.setVisibility(View.GONE);
                            ll_card.setVisibility(View.VISIBLE);
                            et_yicard_no.addTextChangedListener(new OnGkleTextWatcher() {
                                @Override
                                public void onTextchange(CharSequence s) {
                                    if (TextUtils.isEmpty(s)) {
                                        hasYiCardNo = false;
                                    } else {
                                        hasYiCardNo = true;
                                    }
                                    if (hasYiCardNo && hasYiCardPhone) {
                                        // The text from the watcher is passed untrimmed, while the
                                        // phone number is trimmed.
                                        Getdeposit(s.toString(), et_yicard_phone_no.getText().toString().trim());
                                    }
                                }
                            });
                            et_yicard_phone_no.addTextChangedListener(new OnGkleTextWatcher() {
                                @Override
                                public void onTextchange(CharSequence s) {
                                    if (TextUtils.isEmpty(s)) {
                                        hasYiCardPhone = false;
                                    } else if (UIUtils.isMobileNO(s.toString())) {
                                        hasYiCardPhone = true;
                                    } else {
                                        hasYiCardPhone = false;
                                    }
                                    if (hasYiCardNo && hasYiCardPhone) {
                                        Getdeposit(et_yicard_no.getText().toString().trim(), et_yicard_phone_no.getText().toString().trim());
                                    }
                                }
                            });
                        } else {
                            // Any other pid is an ordinary product: the variant row and cart area
                            // show, and the recharge submit button is hidden.
                            ll_rank.setVisibility(View.VISIBLE);
                            ll_shopcar.setVisibility(View.VISIBLE);
                            btn_submit.setVisibility(View.GONE);
                            ll_oil.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }
/**
 * 设置油品标号
 * */
    private void setOilBiaoHao(String biaoHao) {
        // A callback id of 0 means the card was not accepted: a toast shows and the lock is
        // cleared. Otherwise the card's oil type is mapped to a fixed index in the type grid. "0"
        // maps to 0, "92" to 1 and "95" to 2, so the mapping assumes the grid lists the types in
        // that order. Any other type leaves currentFixPostion unchanged.
        ApiClient.GetYouPin(biaoHao, new GklCallBack() {
            @Override
            public void response(Object response, int id) {
                if (id == 0) {
                    //请输入正确的油卡号
                    Toast.makeText(GoodsDetailActivity.this, "请输入正确的油卡号", Toast.LENGTH_SHORT).show();
                    currentFixPostion = -1;
                } else {
                    OildCardInfoBean oildCardInfoBean = (OildCardInfoBean) response;
                    if (oildCardInfoBean.getBody().getYoupin().equals("0")) {
                        currentFixPostion = 0;
                    } else if (oildCardInfoBean.getBody().getYoupin().equals("92")) {
                        currentFixPostion = 1;
                    } else if (oildCardInfoBean.getBody().getYoupin().equals("95")) {
                        currentFixPostion = 2;
                    }
                    // A restored card's answer can come before OilRecharge's; the grid built then
                    // takes the lock.
                    if (biaohaoAdapter != null) biaohaoAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Builds the phone-charge grid adapter with the given position preselected. Each cell shows
     * the SetItem of phoneChargeBeanList at its position, and a tap fetches that item's price.
     */
    private void initPhoneAdapter(final int pos) {
        phoneCadapter = new MyBaseAdapter(pos) {
            @Override
            public int getCount() {
                return phoneChargeBeanList.size();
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
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A new TextView is built on every call and convertView is ignored, so each
                // notifyDataSetChanged redraws every cell from currentSelectedPositon. The
                // RequiresApi annotation only informs lint and does not guard anything at runtime.
                TextView tv = new TextView(GoodsDetailActivity.this);
                if (position == currentSelectedPositon) {
                    tv.setBackground(getResources().getDrawable(R.drawable.bg_corner_jd_red));
                    tv.setTextColor(getResources().getColor(R.color.jd_red));

                } else {
                    tv.setBackground(getResources().getDrawable(R.drawable.bg_corner_8c8e91));
                    tv.setTextColor(getResources().getColor(R.color.tv_232326));

                }
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(UIUtils.dip2px(8), UIUtils.dip2px(8), UIUtils.dip2px(8), UIUtils.dip2px(8));
                //gridview单个item的宽度 = （手机屏幕宽度-30）/3 -10/3
                int width = getResources().getDisplayMetrics().widthPixels - UIUtils.dip2px(30);
                // Example: on a 1080 px screen where dip2px(30) is 90 and dip2px(10) is 30, width
                // is 990 and each of the three cells is (990 - 30) / 3 = 320 px.
                int tvWidth = (width - UIUtils.dip2px(10)) / 3;
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(tvWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                tv.setLayoutParams(layoutParams);
                tv.setText("" + phoneChargeBeanList.get(position).getSetItem());
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the cell that is already selected does nothing. Otherwise the
                        // highlight moves right away, and the price updates only when
                        // Getchinamobileamount answers.
                        if (position != currentSelectedPositon) {
                            setCurrentSelectedPositon(position);
                            phoneCadapter.notifyDataSetChanged();
                            ApiClient.Getchinamobileamount(phoneChargeBeanList.get(position).getSetItem(), new GklCallBack() {
                                @Override
                                public void response(Object response, int id) {
                                    BaseBean baseBean = (BaseBean) response;
                                    String bodyRes = baseBean.getBody();
                                    try {
                                        // The response body is a single JSON object with the same
                                        // four keys as the list entries. A missing key skips the
                                        // price update.
                                        JSONObject jsonObject = new JSONObject(bodyRes);
                                        PhoneChargeBean phoneChargeBean = new PhoneChargeBean();
                                        phoneChargeBean.setSetid(jsonObject.getInt("setid"));
                                        phoneChargeBean.setSetItem(jsonObject.getInt("SetItem"));
                                        phoneChargeBean.setSetType(jsonObject.getString("setType"));
                                        phoneChargeBean.setSetValue(jsonObject.getDouble("SetValue"));
                                        tv_phone_charge_price.setText("" + phoneChargeBean.getSetValue());
                                        String price = String.valueOf(phoneChargeBean.getSetValue());
                                        String pricestr = price.substring(0, price.indexOf("."));
                                        String priceStr2 = price.substring(price.indexOf(".") + 1);
                                        price = "<a style=\"color:#E4393C; font-size:16px;\"><big>¥ " + pricestr + ".</big></a>" + " <a style=\"color:#E4393C; font-size:12px;\"><small>" + priceStr2 + "</small></a>";
                                        tv_price.setText(Html.fromHtml(price));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });
                return tv;
            }
        };
    }

    /**
     * Builds the amount grid adapter with currentJinP preselected. A tap recomputes the price from
     * the selected amount together with the type selected in biaohaoAdapter.
     */
    private void initJEadapter(final int currentJinP, final List<Double> jineList) {
        jineAdapter = new MyBaseAdapter(currentJinP) {
            @Override
            public int getCount() {
                return jineList.size();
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
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Cells are rebuilt on every call, like the phone grid. The highlighted cell is
                // the adapter's currentSelectedPositon.
                TextView tv = new TextView(GoodsDetailActivity.this);
                if (position == currentSelectedPositon) {
                    tv.setBackgroundResource(R.drawable.bg_corner_jd_red);
                    tv.setTextColor(getResources().getColor(R.color.jd_red));

                } else {
                    tv.setBackgroundResource(R.drawable.bg_corner_8c8e91);
                    tv.setTextColor(getResources().getColor(R.color.tv_232326));

                }
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(UIUtils.dip2px(8), UIUtils.dip2px(8), UIUtils.dip2px(8), UIUtils.dip2px(8));
                //gridview单个item的宽度 = （手机屏幕宽度-标题的宽度-30）/3 -10/3
                int width = getResources().getDisplayMetrics().widthPixels - tv_width - UIUtils.dip2px(30);
                // Same three-column formula as the phone grid, minus the measured title width.
                // Example: 1080 - 200 - 90 = 790, and (790 - 30) / 3 = 253 px per cell.
                int tvWidth = (width - UIUtils.dip2px(10)) / 3;
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(tvWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                tv.setLayoutParams(layoutParams);
                // Shows the boxed Double as text, so an amount of 100 reads "100.0".
                tv.setText("" + String.valueOf(jineList.get(position)));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position != currentSelectedPositon) {
                            setCurrentSelectedPositon(position);
                            jineAdapter.notifyDataSetChanged();
                            // The match depends only on the two current selections, so repeating
                            // the scan over jineList yields the same result each time. The labels
                            // end up showing the last oil row whose Amount and OilTp both match.
                            // If no row matches, the old price stays.
                            for (int c = 0; c < jineList.size(); c++) {
                                for (int d = 0; d < oilListBeanList.size(); d++) {
                                    // The selected Double is unboxed against the int Amount, and
                                    // the type is compared as a string. biaohaoAdapter must exist,
                                    // which the creation order in the OilRecharge callback
                                    // ensures.
                                    if (jineList.get(jineAdapter.getCurrentSelectedPositon()) == oilListBeanList.get(d).getAmount() &&
                                            ("" + biaohaoList.get(biaohaoAdapter.getCurrentSelectedPositon())).equals(oilListBeanList.get(d).getOilTp())) {
                                        tv_oil_mark_price.setText(oilListBeanList.get(d).getPrice() + "元/升");
                                        tv_oil_shop_price.setText("¥" + oilListBeanList.get(d).getPayMoney());
                                        String price = String.valueOf(oilListBeanList.get(d).getPayMoney());
                                        String pricestr = price.substring(0, price.indexOf("."));
                                        String priceStr2 = price.substring(price.indexOf(".") + 1);
                                        price = "<a style=\"color:#E4393C; font-size:16px;\"><big>¥ " + pricestr + ".</big></a>" + " <a style=\"color:#E4393C; font-size:12px;\"><small>" + priceStr2 + "</small></a>";
                                        tv_price.setText(Html.fromHtml(price));
                                    }
                                }
                            }

                        }
                    }
                });
                return tv;
            }
        };
    }

    /**
     * Builds the oil-type grid adapter with currentP preselected. While currentFixPostion holds a
     * lock, the lock overrides both the highlight and taps.
     */
    private void initBHadapter(int currentP, final List<String> biaohaoList) {
        biaohaoAdapter = new MyBaseAdapter(currentP) {
            @Override
            public int getCount() {
                return biaohaoList.size();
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
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public View getView(final int position, View convertView, ViewGroup parent) {
                TextView tv = new TextView(GoodsDetailActivity.this);
                // Every redraw reapplies the card lock. After setOilBiaoHao changes the lock and
                // notifies the adapter, the highlight jumps to the locked type.
                if (currentFixPostion != -1) {
                    setCurrentSelectedPositon(currentFixPostion);
                }
                if (position == currentSelectedPositon) {
                    tv.setBackground(getResources().getDrawable(R.drawable.bg_corner_jd_red));
                    tv.setTextColor(getResources().getColor(R.color.jd_red));
                } else {
                    tv.setBackground(getResources().getDrawable(R.drawable.bg_corner_8c8e91));
                    tv.setTextColor(getResources().getColor(R.color.tv_232326));

                }
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(UIUtils.dip2px(8), UIUtils.dip2px(8), UIUtils.dip2px(8), UIUtils.dip2px(8));
                //gridview单个item的宽度 = （手机屏幕宽度-标题的宽度-30）/3 -10/3
                int width = getResources().getDisplayMetrics().widthPixels - tv_width - UIUtils.dip2px(30);
                int tvWidth = (width - UIUtils.dip2px(10)) / 3;
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(tvWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                tv.setLayoutParams(layoutParams);
                tv.setText(biaohaoList.get(position));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position != currentSelectedPositon) {
                            // While a lock is held, picking any other type only shows a toast and
                            // the selection stays put. Without a lock, the tap selects the type
                            // and recomputes the price the same way an amount tap does.
                            if (currentFixPostion != -1) {
                                Toast.makeText(GoodsDetailActivity.this, "当前油卡只能充值相应的油号", Toast.LENGTH_SHORT).show();
                            } else {
                                setCurrentSelectedPositon(position);
                                biaohaoAdapter.notifyDataSetChanged();
                                for (int c = 0; c < biaohaoList.size(); c++) {
                                    for (int d = 0; d < oilListBeanList.size(); d++) {
                                        if (jineList.get(jineAdapter.getCurrentSelectedPositon()) == oilListBeanList.get(d).getAmount() &&
                                                ("" + biaohaoList.get(biaohaoAdapter.getCurrentSelectedPositon())).equals(oilListBeanList.get(d).getOilTp())) {
                                            tv_oil_mark_price.setText(oilListBeanList.get(d).getPrice() + "元/升");
                                            tv_oil_shop_price.setText("¥" + oilListBeanList.get(d).getPayMoney());
                                            String price = String.valueOf(oilListBeanList.get(d).getPayMoney());
                                            String pricestr = price.substring(0, price.indexOf("."));
                                            String priceStr2 = price.substring(price.indexOf(".") + 1);
                                            price = "<a style=\"color:#E4393C; font-size:16px;\"><big>¥ " + pricestr + ".</big></a>" + " <a style=\"color:#E4393C; font-size:12px;\"><small>" + priceStr2 + "</small></a>";
                                            tv_price.setText(Html.fromHtml(price));
                                        }
                                    }
                                }
                            }

                        }
                    }
                });
                return tv;
            }
        };
    }

    /**
     * Loads the first shipping address into the address row when a token exists, then requests the
     * product detail for pid. Only a successful detail answer reaches refreshUI.
     */
    private void fillData() {
        // Rereads the uid because UIUtils.login may have just stored one after onResume read an
        // empty value.
        uid[0] = getSharedPreferences("TOKENAU", MODE_PRIVATE).getString("uid", "");
        final String tokenau = getSharedPreferences("TOKENAU", MODE_PRIVATE).getString("TOKENAU", "");
        if (!TextUtils.isEmpty(tokenau)) {
            ApiClient.getShipAddressList(tokenau, new GklCallBack() {
                @Override
                public void response(Object response, int id) {
                    // A callback id of 1 carries a BaseBean that is not used here. Otherwise the
                    // response is the address list: its first entry fills the row, and an empty
                    // list shows a prompt whose tap opens the add-address screen.
                    if (id == 1) {
                        BaseBean bean = (BaseBean) response;
                    } else {
                        List<AddressBean> addressBeanList = (List<AddressBean>) response;
                        if (addressBeanList != null && addressBeanList.size() > 0) {
                            AddressBean addressBean = addressBeanList.get(0);
                            tv_address.setText(addressBean.getProvinceName() + addressBean.getCityName() + addressBean.getCountyName() + addressBean.getAddress());
                        } else {
                            tv_address.setText("还没有添加收货地址");
                            tv_address.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIHelper.showAddressAdd(GoodsDetailActivity.this);
                                }
                            });
                        }
                    }

                }
            });
        }
        ApiClient.productDetail(pid, uid[0], new GklCallBack() {
            @Override
            public void response(Object response, int id) {
                // An id of 0 with code "100000" marks the product as unavailable. The dialog
                // button is relabelled only if the SKU dialog has already been opened, and
                // isUnderC then blocks cart and purchase actions.
                if (id == 0) {
                    BaseBean baseBean = (BaseBean) response;
                    if (baseBean.getCode().equals("100000")) {
                        Toast.makeText(GoodsDetailActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                        if (btn_dialog_add_to_sc != null) {
                            btn_dialog_add_to_sc.setText("该商品已下架");
                            btn_dialog_add_to_sc.setBackgroundColor(getResources().getColor(R.color.btn_febe14));
                        }
                        isUnderC = true;
                    }
                } else {
                    // A good answer clears the unavailable flag and replaces the detail, images,
                    // info and SKU rows before rebuilding the view.
                    isUnderC = false;
                    goodsDetail = (GoodsDetail) response;
                    System.out.println("ispayTax:"+goodsDetail.getProductInfo().getIsPayTaxes());
                    imgList = goodsDetail.getProductImageList();
                    productInfo = goodsDetail.getProductInfo();
                    productSKUListBean = goodsDetail.getProductSKUList();
                    refreshUI();
                }
            }
        });
    }

    /**
     * Derives the SKU tables and the full title from productSKUListBean, then rebuilds the image
     * pager and the price, and sets up the bottom tabs and follow state. It runs once per detail
     * answer, including after each SKU change in the dialog.
     */
    private void refreshUI() {

        // Collects the distinct attribute names in first-seen order. Example: rows (Color,Red,p1),
        // (Color,Blue,p2), (Size,S,p1), (Size,S,p3) give [Color, Size].
        propertyList = new ArrayList<>();
        if (productSKUListBean != null && productSKUListBean.size() > 0) {
            propertyList.add(productSKUListBean.get(0).getAttrName());
        }
        for (ProductSKUListBean bean : productSKUListBean) {
            boolean isSame = false;
            for (String s : propertyList) {
                if (bean.getAttrName().equals(s)) {
                    isSame = true;
                    break;
                }
            }
            if (!isSame)
                propertyList.add(bean.getAttrName());
        }

        //将每个属性对应的值存在productSkuListList里
        productSkuListList = new ArrayList<>();
        // With the example above this yields [[Red row, Blue row], [S row]]. The second S row is
        // dropped because only the first row of each value is kept.
        for (int i = 0; i < propertyList.size(); i++) {
            List<ProductSKUListBean> list = new ArrayList<>();
            for (ProductSKUListBean bean : productSKUListBean) {
                if (bean.getAttrName().equals(propertyList.get(i))) {
                    boolean hasValue = false;
                    for (ProductSKUListBean skuListBean : list) {
                        if (skuListBean.getAttrValue().equals(bean.getAttrValue())) {
                            hasValue = true;
                        }
                    }
                    if (!hasValue) {
                        list.add(bean);
                    }
                }
            }
            productSkuListList.add(list);
        }

        StringBuilder sb = new StringBuilder();
        sb.append(goodsDetail.getProductInfo().getName());
        propertyArray = new String[propertyList.size()];
        // Slot i takes the first SKU row of the current pid whose value is not yet in the array,
        // whatever that row's attribute name is. This relies on the current product's rows being
        // listed in the same order as propertyList. Example: p1 with (Color,Red) then (Size,S)
        // gives [Red, S].
        for (int i = 0; i < propertyList.size(); i++) {
            for (int j = 0; j < productSKUListBean.size(); j++) {

                if (goodsDetail.getProductInfo().getPid() == productSKUListBean.get(j).getPid()) {
                    boolean haspropertyValue = false;
                    for (int k = 0; k < propertyArray.length; k++) {
                        if (propertyArray[k] != null && propertyArray[k].equals(productSKUListBean.get(j).getAttrValue())) {
                            haspropertyValue = true;
                            break;
                        }
                    }
                    if (!haspropertyValue) {
                        propertyArray[i] = productSKUListBean.get(j).getAttrValue();
                        break;
                    }
                }

            }
        }
        // The title becomes the product name followed by each chosen value, joined with 、. For
        // example: Shirt、Red、S.
        for (int x = 0; x < propertyArray.length; x++) {
            sb.append("、");
            sb.append(propertyArray[x]);
        }
        all_name = sb.toString();
        tv_goods_all_name.setText(all_name);
        // The image adapter is rebuilt from the new imgList before it is attached, so the carousel
        // and its counter always reflect the latest detail.
        initPagerAdapter();
        initButtomAdpater();
        vp_goods.setAdapter(pagerAdapter);
        vp_goods.addOnPageChangeListener(pageChangeListener);

        // A discount price of 0 or less means no discount, so the shop price is shown instead.
        double priced = goodsDetail.getDiscountPrice();
        if (priced <= 0) {
            priced = productInfo.getShopPrice();
        }
        String price = String.valueOf(priced);
        String pricestr = price.substring(0, price.indexOf("."));
        String priceStr2 = price.substring(price.indexOf(".") + 1);
        price = "<a style=\"color:#E4393C; font-size:16px;\"><big>¥ " + pricestr + ".</big></a>" + " <a style=\"color:#E4393C; font-size:12px;\"><small>" + priceStr2 + "</small></a>";
        tv_name.setText(productInfo.getName());
        tv_sell.setText("销量：" + productInfo.getSaleCount());
        tv_type.setText("");
        // The oil and phone branches write tv_price themselves from their own selections, so the
        // product price must not overwrite it for those pids.
        if (pid != 1611 && pid != 5071) {
            tv_price.setText(Html.fromHtml(price));
        }
        // Looks up the follow row by pid in the local attentiongoods-db. unique() returns the
        // single match or null, and null means the product can be followed.
        AttentionGoods attentionGoods = DbUtils.getReadableSession(GoodsDetailActivity.this, "attentiongoods-db").getAttentionGoodsDao()
                .queryBuilder().where(AttentionGoodsDao.Properties.Pid.eq(productInfo.getPid())).build().unique();
        isCheckAtention = true;
        if (attentionGoods == null) {
            canAttention = true;
            tv_attention.setText("关注");
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_goods_detail_attention_normal);
            drawable.setBounds(0, 0, UIUtils.dip2px(20), UIUtils.dip2px(20));
            tv_attention.setCompoundDrawables(null, drawable, null, null);
        } else {
            canAttention = false;
            tv_attention.setText("已关注");
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_goods_detail_attention_selected);
            drawable.setBounds(0, 0, UIUtils.dip2px(20), UIUtils.dip2px(20));
            tv_attention.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * Attaches the description and comment tabs to the bottom pager and builds the PagerTab strip
     * above it.
     */
    private void initButtomAdpater() {
        final VpAdapter vpAdapter = new VpAdapter(getSupportFragmentManager());
        // Runs only while the bottom pager has no adapter. Later calls from refreshUI after a SKU
        // change leave the existing tabs, and the arguments they were given, in place.
        if (vp_goods_detail != null && ll_pagertab != null && vp_goods_detail.getAdapter() == null) {
            vp_goods_detail.setAdapter(vpAdapter);
            // A limit of 2 keeps both tab fragments alive, so switching tabs does not recreate
            // them.
            vp_goods_detail.setOffscreenPageLimit(2);
            vp_goods_detail.addOnPageChangeListener(bottmPageListener);
            final PagerTab pagerTab = new PagerTab(this);
            pagerTab.setmTabTextSize(UIUtils.dip2px(14));
            pagerTab.setBackgroundResource(R.drawable.bg_line_tab);
            pagerTab.setViewPager(vp_goods_detail);
            ll_pagertab.removeAllViews();
            ll_pagertab.addView(pagerTab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Image carousel adapter: one ImageView per entry of imgList, loaded through ImageLoader from
     * the store base plus the image's storeId and showImg.
     */
    private void initPagerAdapter() {
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return imgList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(GoodsDetailActivity.this);
                // The URL follows the pattern base, storeId, "/product/show/thumb350_350/", file
                // name. The share thumbnail and the dialog image use the same pattern.
                String url = urlBean.getStore() + imgList.get(position).getStoreId() + "/product/show/thumb350_350/" + imgList.get(position).getShowImg();
                ImageLoader.getInstance().displayImage(url, imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        // Resets the counter to page 1 of imgList.size(). pageChangeListener keeps the first
        // number in sync afterwards.
        tv_current_page.setText("1");
        tv_total_page.setText("/" + imgList.size());
    }

    /**
     * Binds the views that exist for every pid and routes their clicks to onClick. The grids and
     * inputs specific to a pid are bound later, in their onResume branches.
     */
    private void initUI() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_sell = (TextView) findViewById(R.id.tv_sell);
        tv_shopcar = (TextView) findViewById(R.id.tv_shopcar);
        btn_add_to_sc = (Button) findViewById(R.id.btn_add_to_shopcar);
        btn_buy_now = (Button) findViewById(R.id.btn_buy_now);
        vp_goods = (ViewPager) findViewById(R.id.viewpager_goods);
        tv_current_page = (TextView) findViewById(R.id.tv_current_num);
        tv_total_page = (TextView) findViewById(R.id.tv_total_count);
        tv_price = (TextView) findViewById(R.id.tv_price);
        ll_pagertab = (LinearLayout) findViewById(R.id.ll_pagertab);
        vp_goods_detail = (ViewPager) findViewById(R.id.vp_goods_detail);
        ll_rank = (LinearLayout) findViewById(R.id.ll_rank);
        tv_attention = (TextView) findViewById(R.id.tv_attention);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_goods_all_name = (TextView) findViewById(R.id.tv_goods_all_name);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        ll_shopcar = (LinearLayout) findViewById(R.id.ll_shopcar);
        ll_oil = findViewById(R.id.ly_oil);

        ll_phone_charge = findViewById(R.id.ly_phone);

        ll_card = findViewById(R.id.ly_card);
        et_yicard_no = findViewById(R.id.et_yicard_no);
        et_yicard_phone_no = findViewById(R.id.et_phone_no);
        tv_yicard_no = findViewById(R.id.tv_yicard_no);
        et_yicard_charge_money = findViewById(R.id.et_charge_money);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        // Recreated on each onCreate. Because the array is static, a new instance of this screen
        // discards the heights stored by the previous one.
        heightArray = new int[]{0,0};
        rl_back.setOnClickListener(this);
        btn_add_to_sc.setOnClickListener(this);
        btn_buy_now.setOnClickListener(this);
        tv_attention.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        ll_rank.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        ll_shopcar.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        canAttention = false;
        isCheckAtention = false;
    }

    /**
     * Label showing the oil card number. It is bound only in the 1611 branch of onResume.
     */
    private TextView tv_card_no;

    /** The count typed in the SKU dialog; an empty field counts as 1. */
    private int typedCount() {
        String text = et_num.getText().toString().trim();
        // Integer.parseInt throws NumberFormatException for text that is not a plain int, such as
        // letters or a value above Integer.MAX_VALUE.
        return TextUtils.isEmpty(text) ? 1 : Integer.parseInt(text);
    }

    /**
     * The RequiresApi annotation only affects lint. Many branches below call setBackground and
     * other views, and none of them is guarded at runtime.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.btn_submit:
                // Each recharge pid has its own submit rules. All of them need a stored token and
                // lead to the order screen only on success.
                if (pid == 1611) {
                    final String card_no = et_card_no.getText().toString().trim();
                    String moblie = et_mobile.getText().toString().trim();
                    // Both selections are read before any validation, so this requires the
                    // OilRecharge callback to have created both adapters.
                    final String selectTp = biaohaoList.get(biaohaoAdapter.getCurrentSelectedPositon());
                    final Double selectAmount = jineList.get(jineAdapter.getCurrentSelectedPositon());
                    final String tokenau = getSharedPreferences("TOKENAU", MODE_PRIVATE).getString("TOKENAU", "");
                    if (TextUtils.isEmpty(tokenau)) {
                        Toast.makeText(GoodsDetailActivity.this, getString(R.string.login_timeout), Toast.LENGTH_SHORT).show();
                        UIHelper.showLogin(GoodsDetailActivity.this);
                        return;
                    }
                    if (TextUtils.isEmpty(card_no)) {
                        Toast.makeText(GoodsDetailActivity.this, "请输入油卡号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(moblie)) {
                        Toast.makeText(GoodsDetailActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An id of 0 shows the server message. Otherwise code "000000" stores the card
                    // number as oild_card, which onResume restores next time, and opens the order
                    // screen.
                    ApiClient.OilRechargeOrder(card_no, moblie, selectTp, selectAmount, tokenau, new GklCallBack() {
                        @Override
                        public void response(Object response, int id) {
                            if (id == 0) {
                                BaseBean basebean = (BaseBean) response;
                                Toast.makeText(GoodsDetailActivity.this, basebean.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                OilInformaion oilInformaion = (OilInformaion) response;
                                if (oilInformaion.getCode().equals("000000")) {
                                    // commit() writes synchronously, so the saved card number is
                                    // in place before the next screen starts.
                                    getSharedPreferences("TOKENAU", MODE_PRIVATE).edit().putString("oild_card", card_no).commit();
                                    UIHelper.showOrderHome(GoodsDetailActivity.this, 30);
                                } else {
                                    Toast.makeText(GoodsDetailActivity.this, oilInformaion.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                } else if (pid == 5071) {
                    String phoneNum = et_phone_num.getText().toString().trim();
                    String phoneNum2 = et_phone_num_ensure.getText().toString().trim();
                    // Both phone fields must be filled and identical before anything is sent.
                    // Example: 1380000000 against 1380000001 stops with the mismatch toast.
                    if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(phoneNum2)) {
                        Toast.makeText(GoodsDetailActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!phoneNum.equals(phoneNum2)) {
                        Toast.makeText(GoodsDetailActivity.this, "两次输入的手机号不一致", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String tokenau = getSharedPreferences("TOKENAU", MODE_PRIVATE).getString("TOKENAU", "");
                    if (TextUtils.isEmpty(tokenau)) {
                        UIHelper.showLogin(GoodsDetailActivity.this);
                        return;
                    }
                    // Sends the SetItem of the selected grid cell. Only code "000000" opens the
                    // order screen, and any other answer gives no feedback here.
                    ApiClient.Chinamobileorder(phoneNum, phoneChargeBeanList.get(phoneCadapter.getCurrentSelectedPositon()).getSetItem(),
                            tokenau, new GklCallBack() {
                                @Override
                                public void response(Object response, int id) {
                                    BaseBean basebean = (BaseBean) response;
                                    if (basebean.getCode().equals("000000")) {
                                        UIHelper.showOrderHome(GoodsDetailActivity.this, 30);
                                    }
                                }
                            });
                } else if (pid == 4379) {
                    String card_No = et_yicard_no.getText().toString().trim();
                    String card_phone = et_yicard_phone_no.getText().toString().trim();
                    String card_pay_money = et_yicard_charge_money.getText().toString().trim();
                    System.out.println("card_no:" + card_No);
                    // The three checks run in order, and the first empty field decides the toast.
                    if (TextUtils.isEmpty(card_No)) {
                        Toast.makeText(this, "请输入卡号", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (TextUtils.isEmpty(card_phone)) {
                        Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (TextUtils.isEmpty(card_pay_money)) {
                        Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        String tokenau = getSharedPreferences("TOKENAU", MODE_PRIVATE).getString("TOKENAU", "");
                        if (TextUtils.isEmpty(tokenau)) {
                            UIHelper.showLogin(this);
                            return;
                        }
                        // The amount field is parsed with Double.parseDouble, which throws
                        // NumberFormatException for text that is not a number.
                        ApiClient.SaveOneCardOrder(Double.parseDouble(card_pay_money), card_phone, card_No, tokenau,
                                new GklCallBack() {
                                    @Override
                                    public void response(Object response, int id) {
                                        BaseBean baseBean = (BaseBean) response;
                                        if (baseBean.getCode().equals("000000")) {
                                            UIHelper.showOrderHome(GoodsDetailActivity.this, 30);
                                        }
                                    }
                                });
                    }
                }
                break;
            case R.id.iv_share:
                // Sharing needs the loaded detail, because the title and image come from it.
                if (goodsDetail == null) {
                    Toast.makeText(GoodsDetailActivity.this, "正在加载中，请稍等", Toast.LENGTH_SHORT).show();
                    return;
                }
                WXWebpageObject webpageObject = new WXWebpageObject();
                // The shared link carries the current pid field, so after a SKU change the link
                // points to the chosen variant.
                webpageObject.webpageUrl = "http://www.shop.example/mob/catalog/product?pid=" + pid;

                mediaMessage = new WXMediaMessage(webpageObject);
                mediaMessage.title = goodsDetail.getProductInfo().getName();
                mediaMessage.description = "我在好立购发现了个不错的商品，赶快来看看吧。";

                ImageLoader imageLoader = AppContext.getImageLoader();
                // Loads the first carousel image. Only onLoadingComplete continues the share, so a
                // failed or cancelled load silently sends nothing.
                imageLoader.loadImage(urlBean.getStore() + imgList.get(0).getStoreId() + "/product/show/thumb350_350/" + imgList.get(0).getShowImg(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // Scales the image to a 120 x 120 thumbnail, then hands off to handler,
                        // which converts it to bytes and sends the WeChat request.
                        thumb = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
                break;
            case R.id.ll_rank:
                // Opens the bottom SKU dialog only once the product info is loaded.
                if (goodsDetail != null && goodsDetail.getProductInfo() != null){
                    // The dialog height is half the screen plus dip2px(50 per property + 30).
                    // Example: two properties add dip2px(130).
                    skuDialog = UIUtils.showBottomInDialog(this, R.layout.dialog_sku, getResources().getDisplayMetrics().heightPixels/2 + UIUtils.dip2px(propertyList.size() * 50 + 30));
                    tv_dialog_price = (TextView) skuDialog.findViewById(R.id.tv_price);
                    tv_dialog_no = (TextView) skuDialog.findViewById(R.id.tv_no);
                    iv_dialog_goods = (ImageView) skuDialog.findViewById(R.id.iv_goods);
                    btn_dialog_add_to_sc = (Button) skuDialog.findViewById(R.id.btn_add_to_shopcar);
                    rl_dismiss = (RelativeLayout) skuDialog.findViewById(R.id.rl_dismiss);
                    LinearLayout ll_skulist = (LinearLayout) skuDialog.findViewById(R.id.ll_skulist);

                    tv_reduce = (TextView) skuDialog.findViewById(R.id.tv_reduce);
                    tv_add= (TextView) skuDialog.findViewById(R.id.tv_add);
                    et_num = (EditText) skuDialog.findViewById(R.id.et_num);
                    // The minus, plus and close controls route to this same onClick. The dialog's
                    // add button shares the id of the main add-to-cart button, so both reach the
                    // same case.
                    tv_reduce.setOnClickListener(this);
                    tv_add.setOnClickListener(this);
                    rl_dismiss.setOnClickListener(this);

                    tv_dialog_price.setText("¥" + goodsDetail.getProductInfo().getShopPrice());
                    tv_dialog_no.setText("商品编号：" + goodsDetail.getProductInfo().getPid());
                    if (imgList != null && imgList.size() > 0)
                        AppContext.getImageLoader().displayImage(urlBean.getStore() + imgList.get(0).getStoreId() + "/product/show/thumb350_350/" + imgList.get(0).getShowImg(), iv_dialog_goods);
                    btn_dialog_add_to_sc.setOnClickListener(this);

                    // Builds one block per property: a title plus an AutoLinefeedLayout of value
                    // chips. The TextViews of each row are collected in tvListList for the
                    // selection logic.
                    if (propertyList != null && propertyList.size() > 0){
                        ll_skulist.removeAllViews();
                        final List<AutoLinefeedLayout> autoLinefeedLayouts = new ArrayList<>();
                        final List<List<TextView>> tvListList = new ArrayList<> ();
                        List<LinearLayout> linearLayouts = new ArrayList <>();
                        for (int i = 0; i < propertyList.size(); i++) {
                            AutoLinefeedLayout autoLinefeedLayout = new AutoLinefeedLayout(this);

                            final LinearLayout linearLayout = new LinearLayout(this);
                            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            linearLayouts.add(linearLayout);

                            TextView textView = new TextView(this);
                            textView.setText(propertyList.get(i));
                            textView.setTextColor(getResources().getColor(R.color.text_81838e));
                            LinearLayout.LayoutParams tvlayoutps  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                            tvlayoutps.setMargins(UIUtils.dip2px(10),UIUtils.dip2px(15),0,UIUtils.dip2px(15));
                            textView.setLayoutParams(tvlayoutps);

                            linearLayouts.get(i).removeAllViews();
                            linearLayouts.get(i).addView(textView);

                            final int finalI = i;

                            List<TextView> tvList = new ArrayList<>();
                            for (int g = 0; g < productSkuListList.get(finalI).size();g ++){

                                LinearLayout linearLayoutForTv = new LinearLayout(this);
                                // A chip's selected state is stored as enabled = false. Android
                                // does not deliver clicks to a disabled view, so tapping the
                                // selected chip again does nothing.
                                final TextView tv_auto = new TextView(this);
                                tv_auto.setText(productSkuListList.get(finalI).get(g).getAttrValue());

                                tv_auto.setGravity(Gravity.CENTER);
                                tv_auto.setSingleLine(true);
                                tv_auto.setEnabled(true);
                                tv_auto.setPadding(UIUtils.dip2px(8),UIUtils.dip2px(8),UIUtils.dip2px(8),UIUtils.dip2px(8));
                                final int finalY = g;
                                tv_auto.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Selects the tapped chip, re-enables the other chips in
                                        // its row, then restyles the whole row from the enabled
                                        // flags.
                                        tvListList.get(finalI).get(finalY).setEnabled(false);
                                        for (int x = 0; x < tvListList.get(finalI).size();x ++){
                                            if (x != finalY){
                                                tvListList.get(finalI).get(x).setEnabled(true);
                                            }
                                            if (!tvListList.get(finalI).get(x).isEnabled()) {
                                                tvListList.get(finalI).get(x).setBackground(getResources().getDrawable(R.drawable.bg_corner_jd_red));
                                                tvListList.get(finalI).get(x).setTextColor(getResources().getColor(R.color.jd_red));
                                            } else {
                                                tvListList.get(finalI).get(x).setBackground(getResources().getDrawable(R.drawable.bg_corner_8c8e91));
                                                tvListList.get(finalI).get(x).setTextColor(getResources().getColor(R.color.tv_232326));
                                            }
                                        }
                                        //根据选中的属性值找出对应的商品pid
                                        List<Integer> pidList = new ArrayList<>();
                                        // For each property row c, the chosen value is taken, or
                                        // index 0 if no value in that row is disabled. pidList
                                        // holds the SKU pids carrying the chosen values of rows 0
                                        // to c. The chosen value of row c+1 then narrows this to a
                                        // pid that appears in both. Example: with rows 颜色 [红, 蓝]
                                        // and 尺码 [S, L], choosing 蓝 and L sets pid to the SKU
                                        // row whose value is L and whose pid is also among the 蓝
                                        // rows. With three or more rows, the pid of the last pair
                                        // so carries every chosen value.
                                        for (int c=0;c<tvListList.size();c++){
                                            int currentp2 = 0;
                                            for (int f=0;f<tvListList.get(c).size();f++){
                                                if (!tvListList.get(c).get(f).isEnabled()){
                                                    currentp2 = f;
                                                    System.out.println("current2:"+currentp2);
                                                    break;
                                                }
                                            }
                                            List<Integer> rowPidList = new ArrayList<>();
                                            for (int d = 0;d<productSKUListBean.size();d++){
                                                if (tvListList.get(c).get(currentp2).getText().toString().equals(productSKUListBean.get(d).getAttrValue())){
                                                    rowPidList.add(productSKUListBean.get(d).getPid());
                                                }
                                            }
                                            // Row 0 seeds pidList. Each later row keeps only the
                                            // pids that also carry that row's chosen value.
                                            if (c == 0) pidList.addAll(rowPidList); else pidList.retainAll(rowPidList);
                                            if (c < tvListList.size() - 1){
                                                int currentp = 0;
                                            for (int e=0;e<tvListList.get(c + 1).size();e++) {
                                                if (!tvListList.get(c + 1).get(e).isEnabled()) {
                                                    currentp = e;
                                                    System.out.println("currentP:" + currentp);
                                                    break;
                                                }
                                            }

                                            for (int d = 0;d<productSKUListBean.size();d++){
                                                if (tvListList.get(c + 1).get(currentp).getText().toString().equals(productSKUListBean.get(d).getAttrValue())){
                                                    for (int e=0;e<pidList.size();e++){
                                                        if (productSKUListBean.get(d).getPid() == pidList.get(e)){
                                                            pid = pidList.get(e);
                                                            System.out.println("pid+e:"+String.valueOf(pidList.get(e)));
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }else if (pidList.size() > 0  && (tvListList.size() < 2)){
                                            pid = pidList.get(0);
                                                System.out.println("pid+0:"+pid);
                                        }
                                    }

                                // Reloads the detail for the resolved pid. If no pair matched, pid
                                // keeps its previous value and the same product is reloaded.
                                ApiClient.productDetail(pid,uid[0], new GklCallBack(){
                                    @Override
                                    public void response(Object response, int id) {
                                        if (id == 0){
                                            BaseBean baseBean = (BaseBean)response;
                                            if (baseBean.getCode().equals("100000")){
                                                btn_dialog_add_to_sc.setText("该商品已下架");
                                                btn_dialog_add_to_sc.setBackgroundColor(getResources().getColor(R.color.btn_febe14));
                                                isUnderC = true;
                                            }
                                        }else {
                                            // A good answer resets the add button and refreshes
                                            // the page through refreshUI, which also rebuilds the
                                            // title and tables. The SKU row list is not replaced
                                            // here.
                                            isUnderC = false;
                                            btn_dialog_add_to_sc.setText("加入购物车");
                                            btn_dialog_add_to_sc.setBackgroundColor(getResources().getColor(R.color.jd_red));
                                            goodsDetail = (GoodsDetail) response;
                                            imgList = goodsDetail.getProductImageList();
                                            productInfo = goodsDetail.getProductInfo();
                                            refreshUI();
                                            tv_dialog_price.setText("¥" + goodsDetail.getProductInfo().getShopPrice());
                                            tv_dialog_no.setText("商品编号：" + goodsDetail.getProductInfo().getPid());
                                            AppContext.getImageLoader().displayImage(urlBean.getStore() + imgList.get(0).getStoreId() + "/product/show/thumb350_350/" + imgList.get(0).getShowImg(), iv_dialog_goods);

                                        }
                                    }
                                });

                                    }
                                });
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(UIUtils.dip2px(5),UIUtils.dip2px(5),0,0);
                                tv_auto.setLayoutParams(layoutParams);
                                // A chip starts selected when its value equals propertyArray for
                                // its row, which matches the current product's variant.
                                if (propertyArray[finalI].equals(productSkuListList.get(finalI).get(g).getAttrValue())){
                                    tv_auto.setBackground(getResources().getDrawable(R.drawable.bg_corner_jd_red));
                                    tv_auto.setTextColor(getResources().getColor(R.color.jd_red));
                                    tv_auto.setEnabled(false);
                                }
                                else {
                                    tv_auto.setBackground(getResources().getDrawable(R.drawable.bg_corner_8c8e91));
                                    tv_auto.setTextColor(getResources().getColor(R.color.tv_232326));
                                    tv_auto.setEnabled(true);
                                }
                                linearLayoutForTv.addView(tv_auto);
                                linearLayoutForTv.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                                autoLinefeedLayout.addView(linearLayoutForTv);
                                tvList.add(tv_auto);
                            }
                            autoLinefeedLayouts.add(autoLinefeedLayout);
                            linearLayouts.get(finalI).addView(autoLinefeedLayouts.get(finalI));

                            int total_width = 0;
                            // The row's chips are added after they are built. Chip listeners index
                            // tvListList by row, so they work only once every row has been added,
                            // which is the case by the time any tap happens.
                            tvListList.add(tvList);
                            for (int b=0;b<tvListList.get(finalI).size();b++){
                                TextView view = tvListList.get(finalI).get(b);
                                total_width += view.getPaint().measureText(view.getText().toString());
                                view.measure(0,0);
                                total_width += UIUtils.dip2px(5);
                            }
                            LinearLayout.LayoutParams llps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                            ll_skulist.addView(linearLayouts.get(finalI),llps);
                        }
                    }else {
                        // With no properties, a single selected chip shows the product name, and
                        // there are no alternatives to switch to.
                        System.out.println("propertyList==null");
                        final TextView tv_auto = new TextView(this);
                        tv_auto.setText(goodsDetail.getProductInfo().getName());
                        tv_auto.setGravity(Gravity.CENTER);
                        tv_auto.setEnabled(true);
                        tv_auto.setPadding(UIUtils.dip2px(8),UIUtils.dip2px(8),UIUtils.dip2px(8),UIUtils.dip2px(8));
                        tv_auto.setBackground(getResources().getDrawable(R.drawable.bg_corner_jd_red));
                        tv_auto.setTextColor(getResources().getColor(R.color.jd_red));
                        tv_auto.setEnabled(false);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(UIUtils.dip2px(5),UIUtils.dip2px(5),UIUtils.dip2px(5),0);
                        layoutParams.gravity = Gravity.CENTER_VERTICAL;
                        tv_auto.setLayoutParams(layoutParams);
                        ll_skulist.addView(tv_auto);
                    }
                }
                break;
            case R.id.tv_reduce:
                // The count never goes below 1. An empty field counts as 1.
                int count = typedCount();
                if (count > 1){
                    count--;
                    et_num.setText(""+count);
                }
                break;
            case R.id.tv_add:
                // No upper bound is applied. Example: 5 becomes 6, and an empty field becomes 2.
                int num = typedCount();
                num ++;
                et_num.setText(""+ num);
                break;
            case R.id.btn_add_to_shopcar:
                // The typed count applies only while the SKU dialog is showing. The main button
                // always adds 1, and the dialog is dismissed before the write.
                int goodsCount = 1;
                if (skuDialog != null && skuDialog.isShowing()){
                    goodsCount = typedCount();
                    skuDialog.dismiss();
                }
                // The check happens after the dialog closes, so an unavailable product still
                // closes the dialog and shows the toast.
                if (isUnderC) {
                    Toast.makeText(GoodsDetailActivity.this, "该商品已下架，请选择其他商品。", Toast.LENGTH_SHORT).show();
                    return;
                }
                DaoSession daoSession = DbUtils.getWritableSession(GoodsDetailActivity.this, "scargoods-db");
                ShopcarGoodsDao dao = daoSession.getShopcarGoodsDao();
                if (productInfo != null) {
                    // The confirmation dialog shows before the database write below.
                    showAddGoodsDialog();
                    // One cart row per pid: an existing row gets the new count added to its own
                    // and is marked selected. Otherwise a new row is inserted, keyed by the pid
                    // cast to long.
                    ShopcarGoods shopcarGoods = dao.queryBuilder().where(ShopcarGoodsDao.Properties.Pid.eq(productInfo.getPid())).build().unique();
                    if (shopcarGoods != null) {
                        int curCount = shopcarGoods.getCount();
                        shopcarGoods.setCount(curCount + goodsCount);
                        shopcarGoods.setIsSelected(true);
                        dao.update(shopcarGoods);
                    } else {
                        ShopcarGoods goods = new ShopcarGoods((long) productInfo.getPid(), productInfo.getPid(), productInfo.getStoreId(), productInfo.getShowImg(),
                                productInfo.getName(), productInfo.getShopPrice() + "", productInfo.getMarketPrice() + "", goodsCount, true, goodsDetail.getProductrecordInfo().getField3().equals("1"), true
                                , goodsDetail.getProductInfo().getIsPayTaxes()==1, goodsDetail.getMustdelivermyself(), goodsDetail.getStoreInfo().getName());
                        dao.insert(goods);
                    }
                }
                break;
            case R.id.btn_buy_now:
                if (isUnderC) {
                    Toast.makeText(GoodsDetailActivity.this, "该商品已下架，请选择其他商品。", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (goodsDetail == null) {
                    Toast.makeText(GoodsDetailActivity.this, "正在加载中，请稍等", Toast.LENGTH_SHORT).show();
                    return;
                }

                // When field3 is "1" and the product is not mustdelivermyself "1", the user picks
                // a shipping type in showTypeSelectDialog instead.
                if (goodsDetail.getProductrecordInfo().getField3().equals("1") && !goodsDetail.getMustdelivermyself().equals("1")){
                    showTypeSelectDialog();
                    return;
                }
                boolean isTrans ;
                // Delivery is used unless mustdelivermyself is "1".
                if (goodsDetail.getMustdelivermyself().equals("1")){
                    isTrans = false;
                }else {
                    isTrans = true;
                }
                // When not logged in, a stored token is exchanged through ApiClient.Login behind a
                // progress dialog. Without a token, the login screen opens. Either way the order
                // always starts with a quantity of 1.
                if (!Config.isLogin) {
                    String tokenau = getSharedPreferences("TOKENAU", MODE_PRIVATE).getString("TOKENAU", "");
                    if (!TextUtils.isEmpty(tokenau)) {
                        progressDialog = ProgressDialog.show(GoodsDetailActivity.this, "", getString(R.string.loading));
                        final boolean finalIsTrans = isTrans;
                        ApiClient.Login("", "", tokenau, new GklCallBack() {
                            @Override
                            public void response(Object response, int id) {
                                progressDialog.dismiss();
                                if (id == 1) {
                                    //购买商品默认是一件
                                    UIHelper.showOrderCreateHome(GoodsDetailActivity.this, true, new ShopcarGoods((long) productInfo.getPid(), productInfo.getPid(), productInfo.getStoreId(), productInfo.getShowImg(),
                                            productInfo.getName(), productInfo.getShopPrice() + "", productInfo.getMarketPrice() + "", 1, true, goodsDetail.getProductrecordInfo().getField3().equals("1"), finalIsTrans
                                            , goodsDetail.getProductInfo().getIsPayTaxes()==1, goodsDetail.getMustdelivermyself(), goodsDetail.getStoreInfo().getName()));
                                } else {
                                    Toast.makeText(GoodsDetailActivity.this, "登录已过时，请重新登录", Toast.LENGTH_SHORT).show();
                                    UIHelper.showLogin(GoodsDetailActivity.this);
                                }
                            }
                        });
                    } else {
                        UIHelper.showLogin(GoodsDetailActivity.this);
                    }
                } else {
                    UIHelper.showOrderCreateHome(GoodsDetailActivity.this, true, new ShopcarGoods((long) productInfo.getPid(), productInfo.getPid(), productInfo.getStoreId(), productInfo.getShowImg(),
                            productInfo.getName(), productInfo.getShopPrice() + "", productInfo.getMarketPrice() + "", 1, true, goodsDetail.getProductrecordInfo().getField3().equals("1"), isTrans
                            ,goodsDetail.getProductInfo().getIsPayTaxes()==1, goodsDetail.getMustdelivermyself(), goodsDetail.getStoreInfo().getName()));
                }
                break;
            case R.id.tv_attention:
                // Waits for refreshUI to have read the follow table, so that canAttention reflects
                // the stored state.
                if (!isCheckAtention) {
                    Toast.makeText(GoodsDetailActivity.this, "正在加载中，请稍等", Toast.LENGTH_SHORT).show();
                    return;
                }
                AttentionGoodsDao attentionGoodsDao = DbUtils.getWritableSession(GoodsDetailActivity.this, "attentiongoods-db").getAttentionGoodsDao();
                if (canAttention) {
                    // Follow and unfollow build the entity with the same constructor values, so
                    // the delete targets the row inserted here. The flag, label and icon then flip
                    // to match.
                    attentionGoodsDao.insert(new AttentionGoods((long) productInfo.getPid(), productInfo.getPid(), productInfo.getStoreId(), productInfo.getShowImg(), productInfo.getName(),
                            productInfo.getShopPrice() + "", productInfo.getMarketPrice() + "", new Date()));
                    canAttention = false;
                    tv_attention.setText("已关注");
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_goods_detail_attention_selected);
                    drawable.setBounds(0, 0, UIUtils.dip2px(20), UIUtils.dip2px(20));
                    tv_attention.setCompoundDrawables(null, drawable, null, null);
                    Toast.makeText(GoodsDetailActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                } else {
                    attentionGoodsDao.delete(new AttentionGoods((long) productInfo.getPid(), productInfo.getPid(), productInfo.getStoreId(), productInfo.getShowImg(), productInfo.getName(),
                            productInfo.getShopPrice() + "", productInfo.getMarketPrice() + "", new Date()));
                    canAttention = true;
                    tv_attention.setText("关注");
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_goods_detail_attention_normal);
                    drawable.setBounds(0, 0, UIUtils.dip2px(20), UIUtils.dip2px(20));
                    tv_attention.setCompoundDrawables(null, drawable, null, null);
                    Toast.makeText(GoodsDetailActivity.this, "已取消关注", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_dismiss:
                // Closes the SKU dialog only if one is open.
                if (skuDialog != null && skuDialog.isShowing()){
                    skuDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Confirms the item was added and offers a jump to the cart, re-logging in with the stored
     * token first when Config.isLogin is false.
     */
    private void showAddGoodsDialog() {
        final Dialog dialog = new Dialog(GoodsDetailActivity.this, R.style.customDialog);
        dialog.setContentView(R.layout.dialog_add_goods);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // Makes the dialog 50 px narrower than the screen. The transparent window background lets
        // the layout's own shape show.
        lp.width = getResources().getDisplayMetrics().widthPixels - 50;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tv_goto_shopcar = (TextView) dialog.findViewById(R.id.tv_shopcar);
        tv_goto_shopcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Config.isLogin) {
                    String tokenau = getSharedPreferences("TOKENAU", MODE_PRIVATE).getString("TOKENAU", "");
                    if (!TextUtils.isEmpty(tokenau)) {
                        progressDialog = ProgressDialog.show(GoodsDetailActivity.this, "", getString(R.string.loading));
                        ApiClient.Login("", "", tokenau, new GklCallBack() {
                            @Override
                            public void response(Object response, int id) {
                                progressDialog.dismiss();
                                if (id == 1) {
                                    UIHelper.showShopCarActivity(GoodsDetailActivity.this);
                                    // The dialog closes only after a successful login. A failed
                                    // login keeps it open while the login screen starts.
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(GoodsDetailActivity.this, "登录已过时，请重新登录", Toast.LENGTH_SHORT).show();
                                    UIHelper.showLogin(GoodsDetailActivity.this);
                                }
                            }
                        });
                    } else {
                        UIHelper.showLogin(GoodsDetailActivity.this);
                    }
                } else {
                    UIHelper.showShopCarActivity(GoodsDetailActivity.this);
                    dialog.dismiss();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Pages are 0-based and the counter is 1-based, so page 0 reads 1.
            tv_current_page.setText(position + 1 + "");
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Builds the App Indexing VIEW action that onStart reports as started and onStop reports as
     * ended. Both calls need the same action.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("GoodsDetail Page") // TODO: Define a title for the content shown.
                // TODO: Make sure this auto-generated URL is correct.
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client must connect before the start call. onStop ends the action before it
        // disconnects.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * Base adapter for the three grids. It only stores the highlighted position and returns empty
     * defaults. Each grid overrides the four list methods and reads or changes the position
     * through the accessors.
     */
    class MyBaseAdapter extends BaseAdapter {
        /**
         * Index of the highlighted cell in the subclass's list. The constructor sets it, and the
         * submit branch reads it as the user's choice.
         */
        int currentSelectedPositon;

        public int getCurrentSelectedPositon() {
            return currentSelectedPositon;
        }

        public void setCurrentSelectedPositon(int currentSelectedPositon) {
            this.currentSelectedPositon = currentSelectedPositon;
        }

        MyBaseAdapter(int positoin) {
            currentSelectedPositon = positoin;
        }

        @Override
        public int getCount() {
            return 0;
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
            return null;
        }
    }

    /**
     * Serves the two bottom tabs. getItem needs productInfo to be set, which holds because
     * refreshUI creates this adapter only after a detail answer.
     */
    class VpAdapter extends FragmentPagerAdapter {
        public VpAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabs.length;
        }

        @Override
        public Fragment getItem(int position) {
            // The shared field is reset and reassigned on every call, so it holds the fragment
            // most recently handed to the pager.
            fragment = null;
            switch (position) {
                case 0:
                    //商品详情
                    fragment = ManagerOfFragment.getFragmentGoodsIntro();
                    Bundle argument = new Bundle();
                    argument.putString("url", productInfo.getDescription());
                    // Arguments are set only while the fragment is not added, because the
                    // framework rejects setArguments on an already-active fragment. A reused
                    // fragment keeps its earlier description URL or pid.
                    if (!fragment.isAdded()) {
                        fragment.setArguments(argument);
                    }
                    break;
                case 1:
                    //用户评价
                    fragment = ManagerOfFragment.getFragmentGoodsComment();
                    Bundle argumentB = new Bundle();
                    argumentB.putInt("pid", productInfo.getPid());
                    if (!fragment.isAdded()) {
                        fragment.setArguments(argumentB);
                    }
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }
    }

    ViewPager.OnPageChangeListener bottmPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // A tab with no reported height uses dip2px(400). Otherwise its stored height is
            // applied when it is selected.
            if (heightArray[position] <= 0) {
                heightArray[position] = UIUtils.dip2px(400);
            }
            vp_goods_detail.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightArray[position]));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Stores a tab's height, then resizes the pager to the height of the tab currently shown.
     * Example: setVpHeight(1, 900) while tab 0 is showing keeps tab 0's height, and 900 applies
     * when tab 1 is selected.
     */
    public static void setVpHeight(int position, int height) {
        heightArray[position] = height;
        vp_goods_detail.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightArray[vp_goods_detail.getCurrentItem()]));
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onDestroy() {
        hasStop = true;
        super.onDestroy();
    }

    /**
     * Queries the card balance for a card number and phone number. Only code "000000" updates
     * tv_yicard_no, showing cardDeposit followed by the unit 元. Other answers leave the label
     * unchanged.
     */
    public void Getdeposit(String cardNo, String Mobile) {
        ApiClient.Getdeposit(cardNo, Mobile, new GklCallBack() {
            @Override
            public void response(Object response, int id) {
                BaseBean baseBean = (BaseBean) response;
                if (baseBean.getCode().equals("000000")) {
                    String bodyRes = baseBean.getBody();
                    try {
                        JSONObject jsonObject = new JSONObject(bodyRes);
                        String cardNo = jsonObject.getString("cardNo");
                        String cardDeposit = jsonObject.getString("cardDeposit");
                        tv_yicard_no.setText(cardDeposit+" 元");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Lets the user choose pickup or express before ordering, then starts the order with a
     * quantity of 1, re-logging in with the stored token when needed.
     */
    public Dialog showTypeSelectDialog(){
        Button btn_balance;
        LinearLayout ll_getbyself;
        LinearLayout ll_express;
        CheckBox cb_getbyself;
        CheckBox cb_express;
        final Dialog dialog = new Dialog(this,R.style.customDialog);
        dialog.setContentView(R.layout.dialog_ship_type_select);
        dialog.setCanceledOnTouchOutside(true);
        ll_getbyself = (LinearLayout)dialog.findViewById(R.id.ll_getbyself);
        cb_getbyself = (CheckBox) dialog.findViewById(R.id.cb_getbyself);
        ll_express = (LinearLayout)dialog.findViewById(R.id.ll_express);
        cb_express = (CheckBox) dialog.findViewById(R.id.cb_express);
        btn_balance = (Button) dialog.findViewById(R.id.btn_balance);

        btn_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The express box decides delivery: checked means express delivery. If neither box
                // is checked, pickup is assumed.
                boolean isTrans = cb_express.isChecked();
                System.out.println("isTrans:"+isTrans);
                if (!Config.isLogin) {
                    String tokenau = getSharedPreferences("TOKENAU", MODE_PRIVATE).getString("TOKENAU", "");
                    if (!TextUtils.isEmpty(tokenau)) {
                        progressDialog = ProgressDialog.show(GoodsDetailActivity.this, "", getString(R.string.loading));
                        ApiClient.Login("", "", tokenau, new GklCallBack() {
                            @Override
                            public void response(Object response, int id) {
                                progressDialog.dismiss();
                                if (id == 1) {
                                    //购买商品默认是一件
                                    UIHelper.showOrderCreateHome(GoodsDetailActivity.this, true, new ShopcarGoods((long) productInfo.getPid(), productInfo.getPid(), productInfo.getStoreId(), productInfo.getShowImg(),
                                            productInfo.getName(), productInfo.getShopPrice() + "", productInfo.getMarketPrice() + "", 1, true, goodsDetail.getProductrecordInfo().getField3().equals("1"),  isTrans
                                            , goodsDetail.getProductInfo().getIsPayTaxes()==1, goodsDetail.getMustdelivermyself(), goodsDetail.getStoreInfo().getName()));
                                } else {
                                    Toast.makeText(GoodsDetailActivity.this, "登录已过时，请重新登录", Toast.LENGTH_SHORT).show();
                                    UIHelper.showLogin(GoodsDetailActivity.this);
                                }
                            }
                        });
                    } else {
                        UIHelper.showLogin(GoodsDetailActivity.this);
                    }
                } else {
                    UIHelper.showOrderCreateHome(GoodsDetailActivity.this, true, new ShopcarGoods((long) productInfo.getPid(), productInfo.getPid(), productInfo.getStoreId(), productInfo.getShowImg(),
                            productInfo.getName(), productInfo.getShopPrice() + "", productInfo.getMarketPrice() + "", 1, true, goodsDetail.getProductrecordInfo().getField3().equals("1"), isTrans
                            ,goodsDetail.getProductInfo().getIsPayTaxes()==1, goodsDetail.getMustdelivermyself(), goodsDetail.getStoreInfo().getName()));
                }
               // Dismissed right after the order or login request starts, without waiting for the
               // login answer.
               dialog.dismiss();
            }
        });

        // The two rows act as a radio pair: tapping the unchecked one checks it and unchecks the
        // other, and tapping the checked one changes nothing.
        ll_getbyself.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cb_getbyself.isChecked()){
                    cb_getbyself.setChecked(true);
                    cb_express.setChecked(false);
                }
            }
        });
        ll_express.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!cb_express.isChecked()){
                    cb_getbyself.setChecked(false);
                    cb_express.setChecked(true);
                }
            }
        });

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        return dialog;
    }
}
