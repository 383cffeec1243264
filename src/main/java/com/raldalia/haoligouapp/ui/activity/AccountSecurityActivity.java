/*
 * Asks the logged-in user to re-enter their password before an account change, then forwards to
 * the screen chosen by the "type" intent extra. The password is checked with the normal login
 * request, using the current user name. A successful login stores the returned token in the
 * "TOKENAU" preferences, which the phone and password screens read. A failed login shows the
 * server sub-message and keeps this screen open.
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
import com.raldalia.haoligouapp.inter.OnGkleTextWatcher;
import com.raldalia.haoligouapp.model.LoginBean;
import com.raldalia.haoligouapp.model.LoginErrorBean;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class AccountSecurityActivity extends BasePersonActivity {
    private EditText et_pwd;
    private Button btn_next;
    /**
     * Target-screen code from the launching intent; it is 0 when the extra is absent, which
     * matches no case below.
     */
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        setActionBarTitle("账户安全");
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        btn_next = (Button) findViewById(R.id.btn_next);
        type = getIntent().getIntExtra("type",0);
        // Next stays enabled while the field has any text, spaces included; the click handler
        // re-checks after trimming.
        et_pwd.addTextChangedListener(new OnGkleTextWatcher() {
            @Override
            public void onTextchange(CharSequence s) {
                if(TextUtils.isEmpty(s)){
                    btn_next.setEnabled(false);
                }else{
                    btn_next.setEnabled(true);
                }
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = et_pwd.getText().toString().trim();
                if(TextUtils.isEmpty(pwd)){
                    Toast.makeText(AccountSecurityActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                }else{
                    LoginBean loginBean = AppContext.getUserInfo();
                    // Both the user object and its nested info are needed to get the user name; if
                    // either is missing, login opens and this screen stays open.
                    if(loginBean == null || loginBean.getUserInfoJson() == null){
                        Toast.makeText(AccountSecurityActivity.this,"请先登录",Toast.LENGTH_SHORT).show();
                        UIHelper.showLogin(AccountSecurityActivity.this);
                        return;
                    }
                    String username = loginBean.getUserInfoJson().getUserName();
                    // The third argument is passed as an empty string here.
                    ApiClient.Login(username, pwd,"",new Callback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(Object o, int id) {
                            // id 1 marks a successful login, carrying a LoginBean; any other id
                            // means the object is a LoginErrorBean.
                            if(id == 1){
                                LoginBean login = (LoginBean) o;
                                // The token is saved with commit, which writes it before the next
                                // screen opens, so that screen can read it at once.
                                getSharedPreferences("TOKENAU",MODE_PRIVATE).edit().putString("TOKENAU",login.getResult().getBody()).commit();
                                // 526 opens phone binding, 239 opens password change and 513 opens
                                // email; any other value opens nothing, but finish still closes
                                // this screen.
                                switch (type) {
                                    case 526:
                                        UIHelper.showAccountPhone(AccountSecurityActivity.this);
                                        break;
                                    case 239:
                                        UIHelper.showAccountPwdChange(AccountSecurityActivity.this);

                                        break;
                                    case 513:
                                        UIHelper.showAccountEmail(AccountSecurityActivity.this);
                                        break;
                                }
                                finish();
                            }else{
                                LoginErrorBean loginErrorBean = (LoginErrorBean) o;
                                Toast.makeText(AccountSecurityActivity.this, loginErrorBean.getSubMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            return null;
                        }
                    });

                }
            }
        });

    }
}
