/*
 * Pays the order named by the "oid" extra. On start findOrder pages through the user's unpaid
 * orders until it finds that id, then fills orderBean and shows the order's number and amount; the
 * pay button waits for it. With the prepaid card chosen, payment moves to the card screen;
 * otherwise payByWx requests the WeChat order and reports the payment with any coupon picked
 * through CouponListActivity. Success opens PaySuccessActivity, and this screen closes when that
 * one returns.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.app.AppContext;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.model.BaseBean;
import com.raldalia.haoligouapp.model.OrderBean;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.raldalia.haoligouapp.utils.UIUtils;

import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Call;

/**
 * 确认支付：为刚提交（或待付款）的订单选择优惠券和支付方式并支付。
 */
public class OrderMakeSureActivity extends BasePersonActivity {

    /**
     * CouponListActivity answers this request with result code 1 and the coupon's "cid", "name"
     * and "price".
     */
    private static final int REQUEST_COUPON = 1;
    /**
     * PaySuccessActivity answers this request with result code 2 when it is left.
     */
    private static final int REQUEST_PAY = 2;
    /**
     * AppSelPayment's payMode: 1 支付宝, 2 微信支付, 3 一卡通.
     */
    private static final int PAY_MODE_WX = 2;

    /**
     * Order id from the "oid" extra; 0 when the extra is missing.
     */
    private int oid;
    private String marketCode;
    /**
     * User id from the same preferences as the token, passed to AppSelPayment; it is not checked
     * for emptiness.
     */
    private String uid;
    private String token;
    /**
     * Null until findOrder finds the order; while it is null the pay button only tells the user to
     * wait.
     */
    private OrderBean orderBean;
    /**
     * 0 = no coupon chosen.
     */
    private int cid;
    private TextView tv_order_osn, tv_order_money, tv_coupon;
    private RadioButton rb_card;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_make_sure);
        setActionBarTitle("确认支付");
        token = getSharedPreferences("TOKENAU", MODE_PRIVATE).getString("TOKENAU", "");
        uid = getSharedPreferences("TOKENAU", MODE_PRIVATE).getString("uid", "");
        if (TextUtils.isEmpty(token)) {
            Toast.makeText(this, getString(R.string.login_timeout), Toast.LENGTH_SHORT).show();
            UIHelper.showLogin(this);
            finish();
            return;
        }
        oid = getIntent().getIntExtra("oid", 0);
        // The order screens may hand a null sales code; the request needs a value.
        marketCode = getIntent().getStringExtra("marketCode");
        if (marketCode == null) {
            marketCode = "";
        }
        tv_order_osn = (TextView) findViewById(R.id.tv_order_osn);
        tv_order_money = (TextView) findViewById(R.id.tv_order_money);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        rb_card = (RadioButton) findViewById(R.id.rb_card);
        ((TextView) findViewById(R.id.tv_goods_price)).setText("实付款：¥" + new DecimalFormat("#####0.00").format(getIntent().getDoubleExtra("totalGoodsPrice", 0)));

        // The coupon list opens only for non-card payment, since the card pays without a coupon;
        // it receives the order id and the canClick flag.
        findViewById(R.id.rl_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!rb_card.isChecked()) {
                    Intent intent = new Intent(OrderMakeSureActivity.this, CouponListActivity.class);
                    intent.putExtra("oid", oid);
                    intent.putExtra("canClick", true);
                    startActivityForResult(intent, REQUEST_COUPON);
                }
            }
        });
        // The prepaid card pays the order amount as it is (OneCardPay takes no coupon), so the
        // coupon is dropped when the card is chosen.
        ((RadioGroup) findViewById(R.id.rg_pay)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // cid is reset on every switch, not only to the card, so going back from the card
                // to WeChat also starts with no coupon.
                cid = 0;
                tv_coupon.setText(checkedId == R.id.rb_card ? "一卡通支付不可用" : "选择优惠券 >");
            }
        });
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderBean == null) {
                    Toast.makeText(OrderMakeSureActivity.this, getString(R.string.loading), Toast.LENGTH_SHORT).show();
                } else if (rb_card.isChecked()) {
                    // The card screen takes over the payment with the order as it is, so this
                    // screen closes at once.
                    UIHelper.showYiCardPay(OrderMakeSureActivity.this, orderBean);
                    finish();
                } else {
                    payByWx();
                }
            }
        });
        findOrder(1);
    }

    /**
     * Looks the order up among the user's unpaid orders, page by page.
     */
    private void findOrder(final int page) {
        // Asks for unpaid orders only (state 30), so an order in any other state is never matched.
        ApiClient.getOrderList(page, "", "", 30, token, new GklCallBack() {
            @Override
            public void response(Object response, int id) {
                List<OrderBean> list = (List<OrderBean>) response;
                // An empty or null page means every unpaid order was checked without a match; the
                // screen then closes.
                if (list == null || list.size() == 0) {
                    Toast.makeText(OrderMakeSureActivity.this, "该订单不是待付款订单", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                for (OrderBean bean : list) {
                    if (bean.getOid() == oid) {
                        orderBean = bean;
                        tv_order_osn.setText("订单编号：" + bean.getOsn());
                        tv_order_money.setText("订单金额：¥" + bean.getOrderamount());
                        return;
                    }
                }
                // Not on this page, so the next one is fetched; e.g. an order eleventh in the list
                // is found on page 2 after the ten orders of page 1 miss.
                findOrder(page + 1);
            }
        });
    }

    /**
     * Asks the server for the WeChat prepay order, then reports the payment with AppSelPayment,
     * which carries the chosen coupon. Only its success code means paid; any other answer shows
     * its message and the order stays unpaid.
     */
    private void payByWx() {
        // The dialog stays up across both requests and is dismissed by the error or reply that
        // ends the chain.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.loading));
        // The prepay answer is not read; any reply moves on to AppSelPayment. The client address
        // is fixed to loopback and the order is named by its number.
        ApiClient.Wxunifiedorder(AppContext.WX_APP_ID, "", "127.0.0.1", orderBean.getOsn(), new GklCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                progressDialog.dismiss();
                Toast.makeText(OrderMakeSureActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void response(Object response, int id) {
                // cid 0 means no coupon and is sent as an empty string, e.g. coupon 15 goes as
                // "15"; pay mode 2 is WeChat.
                ApiClient.AppSelPayment(uid, oid, cid == 0 ? "" : String.valueOf(cid), "", "", 0, "", marketCode, "", PAY_MODE_WX,
                        new GklCallBack() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                super.onError(call, e, id);
                                progressDialog.dismiss();
                                Toast.makeText(OrderMakeSureActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void response(Object response, int id) {
                                progressDialog.dismiss();
                                BaseBean baseBean = (BaseBean) response;
                                if (baseBean.getCode().equals("000000")) {
                                    // Started for a result so that PaySuccessActivity's code 2
                                    // closes this screen too.
                                    startActivityForResult(new Intent(OrderMakeSureActivity.this, PaySuccessActivity.class), REQUEST_PAY);
                                } else {
                                    Toast.makeText(OrderMakeSureActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 1 with data counts as a choice; backing out of the coupon list keeps the
        // earlier coupon.
        if (requestCode == REQUEST_COUPON && resultCode == 1 && data != null) {
            cid = data.getIntExtra("cid", 0);
            // Shows the coupon name, two spaces and its whole-number price, e.g. price 10 gives
            // -¥10; a missing price shows -¥0.
            tv_coupon.setText(data.getStringExtra("name") + "  -¥" + data.getIntExtra("price", 0));
        } else if (requestCode == REQUEST_PAY && resultCode == 2) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back shows a dialog asking whether to cancel the payment instead of closing at once.
        UIUtils.showBackPressDialog(this, "你正在支付订单，确定要取消吗？");
    }
}
