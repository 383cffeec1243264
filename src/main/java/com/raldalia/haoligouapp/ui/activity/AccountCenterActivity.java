/*
 * Account centre screen: a list of tappable rows that all go through one click handler, each
 * leading to a security page, the address page, a not-yet-open notice, a version toast or a logout
 * confirmation. onCreate first sets up a slide exit transition on Lollipop and later, then builds
 * the layout and binds every row to this activity as its listener. Logout is confirmed in a custom
 * dialog. Its confirm button wipes the shared login state (AppContext user info, the "TOKENAU"
 * preferences file, Config.isLogin and MainNewActivity.lastSelected) and closes the screen.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.AppContext;
import com.raldalia.haoligouapp.constant.Config;
import com.raldalia.haoligouapp.utils.UIHelper;

/**
 * 个人中心页面
 */
public class AccountCenterActivity extends BasePersonActivity implements View.OnClickListener {

    private TextView tv_pwd;
    private Button btn_exit;
    private TextView tv_email,tv_phone,tv_address,tv_card,tv_identify,tv_my_job,tv_version;
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features can only be requested before content is added, so this block runs ahead
        // of super.onCreate and setContentView; the inflated slide transition plays when this
        // screen exits to another activity.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            supportRequestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
           Transition t = TransitionInflater.from(this).inflateTransition(R.transition.slide);
            getWindow().setExitTransition(t);

        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_center);
        setActionBarTitle("账户中心");
        initUI();
    }

    /**
     * Looks up each row and registers this activity as its one OnClickListener, so every tap lands
     * in onClick and is told apart there by view id.
     */
    private void initUI() {
        tv_pwd = (TextView) findViewById(R.id.tv_pwd);
        btn_exit = (Button) findViewById(R.id.btn_exit);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_card = (TextView) findViewById(R.id.tv_card);
        tv_identify = (TextView) findViewById(R.id.tv_identify);
        tv_my_job = (TextView) findViewById(R.id.tv_my_job);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_pwd.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
        tv_email.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        tv_card.setOnClickListener(this);
        tv_identify.setOnClickListener(this);
        tv_my_job.setOnClickListener(this);
        tv_version.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three security rows call the same helper and differ only in the integer they pass;
        // the card, identity and job rows only show the not-open string.
        switch (v.getId()) {
            case R.id.tv_pwd:
                UIHelper.showAcountSecurity(this,239);
                break;
            case R.id.tv_email:
                UIHelper.showAcountSecurity(this,513);
                break;
            case R.id.tv_phone:
                UIHelper.showAcountSecurity(this,526);
                break;
            case R.id.tv_address:
                UIHelper.showAddressHome(this);
                break;
            case R.id.tv_card:
                Toast.makeText(this, getString(R.string.no_open_yet), Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_identify:
                Toast.makeText(this, getString(R.string.no_open_yet), Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_my_job:
                Toast.makeText(this, getString(R.string.no_open_yet), Toast.LENGTH_SHORT).show();
                break;
            // Reads versionName of the app's own package from PackageManager; if the lookup throws
            // NameNotFoundException only the stack trace is printed and no toast appears.
            case R.id.tv_version:
                PackageManager pm = getPackageManager();
                PackageInfo pinfo = null;
                try {
                    pinfo = pm.getPackageInfo(getPackageName(), 0);
                    Toast.makeText(this, "当前版本：" + pinfo.versionName, Toast.LENGTH_SHORT).show();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_exit:
                showExitDialog();
                break;
        }
    }

    /**
     * Builds the logout confirmation from dialog_layout with the customDialog style; the confirm
     * and cancel views are wired after show(), and both dismiss the dialog.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this, R.style.customDialog);
        dialog.setContentView(R.layout.dialog_layout);
        // dialog无边框
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TextView textview = (TextView) dialog.findViewById(R.id.tv_num);
        textview.setText("你确定要退出当前账号吗？");
        dialog.show();
        //确定按钮的
        TextView btn = (TextView) dialog.findViewById(R.id.tv_ensure);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Logout order: drop the cached user, then clear the whole "TOKENAU" preferences
                // file with a synchronous commit (the same file the email page reads its token
                // from), then reset the main screen's selected tab to 0 and mark the app logged
                // out.
                AppContext.setUserInfo(null);
                AccountCenterActivity.this.getSharedPreferences("TOKENAU", MODE_PRIVATE).edit().clear().commit();
                MainNewActivity.lastSelected = 0;
                Config.isLogin = false;
                // The dialog is dismissed before finish so its window is not left on an activity
                // that is being torn down.
                dialog.dismiss();
                AccountCenterActivity.this.finish();
            }
        });
        //取消按钮的
        TextView cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }
}
