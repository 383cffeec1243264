/*
 * Fills favourites and browsing history from the milk goods list, then checks how the two editable
 * screens list, page, delete and open them. milk opens the list from a bare host activity and
 * keeps host and list in fields, so each test can long-press or tap products and then open a
 * screen from the same host. Favourites are added through the long-press dialog and history
 * through taps. One test writes history rows straight into the local database with RecentGoodsDao.
 * The row helpers scroll to a row, tick it and read names through the adapter, and the last check
 * shows that an empty screen refuses a delete.
 */
package com.raldalia.haoligouapp.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.dao.RecentGoodsDao;
import com.raldalia.haoligouapp.javabean.RecentGoods;
import com.raldalia.haoligouapp.testsupport.AppTest;
import com.raldalia.haoligouapp.ui.activity.AttentionGoodsActivity;
import com.raldalia.haoligouapp.ui.activity.GoodsDetailActivity;
import com.raldalia.haoligouapp.ui.activity.GoodsListActivity;
import com.raldalia.haoligouapp.ui.activity.RecentGoodsActivity;
import com.raldalia.haoligouapp.utils.DbUtils;
import com.raldalia.haoligouapp.utils.UIHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.raldalia.haoligouapp.goods.SearchAndGoodsListTest.grid;
import static com.raldalia.haoligouapp.goods.SearchAndGoodsListTest.loaded;
import static com.raldalia.haoligouapp.goods.SearchAndGoodsListTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites (AttentionGoodsActivity) and history (RecentGoodsActivity), filled from the goods list. */
public class FavouritesAndHistoryTest extends AppTest {

    /**
     * A plain activity used only to start screens through UIHelper, so that their intents can be
     * followed.
     */
    private Activity host;
    private GoodsListActivity list;

