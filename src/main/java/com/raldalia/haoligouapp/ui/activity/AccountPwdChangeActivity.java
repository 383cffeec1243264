/*
 * Lets a user set a new password. Two text watchers keep a flag per field and enable submit only
 * while both fields are non-empty. The submit handler checks that the two trimmed entries match
 * before sending them with the stored token. On success the reply body replaces the saved token
 * and the screen closes; on failure the server sub-message is shown. Back presses go through a
 * confirmation dialog.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.base.BaseAppCompatActivity;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.inter.OnGkleTextWatcher;
import com.raldalia.haoligouapp.model.ResetPassBean;
import com.raldalia.haoligouapp.utils.UIUtils;

/**
 * @title: 修改密码
 * @package: com.raldalia.haoligouapp.ui.activity
 */
public class AccountPwdChangeActivity extends BaseAppCompatActivity {
    private EditText et_pwd;
    private EditText et_pwd_ensure;
    private Button btn_submit;

    /**
     * Whether each field currently holds text; both watchers read both flags, so a change in
     * either field re-evaluates the submit button.
     */
    private boolean hasPwd;
    private boolean hasPwdEnsure;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_pwd_change);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd_ensure = (EditText) findViewById(R.id.et_pwd_ensure);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        // Both start false, so the first keystroke in one field alone still leaves submit
        // disabled.
        hasPwd = false;
        hasPwdEnsure = false;

        et_pwd.addTextChangedListener(new OnGkleTextWatcher() {
            @Override
            public void onTextchange(CharSequence s) {
                if(TextUtils.isEmpty(s)){
                    hasPwd = false;
                }else{
                    hasPwd = true;
                }
                // Example: pwd "abc" with the second field empty gives hasPwd true and
                // hasPwdEnsure false, so submit is disabled.
                if(!hasPwdEnsure || !hasPwd){
                    btn_submit.setEnabled(false);
                }else{
                    btn_submit.setEnabled(true);
                }
            }
        });
        et_pwd_ensure.addTextChangedListener(new OnGkleTextWatcher() {
            @Override
            public void onTextchange(CharSequence s) {
                if(TextUtils.isEmpty(s)){
                    hasPwdEnsure = false;
                }else{
                    hasPwdEnsure = true;
                }
                if(!hasPwdEnsure || !hasPwd){
                    btn_submit.setEnabled(false);
                }else{
                    btn_submit.setEnabled(true);
                }
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = et_pwd.getText().toString().trim();
                String pwd_sure = et_pwd_ensure.getText().toString().trim();
                // Checked again here because trimming can leave an empty string even when the
                // watcher saw only spaces and enabled the button; for example, "   " passes the
                // watcher but trims to empty.
                if(TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd_sure)){
                    Toast.makeText(AccountPwdChangeActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
                }else{
                    // The comparison is case-sensitive on the trimmed values, so "abc " and "abc"
                    // count as equal.
                    if(!pwd.equals(pwd_sure)){
                        Toast.makeText(AccountPwdChangeActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    }else{
                        SharedPreferences sp = getSharedPreferences("TOKENAU", MODE_PRIVATE);
                        final String token = sp.getString("TOKENAU", "");

                        ApiClient.resetPass(pwd, pwd_sure, token, new GklCallBack() {
                            @Override
                            public void response(Object o, int id) {
                                ResetPassBean resetPassBean = (ResetPassBean) o;
                                if(resetPassBean.getCode().equals("000000")){
                                    Toast.makeText(AccountPwdChangeActivity.this, resetPassBean.getMessage(), Toast.LENGTH_SHORT).show();
                                    // The reply body is stored as the new token under the same
                                    // key, replacing the one sent with this request; commit writes
                                    // it synchronously before finish, so later readers of
                                    // "TOKENAU" get the new value.
                                    String token =  resetPassBean.getBody();
                                    getSharedPreferences("TOKENAU",MODE_PRIVATE).edit().putString("TOKENAU",token).commit();

                                    finish();
                                }else{
                                    // On failure the sub-message is displayed, not the main
                                    // message.
                                    Toast.makeText(AccountPwdChangeActivity.this, (String) resetPassBean.getSubMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Replaces the default back behaviour with a dialog built from the changePwd string.
     */
    @Override
    public void onBackPressed() {
        UIUtils.showBackPressDialog(this, getString(R.string.changePwd));
    }
}
