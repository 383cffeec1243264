/*
 * Drives the two web screens, WebViewActivity and MainActivity, through link URLs their
 * WebViewClient intercepts. The first test opens a topic page from the home banner and checks
 * coupon links before and after logging in, reading the server's reply from the dialog each
 * request shows. It also calls the JsMethod interface and follows product, category, home and
 * recharge links. The second test opens MainActivity through UIHelper and checks keyword links and
 * the login redirect for a coupon. pageOf and find locate the platform WebView under ll_webview,
 * and answer waits for a new dialog and reads its tv_num text.
 */
package com.raldalia.haoligouapp.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.testsupport.AppTest;
import com.raldalia.haoligouapp.ui.activity.GoodsDetailActivity;
import com.raldalia.haoligouapp.ui.activity.GoodsListActivity;
import com.raldalia.haoligouapp.ui.activity.LoginActivity;
import com.raldalia.haoligouapp.ui.activity.MainActivity;
import com.raldalia.haoligouapp.ui.activity.MainNewActivity;
import com.raldalia.haoligouapp.ui.activity.WebViewActivity;
import com.raldalia.haoligouapp.utils.UIHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web view screen and MainActivity: shop pages whose links open native screens and take coupons. */
public class WebViewTest extends AppTest {

    @Test
    public void topicPageOpensGoodsAndTakesCouponsOnceLoggedIn() {
        MainNewActivity main = toTabs();
        // The banner is laid out asynchronously, and shownPage stays null until its first page has
        // a width.
        waitFor("the first banner", () -> HomeTabTest.shownPage((ViewPager) main.findViewById(R.id.viewpager_home)) != null);
        HomeTabTest.shownPage((ViewPager) main.findViewById(R.id.viewpager_home)).performClick();
        WebViewActivity web = follow(main, WebViewActivity.class);
        WebView page = pageOf(web);
        // The banner's target URL is loaded with isapp=1 appended.
        assertEquals("http://www.shop.example/mob/topicpage/bookindex?isapp=1", shadowOf(page).getLastLoadedUrl());
        Intent last = shadowOf(web).peekNextStartedActivity();
        HomeTabTest.tap(page, "http://www.shop.example/mob/help/rapid-delivery");
        assertSame("an id that is no number opens nothing", last, shadowOf(web).peekNextStartedActivity());

        HomeTabTest.tap(page, "http://www.shop.example/mob/coupon?getcoupon=4");
        // Without a login the coupon link shows the login_timeout toast and starts LoginActivity,
        // which follow then consumes.
        assertEquals(web.getString(R.string.login_timeout), ShadowToast.getTextOfLatestToast());
        follow(web, LoginActivity.class);
        logIn("buyer", "buyer123");
        HomeTabTest.tap(page, "http://www.shop.example/mob/coupon?getcoupon=4");
        // After logging in, the same link reaches the server, and the dialog shows its reply.
        assertEquals("领取成功：满50减5", answer());
        HomeTabTest.tap(page, "http://www.shop.example/mob/coupon?getcoupon=6");
        // Coupon 6 is refused, and the server's message appears in the same kind of dialog.
        assertEquals("优惠券不在领取时间内", answer());
        HomeTabTest.tap(page, "http://www.shop.example/mob/coupon?getcouponinact=5");
        // The getcouponinact parameter takes a coupon too, with the reply shown in the same
        // dialog.
        assertEquals("领取成功：新人无门槛5元券", answer());

        ((WebViewActivity.JsMethod) shadowOf(page).getJavascriptInterface("JsMethod")).searchByTypeId("2");
        GoodsListActivity hot = follow(web, GoodsListActivity.class);
        // Type id "2" opens a goods list whose loaded goods are searched in the screen's text.
        waitFor("the goods of type 2", () -> HomeTabTest.texts(hot.getWindow().getDecorView()).contains("每日坚果礼盒 750g"));
        HomeTabTest.tap(page, "http://www.shop.example/mob/catalog/product?pid=2001");
        assertEquals(2001, follow(web, GoodsDetailActivity.class).getIntent().getIntExtra("pid", 0));
        HomeTabTest.tap(page, "http://www.shop.example/mob/catalog/list?cateId=12");
        // The cateId value travels as the id extra of the goods list.
        assertEquals(12, shadowOf(web).getNextStartedActivity().getIntExtra("id", 0));
        // a parameter before the id
        HomeTabTest.tap(page, "http://www.shop.example/mob/catalog/product?from=ad&pid=2001");
        assertEquals(2001, shadowOf(web).getNextStartedActivity().getIntExtra("pid", 0));
        HomeTabTest.tap(page, "http://www.shop.example/mob/catalog/list?from=ad&cateId=12");
        assertEquals(12, shadowOf(web).getNextStartedActivity().getIntExtra("id", 0));
        HomeTabTest.tap(page, "http://www.shop.example/mob");
        // The bare shop home URL opens no native screen; it is reloaded in the same web view with
        // isapp=1.
        assertEquals("http://www.shop.example/mob?isapp=1", shadowOf(page).getLastLoadedUrl());
        HomeTabTest.tap(page, "http://www.shop.example/mob/cardpay/chinamobile");
        // The chinamobile recharge link opens product 5071, and the web screen finishes itself.
        assertEquals(5071, shadowOf(web).getNextStartedActivity().getIntExtra("pid", 0));
        assertTrue(web.isFinishing());
    }

    @Test
    public void mainActivityShowsTheShopHomePageWithItsLinksIntoNativeScreens() {
        MainNewActivity main = toTabs();
        UIHelper.showMainWebActivity(main);
        MainActivity shop = follow(main, MainActivity.class);
        WebView page = pageOf(shop);
        assertEquals("http://www.shop.example/mob?isapp=1", shadowOf(page).getLastLoadedUrl());
        HomeTabTest.tap(page, "http://www.shop.example/mob/catalog/search?keyword=%E5%9D%9A%E6%9E%9C");
        Intent search = shadowOf(shop).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("坚果", search.getStringExtra("key"));
        HomeTabTest.tap(page, "http://www.shop.example/mob/catalog/search?isapp=1&keyword=%E5%9D%9A%E6%9E%9C");
        // An isapp parameter before keyword leaves the extracted keyword unchanged.
        assertEquals("坚果", shadowOf(shop).getNextStartedActivity().getStringExtra("key"));
        HomeTabTest.tap(page, "http://www.shop.example/mob/coupon?getcouponinact=5");
        // Without a login, the coupon link here starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }

    /** The server's answer as the dialog shows it. */
    static String answer() {
        // Keeps the current latest dialog so the wait ignores an older dialog and accepts only a
        // new one that is showing.
        Dialog before = ShadowDialog.getLatestDialog();
        waitFor("the server's answer", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_num)).getText().toString();
    }

    /** The system web view the screen's X5 web view shows its pages in. */
    static WebView pageOf(Activity screen) {
        // Searches depth-first under ll_webview and returns the first WebView found, or null if
        // there is none.
        return find(screen.findViewById(R.id.ll_webview));
    }

    private static WebView find(View view) {
        // Returns the view itself if it is a WebView; otherwise recurses into the children in
        // index order and stops at the first match.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
