/*
 * A form for binding a card by card number, phone number and an SMS code. The verify button checks
 * the inputs, greys itself out, starts a 120-second countdown and asks ApiClient.Sendonecardmobile
 * to send a code; on success it stores the response body through AppContext.setCurrentVerify and
 * enables submit. The countdown is a loop between a posted Runnable, which decrements time each
 * second, and the Handler, which shows the number and posts the next tick. The submit handler
 * repeats the checks and sends the user to login when no token is stored.
 */
package com.raldalia.haoligouapp.ui.activity;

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
import android.widget.Toast;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.app.AppContext;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.model.BaseBean;
import com.raldalia.haoligouapp.utils.UIUtils;

/**
 * 绑定会员卡
 */
public class CardBindActivity extends BasePersonActivity {
    private EditText et_card_no, et_phone_no, et_verify;
    private Button btn_verify, btn_submit;

    /**
     * Seconds left in the countdown, reset to 120 on each send.
     */
    private int time;
    /**
     * Set true once the server accepts a code request.
     */
    private boolean hasSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_bind);

        time = 120;
        hasSend = false;
        initUI();
    }

    public void initUI() {
        et_card_no = (EditText) findViewById(R.id.et_card_no);
        et_phone_no = (EditText) findViewById(R.id.et_phone_no);
        et_verify = (EditText) findViewById(R.id.et_verify);
        btn_verify = (Button) findViewById(R.id.btn_verify);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        btn_verify.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                final String phone = et_phone_no.getText().toString().trim();
                final String cardno = et_card_no.getText().toString().trim();

                // Checks run in this order: empty phone, empty card number, then phone format.
                // Each returns before the countdown starts.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(CardBindActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(cardno)) {
                    Toast.makeText(CardBindActivity.this, "请输入卡号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!UIUtils.isMobileNO(phone)) {
                    Toast.makeText(CardBindActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The countdown starts before the request answers, and it runs whether the request
                // succeeds or not.
                time = 120;
                setBtnUnabled();
                startTimeCount();

                ApiClient.Sendonecardmobile(cardno, phone, new GklCallBack() {
                    @Override
                    public void response(Object response, int id) {
                        BaseBean baseBean = (BaseBean) response;
                        // Only the code "000000" counts as success. Any other code shows the
                        // server's message, and submit stays as it was.
                        if (baseBean.getCode().equals("000000")) {
                            AppContext.setCurrentVerify(baseBean.getBody());
                            hasSend = true;
                            btn_submit.setEnabled(true);
                        } else {
                            Toast.makeText(CardBindActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final String cardno = et_card_no.getText().toString().trim();
                String mobile = et_phone_no.getText().toString().trim();
                String mobileCode = et_verify.getText().toString().trim();

                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(CardBindActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(cardno)) {
                    Toast.makeText(CardBindActivity.this, "请输入卡号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!UIUtils.isMobileNO(mobile)) {
                    Toast.makeText(CardBindActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mobileCode)) {
                    Toast.makeText(CardBindActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The token is read from the "TOKENAU" preferences. An empty value means the user
                // has no login, so the login flow is opened.
                String Tokenau = getSharedPreferences("TOKENAU", MODE_PRIVATE).getString("TOKENAU", "");
                if (TextUtils.isEmpty(Tokenau)) {
                    UIUtils.login(CardBindActivity.this);
                }


            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setBtnUnabled() {
        btn_verify.setBackground(getResources().getDrawable(R.drawable.bg_corner_full_grey));
        btn_verify.setTextColor(Color.WHITE);
        btn_verify.setEnabled(false);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setBtnEnabled() {
        btn_verify.setText("获取验证码");
        btn_verify.setBackground(getResources().getDrawable(R.drawable.bg_corner_full_jd_red));
        btn_verify.setTextColor(Color.WHITE);
        btn_verify.setEnabled(true);
    }


    /**
     * 开始计时
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message shows the current count and schedules the next one-second tick, which
            // keeps the loop going.
            btn_verify.setText("重新发送（" + time + "）");
            startTimeCount();
        }
    };

    private void startTimeCount() {

        handler.postDelayed(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void run() {
                // Trace: time goes from 120 to 119 on the first tick, and the label shows 119 down
                // to 0. On the tick after 0 the button is enabled again, about 121 seconds after
                // the click.
                if (time > 0) {
                    time--;
                    handler.sendEmptyMessage(0);
                } else {
                    setBtnEnabled();
                }

            }
        }, 1000);
    }


    @Override
    public void onBackPressed() {
        // Pressing back opens a confirmation dialog instead of calling the superclass.
        UIUtils.showBackPressDialog(this, "你正在绑定一卡通/幸福卡，确定要取消吗？");

    }


}
