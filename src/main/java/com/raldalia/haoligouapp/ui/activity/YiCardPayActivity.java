/*
 * Pays an order with a card in three user steps: a balance lookup by card and phone number, a
 * request for a verification code, and a submit that sends the order number, card, phone, code and
 * a stored token. The order number and amount come from the launching intent's "orderinfo" extra
 * and are kept in fields for the payment call. Asking for a code disables its button and starts a
 * countdown that a posted Runnable and the Handler drive through the shared time field. A
 * successful code request enables the submit button, and a successful payment opens
 * PaySuccessActivity, whose result 2 is passed on to this screen's caller.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.app.AppContext;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.model.BaseBean;
import com.raldalia.haoligouapp.model.OrderBean;
import com.raldalia.haoligouapp.utils.UIUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class YiCardPayActivity extends BasePersonActivity {
    private TextView tv_user_card, tv_order_card, tv_order_money, tv_card_yue;
    private EditText et_card_no, et_phone_no, et_verify;
    private Button btn_query_yue, btn_verify, btn_submit;
    private ProgressDialog progressDialog;
    /**
     * Order number read in onCreate; it stays null when the intent has no usable "orderinfo"
     * extra, and that null is what gets logged and sent on submit.
     */
    private String osn;
    /**
     * Order amount, shown with a yuan suffix; it keeps the default 0.0 when no order was passed
     * in.
     */
    private double order_price;
    /**
     * Seconds left before the verify button can be pressed again, counted down from 120 by the
     * runnable in startTimeCount.
     */
    private int time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yi_card_pay);
        setActionBarTitle("一卡通支付");
        time = 120;

        initUI();
        // Only a non-null OrderBean fills the order fields, so opening this screen without an
        // order leaves both labels with their layout text.
        if(getIntent().hasExtra("orderinfo")) {
            OrderBean orderBean = (OrderBean) getIntent().getSerializableExtra("orderinfo");
            if(orderBean != null) {
                osn = orderBean.getOsn();
                order_price = orderBean.getOrderamount();
                tv_order_card.setText("" + osn);
                tv_order_money.setText(order_price + "元");
            }
        }
    }

    private void initUI() {
        tv_user_card = (TextView)findViewById(R.id.tv_user_card);
        tv_order_card = (TextView)findViewById(R.id.tv_order_card);
        tv_order_money = (TextView)findViewById(R.id.tv_order_money);
        et_card_no = (EditText)findViewById(R.id.et_card_no);
        et_phone_no = (EditText)findViewById(R.id.et_phone_no);
        tv_card_yue = (TextView)findViewById(R.id.tv_card_yue);
        btn_query_yue = (Button)findViewById(R.id.btn_query_yue);
        et_verify = (EditText)findViewById(R.id.et_verify);
        btn_verify = (Button)findViewById(R.id.btn_verify);
        btn_submit = (Button)findViewById(R.id.btn_submit);

        btn_query_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String card_no = et_card_no.getText().toString().trim();
                String phone_no = et_phone_no.getText().toString().trim();
                // Both fields must be non-empty after trimming; the phone format is not checked
                // here, unlike in the verify and submit handlers.
                if(!TextUtils.isEmpty(card_no) && !TextUtils.isEmpty(phone_no)) {
                    ApiClient.Getdeposit(card_no, phone_no, new GklCallBack() {
                        @Override
                        public void response(Object response, int id) {
                            BaseBean baseBean = (BaseBean) response;
                            // Only code "000000" leads to parsing; any other code shows the server
                            // message instead.
                            if(baseBean.getCode().equals("000000")) {
                                String bodyRes = baseBean.getBody();
                                try {
                                    JSONObject jsonObject = new JSONObject(bodyRes);
                                    String cardDeposit = jsonObject.getString("cardDeposit");
                                    tv_card_yue.setText("当前余额：" + cardDeposit + " 元");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            else {
                                Toast.makeText(YiCardPayActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                else {
                    Toast.makeText(YiCardPayActivity.this, "请完整输入卡号和手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_verify.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                String phone = et_phone_no.getText().toString().trim();
                final String cardno = et_card_no.getText().toString().trim();
                // The checks run in order and stop at the first failure, so an empty phone is
                // reported before an empty card number.
                if(TextUtils.isEmpty(phone)) {
                    Toast.makeText(YiCardPayActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(cardno)) {
                    Toast.makeText(YiCardPayActivity.this, "请输入卡号", Toast.LENGTH_SHORT).show();
                }
                else if(!UIUtils.isMobileNO(phone)) {
                    Toast.makeText(YiCardPayActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Resetting to 120 and starting the countdown before the request means the
                    // button stays locked for the full period even if the request fails.
                    time = 120;
                    setBtnUnabled();
                    startTimeCount();
                    ApiClient.Sendonecardmobile(cardno, phone, new GklCallBack() {
                        @Override
                        public void response(Object response, int id) {
                            BaseBean baseBean = (BaseBean) response;
                            if(baseBean.getCode().equals("000000")) {
                                // The code body from a successful reply is kept in AppContext, and
                                // only then is submit enabled.
                                AppContext.setCurrentVerify(baseBean.getBody());
                                btn_submit.setEnabled(true);
                            }
                            else {
                                Toast.makeText(YiCardPayActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cardno = et_card_no.getText().toString().trim();
                String mobile = et_phone_no.getText().toString().trim();
                String mobileCode = et_verify.getText().toString().trim();
                if(TextUtils.isEmpty(mobile)) {
                    Toast.makeText(YiCardPayActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(cardno)) {
                    Toast.makeText(YiCardPayActivity.this, "请输入卡号", Toast.LENGTH_SHORT).show();
                }
                else if(!UIUtils.isMobileNO(mobile)) {
                    Toast.makeText(YiCardPayActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(mobileCode)) {
                    Toast.makeText(YiCardPayActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                }
                else {
                    // An empty or missing "TOKENAU" preference sends the user to login instead of
                    // paying.
                    final String Tokenau = getSharedPreferences("TOKENAU", MODE_PRIVATE).getString("TOKENAU", "");
                    if(TextUtils.isEmpty(Tokenau))
                        UIUtils.login(YiCardPayActivity.this);
                    else {
                        // Logs order number, card, phone and amount as one comma-joined string,
                        // for example "A1,6200,13800000000,25.5", under the tag
                        // "android_one_card_pay".
                        ApiClient.SetAppLog(osn + "," + cardno + "," + mobile + "," + order_price, "android_one_card_pay");
                        progressDialog = ProgressDialog.show(YiCardPayActivity.this, "", getString(R.string.loading));
                        ApiClient.OneCardPay(osn, cardno, mobile, mobileCode, Tokenau, new GklCallBack() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                super.onError(call, e, id);
                                // The dialog is dismissed on both the error and response paths so
                                // it never stays on screen after the call ends.
                                progressDialog.dismiss();
                                Toast.makeText(YiCardPayActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void response(Object response, int id) {
                                BaseBean baseBean = (BaseBean) response;
                                progressDialog.dismiss();
                                // The sub-message is shown for every reply, successful or not;
                                // only code "000000" goes on to the success screen.
                                Toast.makeText(YiCardPayActivity.this, (String)baseBean.getSubMessage(), Toast.LENGTH_SHORT).show();
                                if(baseBean.getCode().equals("000000")) {
                                    Intent intent = new Intent(YiCardPayActivity.this, PaySuccessActivity.class);
                                    startActivityForResult(intent, 1);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the PaySuccessActivity launch above; when it returns result 2, this
        // screen returns 2 to its own caller and closes.
        if (requestCode == 1 && resultCode == 2) {
            setResult(2);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setBtnUnabled() {
        // Grey background plus disabled state marks the button as waiting during the countdown.
        btn_verify.setBackground(getResources().getDrawable(R.drawable.bg_corner_full_grey));
        btn_verify.setTextColor(Color.WHITE);
        btn_verify.setEnabled(false);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setBtnEnabled() {
        // Restores the original label, which the countdown replaced with the remaining seconds.
        btn_verify.setText("获取验证码");
        btn_verify.setBackground(getResources().getDrawable(R.drawable.bg_corner_full_jd_red));
        btn_verify.setTextColor(Color.WHITE);
        btn_verify.setEnabled(true);
    }

    /**
     * Created during activity construction, so it posts to the main thread's looper and may touch
     * the views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Shows the value that the runnable just decremented, then schedules the next tick, so
            // each message continues the chain.
            btn_verify.setText("重新发送（" + time + "）");
            startTimeCount();
        }
    };

    // Counts down once per second until the verify button is re-enabled
    private void startTimeCount() {
        // Each run either decrements and messages the Handler, which calls this method again, or
        // re-enables the button; starting at 120, the label reads 119 after one second, and after
        // 120 decrements the 121st tick finds time at 0 and restores the button.
        handler.postDelayed(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void run() {
                if(time > 0) {
                    time -= 1;
                    handler.sendEmptyMessage(0);
                }
                else {
                    setBtnEnabled();
                }
            }
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so this screen is not finished directly by back;
        // leaving goes through the confirmation dialog.
        UIUtils.showBackPressDialog(this, "你正在支付订单，确定要取消吗？");
    }
}
