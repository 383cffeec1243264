/*
 * Binds a new phone number to the account in two steps. The send button validates the number,
 * starts a 120-second lockout countdown and requests a verification code. The submit button sends
 * the number, the typed code and the stored login token to reset the phone. The countdown is a
 * loop between startTimeCount, which posts a one-second delayed task, and the handler, which
 * redraws the button label and schedules the next tick; the field time carries the remaining
 * seconds between them. A successful code request saves the returned body in AppContext and
 * enables submit.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.raldalia.haoligouapp.model.VerifyCodeBean;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.raldalia.haoligouapp.utils.UIUtils;

/**
 * @title: 账户手机验证
 * @package: com.raldalia.haoligouapp.ui.activity
 */
public class AccountPhoneSetActivity extends BasePersonActivity {
    private Button btn_send;
    private Button btn_submit;
    private EditText et_phone;
    private EditText et_vali;
    private boolean hasSend;
    /**
     * Seconds left before the send button is re-enabled; only the delayed task in startTimeCount
     * decrements it.
     */
    private int time;
    /**
     * Bound to the thread that creates the activity, so label changes happen on the UI thread;
     * every message, whatever its what value, is treated as one countdown tick.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            btn_send.setText("重新发送（"+time+"）");
            // Re-arming here keeps the loop going: each tick schedules exactly one next tick until
            // time reaches 0.
            startTimeCount();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_phone_set);
        initUI();
        time = 120;
        hasSend = false;
    }

    private void initUI() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_vali = (EditText) findViewById(R.id.et_verify);
        btn_send = (Button) findViewById(R.id.btn_verify);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    Toast.makeText(AccountPhoneSetActivity.this, "请输入要绑定的手机号", Toast.LENGTH_SHORT).show();
                }else if (!UIUtils.isMobileNO(phone)) {
                    Toast.makeText(AccountPhoneSetActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // Resetting to 120 before starting lets a new request restart the full
                    // lockout. Example: time 120, tick 1 shows 119, tick 120 shows 0, and tick
                    // 121, about 121 s in, restores the button.
                    time = 120;
                    // The button is disabled before the request is made, so repeated taps cannot
                    // start extra requests or extra countdown loops while it runs.
                    setBtnUnabled();
                    startTimeCount();

                    ApiClient.sendVerifyCode(phone, false, new GklCallBack() {
                        @Override
                        public void response(Object o, int id) {
                            VerifyCodeBean baseBean = (VerifyCodeBean) o;
                            Toast.makeText(AccountPhoneSetActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                            // The server code "000000" is the only reply treated as success; any
                            // other code shows the server message and leaves submit as it was.
                            if (baseBean.getCode().equals("000000")) {
                                AppContext.setCurrentVerify((String) baseBean.getBody());
                                hasSend = true;
                                btn_submit.setEnabled(true);
                            }
                        }
                    });
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString().trim();
                String valify = et_vali.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(AccountPhoneSetActivity.this, "请填写手机号码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(valify)) {
                    Toast.makeText(AccountPhoneSetActivity.this, "请填写接收到的验证码", Toast.LENGTH_SHORT).show();
                } else {
                    // The token is read from the same "TOKENAU" preferences file and key that the
                    // login flow writes; an empty result means no valid login.
                    SharedPreferences sp = getSharedPreferences("TOKENAU", MODE_PRIVATE);
                    String token = sp.getString("TOKENAU","");
                    if(TextUtils.isEmpty(token)){
                        Toast.makeText(AccountPhoneSetActivity.this, "登录状态失效，请重新登录", Toast.LENGTH_SHORT).show();
                        UIHelper.showLogin(AccountPhoneSetActivity.this);
                        // Closes this screen after opening login, so backing out of login does not
                        // return here.
                        finish();
                        return;
                    }
                    ApiClient.resetPhone(phone, valify, token, new GklCallBack() {
                        @Override
                        public void response(Object o, int id) {
                            BaseBean baseBean = (BaseBean) o;
                            Toast.makeText(AccountPhoneSetActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                            // The screen closes only on success; on failure the user can correct
                            // the code and submit again.
                            if (baseBean.getCode().equals("000000")) {
                                finish();
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * Greys out and disables the send button for the countdown; each tick then overwrites its
     * label.
     */
    private void setBtnUnabled() {
        btn_send.setBackgroundColor(getResources().getColor(R.color.btn_unabled));
        btn_send.setTextColor(getResources().getColor(R.color.theme_grey));
        btn_send.setEnabled(false);
    }

    /**
     * Restores the original label, colours and enabled state once the countdown has reached zero.
     */
    private void setBtnEnabled() {
        btn_send.setText("获取验证码");
        btn_send.setBackgroundColor(getResources().getColor(R.color.theme_red));
        btn_send.setTextColor(Color.WHITE);
        btn_send.setEnabled(true);
    }
    /**
     * Each call schedules one check a second later. If time is still positive, it is decremented
     * and a message triggers the handler, which shows the new value and calls this method again.
     * At zero the button is restored and the loop stops.
     */
    private void startTimeCount(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(time > 0){
                    time --;
                    handler.sendEmptyMessage(0);
                }else{
                    setBtnEnabled();
                }
            }
        }, 1000);
    }
}
