/*
 * Runs the login, logout, registration and password-recovery screens against the shop server: it
 * types into fields with type, clicks buttons, and waits for toasts or for a screen to finish. The
 * static helpers freshPhone, tokenPrefs, type and waitForToast are shared with
 * AccountSecurityTest. Results are checked in the TOKENAU preferences (token, USER, uid), in
 * Config.isLogin, and in the codes the server records for each phone, so every registration uses a
 * fresh number.
 */
package com.raldalia.haoligouapp.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.AppContext;
import com.raldalia.haoligouapp.constant.Config;
import com.raldalia.haoligouapp.testsupport.AppTest;
import com.raldalia.haoligouapp.testsupport.ShopServerProcess;
import com.raldalia.haoligouapp.ui.activity.AccountCenterActivity;
import com.raldalia.haoligouapp.ui.activity.AccountFindPwdActivity;
import com.raldalia.haoligouapp.ui.activity.AccountFindPwdHomeActivity;
import com.raldalia.haoligouapp.ui.activity.AccountFindPwdVerify;
import com.raldalia.haoligouapp.ui.activity.LoginActivity;
import com.raldalia.haoligouapp.ui.activity.MainNewActivity;
import com.raldalia.haoligouapp.ui.activity.RegisterActivity;
import com.raldalia.haoligouapp.ui.activity.RegisterHomeActivity;
import com.raldalia.haoligouapp.ui.activity.RegisterVerifyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, logout, register in three steps and password recovery in three steps, through the app's screens. */
public class LoginRegisterTest extends AppTest {

    /**
     * The counter is shared by all tests in this JVM, so two calls within the same microsecond
     * still differ.
     */
    private static int serial;

