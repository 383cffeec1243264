/*
 * Tests the search screen and the goods list it opens, with milk, juice, T-shirt, shirt and nut
 * products. GoodsListActivity is reached either from SearchHomeActivity's search button or from
 * UIHelper.showGoodsHomeActivity, given a keyword and a category id or given a type. Pages hold 20
 * rows and onEndOfList asks for the next page; a shorter page is the last. loaded reads the
 * SwipeRefreshLayout spinner, and rows and names read the grid's adapter. Favourites, cart, recent
 * goods and search history are read back from their local databases.
 */
package com.raldalia.haoligouapp.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.dao.RecentGoodsDao;
import com.raldalia.haoligouapp.javabean.AttentionGoods;
import com.raldalia.haoligouapp.javabean.RecentGoods;
import com.raldalia.haoligouapp.javabean.ShopcarGoods;
import com.raldalia.haoligouapp.model.ProductBean;
import com.raldalia.haoligouapp.testsupport.AppTest;
import com.raldalia.haoligouapp.testsupport.ShopServerProcess;
import com.raldalia.haoligouapp.ui.activity.GoodsDetailActivity;
import com.raldalia.haoligouapp.ui.activity.GoodsListActivity;
import com.raldalia.haoligouapp.ui.activity.SearchHomeActivity;
import com.raldalia.haoligouapp.utils.DbUtils;
import com.raldalia.haoligouapp.utils.UIHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search (SearchHomeActivity) and the goods list (GoodsListActivity) by keyword, category and type. */
public class SearchAndGoodsListTest extends AppTest {

    @Test
    public void aKeywordOpensTheGoodsListAndIsKeptAsHistoryToChooseAgain() {
        SearchHomeActivity search = Robolectric.buildActivity(SearchHomeActivity.class).setup().get();
        // An empty keyword is refused with a toast and opens nothing.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        ((EditText) search.findViewById(R.id.et_search)).setText("牛奶");
        search.findViewById(R.id.tv_search).performClick();
        // A search closes the search screen as it opens the list.
        assertTrue(search.isFinishing());
        GoodsListActivity list = follow(search, GoodsListActivity.class);
        waitFor("the first page of 牛奶", () -> loaded(list) && names(list).size() == 20);
        assertTrue(names(list).get(0), names(list).get(0).contains("牛奶"));
        list.findViewById(R.id.rb_price).performClick(); // the search has no order: its paging goes on
        // The first page's 20 plus the second page's 4 give 24, all with different names.
        list.onEndOfList(null);
        waitFor("the second page", () -> loaded(list) && names(list).size() == 24);
        assertEquals(24, new java.util.HashSet<>(names(list)).size());

        // A fresh search screen lists past keywords, newest first.
        search = Robolectric.buildActivity(SearchHomeActivity.class).setup().get();
        assertEquals(Arrays.asList("牛奶"), history(search));
        ((EditText) search.findViewById(R.id.et_search)).setText("橙汁");
        search.findViewById(R.id.tv_search).performClick();
        GoodsListActivity juice = follow(search, GoodsListActivity.class);
        waitFor("橙汁", () -> loaded(juice) && names(juice).equals(Arrays.asList("鲜榨橙汁 1L")));

        search = Robolectric.buildActivity(SearchHomeActivity.class).setup().get();
        assertEquals(Arrays.asList("橙汁", "牛奶"), history(search));
        ListView lv = search.findViewById(R.id.lv_history);
        // Choosing a history row searches that keyword again, with id -1, and moves it to the
        // front.
        lv.performItemClick(null, 1, 1);
        Intent again = shadowOf(search).peekNextStartedActivity();
        assertEquals("牛奶", again.getStringExtra("key"));
        assertEquals(-1, again.getIntExtra("id", 0));
        search = Robolectric.buildActivity(SearchHomeActivity.class).setup().get();
        assertEquals(Arrays.asList("牛奶", "橙汁"), history(search));
        // Clearing asks for confirmation, and after tv_ensure a fresh screen lists no keywords.
        search.findViewById(R.id.tv_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        assertEquals(0, history(Robolectric.buildActivity(SearchHomeActivity.class).setup().get()).size());
    }

    @Test
    public void aKeywordWithoutGoodsShowsTheSorryTextAndSortingKeepsAKeywordListUsable() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UIHelper.showGoodsHomeActivity(host, "没有这种商品", -1);
        GoodsListActivity none = follow(host, GoodsListActivity.class);
        // A keyword with no goods shows tv_sorry.
        waitFor("the sorry text", () -> none.findViewById(R.id.tv_sorry).isShown());
        assertEquals("抱歉，没有找到相关商品", ((TextView) none.findViewById(R.id.tv_sorry)).getText().toString());

        UIHelper.showGoodsHomeActivity(host, "T恤", -1);
        GoodsListActivity list = follow(host, GoodsListActivity.class);
        waitFor("the T恤", () -> loaded(list) && names(list).size() == 4);
        // the search has no sort order: a sort tap leaves the rows, and they still open
        list.findViewById(R.id.rb_price).performClick();
        assertEquals(4, names(list).size());
        // Long-pressing the last of the 4 rows offers a dialog whose btn_attention adds that row
        // to favourites. Clicking the same row opens its detail, so the two pids must match.
        grid(list).getOnItemLongClickListener().onItemLongClick(grid(list), null, 3, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_attention).performClick();
        assertEquals(1, favourites().size());
        grid(list).performItemClick(null, 3, 3);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(favourites().get(0).getPid().intValue(), detail.getIntExtra("pid", 0));
    }

