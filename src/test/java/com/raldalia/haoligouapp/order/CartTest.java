/*
 * Tests the cart fragment, hosted both by ShopCarListActivity and by the main screen's cart tab.
 * Each test sets up a user and a cart through the Shop helpers, opens a screen and waits for the
 * expected number of lines with the bottom bar shown. It then clicks row and bar controls and
 * checks the tv_total text and the stored cart returned by Shop.cart(). Covered are selection and
 * count changes, edit-mode deletion, store headers, the count dialog, delivery groups at checkout,
 * the freight request, going shopping from an empty cart, and the redirect to login.
 */
package com.raldalia.haoligouapp.order;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.javabean.ShopcarGoods;
import com.raldalia.haoligouapp.testsupport.AppTest;
import com.raldalia.haoligouapp.ui.activity.LoginActivity;
import com.raldalia.haoligouapp.ui.activity.MainNewActivity;
import com.raldalia.haoligouapp.ui.activity.OrderMakeHomeActivity;
import com.raldalia.haoligouapp.ui.activity.ShopCarListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart, as its own screen (opened from goods detail) hosting the cart tab's fragment. */
public class CartTest extends AppTest {

    /**
     * Starts the screen with isVisibility true and waits until the list has exactly the given
     * number of lines and the bottom bar is visible.
     */
    private ShopCarListActivity openCart(int lines) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopCarListActivity.class).putExtra("isVisibility", true);
        final ShopCarListActivity cart = Robolectric.buildActivity(ShopCarListActivity.class, intent).setup().get();
        final ListView list = cart.findViewById(R.id.lv_shopcar);
        waitFor("the cart's lines", () -> list.getAdapter().getCount() == lines && cart.findViewById(R.id.fl_buttom).isShown());
        return cart;
    }

    @Test
    public void selectsCountsDeletesAndSettlesByDeliveryType() {
        newUser();
        Shop.putInCart(2201, 1, "鲜榨橙汁 1L", "15.8", 2, false);
        Shop.putInCart(2301, 1, "黄油曲奇 400g", "28.0", 1, false);
        Shop.putInCart(5701, 57, "广式月饼礼盒 8枚", "168.0", 1, true);
        Shop.putInCart(7001, 70, "鲜花花束预订 11枝", "99.0", 1, false);
        ShopCarListActivity cart = openCart(4);
        ListView list = cart.findViewById(R.id.lv_shopcar);
        // 15.8 × 2 + 28.0 + 168.0 + 99.0 = 326.60.
        assertEquals("合计：￥326.60", Shop.text(cart, R.id.tv_total));
        assertTrue(Shop.texts(Shop.row(list, 0)), Shop.texts(Shop.row(list, 0)).contains("鲜榨橙汁 1L"));

        Shop.row(list, 0).findViewById(R.id.cb_item_sc).performClick();
        // Unticking row 0 removes its 31.60: 326.60 − 31.60 = 295.00.
        assertEquals("合计：￥295.00", Shop.text(cart, R.id.tv_total));
        Shop.row(list, 1).findViewById(R.id.tv_add).performClick();
        // The add button on row 1 adds one cookie: 295.00 + 28.00 = 323.00.
        assertEquals("合计：￥323.00", Shop.text(cart, R.id.tv_total));
        Shop.row(list, 1).findViewById(R.id.tv_reduce).performClick();
        // The first reduce click goes from 2 to 1 and the second stops at 1, so the total is
        // 295.00, not 267.00.
        Shop.row(list, 1).findViewById(R.id.tv_reduce).performClick();
        assertEquals("the count stays at 1", "合计：￥295.00", Shop.text(cart, R.id.tv_total));
        // The changes are written to the stored cart: row 0 is unselected and row 1 has count 1.
        List<ShopcarGoods> stored = Shop.cart();
        assertFalse(stored.get(0).getIsSelected());
        assertEquals(1, (int) stored.get(1).getCount());

        // edit mode: tick the first line, delete it
        cart.findViewById(R.id.tv_edit).performClick();
        Shop.row(list, 0).findViewById(R.id.cb_item_sc).performClick();
        cart.findViewById(R.id.btn_delete).performClick();
        // Shop.confirm accepts the confirmation dialog, and the list then reloads with three
        // lines.
        Shop.confirm();
        waitFor("the cart without the deleted line", () -> list.getAdapter().getCount() == 3);
        assertEquals(3, Shop.cart().size());

        // the mooncakes by pickup, the cookies by express, the flowers from a pickup-only store: two groups
        Shop.row(list, 1).findViewById(R.id.tv_trans).performClick();
        Shop.dialog().findViewById(R.id.tv_no_trans).performClick();
        assertFalse(Shop.cart().get(1).getIsTrans());
        cart.findViewById(R.id.btn_balance).performClick();
        // Balancing lines of different delivery types opens a dialog that asks to settle each
        // group separately.
        Dialog types = Shop.dialog();
        String tip = Shop.texts(types.getWindow().getDecorView());
        assertTrue(tip, tip.contains("商品、自提商品，需要分开结算") && !tip.contains("跨境购"));
        // The pickup group counts two items, the mooncakes and the flowers.
        assertEquals("2件", ((TextView) types.findViewById(R.id.tv_getbyself_count)).getText().toString());
        types.findViewById(R.id.btn_balance).performClick();
        // Balancing in the dialog with no group ticked starts nothing.
        assertFalse("no group ticked", shadowOf(cart).getNextStartedActivity() != null);
        types.findViewById(R.id.ll_getbyself).performClick();
        types.findViewById(R.id.btn_balance).performClick();
        // After ticking the pickup group, balancing opens the order screen with seletType set to
        // getbyself.
        Intent order = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderMakeHomeActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("getbyself", order.getStringExtra("seletType"));
    }

    /** The store of each line as the cart lists them. */
    private static String stores(ListView list) {
        // Builds a comma-terminated list of store ids in adapter order, such as "1,1,1,101,102,"
        // for five lines, so one string comparison checks both order and grouping.
        String stores = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) stores += ((ShopcarGoods) list.getAdapter().getItem(i)).getStoreId() + ",";
        return stores;
    }

    @Test
    public void storeHeadersGroupTheirLinesAndSelectThemWithTheTotal() {
        newUser();
        Shop.putInCart(2201, 1, "鲜榨橙汁 1L", "15.8", 1, false);
        Shop.putInCart(3001, 101, "红富士苹果 1kg", "9.9", 1, false);
        Shop.putInCart(3201, 102, "上海青 500g", "3.5", 1, false);
        Shop.putInCart(4379, 1, "一卡通 充值", "100.0", 1, false);
        Shop.putInCart(5071, 1, "中国移动 话费充值", "49.8", 1, false);
        ShopCarListActivity cart = Robolectric.buildActivity(ShopCarListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopCarListActivity.class).putExtra("isVisibility", true)).setup().get();
        // Edit mode and select-all are each toggled twice before the lines are awaited; afterwards
        // all lines are selected: 15.8 + 9.9 + 3.5 + 100.0 + 49.8 = 179.00.
        for (int id : new int[] {R.id.tv_edit, R.id.tv_edit, R.id.cb_select_all, R.id.cb_select_all}) cart.findViewById(id).performClick();
        ListView list = cart.findViewById(R.id.lv_shopcar);
        waitFor("the cart's lines", () -> list.getAdapter().getCount() == 5 && cart.findViewById(R.id.fl_buttom).isShown());
        // Lines are grouped by store with store 1 first, even though the store 101 and 102 lines
        // were added before two of the store 1 lines.
        assertEquals("1,1,1,101,102,", stores(list));
        assertEquals("合计：￥179.00", Shop.text(cart, R.id.tv_total));

        // a store partly selected: its header selects the rest
        Shop.row(list, 1).findViewById(R.id.cb_item_sc).performClick();
        // The unticked line costs 100.00: 179.00 − 100.00 = 79.00.
        assertEquals("合计：￥79.00", Shop.text(cart, R.id.tv_total));
        Shop.row(list, 0).findViewById(R.id.tv_store).performClick();
        // Row 0's store header selects the rest of store 1, and select-all becomes checked again.
        assertEquals("合计：￥179.00", Shop.text(cart, R.id.tv_total));
        assertTrue(((CheckBox) cart.findViewById(R.id.cb_select_all)).isChecked());
        cart.findViewById(R.id.cb_select_all).performClick();
        assertEquals("合计：￥0.00", Shop.text(cart, R.id.tv_total));
        assertEquals("1,1,1,101,102,", stores(list));
        // Select-all again, so every line is selected before entering edit mode.
        cart.findViewById(R.id.cb_select_all).performClick();

        // edit mode: a stored-selected line, then another store
        cart.findViewById(R.id.tv_edit).performClick();
        Shop.row(list, 0).findViewById(R.id.cb_item_sc).performClick();
        // Edit mode starts with no line ticked, so ticking row 0 totals its 15.80 alone.
        assertEquals("合计：￥15.80", Shop.text(cart, R.id.tv_total));
        Shop.row(list, 3).findViewById(R.id.tv_store).performClick();
        // Row 3's header ticks store 101's only line: 15.80 + 9.90 = 25.70.
        assertEquals("合计：￥25.70", Shop.text(cart, R.id.tv_total));
        cart.findViewById(R.id.tv_edit).performClick();
        assertEquals("1,1,1,101,102,", stores(list));
        // Leaving edit mode restores the normal selection, all lines at 179.00.
        assertEquals("合计：￥179.00", Shop.text(cart, R.id.tv_total));

        // the count dialog: an emptied field counts as none
        Shop.row(list, 0).findViewById(R.id.et_num).performClick();
        Dialog count = Shop.dialog();
        EditText field = count.findViewById(R.id.et_num);
        field.setText("");
        count.findViewById(R.id.tv_add).performClick();
        // The emptied field counts as 0, so the add button makes it 1.
        assertEquals("1", field.getText().toString());
        // Both an empty field and 0 are rejected: confirming leaves the dialog open.
        for (String typed : new String[] {"", "0"}) {
            field.setText(typed);
            count.findViewById(R.id.tv_ensure).performClick();
            assertTrue(count.isShowing());
        }
        field.setText("3");
        count.findViewById(R.id.tv_ensure).performClick();
        // A count of 3 on row 0 adds two more at 15.80: 179.00 + 31.60 = 210.60.
        assertEquals("合计：￥210.60", Shop.text(cart, R.id.tv_total));
    }

    @Test
    public void cartTabDeletesAllAndGoesShoppingOnTheHomeTab() {
        newUser();
        Shop.putInCart(2201, 1, "鲜榨橙汁 1L", "15.8", 1, false);
        Shop.putInCart(2301, 1, "黄油曲奇 400g", "28.0", 1, false);
        // Builds the main screen without going through toTabs, then switches to the cart tab.
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.findViewById(R.id.rb_shopcar).performClick();
        waitFor("the cart tab's lines", () -> main.findViewById(R.id.lv_shopcar) != null
                && ((ListView) main.findViewById(R.id.lv_shopcar)).getAdapter().getCount() == 2 && main.findViewById(R.id.fl_buttom).isShown());
        main.findViewById(R.id.tv_edit).performClick();
        // The edit selection starts empty, so the total is 0.00; select-all-delete then ticks both
        // lines: 15.80 + 28.00 = 43.80.
        assertEquals("合计：￥0.00", Shop.text(main, R.id.tv_total));
        main.findViewById(R.id.cb_select_all_delete).performClick();
        assertEquals("合计：￥43.80", Shop.text(main, R.id.tv_total));
        main.findViewById(R.id.btn_delete).performClick();
        Shop.confirm();
        waitFor("the empty cart", () -> main.findViewById(R.id.ll_empty).isShown());
        assertTrue(Shop.cart().isEmpty());
        main.findViewById(R.id.btn_guangguang).performClick();
        // On the cart tab, the go-shopping button switches the main screen to the home tab.
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
    }

    @Test
    public void emptyCartScreenGoesShoppingWithoutTheMainScreen() {
        newUser();
        ShopCarListActivity cart = Robolectric.buildActivity(ShopCarListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopCarListActivity.class).putExtra("isVisibility", true)).setup().get();
        waitFor("the empty cart", () -> cart.findViewById(R.id.ll_empty).isShown());
        // lastSelected is a static field on MainNewActivity; setting it to 2 beforehand shows that
        // the button resets it to 0 and finishes the cart screen.
        MainNewActivity.lastSelected = 2;
        cart.findViewById(R.id.btn_guangguang).performClick();
        assertTrue(cart.isFinishing());
        assertEquals(0, MainNewActivity.lastSelected);
    }

    @Test
    public void selectedExpressLinesAskTheFreightToTheDefaultAddress() {
        logIn("buyer", "buyer123");
        Shop.putInCart(2201, 1, "鲜榨橙汁 1L", "15.8", 2, true);
        openCart(1);
        // The freight reply is found in the logs under the tag "res:" with Body "10", for a 15.8 ×
        // 2 = 31.60 express line.
        waitFor("the express fee of a line under 99", () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("res:")) if (item.msg.contains("\"Body\":\"10\"")) return true;
            return false;
        });
    }

    @Test
    public void nobodyLoggedInOpensLogin() {
        // No user is set up in this test, and the cart screen starts LoginActivity.
        ShopCarListActivity cart = Robolectric.buildActivity(ShopCarListActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }
}
