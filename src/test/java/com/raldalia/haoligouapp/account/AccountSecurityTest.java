/*
 * Drives the account-security screens for a freshly registered user who is logged in: each change
 * starts in AccountCenterActivity, passes AccountSecurityActivity with the password, and continues
 * in the screen that check opens. The test changes the phone, then the password, then the e-mail.
 * The order matters, because each step uses the password the step before left, and the test ends
 * with a login by the new phone and the new password.
 */
package com.raldalia.haoligouapp.account;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.constant.Config;
import com.raldalia.haoligouapp.testsupport.AppTest;
import com.raldalia.haoligouapp.testsupport.ShopServerProcess;
import com.raldalia.haoligouapp.ui.activity.AccountCenterActivity;
import com.raldalia.haoligouapp.ui.activity.AccountEmailSetActivity;
import com.raldalia.haoligouapp.ui.activity.AccountPhoneSetActivity;
import com.raldalia.haoligouapp.ui.activity.AccountPwdChangeActivity;
import com.raldalia.haoligouapp.ui.activity.AccountSecurityActivity;
import com.raldalia.haoligouapp.ui.activity.MainNewActivity;
import com.raldalia.haoligouapp.ui.activity.PersonIdentifyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.raldalia.haoligouapp.account.LoginRegisterTest.freshPhone;
import static com.raldalia.haoligouapp.account.LoginRegisterTest.tokenPrefs;
import static com.raldalia.haoligouapp.account.LoginRegisterTest.type;
import static com.raldalia.haoligouapp.account.LoginRegisterTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account security from the account centre: the password checked again, then phone, password and e-mail changed. */
public class AccountSecurityTest extends AppTest {

    /** Opens the security screen from the account centre's entry and passes it with the password. */
    private static <T extends android.app.Activity> T secure(int entry, String password, Class<T> next) {
        // A new account centre is built for each call, so follow picks up the intent this click
        // started.
        AccountCenterActivity centre = Robolectric.buildActivity(AccountCenterActivity.class).setup().get();
        centre.findViewById(entry).performClick();
        AccountSecurityActivity security = follow(centre, AccountSecurityActivity.class);
        type(security, R.id.et_pwd, password);
        security.findViewById(R.id.btn_next).performClick();
        // The security screen finishes only after the server accepts the password, as the
        // wrong-password case in the test below shows.
        waitFor("the password check", security::isFinishing);
        return follow(security, next);
    }

    @Test
    public void changePhonePasswordAndEmailAfterCheckingThePassword() {
        String phone = freshPhone();
        // The name reuses the last eight digits of the fresh number, so the name is new as well.
        String name = "sec" + phone.substring(3);
        newAccount(name, phone, "first1");
        logIn(name, "first1");

        AccountCenterActivity centre = Robolectric.buildActivity(AccountCenterActivity.class).setup().get();
        centre.findViewById(R.id.tv_phone).performClick();
        AccountSecurityActivity security = follow(centre, AccountSecurityActivity.class);
        // A wrong password shows the server's error toast and leaves the screen open.
        type(security, R.id.et_pwd, "nope");
        security.findViewById(R.id.btn_next).performClick();
        waitForToast("用户名或密码错误");
        assertFalse(security.isFinishing());
        type(security, R.id.et_pwd, "first1");
        security.findViewById(R.id.btn_next).performClick();
        waitFor("the password check", security::isFinishing);
        AccountPhoneSetActivity phoneSet = follow(security, AccountPhoneSetActivity.class);

        String newPhone = freshPhone();
        type(phoneSet, R.id.et_phone, newPhone);
        phoneSet.findViewById(R.id.btn_verify).performClick();
        waitForToast("验证码已发送");
        // Picks a code that is sure to be wrong: 000000, unless that happens to be the real code,
        // in which case 111111.
        type(phoneSet, R.id.et_verify, "000000".equals(ShopServerProcess.lastCode(newPhone)) ? "111111" : "000000");
        phoneSet.findViewById(R.id.btn_submit).performClick();
        waitForToast("验证码错误或已过期");
        // The real code comes from the server's record for the new phone.
        type(phoneSet, R.id.et_verify, ShopServerProcess.lastCode(newPhone));
        phoneSet.findViewById(R.id.btn_submit).performClick();
        waitFor("the phone change", phoneSet::isFinishing);
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());

        String before = tokenPrefs().getString("TOKENAU", "");
        AccountPwdChangeActivity pwdChange = secure(R.id.tv_pwd, "first1", AccountPwdChangeActivity.class);
        // Passing the check logs in again, so the stored token changes.
        assertNotEquals("the check logs in anew", before, tokenPrefs().getString("TOKENAU", ""));
        type(pwdChange, R.id.et_pwd, "second2");
        // Mismatched entries are caught before any request is sent, so the toast is there without
        // waiting.
        type(pwdChange, R.id.et_pwd_ensure, "second3");
        pwdChange.findViewById(R.id.btn_submit).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(pwdChange, R.id.et_pwd_ensure, "second2");
        String checked = tokenPrefs().getString("TOKENAU", "");
        pwdChange.findViewById(R.id.btn_submit).performClick();
        waitFor("the password change", pwdChange::isFinishing);
        String renewed = tokenPrefs().getString("TOKENAU", "");
        // The password change hands back a new 32-character token, which the app stores.
        assertEquals(32, renewed.length());
        assertNotEquals(checked, renewed);
        // The server revoked the older tokens: the person tab of a fresh start logs in with the renewed one.
        Config.isLogin = false;
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.findViewById(R.id.rb_person).performClick();
        waitFor("the person tab", () -> main.findViewById(R.id.iv_setting) != null);
        // No started activity means the person tab opened without sending the user to the login
        // screen.
        assertNull("no login screen", shadowOf(main).getNextStartedActivity());

        AccountEmailSetActivity emailSet = secure(R.id.tv_email, "second2", AccountEmailSetActivity.class);
        // On this screen the e-mail address is typed into et_pwd_ensure.
        type(emailSet, R.id.et_pwd_ensure, "not-an-address");
        emailSet.findViewById(R.id.btn_register).performClick();
        waitForToast("邮箱格式不正确");
        assertFalse(emailSet.isFinishing());
        type(emailSet, R.id.et_pwd_ensure, name + "@mail.example");
        emailSet.findViewById(R.id.btn_register).performClick();
        waitFor("the e-mail change", emailSet::isFinishing);
        assertEquals("邮箱修改成功", ShadowToast.getTextOfLatestToast());

        // Logging in by the new phone with the new password proves that both changes took effect,
        // and USER now holds the new phone.
        logIn(newPhone, "second2");
        assertEquals(newPhone, tokenPrefs().getString("USER", ""));
    }

    @Test
    public void personIdentifyShowsItsLayout() {
        PersonIdentifyActivity identify = Robolectric.buildActivity(PersonIdentifyActivity.class).setup().get();
        // The page is the root of the inflated layout; its first two children are the title
        // TextView and the notice TextView.
        android.view.ViewGroup page = (android.view.ViewGroup) ((android.view.ViewGroup) identify.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("认证中心", ((android.widget.TextView) page.getChildAt(0)).getText().toString());
        assertEquals("暂未开放", ((android.widget.TextView) page.getChildAt(1)).getText().toString());
        assertTrue(page.isShown());
    }
}