    /** The milk category, least sold first (pids 2124, 2123, ...). */
    private List<String> milk() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        UIHelper.showGoodsHomeActivity(host, "牛奶", 101);
        list = follow(host, GoodsListActivity.class);
        // Twenty names is the first page of the category; loaded guards against reading a list
        // still in progress.
        waitFor("the milk", () -> loaded(list) && names(list).size() == 20);
        return names(list);
    }

    @Test
    public void favouritesAreListedPagedEditedRemovedAndOpened() throws InterruptedException {
        List<String> milk = milk();
        for (int i = 0; i < 7; i++) {
            // The grid's long-click listener is called directly with a null view; position and id
            // are both the index.
            grid(list).getOnItemLongClickListener().onItemLongClick(grid(list), null, i, i);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_attention).performClick();
            // Idling lets the add finish before the next one. The short sleep gives each favourite
            // a distinct time, which keeps the newest-first order fixed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5); // the rows are dated by the real clock
        }
        UIHelper.showAttentionHome(host);
        AttentionGoodsActivity screen = follow(host, AttentionGoodsActivity.class);
        ListView lv = screen.findViewById(R.id.listview);
        // The seven favourites come in pages of five, newest first, so the first page holds
        // indexes 6 to 2.
        waitFor("the favourites", () -> lv.getAdapter().getCount() == 5);
        assertEquals(Arrays.asList(milk.get(6), milk.get(5), milk.get(4), milk.get(3), milk.get(2)), rows(lv));
        // Ending the list asks for the next page, which brings the count to all seven.
        screen.onEndOfList(null);
        waitFor("the next page", () -> lv.getAdapter().getCount() == 7);

        screen.findViewById(R.id.tv_edit).performClick();
        TextView clear = screen.findViewById(R.id.tv_clear);
        assertEquals("取消关注", clear.getText().toString());
        clear.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        // Confirming with nothing ticked is refused, and nothing is removed.
        assertEquals("请至少选中一个商品", ShadowToast.getTextOfLatestToast());
        // Rows 0 and 6 are milk 6 and milk 0, so indexes 5 to 1 remain.
        tick(lv, 0);
        tick(lv, 6);
        clear.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        waitFor("the rest", () -> rows(lv).equals(Arrays.asList(milk.get(5), milk.get(4), milk.get(3), milk.get(2), milk.get(1))));
        // A delete ends edit mode.
        assertEquals("编辑", ((TextView) screen.findViewById(R.id.tv_edit)).getText().toString());
        // back in edit mode no row shows a tick left from the removed ones
        screen.findViewById(R.id.tv_edit).performClick();
        for (int i = 0; i < 5; i++) assertFalse("row " + i, ticked(lv, i));
        screen.findViewById(R.id.tv_edit).performClick();

        // Row 1 is now milk index 4. Counting down from pid 2124, index 4 is 2120.
        lv.performItemClick(null, 1, 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2120, detail.getIntExtra("pid", 0));

        // With edit mode off, clearing removes every favourite, as the empty text shows.
        clear.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        waitFor("the empty text", () -> screen.findViewById(R.id.tv_norecent).isShown());
        deletingTickedRowsOfNoneAsksForATick(AttentionGoodsActivity.class);
    }

    @Test
    public void openedGoodsAreListedOnceNewestFirstEditedRemovedAndOpened() throws InterruptedException {
        List<String> milk = milk();
        // Opening index 0 again moves it to the front, so it is listed once: 0, 2, 1.
        for (int i : new int[]{0, 1, 2, 0}) {
            grid(list).performItemClick(null, i, i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5); // the rows are dated by the real clock
        }
        UIHelper.showRecent(host);
        RecentGoodsActivity screen = follow(host, RecentGoodsActivity.class);
        ListView lv = screen.findViewById(R.id.listview);
        waitFor("the history", () -> lv.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList(milk.get(0), milk.get(2), milk.get(1)), rows(lv));

        screen.findViewById(R.id.tv_edit).performClick();
        TextView clear = screen.findViewById(R.id.tv_clear);
        // The history screen labels the same button 删除, where the favourites screen shows 取消关注.
        assertEquals("删除", clear.getText().toString());
        // Row 1 is milk index 2, which leaves indexes 0 and 1.
        tick(lv, 1);
        clear.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        waitFor("the rest", () -> rows(lv).equals(Arrays.asList(milk.get(0), milk.get(1))));

        lv.performItemClick(null, 1, 1);
        // Row 1 is milk index 1, which is pid 2123.
        assertEquals(2123, shadowOf(screen).getNextStartedActivity().getIntExtra("pid", 0));

        clear.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        waitFor("the empty text", () -> screen.findViewById(R.id.tv_norecent).isShown());
        assertEquals("暂无浏览记录", ((TextView) screen.findViewById(R.id.tv_norecent)).getText().toString());
        deletingTickedRowsOfNoneAsksForATick(RecentGoodsActivity.class);
    }

    @Test
    public void aProductStoredFiveTimesInHistoryIsListedOnceAndDeletedWhole() {
        RecentGoodsDao dao = DbUtils.getWritableSession(RuntimeEnvironment.getApplication(), "recent-db").getRecentGoodsDao();
        // Five rows for one pid with times 0 to 4 milliseconds; the screen shows the product once.
        for (int i = 0; i < 5; i++) dao.insert(new RecentGoods(null, 2005, 1, "p2005.jpg", "进口亚麻衬衫", "199.0", "299.0", new Date(i)));
        RecentGoodsActivity screen = Robolectric.buildActivity(RecentGoodsActivity.class).setup().get();
        ListView lv = screen.findViewById(R.id.listview);
        waitFor("the history", () -> !rows(lv).isEmpty());
        assertEquals(Arrays.asList("进口亚麻衬衫"), rows(lv));
        screen.findViewById(R.id.tv_edit).performClick();
        tick(lv, 0);
        screen.findViewById(R.id.tv_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        waitFor("the empty text", () -> screen.findViewById(R.id.tv_norecent).isShown());
        // Deleting the shown row removes all five stored rows.
        assertEquals(0, dao.count());
    }

    /** A screen opened with no rows, in edit mode: deleting the ticked rows only asks for a tick. */
    private static void deletingTickedRowsOfNoneAsksForATick(Class<? extends Activity> kind) {
        // Built without data, so it starts on the empty text.
        Activity screen = Robolectric.buildActivity(kind).setup().get();
        waitFor("the empty text", () -> screen.findViewById(R.id.tv_norecent).isShown());
        screen.findViewById(R.id.tv_edit).performClick();
        screen.findViewById(R.id.tv_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        assertEquals("请至少选中一个商品", ShadowToast.getTextOfLatestToast());
    }

    /** The row at position as the list shows it, scrolled to. */
    private static View row(ListView lv, int position) {
        // setSelection scrolls the row into view, and idling lets the list lay it out. The child
        // index is the position minus the first visible position.
        lv.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    /** Ticks a row's box in edit mode. */
    private static void tick(ListView lv, int position) {
        View row = row(lv, position);
        // The tick box is shown only in edit mode.
        assertTrue(row.findViewById(R.id.rl_cb_item_sc).isShown());
        row.findViewById(R.id.rl_cb_item_sc).performClick();
        assertTrue(ticked(lv, position));
    }

    private static boolean ticked(ListView lv, int position) {
        return ((CheckBox) row(lv, position).findViewById(R.id.cb_item_sc)).isChecked();
    }

    private static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        // Each name is read from a view that the adapter builds fresh, so rows scrolled out of
        // view count too; null items are skipped.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o != null) out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_name)).getText().toString());
        }
        return out;
    }
}
