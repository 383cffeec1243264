/*
 * Final registration step: collects a user name and a password entered twice, then registers them
 * with the phone number from the "num" extra and the code held in AppContext. The fields are
 * validated in order, and only the first failure is reported as a toast. A reply whose body is
 * "11", or whose code is "000000", shows the server message and closes the screen. Any other reply
 * with a non-empty body shows its sub-message, and a null or empty body shows nothing. Pressing
 * back asks for confirmation through a dialog.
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
import com.raldalia.haoligouapp.model.RegisterBean;
import com.raldalia.haoligouapp.utils.UIUtils;

public class RegisterHomeActivity extends BasePersonActivity {
    private EditText et_username,et_pwd,et_pwd_ensure;
    private Button btn_register;
    private TextView tv_num_tips;
    private String num;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_home);
        setActionBarTitle("用户注册");
        initUI();
        // Without the extra, num stays null and null is passed as the phone to ApiClient.register.
        if(getIntent().hasExtra("num")){
            num = getIntent().getStringExtra("num");
            if(!TextUtils.isEmpty(num)){
                tv_num_tips.setText("注册手机号："+num);
            }

        }
    }

    private void initUI() {
        tv_num_tips = (TextView) findViewById(R.id.tv_num_tips);
        et_username = (EditText) findViewById(R.id.et_username);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd_ensure = (EditText) findViewById(R.id.et_pwd_ensure);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = et_username.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();
                String repwd = et_pwd_ensure.getText().toString().trim();
                String phone = num;
                // All three fields are trimmed first, so input made only of spaces counts as
                // empty, and the two passwords are compared after trimming.
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(RegisterHomeActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(RegisterHomeActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(repwd)) {
                    Toast.makeText(RegisterHomeActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if(!pwd.equals(repwd)){
                        Toast.makeText(RegisterHomeActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                }else{
                    // Both the password and its repeat are sent, together with the code that the
                    // verify step last stored in AppContext.
                    ApiClient.register(userName,pwd,repwd,phone,AppContext.getCurrentVerify(),new GklCallBack() {
                        @Override
                        public void response(Object response, int id) {
                            RegisterBean registerBean = (RegisterBean) response;
                            String body = registerBean.getBody();
                            // A null or empty body skips every branch, so the user gets no
                            // feedback and stays on this screen.
                            if(body!=null&&!TextUtils.isEmpty(body)){
                                // A body of "11" counts as success even when the code is not
                                // "000000".
                                if(body.equals("11")||registerBean.getCode().equals("000000")) {
                                    Toast.makeText(RegisterHomeActivity.this, registerBean.getMessage(), Toast.LENGTH_SHORT).show();
                                    finish();
                                }else{
                                        Toast.makeText(RegisterHomeActivity.this, (String)registerBean.getSubMessage(),Toast.LENGTH_SHORT).show();
                                }

                            }

                        }
                    });
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        UIUtils.showBackPressDialog(this, getString(R.string.registing));
    }
}
