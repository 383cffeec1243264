/*
 * Drives the main screen's category tab and waits for its two-level list to fill, then checks what
 * the lists show and what keptRows reads back from the type.db database. It then taps other
 * first-level rows and grid cells and checks the started intents: a goods list for a category id,
 * or a keyword search with id -1. Leaving for the home tab and coming back rebuilds the lists, and
 * the stored row count must stay at 20, so revisiting the tab does not add the tree again. title
 * and keptRows are static helpers: one reads a list row's title, the other a single integer
 * returned by a query.
 */
package com.raldalia.haoligouapp.main;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.testsupport.AppTest;
import com.raldalia.haoligouapp.ui.activity.GoodsListActivity;
import com.raldalia.haoligouapp.ui.activity.MainNewActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Category tab: the tree from GetNavList, kept in type.db, and a tap on a category opening its goods list. */
public class CategoryTabTest extends AppTest {

    @Test
    public void treeIsShownAndKeptAndACategoryOpensItsGoods() {
        MainNewActivity main = toTabs();
        main.findViewById(R.id.rb_type).performClick();
        // The second-level list exists only once the tab's fragment is laid out and the tree has
        // arrived, so the wait checks both that the view exists and that it has child rows.
        waitFor("the category tree", () -> main.findViewById(R.id.lv_layer2) != null && ((ListView) main.findViewById(R.id.lv_layer2)).getChildCount() > 0);
        ListView layer1 = (ListView) main.findViewById(R.id.lv_layer1);
        ListView layer2 = (ListView) main.findViewById(R.id.lv_layer2);
        assertEquals(3, layer1.getAdapter().getCount());
        assertEquals("乳品饮料", title(layer2, 0));
        assertEquals(20, keptRows(main, "SELECT COUNT(*) FROM goods_type"));
        // Both queries read the first column of the first row; this one returns the stored id 201,
        // which the grid tap later sends as the id extra.
        assertEquals(201, keptRows(main, "SELECT Id FROM goods_type WHERE Name = 'T恤' AND Layer = 3 AND Pid = 20"));

        // performItemClick with the row view and position 1 selects the second first-level row,
        // and layer2 rebuilds with that row's groups.
        layer1.performItemClick(layer1.getChildAt(1), 1, 0); // 服装
        waitFor("the clothes groups", () -> layer2.getChildCount() == 1 && "男装".equals(title(layer2, 0)));
        GridView clothes = (GridView) layer2.getChildAt(0).findViewById(R.id.gv_type_b);
        // getView with a null convert view builds a fresh cell from the grid's adapter, so the
        // second cell's text can be read even if the grid has not laid it out.
        assertEquals("衬衫", ((TextView) clothes.getAdapter().getView(1, null, clothes)).getText().toString());
        clothes.performItemClick(clothes.getChildAt(0), 0, 0); // T恤
        GoodsListActivity tShirts = follow(main, GoodsListActivity.class);
        assertEquals(201, tShirts.getIntent().getIntExtra("id", 0));
        waitFor("the T-shirts", () -> HomeTabTest.texts(tShirts.getWindow().getDecorView()).contains("纯棉圆领T恤 蓝色 M"));

        layer1.performItemClick(layer1.getChildAt(2), 2, 0); // 生活服务: 充值 is a keyword search
        waitFor("the service groups", () -> "充值缴费".equals(title(layer2, 0)));
        GridView services = (GridView) layer2.getChildAt(0).findViewById(R.id.gv_type_b);
        services.performItemClick(services.getChildAt(0), 0, 0);
        // This cell starts its activity without follow, so the raw intent is read: key carries the
        // keyword and id is -1, as with the other keyword searches in these tests.
        Intent recharge = shadowOf(main).getNextStartedActivity();
        assertEquals("充值", recharge.getStringExtra("key"));
        assertEquals(-1, recharge.getIntExtra("id", 0));

        main.findViewById(R.id.rb_home).performClick();
        waitFor("the home tab", () -> main.findViewById(R.id.lv_layer1) == null);
        main.findViewById(R.id.rb_type).performClick();
        // The new lv_layer1 must be a different instance from layer1 and must have an adapter, so
        // the wait cannot pass on the old, detached list.
        waitFor("the tree again", () -> main.findViewById(R.id.lv_layer1) != null && main.findViewById(R.id.lv_layer1) != layer1
                && ((ListView) main.findViewById(R.id.lv_layer1)).getAdapter() != null);
        assertEquals("kept once per category", 20, keptRows(main, "SELECT COUNT(*) FROM goods_type"));
    }

    /**
     * Returns null for a row not yet laid out, so waitFor conditions can call equals on the
     * literal without throwing.
     */
    static String title(ListView list, int row) {
        View item = list.getChildAt(row);
        return item == null ? null : ((TextView) item.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Opens type.db read-only from the activity's database path and asserts the query returns a
     * row, with the SQL as the failure message. Returns the first column as an int and closes the
     * cursor and the database whether the assertion passes or not.
     */
    static int keptRows(MainNewActivity main, String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("type.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery(sql, null)) {
            assertTrue(sql, c.moveToFirst());
            return c.getInt(0);
        } finally {
            db.close();
        }
    }
}
