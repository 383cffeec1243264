/*
 * Signs the user in with a username and password; the login button is enabled only while both
 * fields hold text, tracked by two flags that text watchers update. On success it saves the token
 * body, a display user (the mobile number, or the user name when that is empty) and the uid in the
 * "TOKENAU" preferences, sets Config.isLogin and closes; on failure it shows the server's
 * sub-message. The saved "USER" value fills the username field when the screen opens, and the
 * saved "uid" is what other screens such as the coupon list read. Leaving with back also resets
 * static fields on MainNewActivity and GoodsDetailActivity.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.app.AppContext;
import com.raldalia.haoligouapp.constant.Config;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.inter.OnGkleTextWatcher;
import com.raldalia.haoligouapp.model.LoginBean;
import com.raldalia.haoligouapp.model.LoginErrorBean;
import com.raldalia.haoligouapp.utils.UIHelper;

public class LoginActivity extends BasePersonActivity {


    private TextView tv_register;
    private EditText et_username;
    private EditText et_pwd;
    private Button btn_login;
    private TextView tv_findPass;
    /**
     * Each flag is true while its field holds any text; the button needs both.
     */
    private boolean hasUsername;
    private boolean hasPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setActionBarTitle("好立购登录");
        initUI();
        String user = getSharedPreferences("TOKENAU", MODE_PRIVATE).getString(
                "USER", "");
        // Pre-fills the user saved by the last successful login; empty on first use.
        et_username.setText(user);
    }

    private void initUI() {
        et_username = (EditText) findViewById(R.id.et_username);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_findPass = (TextView) findViewById(R.id.tv_findPass);
        // Both flags start false, so the button's state is decided only by the watchers attached
        // below.
        hasUsername = false;
        hasPwd = false;
        et_username.addTextChangedListener(new OnGkleTextWatcher() {
            @Override
            public void onTextchange(CharSequence charSequence) {
                if (TextUtils.isEmpty(charSequence)) {
                    hasUsername = false;
                } else {
                    hasUsername = true;
                }
                // Recomputed from both flags on every change, so clearing either field disables
                // the button again.
                if (hasPwd && hasUsername) {
                    btn_login.setEnabled(true);
                } else {
                    btn_login.setEnabled(false);
                }
            }
        });
        et_pwd.addTextChangedListener(new OnGkleTextWatcher() {
            @Override
            public void onTextchange(CharSequence charSequence) {
                if (TextUtils.isEmpty(charSequence)) {
                    hasPwd = false;
                } else {
                    hasPwd = true;
                }
                if (hasPwd && hasUsername) {
                    btn_login.setEnabled(true);
                } else {
                    btn_login.setEnabled(false);
                }
            }
        });
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.showRegister(LoginActivity.this);
            }
        });
        tv_findPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.showfindPwdHome(LoginActivity.this);
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed here, while the enable check looks at the untrimmed
                // text, so a field holding only spaces enables the button but sends an empty
                // string.
                final String usernamme = et_username.getText().toString().trim();
                final String pwd = et_pwd.getText().toString().trim();
                ApiClient.Login(usernamme, pwd, "", new GklCallBack() {
                    @Override
                    public void response(Object response, int id) {
                        // The keyboard is hidden for both outcomes, before any toast is shown.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_pwd.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(et_username.getWindowToken(), 0);
                        // id 1 means the response is a LoginBean; any other id means it is a
                        // LoginErrorBean.
                        if (id == 1) {
                            LoginBean loginBean = (LoginBean) response;
                            String user = loginBean.getUserInfoJson().getMobile();
                            // TextUtils.isEmpty is also true for null, so a missing or empty
                            // mobile falls back to the user name.
                            if(TextUtils.isEmpty(user)||user==null){
                                user=loginBean.getUserInfoJson().getUserName();
                            }
                            SharedPreferences sp = AppContext.getInstance().getSharedPreferences("TOKENAU", MODE_PRIVATE);
                            // Each put is committed on its own; the token body is stored under the
                            // key "TOKENAU" inside the preferences file of the same name.
                            sp.edit().putString("TOKENAU", loginBean.getResult().getBody()).commit();
                            sp.edit().putString("USER", user).commit();
                            // The uid is saved as a String because readers fetch it with
                            // getString.
                            sp.edit().putString("uid", loginBean.getUserInfoJson().getUid() + "").commit();
                            Config.isLogin = true;
                            Toast.makeText(LoginActivity.this, loginBean.getResult().getMessage(), Toast.LENGTH_SHORT).show();
                            LoginActivity.this.finish();
                        } else {
                            LoginErrorBean loginErrorBean = (LoginErrorBean) response;
                            Toast.makeText(LoginActivity.this, loginErrorBean.getSubMessage(), Toast.LENGTH_SHORT).show();

                        }

                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen first; the two static values are then set for
        // the screens being returned to.
        super.onBackPressed();
        MainNewActivity.lastSelected = 0;
        GoodsDetailActivity.ifFinish=true;
    }
}