    /** A phone number no test used before in this server's life. */
    static String freshPhone() {
        // Microseconds plus the counter, cut to eight digits and zero-padded after 139, give an
        // 11-digit number: a clock of 123456789012 microseconds with serial 0 yields 13956789012.
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + serial++) % 100000000L);
    }

    static SharedPreferences tokenPrefs() {
        // The app keeps its login state in the TOKENAU file: the key TOKENAU holds the token, USER
        // the mobile number and uid the user id.
        return RuntimeEnvironment.getApplication().getSharedPreferences("TOKENAU", Context.MODE_PRIVATE);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void waitForToast(String text) {
        // Only the latest toast is polled, so the awaited text must differ from the toast already
        // on top.
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginKeepsTokenUserAndUidAndShowsTheServersMessageOnAWrongPassword() throws ReflectiveOperationException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, "demo");
        // Login stays disabled until both fields hold text; so far only the user name has been
        // typed.
        assertFalse("no password yet", login.findViewById(R.id.btn_login).isEnabled());
        // The server cuts its next Login reply short, so the first try gets an incomplete answer.
        ShopServerProcess.cutNextReply("Login");
        type(login, R.id.et_pwd, "demo123");
        login.findViewById(R.id.btn_login).performClick();
        letRequestsFinish();
        // After the requests settle, the cut reply must leave the user logged out and the screen
        // open.
        assertFalse("a reply cut short logs nobody in", Config.isLogin || login.isFinishing());
        type(login, R.id.et_pwd, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(Config.isLogin);

        // Spaces around the right password still log in.
        type(login, R.id.et_pwd, " demo123 ");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the login to close", login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Config.isLogin);
        SharedPreferences sp = tokenPrefs();
        // The demo account keeps a 32-character token, its mobile number and uid 1.
        assertEquals(32, sp.getString("TOKENAU", "").length());
        assertEquals("13800000001", sp.getString("USER", ""));
        assertEquals("1", sp.getString("uid", ""));

        // The next login screen offers the kept mobile, which logs in as well.
        Config.isLogin = false;
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.et_username)).getText().toString());
        type(again, R.id.et_pwd, "demo123");
        again.findViewById(R.id.btn_login).performClick();
        waitFor("the login by mobile to close", again::isFinishing);
        assertTrue(Config.isLogin);

        again.findViewById(R.id.tv_register).performClick();
        // The register link and the forgot-password link each start their screen;
        // getNextStartedActivity takes each intent in turn.
        assertEquals(RegisterActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        again.findViewById(R.id.tv_findPass).performClick();
        assertEquals(AccountFindPwdHomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutFromTheAccountCentreMakesThePersonTabAskForLoginAgain() {
        logIn("buyer", "buyer123");
        ActivityController<MainNewActivity> controller = Robolectric.buildActivity(MainNewActivity.class).setup();
        MainNewActivity main = controller.get();
        main.findViewById(R.id.rb_person).performClick();
        waitFor("the person tab", () -> main.findViewById(R.id.iv_setting) != null);
        main.findViewById(R.id.iv_setting).performClick();
        AccountCenterActivity centre = follow(main, AccountCenterActivity.class);

        centre.findViewById(R.id.btn_exit).performClick();
        // Cancel in the confirm dialog closes the dialog and keeps the user logged in.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue("cancelled", Config.isLogin);
        centre.findViewById(R.id.btn_exit).performClick();
        // Confirm finishes the centre, clears the flag and empties the stored token.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        assertTrue(centre.isFinishing());
        assertFalse(Config.isLogin);
        assertEquals("", tokenPrefs().getString("TOKENAU", ""));

        // The main screen goes through pause and resume, as it would after returning from the
        // centre, before the person tab is tapped again.
        controller.pause().resume();
        main.findViewById(R.id.rb_person).performClick();
        // peekNextStartedActivity looks at the intent without taking it, so the assertion below
        // can still read it.
        waitFor("the login screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerInThreeStepsThenLogInWithTheNewAccount() {
        String phone = freshPhone();
        // The user name reuses the last eight digits of the number, so it is unused too.
        String name = "reg" + phone.substring(3);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity step1 = follow(login, RegisterActivity.class);
        type(step1, R.id.et_num, "1380000");
        // A seven-digit number keeps Next disabled.
        assertFalse("a short number", step1.findViewById(R.id.btn_next).isEnabled());
        type(step1, R.id.et_num, phone);
        step1.findViewById(R.id.btn_next).performClick();
        waitFor("the code to be sent", step1::isFinishing);
        // The value the app keeps as the current code is not the code the server sent.
        assertNotEquals("the code stays on the server", ShopServerProcess.lastCode(phone), AppContext.getCurrentVerify());

        RegisterVerifyActivity step2 = follow(step1, RegisterVerifyActivity.class);
        assertEquals("请输入" + phone + "收到的短信验证码：", ((TextView) step2.findViewById(R.id.tv_num_tips)).getText().toString());
        assertFalse("resend waits", step2.findViewById(R.id.btn_verify).isEnabled());
        // 121 seconds of main-looper time let the resend count-down run out.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertTrue("resend after the count-down", step2.findViewById(R.id.btn_verify).isEnabled());
        String first = ShopServerProcess.lastCode(phone);
        step2.findViewById(R.id.btn_verify).performClick();
        waitForToast("验证码已发送");
        String code = ShopServerProcess.lastCode(phone);
        // Types the first, superseded code; if the resend repeated that code, it types a
        // seven-character string that no six-digit code can equal.
        type(step2, R.id.et_verify, first.equals(code) ? "000000x" : first);
        step2.findViewById(R.id.btn_next).performClick();
        // The outdated code shows an error toast and keeps step two open.
        waitForToast("验证码错误");
        assertFalse(step2.isFinishing());
        type(step2, R.id.et_verify, code);
        step2.findViewById(R.id.btn_next).performClick();
        waitFor("the code to be checked", step2::isFinishing);

        RegisterHomeActivity step3 = follow(step2, RegisterHomeActivity.class);
        assertEquals("注册手机号：" + phone, ((TextView) step3.findViewById(R.id.tv_num_tips)).getText().toString());
        type(step3, R.id.et_username, name);
        type(step3, R.id.et_pwd, "secret1");
        // Mismatched passwords are caught on the screen, so the toast shows without waiting.
        type(step3, R.id.et_pwd_ensure, "secret2");
        step3.findViewById(R.id.btn_register).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(step3, R.id.et_pwd_ensure, "secret1");
        step3.findViewById(R.id.btn_register).performClick();
        waitFor("the registration to close", step3::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        logIn(name, "secret1");
        // After login, the stored USER is the registered phone.
        assertEquals(phone, tokenPrefs().getString("USER", ""));
    }

    @Test
    public void registeringWithoutTheCodeOrWithATakenNameShowsTheServersMessageAndStays() {
        String phone = freshPhone();
        sendCode(phone);
        // Emptying the app's current code makes registration go out with no code.
        AppContext.setCurrentVerify("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterHomeActivity.class).putExtra("num", phone);
        // Step three is opened directly, with the number in the num extra, skipping the code
        // screen.
        RegisterHomeActivity step3 = Robolectric.buildActivity(RegisterHomeActivity.class, intent).setup().get();
        type(step3, R.id.et_username, "skip" + phone.substring(3));
        type(step3, R.id.et_pwd, "secret1");
        type(step3, R.id.et_pwd_ensure, "secret1");
        step3.findViewById(R.id.btn_register).performClick();
        waitForToast("验证码错误或已过期");
        assertFalse(step3.isFinishing());

        // With the real code restored, only the taken name can make registration fail.
        AppContext.setCurrentVerify(ShopServerProcess.lastCode(phone));
        // Demo is taken, so the server's duplicate-name message shows and the screen stays open.
        type(step3, R.id.et_username, "Demo");
        step3.findViewById(R.id.btn_register).performClick();
        waitForToast("用户名已存在");
        assertFalse(step3.isFinishing());
    }

    @Test
    public void recoverThePasswordInThreeStepsThenLogInWithTheNewOne() throws ReflectiveOperationException {
        String phone = freshPhone();
        String name = "find" + phone.substring(3);
        newAccount(name, phone, "before1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_findPass).performClick();
        AccountFindPwdHomeActivity step1 = follow(login, AccountFindPwdHomeActivity.class);
        type(step1, R.id.et_num, phone);
        step1.findViewById(R.id.btn_next).performClick();
        waitFor("the code to be sent", step1::isFinishing);

        // The last step, reached without the code, changes nothing.
        Intent skipping = new Intent(RuntimeEnvironment.getApplication(), AccountFindPwdActivity.class).putExtra("num", phone);
        AccountFindPwdActivity skipped = Robolectric.buildActivity(AccountFindPwdActivity.class, skipping).setup().get();
        type(skipped, R.id.et_pwd, "skip333");
        type(skipped, R.id.et_pwd_ensure, "skip333");
        skipped.findViewById(R.id.btn_register).performClick();
        // No toast is awaited here, so the test lets the requests run out and then checks that the
        // screen stays open.
        letRequestsFinish();
        assertFalse(skipped.isFinishing());

        // Step one finished after sending the code; following it leads to the code screen.
        AccountFindPwdVerify step2 = follow(step1, AccountFindPwdVerify.class);
        type(step2, R.id.et_verify, ShopServerProcess.lastCode(phone));
        step2.findViewById(R.id.btn_next).performClick();
        waitFor("the code to be checked", step2::isFinishing);

        AccountFindPwdActivity step3 = follow(step2, AccountFindPwdActivity.class);
        assertEquals("用户" + phone + ",请重新设置你的密码", ((TextView) step3.findViewById(R.id.tv_num_tips)).getText().toString());
        type(step3, R.id.et_pwd, "after22");
        // Only the first field is filled: the empty confirmation is refused on the screen itself.
        step3.findViewById(R.id.btn_register).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(step3, R.id.et_pwd_ensure, "after22");
        step3.findViewById(R.id.btn_register).performClick();
        waitFor("the new password to be set", step3::isFinishing);
        assertEquals("密码已重置，请重新登录", ShadowToast.getTextOfLatestToast());

        // Logging in with the new password proves the reset took effect, and that the skipped
        // attempt with skip333 changed nothing.
        logIn(name, "after22");
    }
}
