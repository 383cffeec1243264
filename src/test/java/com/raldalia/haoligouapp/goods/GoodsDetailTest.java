/*
 * Checks the goods detail screen end to end for logged-in and logged-out users. It covers product
 * data, the SKU dialog and its count, cart rows in the scargoods-db database, buying with and
 * without a stored login token, favourites, sharing, the intro and review tabs, and a product
 * taken off the shelf. Most tests log in first and open a product through
 * UIHelper.showGoodsDetailActivity from a host activity. A filled product name is taken as the
 * sign that the detail has arrived. Checks read the local databases and the toasts, dialogs and
 * started intents that Robolectric records, and spinning looks for any ProgressDialog still on
 * screen.
 */
package com.raldalia.haoligouapp.goods;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.constant.Config;
import com.raldalia.haoligouapp.javabean.ShopcarGoods;
import com.raldalia.haoligouapp.testsupport.AppTest;
import com.raldalia.haoligouapp.testsupport.ShopServerProcess;
import com.raldalia.haoligouapp.ui.activity.GoodsCommentActivity;
import com.raldalia.haoligouapp.ui.activity.GoodsDetailActivity;
import com.raldalia.haoligouapp.ui.activity.LoginActivity;
import com.raldalia.haoligouapp.ui.activity.OrderMakeHomeActivity;
import com.raldalia.haoligouapp.ui.activity.ShopCarListActivity;
import com.raldalia.haoligouapp.ui.fragment.goodsDetail.FragmentGoodsComment;
import com.raldalia.haoligouapp.ui.fragment.goodsDetail.FragmentGoodsIntro;
import com.raldalia.haoligouapp.utils.DbUtils;
import com.raldalia.haoligouapp.utils.UIHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods detail (GoodsDetailActivity) of a logged-in user. */
public class GoodsDetailTest extends AppTest {

