/*
 * Last step of password recovery: takes the phone number from the "num" intent extra, collects the
 * new password twice and submits it with ApiClient.findPass. The verification code sent along is
 * whatever AppContext.getCurrentVerify() holds, which the SMS step stores after a passed check.
 * Back presses are handed to a confirmation dialog instead of leaving straight away.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.os.Bundle;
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
import com.raldalia.haoligouapp.utils.UIUtils;

/**
 *  找回密码页面：设置密码
 */
public class AccountFindPwdActivity extends BasePersonActivity{
    private Button btn_register;
    private EditText et_pwd;
    private EditText et_pwd_ensure;
    private TextView tv_num_tips;
    private String num;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_find_pwd);
        setActionBarTitle("找回密码");
        initUI();
        // The tip line is only personalised when the extra is present and non-empty; otherwise the
        // layout's own text stays.
        if (this.getIntent().hasExtra("num")) {
            num = getIntent().getStringExtra("num");
            if (!TextUtils.isEmpty(num)) {
                tv_num_tips.setText("用户" + num + ",请重新设置你的密码");
            }
        }
    }
    private void  initUI(){
        tv_num_tips = (TextView) findViewById(R.id.tv_num_tips);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd_ensure = (EditText) findViewById(R.id.et_pwd_ensure);
        btn_register = (Button) findViewById(R.id.btn_register);

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = et_pwd.getText().toString().trim();
                String repwd = et_pwd_ensure.getText().toString().trim();
                String phone = num;
                // Checks run in order: empty first field, then empty second field (same message),
                // then mismatch. Values are trimmed, so "abc " and "abc" count as equal.
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(AccountFindPwdActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(repwd)) {
                    Toast.makeText(AccountFindPwdActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                }else if(!pwd.equals(repwd)){
                    Toast.makeText(AccountFindPwdActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                }else {
                    ApiClient.findPass(phone, pwd, repwd, AppContext.getCurrentVerify(), new GklCallBack() {
                        @Override
                        public void response(Object response, int id) {
                            BaseBean baseBean = (BaseBean) response;
                            // Only code "000000" shows the server message and closes the screen;
                            // any other code shows nothing and leaves the form as it is.
                            if (baseBean.getCode().equals("000000")) {
                                Toast.makeText(AccountFindPwdActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                                AccountFindPwdActivity.this.finish();
                            }
                        }
                    });
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        UIUtils.showBackPressDialog(this, getString(R.string.findingPwd));
    }
}