    @Test
    public void aCategoryListPagesAtItsEnd() throws ReflectiveOperationException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The first ProductList reply is cut short, giving a failed request that is let finish
        // before the list opens again.
        ShopServerProcess.cutNextReply("ProductList");
        UIHelper.showGoodsHomeActivity(host, "牛奶", 101);
        follow(host, GoodsListActivity.class);
        letRequestsFinish(); // a list cut short is a failed request
        UIHelper.showGoodsHomeActivity(host, "牛奶", 101);
        GoodsListActivity list = follow(host, GoodsListActivity.class);
        waitFor("the first page", () -> loaded(list) && names(list).size() == 20);
        list.onEndOfList(null);
        waitFor("the second page", () -> loaded(list) && names(list).size() == 24);
        assertEquals(24, new java.util.HashSet<>(names(list)).size());
        list.onEndOfList(null);
        // The second page had 4 rows, fewer than 20, so a further end of list ends at once.
        assertTrue("a short page was the last", loaded(list));
        // a long press on a row shown while a new order loads opens nothing, as a click
        list.findViewById(R.id.rb_price).performClick();
        grid(list).getOnItemLongClickListener().onItemLongClick(grid(list), null, 0, 0);
        assertEquals(list.getString(R.string.loading), ShadowToast.getTextOfLatestToast());
        // The new order starts again from a first page of 20, and its paging then reaches 24 as
        // before.
        waitFor("the new order", () -> loaded(list) && names(list).size() == 20);
        list.onEndOfList(null);
        waitFor("the new order's second page", () -> loaded(list) && names(list).size() == 24);
    }

    /** Type "2": 24 kinds of milk and a box of nuts (dearest, fewest sales, most reviews). */
    @Test
    public void aTypeListSortsByEachColumnBothWaysAndPagesAgain() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The single argument "2" opens a type list rather than a keyword or category list.
        UIHelper.showGoodsHomeActivity(host, "2");
        GoodsListActivity list = follow(host, GoodsListActivity.class);
        waitFor("the type list", () -> loaded(list) && names(list).size() == 20);

        String nuts = "每日坚果礼盒 750g", cheapest = "纯牛奶 01号 250ml×12";
        // Each tap on a sort button flips the direction shown by the arrow in its label and
        // reloads the first page. The nuts, with the fewest sales and the highest price, lead
        // under 销量↑ and 价格↓.
        sort(list, R.id.rb_sell, "销量↓", cheapest);
        sort(list, R.id.rb_sell, "销量↑", nuts);
        sort(list, R.id.rb_price, "价格↓", nuts);
        List<ProductBean.ProductListBean> rows = rows(list);
        // Price descending is checked across the whole page, not only its first row.
        for (int i = 1; i < rows.size(); i++) assertTrue(rows.get(i - 1).getShopPrice() >= rows.get(i).getShopPrice());
        sort(list, R.id.rb_price, "价格↑", cheapest);
        sort(list, R.id.rb_comment, "评论↓", nuts);
        // Under most reviews first, the nuts lead and the cheapest milk comes second.
        assertEquals(cheapest, names(list).get(1));
        sort(list, R.id.rb_comment, "评论↑", "高钙牛奶 02号 250ml×12");
        sort(list, R.id.rb_hot, "人气↓", "低脂牛奶 24号 1L×6");
        sort(list, R.id.rb_hot, "人气↑", cheapest);

        // After all the re-sorts, the next page still follows the current order: 20 plus the
        // remaining 5 of the 25 products, none twice.
        list.onEndOfList(null);
        waitFor("the rest after a new order", () -> loaded(list) && names(list).size() == 25);
        assertEquals(25, new java.util.HashSet<>(names(list)).size());
    }

    @Test
    public void aRowGoesToFavouritesAndCartAndOpensItsDetailRecordedInHistory() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UIHelper.showGoodsHomeActivity(host, "衬衫", 202);
        GoodsListActivity list = follow(host, GoodsListActivity.class);
        // Category 202 with 衬衫 holds one row, product 2005.
        waitFor("the shirts", () -> loaded(list) && names(list).equals(Arrays.asList("进口亚麻衬衫")));

        grid(list).getOnItemLongClickListener().onItemLongClick(grid(list), null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_attention).performClick();
        assertEquals("进口亚麻衬衫", favourites().get(0).getName());
        // Two adds from the long-press dialog merge into one cart row of count 2. Each pass waits
        // for its dialog to close before the next long press.
        for (int i = 0; i < 2; i++) {
            grid(list).getOnItemLongClickListener().onItemLongClick(grid(list), null, 0, 0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.btn_add_to_shopcar).performClick();
            waitFor("the cart row", () -> !dialog.isShowing());
        }
        List<ShopcarGoods> cart = DbUtils.getReadableSession(list, "scargoods-db").getShopcarGoodsDao().loadAll();
        assertEquals(1, cart.size());
        assertEquals(2005, cart.get(0).getPid().intValue());
        assertEquals(2, cart.get(0).getCount().intValue());
        assertTrue("an imported shirt pays taxes", cart.get(0).getIsPayTaxes());

        // Two clicks open the detail, yet recent-db holds one row for 2005, so a repeat visit is
        // not recorded twice.
        grid(list).performItemClick(null, 0, 0);
        grid(list).performItemClick(null, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2005, detail.getIntExtra("pid", 0));
        List<RecentGoods> recent = DbUtils.getReadableSession(list, "recent-db").getRecentGoodsDao().queryBuilder()
                .where(RecentGoodsDao.Properties.Pid.eq(2005)).list();
        assertEquals(1, recent.size());
        assertEquals("199.0", recent.get(0).getShopPrice());
    }

    /**
     * Taps a sort button, checks its label, waits for a full page of 20 and checks the first row's
     * name.
     */
    private static void sort(GoodsListActivity list, int button, String label, String first) {
        list.findViewById(button).performClick();
        assertEquals(label, ((TextView) list.findViewById(button)).getText().toString());
        waitFor(label, () -> loaded(list) && names(list).size() == 20);
        assertEquals(label, first, names(list).get(0));
    }

    static GridView grid(GoodsListActivity list) {
        return list.findViewById(R.id.gv_goods);
    }

    /** True when no list request is under way. */
    static boolean loaded(GoodsListActivity list) {
        return !((android.support.v4.widget.SwipeRefreshLayout) list.findViewById(R.id.pullToRefresh)).isRefreshing();
    }

    static List<ProductBean.ProductListBean> rows(GoodsListActivity list) {
        List<ProductBean.ProductListBean> out = new ArrayList<>();
        // Gives an empty list when the grid has no adapter yet, and skips null items.
        if (grid(list).getAdapter() == null) return out;
        for (int i = 0; i < grid(list).getAdapter().getCount(); i++) {
            Object o = grid(list).getAdapter().getItem(i);
            if (o != null) out.add((ProductBean.ProductListBean) o);
        }
        return out;
    }

    static List<String> names(GoodsListActivity list) {
        List<String> out = new ArrayList<>();
        for (ProductBean.ProductListBean row : rows(list)) out.add(row.getName());
        return out;
    }

    static List<AttentionGoods> favourites() {
        // Uses the application context so no activity is needed; GoodsDetailTest calls it too.
        return DbUtils.getReadableSession(org.robolectric.RuntimeEnvironment.getApplication(), "attentiongoods-db")
                .getAttentionGoodsDao().loadAll();
    }

    private static List<String> history(SearchHomeActivity search) {
        ListView lv = search.findViewById(R.id.lv_history);
        List<String> out = new ArrayList<>();
        // Reads the keywords in the adapter's order, which is the order on screen.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.add(((com.raldalia.haoligouapp.javabean.SearchHistory) lv.getAdapter().getItem(i)).getKeyword());
        }
        return out;
    }
}