    /**
     * Returns only after tv_name is filled, since buy now and share pressed before the product
     * arrives only ask the user to wait.
     */
    static GoodsDetailActivity open(int pid) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UIHelper.showGoodsDetailActivity(host, pid);
        GoodsDetailActivity detail = follow(host, GoodsDetailActivity.class);
        waitFor("product " + pid, () -> ((TextView) detail.findViewById(R.id.tv_name)).getText().length() > 0);
        return detail;
    }

    @Test
    public void showsTheProductAndAddsTheChosenSkuAndCountToTheCart() {
        logIn("demo", "demo123");
        GoodsDetailActivity detail = open(2001);
        assertEquals("纯棉圆领T恤 红色 M", text(detail, R.id.tv_name));
        // Prices are expected exactly as the screen formats them.
        assertEquals("¥ 59. 0", text(detail, R.id.tv_price));
        assertEquals("销量：120", text(detail, R.id.tv_sell));
        // The pager holds 2 images, so the total reads "/2".
        assertEquals("/2", text(detail, R.id.tv_total_count));
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewpager_goods)).getAdapter().getCount());
        assertEquals("纯棉圆领T恤 红色 M、红色、M", text(detail, R.id.tv_goods_all_name));
        // The address arrives apart from the product, so it gets a wait of its own.
        waitFor("the address", () -> text(detail, R.id.tv_address).equals("广东省佛山市禅城区季华五路18号季华园3栋502"));

        // The SKU dialog's option views have no ids the test knows. So every TextView in its
        // window is collected and the one reading 蓝色 is clicked.
        detail.findViewById(R.id.ll_rank).performClick();
        Dialog sku = ShadowDialog.getLatestDialog();
        List<TextView> views = new ArrayList<>();
        textViews(sku.getWindow().getDecorView(), views);
        for (TextView v : views) if (v.getText().toString().equals("蓝色")) v.performClick();
        // Choosing a colour switches the page to that SKU's product, 2003, whose number and price
        // the dialog then shows.
        waitFor("the blue T-shirt", () -> text(detail, R.id.tv_name).equals("纯棉圆领T恤 蓝色 M"));
        assertEquals("商品编号：2003", ((TextView) sku.findViewById(R.id.tv_no)).getText().toString());
        assertEquals("¥62.0", ((TextView) sku.findViewById(R.id.tv_price)).getText().toString());
        // an emptied count counts as 1
        ((TextView) sku.findViewById(R.id.et_num)).setText("");
        // From the emptied count taken as 1, the minus leaves 1. The taps then give 2, 3, 2, 1, 1
        // and 2. That ends at the asserted 2 only because the minus never takes the count below 1.
        sku.findViewById(R.id.tv_reduce).performClick();
        for (int id : new int[]{R.id.tv_add, R.id.tv_add, R.id.tv_reduce, R.id.tv_reduce, R.id.tv_reduce, R.id.tv_add}) {
            sku.findViewById(id).performClick();
        }
        assertEquals("2", ((TextView) sku.findViewById(R.id.et_num)).getText().toString());
        // Adding closes the SKU dialog and opens a second dialog, which is cancelled.
        sku.findViewById(R.id.btn_add_to_shopcar).performClick();
        assertFalse(sku.isShowing());
        Dialog added = ShadowDialog.getLatestDialog();
        added.findViewById(R.id.tv_cancel).performClick();
        // The page's own button adds again, and its dialog's tv_shopcar opens the cart list.
        detail.findViewById(R.id.btn_add_to_shopcar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_shopcar).performClick();
        assertEquals(ShopCarListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        List<ShopcarGoods> cart = DbUtils.getReadableSession(detail, "scargoods-db").getShopcarGoodsDao().loadAll();
        // Both adds land on one row for 2003, with count 3: the dialog's 2 plus 1 from the page's
        // button.
        assertEquals(1, cart.size());
        assertEquals(2003, cart.get(0).getPid().intValue());
        assertEquals(3, cart.get(0).getCount().intValue());
        assertEquals("62.0", cart.get(0).getShopPrice());
        assertFalse("an ordinary T-shirt pays no taxes", cart.get(0).getIsPayTaxes());
        assertEquals("示例自营店", cart.get(0).getStoreName());
    }

    @Test
    public void buyNowAsksForTheLoginThenMakesAnOrderOfThatOneLine() {
        // Built directly without logging in, so the screen sends the user to LoginActivity with an
        // expired-login toast.
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("pid", 2005)).setup().get();
        waitFor("the login screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录已过时，请重新登录", ShadowToast.getTextOfLatestToast());
        // the product has not come, so buy now and share ask to wait
        ShadowToast.reset();
        // Before the product arrives, buy now and share each show only the wait toast, which makes
        // 2 toasts after the reset.
        detail.findViewById(R.id.btn_buy_now).performClick();
        detail.findViewById(R.id.iv_share).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("正在加载中，请稍等", ShadowToast.getTextOfLatestToast());

        logIn("demo", "demo123");
        GoodsDetailActivity shirt = open(2005);
        // The token is still stored, so clearing Config.isLogin alone does not stop buying; the
        // order screen still opens.
        Config.isLogin = false;
        shirt.findViewById(R.id.btn_buy_now).performClick();
        waitFor("the order screen", () -> shadowOf(shirt).peekNextStartedActivity() != null);
        Intent order = shadowOf(shirt).peekNextStartedActivity();
        // Buy now passes one line: isSingle, plus a ShopcarGoods of count 1 under "data".
        assertTrue(order.getBooleanExtra("isSingle", false));
        ShopcarGoods line = (ShopcarGoods) order.getSerializableExtra("data");
        assertEquals(2005, line.getPid().intValue());
        assertEquals(1, line.getCount().intValue());
        assertTrue("an imported shirt pays taxes", line.getIsPayTaxes());
        OrderMakeHomeActivity make = follow(shirt, OrderMakeHomeActivity.class);
        // The order screen loads addresses behind a progress dialog, so its totals are read once
        // none is left.
        waitFor("the order screen's addresses", () -> !spinning());
        assertEquals("总共1件", text(make, R.id.tv_order_goods_num));
        assertEquals("￥199.0", text(make, R.id.tv_goods_price));

        // Removing the stored TOKENAU token as well sends buy now straight to login, with no wait.
        shirt.getSharedPreferences("TOKENAU", 0).edit().remove("TOKENAU").commit();
        Config.isLogin = false;
        shirt.findViewById(R.id.btn_buy_now).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(shirt).getNextStartedActivity().getComponent().getClassName());
        // with no token, no spinner is left over the page: buy now, going to the cart, or the
        // balance of a product whose delivery is chosen first
        assertFalse(spinning());
        shirt.findViewById(R.id.btn_add_to_shopcar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_shopcar).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(shirt).getNextStartedActivity().getComponent().getClassName());
        assertFalse(spinning());
        GoodsDetailActivity mooncakes = open(5701);
        // For this product, buy now first opens a dialog, and its btn_balance is the path checked.
        mooncakes.findViewById(R.id.btn_buy_now).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_balance).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(mooncakes).getNextStartedActivity().getComponent().getClassName());
        assertFalse(spinning());
    }

    @Test
    public void favouriteOnAndOffAndShareToWechat() {
        logIn("buyer", "buyer123");
        GoodsDetailActivity detail = open(2302);
        TextView attention = detail.findViewById(R.id.tv_attention);
        assertEquals("关注", attention.getText().toString());
        // Each tap toggles the favourite, and the label, the toast and the rows in
        // attentiongoods-db change together.
        attention.performClick();
        assertEquals("已关注", attention.getText().toString());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("每日坚果礼盒 750g", SearchAndGoodsListTest.favourites().get(0).getName());
        // A fresh screen for the same product reads the favourite back as 已关注.
        assertEquals("已关注", text(open(2302), R.id.tv_attention));
        attention.performClick();
        assertEquals("关注", attention.getText().toString());
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertTrue(SearchAndGoodsListTest.favourites().isEmpty());

        // Clears the log so only this share's entries are searched. The wait ends when the WeChat
        // SDK logs a failed sendReq, which shows the share reached the SDK.
        ShadowLog.clear();
        detail.findViewById(R.id.iv_share).performClick();
        waitFor("WeChat's answer", () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
                if (item.msg.startsWith("sendReq failed")) return true;
            }
            return false;
        });
    }

    @Test
    public void theIntroTabShowsTheDescriptionAndTheReviewTabTheReviews() {
        logIn("demo", "demo123");
        GoodsDetailActivity detail = open(2001);
        // The pager creates both the intro fragment and the review fragment, and both must exist
        // before they are searched.
        waitFor("the tabs", () -> detail.getSupportFragmentManager().getFragments().size() == 2);
        FragmentGoodsIntro intro = null;
        FragmentGoodsComment reviews = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentGoodsIntro) intro = (FragmentGoodsIntro) f;
            if (f instanceof FragmentGoodsComment) reviews = (FragmentGoodsComment) f;
        }
        // The intro's first child is an X5 WebView. The shadow of its underlying
        // android.webkit.WebView records the HTML last loaded with a base URL.
        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) ((LinearLayout) intro.getView().findViewById(R.id.ll_goods_intro)).getChildAt(0);
        String html = shadowOf((android.webkit.WebView) x5.getView()).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("纯棉圆领T恤 红色 M") && html.contains("示例自营店"));

        // vp_goods_detail is static, so the pager is reached through the class to select the
        // review tab.
        GoodsDetailActivity.vp_goods_detail.setCurrentItem(1);
        View tab = reviews.getView();
        ListView all = tab.findViewById(R.id.lv_01);
        // The 11 rows are the first 10 reviews plus a last row that opens all reviews, as the
        // click on position 10 below shows.
        waitFor("the reviews", () -> all.getAdapter() != null && all.getAdapter().getCount() == 11);
        View row = all.getAdapter().getView(1, null, all);
        assertEquals("购****达人", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("2024-05-13", ((TextView) row.findViewById(R.id.tv_comment_date)).getText().toString());
        // the row is used again for the newest review, by 阿强 with 4 stars, then for the 1-star one again
        all.getAdapter().getView(0, row, all);
        assertEquals("阿强", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        all.getAdapter().getView(1, row, all);
        assertEquals(1, GoodsCommentTest.stars(row));
        tab.findViewById(R.id.rb_bad).performClick();
        ListView bad = tab.findViewById(R.id.lv_04);
        waitFor("the bad reviews", () -> bad.isShown() && bad.getAdapter() != null);
        // Product 2001's 2 bad reviews plus the same last row make 3.
        assertEquals(3, bad.getAdapter().getCount());
        // each list lays out a footer of its own
        waitFor("the bad reviews laid out", () -> bad.getChildCount() == 3);
        // The last laid-out child of each list has that list as its parent, so the two lists do
        // not share one footer view.
        assertSame(bad, bad.getChildAt(2).getParent());
        assertSame(all, all.getChildAt(all.getChildCount() - 1).getParent());
        // The last row opens GoodsCommentActivity for the same pid.
        all.getAdapter().getView(10, null, all).performClick();
        Intent comments = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(2001, comments.getIntExtra("pid", 0));
    }

    /** Product 2302 has a review of 4 stars and one of 2, none of 3. */
    @Test
    public void anAnswerForAReviewTabLeftMeanwhileLeavesTheChosenTabAsItIs() {
        logIn("demo", "demo123");
        GoodsDetailActivity detail = open(2302);
        waitFor("the tabs", () -> detail.getSupportFragmentManager().getFragments().size() == 2);
        GoodsDetailActivity.vp_goods_detail.setCurrentItem(1);
        View tab = detail.getSupportFragmentManager().getFragments().get(1).getView();
        ListView all = tab.findViewById(R.id.lv_01);
        // The 3 rows are this product's 2 reviews and the last row.
        waitFor("the reviews", () -> all.getAdapter() != null && all.getAdapter().getCount() == 3);
        // The 3-star request is sent, and the all tab is chosen before it answers.
        tab.findViewById(R.id.rb_normal).performClick();
        tab.findViewById(R.id.rb_all).performClick();
        long asked = System.nanoTime();
        // A fixed wait lets the answer for the tab left behind arrive.
        waitFor("the answer for 3 stars", () -> System.nanoTime() - asked > 1_000_000_000L);
        // That late answer must neither hide the all list nor show the no-review text.
        assertTrue(all.isShown());
        assertFalse(tab.findViewById(R.id.tv_nocomment).isShown());
        // Choosing the 3-star tab again shows its empty result.
        tab.findViewById(R.id.rb_normal).performClick();
        waitFor("no review of 3 stars", () -> tab.findViewById(R.id.tv_nocomment).isShown() && !all.isShown());
    }

    @Test
    public void aProductOffTheShelfIsNeitherAddedNorBought() throws ReflectiveOperationException {
        logIn("demo", "demo123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The next ProductDetail reply is cut short, so opening 2001 ends in a failed request,
        // which letRequestsFinish lets settle.
        ShopServerProcess.cutNextReply("ProductDetail");
        UIHelper.showGoodsDetailActivity(host, 2001);
        follow(host, GoodsDetailActivity.class);
        letRequestsFinish(); // a detail cut short is a failed request
        // Product 2999 is off the shelf. Add to cart and buy now each refuse with a toast, start
        // nothing and write no cart row.
        UIHelper.showGoodsDetailActivity(host, 2999);
        GoodsDetailActivity detail = follow(host, GoodsDetailActivity.class);
        waitFor("the answer", () -> "该商品已下架".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.btn_add_to_shopcar).performClick();
        assertEquals("该商品已下架，请选择其他商品。", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        detail.findViewById(R.id.btn_buy_now).performClick();
        assertEquals("该商品已下架，请选择其他商品。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertTrue(DbUtils.getReadableSession(detail, "scargoods-db").getShopcarGoodsDao().loadAll().isEmpty());
    }

    /** True while a progress dialog shows. */
    static boolean spinning() {
        // getShownDialogs also lists dialogs already dismissed, so isShowing decides.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void textViews(View view, List<TextView> out) {
        // A depth-first walk that adds a view before its children. A Button is collected too,
        // since it is a TextView.
        if (view instanceof TextView) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) textViews(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
