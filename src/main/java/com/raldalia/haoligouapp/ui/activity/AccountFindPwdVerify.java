/*
 * SMS step of password recovery: shows the number from the "num" extra, runs a resend countdown on
 * the verify button, and checks the typed code with ApiClient.checkVerifyCode. A passed check
 * stores the typed code in AppContext, opens the new-password screen with the number and closes
 * this one. The countdown is a chain of one-second delayed runnables and a Handler that share the
 * time field. Each tick lowers time and redraws the label until it hits zero, then the button is
 * re-enabled; a resend restarts the same chain.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.raldalia.haoligouapp.inter.OnGkleTextWatcher;
import com.raldalia.haoligouapp.model.BaseBean;
import com.raldalia.haoligouapp.model.VerifyCodeBean;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.raldalia.haoligouapp.utils.UIUtils;

/**
 * 找回密码页面：短信验证码
 */
public class AccountFindPwdVerify extends BasePersonActivity {
    /**
     * Seconds in the resend countdown; onCreate and every resend reset time to this.
     */
    private static final int TIME_COUNT = 120;
    private TextView tv_num_tips;
    private EditText et_verify;
    private Button btn_verify;
    private Button btn_next;
    private int time;
    private String num;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_find_pwd_verify);
        setActionBarTitle("找回密码");
        initUI();
        if (this.getIntent().hasExtra("num")) {
            num = getIntent().getStringExtra("num");
            System.out.println(num);
            tv_num_tips.setText("请输入" + num + "收到的短信验证码：");
        } else {
            tv_num_tips.setText("请输入收到的短信验证码：");
        }
        // The verify button starts disabled with a running countdown, so a new code cannot be
        // requested right away.
        time = TIME_COUNT;
        setBtnUnabled();
        startTimeCount();
    }

    private void setBtnUnabled() {
        btn_verify.setBackgroundColor(this.getResources().getColor(R.color.btn_unabled));
        btn_verify.setTextColor(this.getResources().getColor(R.color.theme_grey));
        btn_verify.setEnabled(false);
    }

    private void setBtnEnabled() {
        btn_verify.setText("获取验证码");
        btn_verify.setBackgroundColor(this.getResources().getColor(R.color.theme_red));
        btn_verify.setTextColor(Color.WHITE);
        btn_verify.setEnabled(true);
    }

    /**
     * The default Handler constructor binds to the creating thread's looper, here the main thread,
     * so it can touch views. Each message redraws the label with the already lowered time and
     * schedules the next tick.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            btn_verify.setText("重新发送（" + time + "）");
            startTimeCount();
        }
    };

    /**
     * Trace from 120: after 1 s time is 119 and the label reads 119. The tick that lowers 1 to 0
     * still shows 0, and one second later time is 0, so the button is re-enabled and no further
     * runnable is posted, about 121 s in all.
     */
    private void startTimeCount() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (time > 0) {
                    time--;
                    handler.sendEmptyMessage(0);
                } else {
                    setBtnEnabled();
                }
            }
        }, 1000);
    }

    private void initUI() {
        tv_num_tips = (TextView) findViewById(R.id.tv_num_tips);
        et_verify = (EditText) findViewById(R.id.et_verify);
        btn_verify = (Button) findViewById(R.id.btn_verify);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled while a chain runs, so a click can only come after the
                // previous chain has ended and never starts a second one alongside it.
                time = TIME_COUNT;
                setBtnUnabled();
                startTimeCount();
                ApiClient.sendVerifyCode(num, false, new GklCallBack() {
                    @Override
                    public void response(Object veriftCode, int id) {
                        VerifyCodeBean vc = (VerifyCodeBean) veriftCode;
                        Toast.makeText(AccountFindPwdVerify.this, vc.getMessage(), Toast.LENGTH_SHORT).show();
                        // Only a successful send replaces the stored code; the toast shows the
                        // server message either way.
                        if (vc.getCode().equals("000000")) {
                            AppContext.setCurrentVerify((String) vc.getBody());
                        }
                    }
                });
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String inputVerify = et_verify.getText().toString().trim();
                if (TextUtils.isEmpty(inputVerify)) {
                    Toast.makeText(AccountFindPwdVerify.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    ApiClient.checkVerifyCode(num, inputVerify, new GklCallBack() {
                        @Override
                        public void response(Object response, int id) {
                            if (((BaseBean) response).getCode().equals("000000")) {
                                // Overwrites AppContext's code with the typed one, which the
                                // new-password screen then sends to findPass.
                                AppContext.setCurrentVerify(inputVerify);
                                UIHelper.showFindPwd(AccountFindPwdVerify.this, num);
                                AccountFindPwdVerify.this.finish();
                            } else {
                                Toast.makeText(AccountFindPwdVerify.this, "验证码错误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
        // The next button is only enabled while the field has text; the click handler still trims
        // and checks for empty input.
        et_verify.addTextChangedListener(new OnGkleTextWatcher() {
            @Override
            public void onTextchange(CharSequence s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    btn_next.setEnabled(true);
                } else {
                    btn_next.setEnabled(false);
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        UIUtils.showBackPressDialog(this, getString(R.string.findingPwd));
    }
}
