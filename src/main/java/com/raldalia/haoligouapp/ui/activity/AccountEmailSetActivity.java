/*
 * Email binding screen: the button is enabled only while the field has text, and a click sends the
 * saved token and the trimmed address to ApiClient.resetEmail. The token comes from the "TOKENAU"
 * preferences file; if it is missing, the screen tells the user to re-verify and closes. The
 * server message is always shown, and the screen closes only when the response code is "000000".
 */
package com.raldalia.haoligouapp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.inter.OnGkleTextWatcher;
import com.raldalia.haoligouapp.model.BaseBean;

/**
 * 绑定邮箱页面
 */
public class AccountEmailSetActivity extends BasePersonActivity {
    private EditText et_pwd_ensure;
    private Button btn_register;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_email_set);
        et_pwd_ensure = (EditText) findViewById(R.id.et_pwd_ensure);
        btn_register = (Button) findViewById(R.id.btn_register);
        // Enables the button on any non-empty text, including spaces only, which is why the click
        // handler trims and checks again.
        et_pwd_ensure.addTextChangedListener(new OnGkleTextWatcher() {
            @Override
            public void onTextchange(CharSequence s) {
                if (TextUtils.isEmpty(s)) {
                    btn_register.setEnabled(false);
                } else {
                    btn_register.setEnabled(true);
                }
            }
        });
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads key "TOKENAU" from the file of the same name; the "" default makes a
                // missing entry fall into the re-verify branch, as happens after logout clears
                // that file.
                String token = getSharedPreferences("TOKENAU", MODE_PRIVATE).getString("TOKENAU", "");
                if (TextUtils.isEmpty(token)) {
                    Toast.makeText(AccountEmailSetActivity.this, "身份验证过时，请重新验证", Toast.LENGTH_SHORT).show();
                    AccountEmailSetActivity.this.finish();
                } else {
                    String email = et_pwd_ensure.getText().toString().trim();
                    if (TextUtils.isEmpty(email)) {
                        Toast.makeText(AccountEmailSetActivity.this, "请输入要绑定的邮箱", Toast.LENGTH_SHORT).show();
                    } else {
                        ApiClient.resetEmail(token, email, new GklCallBack() {
                            @Override
                            public void response(Object response, int id) {
                                // The callback result is cast to BaseBean; any code other than
                                // "000000" leaves the page open so the user can edit the address
                                // and retry.
                                BaseBean bean = (BaseBean) response;
                                Toast.makeText(AccountEmailSetActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                               if(bean.getCode().equals("000000")){
                                   AccountEmailSetActivity.this.finish();
                               }
                            }
                        });
                    }
                }
            }
        });
    }
}
