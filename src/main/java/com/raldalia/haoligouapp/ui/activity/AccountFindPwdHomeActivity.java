/*
 * First step of password recovery: the user enters a phone number, and once it passes
 * UIUtils.isMobileNO the next button asks ApiClient.sendVerifyCode to send an SMS code. On
 * success, the returned body is stored in AppContext as the current code, the SMS verify screen
 * opens with the number, and this screen closes. On failure, the server message is shown and the
 * button comes back.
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
import com.raldalia.haoligouapp.app.AppContext;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.inter.OnGkleTextWatcher;
import com.raldalia.haoligouapp.model.VerifyCodeBean;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.raldalia.haoligouapp.utils.UIUtils;

/**
 * 找回密码页面:填写手机号
 */
public class AccountFindPwdHomeActivity extends BasePersonActivity {
    private EditText et_number;
    private Button btn_next;
    private String currentVerify;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_find_pwd_home);
        setActionBarTitle("找回密码");
        et_number = (EditText) findViewById(R.id.et_num);
        btn_next = (Button) findViewById(R.id.btn_next);
        currentVerify = "";
        // Button enabling follows the number check on every edit, so an incomplete number keeps
        // the button disabled.
        et_number.addTextChangedListener(new OnGkleTextWatcher() {
            @Override
            public void onTextchange(CharSequence s) {
                if (UIUtils.isMobileNO(s.toString())) {
                    btn_next.setEnabled(true);
                } else {
                    btn_next.setEnabled(false);
                }
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String num = et_number.getText().toString().trim();
                // The number is trimmed and checked again on click before anything is sent.
                if (!TextUtils.isEmpty(num) && UIUtils.isMobileNO(num)) {
                    // Disabled while the request is pending so repeated taps do not send several
                    // codes; only the failure branch enables it again.
                    btn_next.setEnabled(false);
                    ApiClient.sendVerifyCode(num, false, new GklCallBack() {
                        @Override
                        public void response(Object veriftCode, int id) {
                            VerifyCodeBean vc = (VerifyCodeBean) veriftCode;
                            // The body is cast to String and kept before the code is checked, so
                            // currentVerify changes even when the request failed.
                            currentVerify = (String) vc.getBody();
                            if (vc.getCode().equals("000000")) {
                                // Shared through AppContext because this screen finishes right
                                // after, and the later recovery steps read the code from there.
                                AppContext.setCurrentVerify(currentVerify);
                                UIHelper.showFindPwdVerify(AccountFindPwdHomeActivity.this, num);
                                AccountFindPwdHomeActivity.this.finish();
                            } else {
                                Toast.makeText(AccountFindPwdHomeActivity.this, vc.getMessage(), Toast.LENGTH_SHORT).show();
                                btn_next.setEnabled(true);
                            }
                        }
                    });
                } else {
                    Toast.makeText(AccountFindPwdHomeActivity.this, "请正确输入手机号码", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
