/*
 * Covers launch behaviour: the version check against the test shop server, the update dialog with
 * its download and install steps, restoring a login from the stored token, the double-back exit
 * warning, and the splash that waits for the home page. Tests set the version the server reports
 * through ShopServerProcess before toTabs, and the @After method resets it so later tests get no
 * update offer. The update helper registers a download manager package, taps the offer's positive
 * button and answers the runtime permission request by calling onRequestPermissionsResult
 * directly. Where behaviour depends on elapsed time, the main looper is advanced with idleFor.
 */
package com.raldalia.haoligouapp.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.AppContext;
import com.raldalia.haoligouapp.constant.Config;
import com.raldalia.haoligouapp.testsupport.AppTest;
import com.raldalia.haoligouapp.testsupport.ShopServerProcess;
import com.raldalia.haoligouapp.ui.activity.AdvertsActivity;
import com.raldalia.haoligouapp.ui.activity.LoginActivity;
import com.raldalia.haoligouapp.ui.activity.MainNewActivity;
import com.raldalia.haoligouapp.ui.fragment.FragmentHome;
import com.raldalia.haoligouapp.ui.fragment.FragmentPerson;
import com.raldalia.haoligouapp.utils.UpdateUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start: the version check and its update download, auto-login with the stored token, back to leave. */
public class StartTest extends AppTest {

    @After
    public void sameVersionAgain() {
        // null with false makes the server report no newer version, so other tests see no update
        // dialog.
        ShopServerProcess.setAppVersion(null, false);
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() {
        // The server reports version 9.9 as an optional update, which the app offers in a dialog.
        ShopServerProcess.setAppVersion("9.9", false);
        MainNewActivity main = toTabs();
        waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("示例商城又更新咯！", shadowOf(offer).getTitle().toString());
        assertEquals("版本 9.9", shadowOf(offer).getMessage().toString());
        // The negative button is visible only while the update is optional; the mandatory test
        // asserts the opposite.
        assertTrue(offer.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());

        update(main, offer, PackageManager.PERMISSION_GRANTED);
        waitFor("the install offer", () -> "新版本已下载完成，是否安装？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The APK is stored under the name passed to getApkFile, and a non-zero length shows the
        // download wrote the file.
        assertTrue(UpdateUtils.getApkFile("示例商城").length() > 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until the next started intent carries a MIME type, which marks it as the install
        // intent.
        waitFor("the installer", () -> shadowOf(main).peekNextStartedActivity().getType() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void mandatoryUpdateCannotBeDeclinedAndARefusedPermissionDownloadsNothing() {
        ShopServerProcess.setAppVersion("9.9", true);
        MainNewActivity main = toTabs();
        waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(offer.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        // A mandatory offer cannot be cancelled, so neither back nor an outside touch dismisses
        // it.
        assertFalse(shadowOf(offer).isCancelable());

        update(main, offer, PackageManager.PERMISSION_DENIED);
        // The app reports the refusal to the server under desc, and the wait searches the logs the
        // server process has collected.
        waitFor("the refusal logged", () -> Arrays.toString(ShopServerProcess.logs("desc")).contains("request permisson failed"));
        // The same dialog is still the latest: the refusal neither closes it nor opens another.
        assertEquals(offer, ShadowAlertDialog.getLatestAlertDialog());
        // With the permission refused, no APK file is created.
        assertFalse(UpdateUtils.getApkFile("示例商城").exists());

        // At the next start, the permission refused once is asked for again.
        MainNewActivity again = toTabs();
        // The new start shows a new dialog, so the latest dialog is no longer the first offer.
        waitFor("the update offer again", () -> ShadowAlertDialog.getLatestAlertDialog() != offer);
        // With the rationale flag set for READ_EXTERNAL_STORAGE, the permission request is made
        // again and answered with another refusal.
        shadowOf(again.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        update(again, ShadowAlertDialog.getLatestAlertDialog(), PackageManager.PERMISSION_DENIED);
    }

    /** Taps "立即更新" (the download manager is there) and answers the storage permission request with result. */
    private static void update(MainNewActivity main, AlertDialog offer, int result) {
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        // Registering com.android.providers.downloads makes the package manager report that the
        // download manager is present, so the download path of the update is taken.
        shadowOf(main.getPackageManager()).installPackage(downloads);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the storage permission request", () -> shadowOf(main).getLastRequestedPermission() != null);
        // Passes the last request's permissions back under request code 1 with a single result
        // value.
        main.onRequestPermissionsResult(1, shadowOf(main).getLastRequestedPermission().requestedPermissions, new int[]{result});
    }

    @Test
    public void personTabLogsInWithTheStoredTokenOrAsksAgainWhenItIsStale() {
        logIn("buyer", "buyer123");
        Config.isLogin = false; // as after a restart: only the stored token is left
        // Clearing the user info as well leaves the stored token as the only way for the person
        // tab to log in.
        AppContext.setUserInfo(null);
        MainNewActivity main = toTabs();
        main.findViewById(R.id.rb_person).performClick();
        waitFor("the person tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.rl_main) instanceof FragmentPerson
                && main.findViewById(R.id.tv_username) != null);
        assertTrue(Config.isLogin);
        assertEquals("buyer", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());

        Config.isLogin = false;
        // The token is stored in the TOKENAU preferences file under the key TOKENAU; commit writes
        // it synchronously, so the next tab switch reads the replaced value.
        main.getSharedPreferences("TOKENAU", 0).edit().putString("TOKENAU", "stale-token").commit();
        // Switching away and back makes the person tab check the login again with the stale token.
        main.findViewById(R.id.rb_home).performClick();
        main.findViewById(R.id.rb_person).performClick();
        waitFor("the stale token refused", () -> "登录已过时，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Config.isLogin);
    }

    @Test
    public void backOnTheHomePageWarnsOnceWithinTwoSeconds() {
        MainNewActivity main = toTabs();
        main.onBackPressed();
        assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast());
        // 2100 ms passes the two-second window, so the next back press is treated as a first press
        // and shows the warning again instead of leaving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed(); // more than two seconds later: warned again, not left
        assertEquals(2, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // a later test's back must not leave the JVM
    }

    @Test
    public void splashWaitsForTheHomePageBeforeTheAdvert() {
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        // 1600 ms of main-looper time pass, yet the splash stays and no advert starts because the
        // home page has not finished loading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(main.findViewById(R.id.rl_splash).isShown());
        assertNull(shadowOf(main).peekNextStartedActivityForResult());
        WebView page = (WebView) FragmentHome.webView.getView();
        // Calling onPageFinished on the client by hand marks the home page as loaded, and only
        // then is AdvertsActivity started for a result.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(AdvertsActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
