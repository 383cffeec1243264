package com.raldalia.haoligouapp.testsupport;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.constant.Config;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.model.RegisterBean;
import com.raldalia.haoligouapp.model.VerifyCodeBean;
import com.raldalia.haoligouapp.ui.activity.AdvertsActivity;
import com.raldalia.haoligouapp.ui.activity.LoginActivity;
import com.raldalia.haoligouapp.ui.activity.MainNewActivity;
import com.raldalia.haoligouapp.ui.fragment.FragmentHome;
import com.zhy.http.okhttp.request.RequestCall;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the replacement shop server runs (one process per JVM), the app holds the permissions
 * its manifest asks for, and nobody is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServerAndGrant() {
        ShopServerProcess.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        Config.isLogin = false;
    }

    /**
     * Lets the answers to the requests still under way reach this test's screens, so that none reaches the next test;
     * then the server's billing answers unpaid again.
     */
    @After
    public void letRequestsFinishAndPaymentsFail() throws ReflectiveOperationException {
        letRequestsFinish();
        ShopServerProcess.setPaid(false);
    }

    /** Lets the answers to the requests still under way reach the screens (a failed one as an error). */
    public static void letRequestsFinish() throws ReflectiveOperationException {
        Field client = RequestCall.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        Dispatcher requests = ((OkHttpClient) client.get(null)).dispatcher();
        waitFor("the requests under way", () -> {
            if (requests.runningCallsCount() > 0) return false;
            shadowOf(Looper.getMainLooper()).idle();
            return requests.runningCallsCount() == 0;
        });
    }

    /**
     * Runs the main looper, letting the server's answers arrive and the app's clock move on in small steps, until
     * the condition holds (10 s of real time at most).
     */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        try {
            while (System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        } catch (Exception e) {
            throw new AssertionError("while waiting for " + what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Logs in through the login screen, as a user would; fails unless the screen closes logged in. */
    public static void logIn(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the login to close", login::isFinishing);
        assertTrue("logged in as " + name, Config.isLogin);
    }

    /** Starts, as Android would, the screen that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no screen", intent);
        assertTrue(intent.toString(), intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Launches the launcher screen, lets the home page load and the advert pass (result 3): the tabs show. */
    public static MainNewActivity toTabs() {
        FragmentHome.webView = null;
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        waitFor("the home page's web view", () -> FragmentHome.webView != null);
        WebView page = (WebView) FragmentHome.webView.getView();
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        ShadowActivity shadowMain = shadowOf(main);
        waitFor("the advert screen", () -> shadowMain.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult advert = shadowMain.getNextStartedActivityForResult();
        assertEquals(AdvertsActivity.class.getName(), advert.intent.getComponent().getClassName());
        Activity adverts = Robolectric.buildActivity(AdvertsActivity.class, advert.intent).setup().get();
        waitFor("the advert to pass", adverts::isFinishing);
        shadowMain.receiveResult(advert.intent, shadowOf(adverts).getResultCode(), null);
        waitFor("the tab bar", () -> main.findViewById(R.id.rg_main).isShown());
        return main;
    }

    /**
     * Registers a new account through the app's client (the server "sends" the code it needs) and logs in with it
     * through the login screen, so a test starts without addresses, orders or coupons. Returns the account's mobile.
     */
    public static String newUser() {
        String mobile = "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
        newAccount("u" + mobile, mobile, "pw1234");
        logIn("u" + mobile, "pw1234");
        return mobile;
    }

    /** Has the server send a registration code to phone through the app's own call. */
    public static void sendCode(String phone) {
        AtomicReference<Object> answer = new AtomicReference<>();
        ApiClient.sendVerifyCode(phone, true, new GklCallBack() {
            @Override
            public void response(Object response, int id) {
                answer.set(response);
            }
        });
        waitFor("the verify code", () -> answer.get() != null);
        assertEquals("000000", ((VerifyCodeBean) answer.get()).getCode());
    }

    /** Makes an account on the server through the app's own calls (code, then Register), for the jobs that need one. */
    public static void newAccount(String name, String phone, String password) {
        sendCode(phone);
        AtomicReference<Object> answer = new AtomicReference<>();
        ApiClient.register(name, password, password, phone, ShopServerProcess.lastCode(phone), new GklCallBack() {
            @Override
            public void response(Object response, int id) {
                answer.set(response);
            }
        });
        waitFor("the registration", () -> answer.get() != null);
        assertEquals("000000", ((RegisterBean) answer.get()).getCode());
    }
}
