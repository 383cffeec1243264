/*
 * Exercises the home tab: the banner ViewPager and its dot indicators, the search bar, and the
 * home WebView, whose link URLs the app's WebViewClient intercepts and turns into native screens.
 * tap simulates a link by calling shouldOverrideUrlLoading directly and requiring it to return
 * true. The resulting intents are then taken from the activity's shadow, either consumed with
 * getNextStartedActivity or followed into the started activity. shownPage and texts are static
 * helpers that CategoryTabTest and WebViewTest also use.
 */
package com.raldalia.haoligouapp.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.testsupport.AppTest;
import com.raldalia.haoligouapp.ui.activity.GoodsDetailActivity;
import com.raldalia.haoligouapp.ui.activity.GoodsListActivity;
import com.raldalia.haoligouapp.ui.activity.MainNewActivity;
import com.raldalia.haoligouapp.ui.activity.SearchHomeActivity;
import com.raldalia.haoligouapp.ui.activity.WebViewActivity;
import com.raldalia.haoligouapp.ui.activity.tohome.ToHomeHomeActivity;
import com.raldalia.haoligouapp.ui.fragment.FragmentHome;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab: banner pager and dots, search bar, the web home page's links and JsMethod calls into native screens. */
public class HomeTabTest extends AppTest {

    @Test
    public void bannerSearchBarAndPageLinksOpenTheirScreens() {
        MainNewActivity main = toTabs();
        ViewPager banner = (ViewPager) main.findViewById(R.id.viewpager_home);
        LinearLayout dots = (LinearLayout) main.findViewById(R.id.ll_dot);
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // smoothScroll false jumps without animation; the wait then needs a laid-out child whose
        // left edge equals the pager's scroll offset.
        banner.setCurrentItem(1, false);
        waitFor("page 2 shown", () -> shownPage(banner) != null);
        // Each dot's state is read from the resource its drawable was created from: after moving
        // to index 1, dot 0 shows dot_normal and dot 1 shows dot.
        assertEquals(R.drawable.dot_normal, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.dot, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        shownPage(banner).performClick();
        // Clicking the visible banner page starts a goods list search whose keyword is in the key
        // extra.
        Intent byKey = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), byKey.getComponent().getClassName());
        assertEquals("生生", byKey.getStringExtra("key"));

        main.findViewById(R.id.rl_search).performClick();
        assertEquals(SearchHomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        WebView page = (WebView) FragmentHome.webView.getView();
        // peekNextStartedActivity leaves the intent queued, so if the same reference is still next
        // after the tap, the tap started nothing.
        Intent last = shadowOf(main).peekNextStartedActivity();
        tap(page, "http://www.shop.example/mob/help/rapid-delivery");
        assertSame("an id that is no number opens nothing", last, shadowOf(main).peekNextStartedActivity());
        // The keyword is percent-encoded UTF-8 in the URL; the key extra must hold it decoded.
        tap(page, "http://www.shop.example/mob/catalog/search?keyword=%E7%89%9B%E5%A5%B6");
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("牛奶", search.getStringExtra("key"));
        assertEquals(-1, search.getIntExtra("id", 0));
        tap(page, "http://www.shop.example/mob/catalog/product?pid=2302");
        // follow returns the started GoodsDetailActivity, whose pid extra comes from the URL's pid
        // parameter.
        assertEquals(2302, follow(main, GoodsDetailActivity.class).getIntent().getIntExtra("pid", 0));
        // a parameter before the id or keyword
        tap(page, "http://www.shop.example/mob/catalog/product?from=ad&pid=2302");
        assertEquals(2302, shadowOf(main).getNextStartedActivity().getIntExtra("pid", 0));
        tap(page, "http://www.shop.example/mob/catalog/search?sort=1&keyword=%E7%89%9B%E5%A5%B6&page=1");
        assertEquals("牛奶", shadowOf(main).getNextStartedActivity().getStringExtra("key"));
        tap(page, "http://www.shop.example/mob/daojia");
        assertEquals(ToHomeHomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(page, "http://www.shop.example/mob/topicpage/bookindex");
        // The topic page link opens the web screen with isapp=1 appended to the URL.
        assertEquals("http://www.shop.example/mob/topicpage/bookindex?isapp=1",
                shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        ((FragmentHome.JsMethod) shadowOf(page).getJavascriptInterface("JsMethod")).loadWeb("http://www.shop.example/tp/90.htm");
        // Calling the interface object directly does what a page script calling JsMethod.loadWeb
        // would do: it opens WebViewActivity with that URL.
        assertEquals("http://www.shop.example/tp/90.htm", follow(main, WebViewActivity.class).getIntent().getStringExtra("url"));
        // the page the link loaded starts in the home web view, which goes back to the home page
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        assertEquals("http://shop.example/mob?isapp=1", shadowOf(page).getLastLoadedUrl());

        tap(page, "http://www.shop.example/mob/catalog/list?cateId=10");
        GoodsListActivity category = follow(main, GoodsListActivity.class);
        // The goods list loads from the server, so the wait searches the text of every TextView in
        // the decor view.
        waitFor("the category's goods", () -> texts(category.getWindow().getDecorView()).contains("鲜榨橙汁 1L"));
        tap(page, "http://www.shop.example/mob/oilcard/recharge");
        GoodsDetailActivity oilCard = follow(main, GoodsDetailActivity.class);
        // The oil card link maps to product 1611, and its ly_oil form becomes visible only after
        // the product has loaded.
        assertEquals(1611, oilCard.getIntent().getIntExtra("pid", 0));
        waitFor("the oil card form", () -> oilCard.findViewById(R.id.ly_oil).getVisibility() == View.VISIBLE);
    }

    /** A tap on a link of the page: the web view asks the app's client whether it takes the URL over. */
    static void tap(WebView page, String url) {
        // A true result means the app handled the URL itself; false fails the test with the URL as
        // the message.
        assertTrue(url, shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
    }

    /** The banner page the user sees. */
    static View shownPage(ViewPager pager) {
        // A ViewPager keeps neighbouring pages as children, so the shown page is found by
        // position: the child whose left edge equals scrollX and whose width is above zero.
        // Example: with pages of width W, after moving to item 1 scrollX is W, and the child whose
        // left edge is W is returned.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX() && child.getWidth() > 0) return child;
        }
        // Null until some page has been laid out at the current scroll offset, which the waitFor
        // callers poll for.
        return null;
    }

    /**
     * Walks the tree depth-first and appends the text of every TextView, one per line; Button and
     * EditText count too because they extend TextView. Callers only use contains on the result.
     */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) sb.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
