/*
 * End-to-end start test, run on Robolectric with native graphics against the shop server process.
 * toTabs returns the main screen, visibleTexts collects what that screen shows, screenshot draws
 * it to a PNG, and ShopServerProcess.logs reveals the install statistics the app posted. The test
 * then taps the category, cart and person tabs in turn and checks that the logged-out person tab
 * starts the login screen.
 */
package com.raldalia.haoligouapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldalia.haoligouapp.testsupport.AppTest;
import com.raldalia.haoligouapp.testsupport.ShopServerProcess;
import com.raldalia.haoligouapp.ui.activity.LoginActivity;
import com.raldalia.haoligouapp.ui.activity.MainNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): launches the launcher screen as Android would, lets the splash and the advert screen pass,
 * prints the texts the main screen shows, saves a screenshot to target/start.png, then taps each tab. On the way the app
 * reports its install statistics and checks its version (the server's is the app's: no update offer).
 * Robolectric loads no web page, so the home page's "page finished" is handed to the app's own web view client.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

    @Test
    public void startsThroughSplashAndAdvertToTheFourTabs() throws Exception {
        // The statistics rows are counted before the start, so the wait below passes only on a row
        // this start adds, not on one left by an earlier test.
        int collectedBefore = ShopServerProcess.logs("devicemodel").length;
        MainNewActivity main = toTabs();

        List<String> texts = visibleTexts(main.getWindow().getDecorView());
        System.out.println("The main screen shows: " + texts);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("首页", "分类", "购物车", "我的", "搜索商品")));
        screenshot(main, new File("target/start.png"));

        // The statistics row may arrive after the main screen shows, so the test polls for it.
        waitFor("the install statistics", () -> ShopServerProcess.logs("devicemodel").length > collectedBefore);
        String[] rows = ShopServerProcess.logs("devicemodel");
        // The newest row is last; it must carry version name 1.0 and version code 1.
        String collected = rows[rows.length - 1];
        System.out.println("Install statistics the server keeps: " + collected);
        assertTrue(collected, collected.contains("\"appversionname\":\"1.0\"") && collected.contains("\"appversion\":\"1\""));

        main.findViewById(R.id.rb_type).performClick();
        // The category tree counts as loaded once more texts show than on the home tab.
        waitFor("the category tree", () -> visibleTexts(main.getWindow().getDecorView()).size() > texts.size());
        System.out.println("Category tab: " + visibleTexts(main.getWindow().getDecorView()));
        main.findViewById(R.id.rb_shopcar).performClick();
        waitFor("the cart", () -> main.findViewById(R.id.lv_shopcar) != null);
        System.out.println("Cart tab: " + visibleTexts(main.getWindow().getDecorView()));
        main.findViewById(R.id.rb_person).performClick();
        // When logged out, the person tab starts LoginActivity instead of showing the tab;
        // getNextStartedActivity takes that intent off the queue.
        Intent login = shadowOf(main).getNextStartedActivity();
        System.out.println("Person tab, logged out, opens: " + login.getComponent().getShortClassName());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull("the server's version is the app's: no update offer", ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Collects the texts of non-empty TextViews depth-first; a view that is not shown returns
     * nothing, which also skips its whole subtree.
     */
    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
