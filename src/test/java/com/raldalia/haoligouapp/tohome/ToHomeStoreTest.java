/*
 * Robolectric tests for one store: its goods, cart, reviews and info tabs, searching its goods,
 * and placing and paying a store order. openStore goes from the home list to a store's detail and
 * waits for its goods. addToCart clicks a row's add button, and the per-store cart that button
 * fills is what the search screen, the cart dialog and the order screen read back. settle fills
 * store 101's cart and opens the order screen. addAddress calls ApiClient directly so address
 * tests can start with saved addresses.
 */
package com.raldalia.haoligouapp.tohome;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.app.AppContext;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.testsupport.AppTest;
import com.raldalia.haoligouapp.testsupport.ShopServerProcess;
import com.raldalia.haoligouapp.ui.activity.LoginActivity;
import com.raldalia.haoligouapp.ui.activity.OrderMakeSureActivity;
import com.raldalia.haoligouapp.ui.activity.PaySuccessActivity;
import com.raldalia.haoligouapp.ui.activity.tohome.LocationMapActivity;
import com.raldalia.haoligouapp.ui.activity.tohome.ThAddressAddActivity;
import com.raldalia.haoligouapp.ui.activity.tohome.ThAddressHomeActivity;
import com.raldalia.haoligouapp.ui.activity.tohome.ThOrderMakeHomeActivity;
import com.raldalia.haoligouapp.ui.activity.tohome.ThSearchGoodsActivity;
import com.raldalia.haoligouapp.ui.activity.tohome.ToHomeDetailActicity;
import com.raldalia.haoligouapp.ui.activity.tohome.ToHomeHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.raldalia.haoligouapp.tohome.ToHomeHomeAndMapTest.column;
import static com.raldalia.haoligouapp.tohome.ToHomeHomeAndMapTest.openHome;
import static com.raldalia.haoligouapp.tohome.ToHomeHomeAndMapTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: a store's detail (goods and cart, reviews, store info), searching its goods, and the store order. */
public class ToHomeStoreTest extends AppTest {

    /** Opens, from the to-home home, the store at the given row, once its goods tab shows goods. */
    static ToHomeDetailActicity openStore(int row) {
        // The store is opened from a freshly loaded home list, so row numbers follow that list's
        // order.
        ToHomeHomeActivity home = openHome();
        ((ListView) home.findViewById(R.id.lv_tohomelist)).performItemClick(null, row, row);
        ToHomeDetailActicity detail = follow(home, ToHomeDetailActicity.class);
        // The goods list is checked for null first because findViewById returns null until that
        // list is part of the detail's layout.
        waitFor("the store's goods", () -> goods(detail) != null && goods(detail).getAdapter().getCount() > 0);
        return detail;
    }

    static ListView goods(ToHomeDetailActicity detail) {
        return detail.findViewById(R.id.lv_goods_b);
    }

    static void addToCart(ListView list, int row) {
        // The button belongs to a freshly made row view that is not on screen; its click listener
        // still adds that row's goods to the store's cart.
        list.getAdapter().getView(row, null, list).findViewById(R.id.iv_addtosc).performClick();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void goodsTabListsCategoriesAndGoodsFillsTheCartAndSettlesOnlyLoggedIn() {
        ToHomeDetailActicity detail = openStore(0);
        ListView cates = detail.findViewById(R.id.lv_goods_a);
        assertEquals("水果|乳品饮料|零食", column(cates, R.id.tv_item));
        assertEquals("香蕉 500g|红富士苹果 1kg|砂糖橘 1kg", column(goods(detail), R.id.tv_name));
        // The tab title shows the selected category's goods count in parentheses.
        assertEquals("热销（3）", text(detail, R.id.tv_hot_sell));
        detail.findViewById(R.id.btn_finish).performClick();
        // Settling an empty cart is refused with a toast instead of opening the order screen.
        assertEquals("请至少选购一个商品", ShadowToast.getTextOfLatestToast());

        // Switching categories reloads the goods list, which is why each switch is followed by a
        // wait for the new rows.
        cates.performItemClick(null, 2, 2);
        waitFor("the snacks", () -> column(goods(detail), R.id.tv_name).equals("原味薯片 70g"));
        addToCart(goods(detail), 0);
        cates.performItemClick(null, 1, 1);
        waitFor("the drinks", () -> text(detail, R.id.tv_hot_sell).equals("热销（23）"));
        addToCart(goods(detail), 0);
        addToCart(goods(detail), 0);
        assertEquals("3", text(detail, R.id.tv_sc_count));
        // The cart holds one pack of chips and two colas. Adding a third cola later raises the
        // total from 12.50 to 15.50, so a cola costs 3.00 and the chips 6.50.
        assertEquals("共：￥12.50", text(detail, R.id.tv_total_price));

        detail.findViewById(R.id.iv_shopcar).performClick();
        Dialog cart = ShadowDialog.getLatestDialog();
        ListView lines = cart.findViewById(R.id.listview);
        assertEquals("原味薯片 70g|可乐 330ml", column(lines, R.id.tv_name));
        assertEquals("1|2", column(lines, R.id.et_num));
        // The plus button on the cola line adds one cola, and both the dialog total and the
        // detail's count badge update.
        lines.getAdapter().getView(1, null, lines).findViewById(R.id.tv_add).performClick();
        assertEquals("共：￥15.50", ((TextView) cart.findViewById(R.id.tv_total_price)).getText().toString());
        assertEquals("4", text(detail, R.id.tv_sc_count));
        // Reducing a line whose count is 1 opens a confirmation dialog; confirming removes the
        // chips, leaving three colas at 9.00.
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.tv_reduce).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        assertEquals("可乐 330ml", column(lines, R.id.tv_name));
        assertEquals("共：￥9.00", text(detail, R.id.tv_total_price));

        // With a full cart but no login, settling opens the login screen and toasts.
        detail.findViewById(R.id.btn_finish).performClick();
        started(detail, LoginActivity.class);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewsTabPagesAtItsEndAndStoreTabShowsTheStore() {
        ToHomeDetailActicity detail = openStore(0);
        // The reviews tab loads reviews in pages of ten, newest first.
        detail.findViewById(R.id.rb_comment).performClick();
        waitFor("the first page of reviews", () -> detail.findViewById(R.id.lv_comment) != null
                && ((ListView) detail.findViewById(R.id.lv_comment)).getAdapter().getCount() == 10);
        ListView reviews = detail.findViewById(R.id.lv_comment);
        assertEquals("9.0", text(detail, R.id.tv_score));
        assertTrue(column(reviews, R.id.tv_date).startsWith("2024-06-13 18:00:00|2024-06-12 18:00:00|"));
        // Selecting the last loaded row triggers the next page; the total reaching 13 means the
        // second page held three reviews.
        reviews.setSelection(9);
        waitFor("the second page", () -> reviews.getAdapter().getCount() == 13);

        detail.findViewById(R.id.rb_tohome_store).performClick();
        waitFor("the store tab", () -> detail.findViewById(R.id.tv_coupons) != null);
        assertEquals("距离0.35km", text(detail, R.id.tv_distance));
        assertEquals("综合评分：9.0", text(detail, R.id.tv_score));
        assertEquals("配送速度：8.5", text(detail, R.id.tv_sender));
        // The store tab lists each of the store's coupons on its own line.
        assertEquals("满30减5\n满60减12", text(detail, R.id.tv_coupons));
    }

    @Test
    public void searchingTheStoresGoodsPagesAndAddsToTheStoresCart() {
        ToHomeDetailActicity detail = openStore(0);
        addToCart(goods(detail), 0);
        detail.findViewById(R.id.rl_search).performClick();
        // The search screen shows the same cart count as the detail, because both read the same
        // store's cart.
        ThSearchGoodsActivity search = follow(detail, ThSearchGoodsActivity.class);
        assertEquals("1", text(search, R.id.tv_sc_count));
        EditText box = search.findViewById(R.id.et_search);
        ListView results = search.findViewById(R.id.lv_search);
        box.setText("牛奶");
        // Search results come in pages of 20, and selecting row 19 loads the remaining three.
        waitFor("the first page", () -> results.getAdapter().getCount() == 20);
        assertTrue(column(results, R.id.tv_name).startsWith("鲜牛奶 01号 1L|酸牛奶 02号 200g×4|"));
        results.setSelection(19);
        waitFor("the second page", () -> results.getAdapter().getCount() == 23);

        // Adding the first result twice and the second once, on top of the banana, makes four
        // items.
        addToCart(results, 0);
        addToCart(results, 1);
        addToCart(results, 0);
        assertEquals("4", text(search, R.id.tv_sc_count));
        assertEquals("共：￥39.50", text(search, R.id.tv_total_price));
        // Clearing the search text empties the result list at once, without a new search.
        box.setText("");
        assertEquals(0, results.getAdapter().getCount());

        search.findViewById(R.id.btn_finish).performClick();
        // The order screen is built from the settle intent with create() only, which is enough to
        // fill its product list.
        ListView lines = Robolectric.buildActivity(ThOrderMakeHomeActivity.class, started(search, ThOrderMakeHomeActivity.class))
                .create().get().findViewById(R.id.lv_products);
        // Repeated adds of one item appear as one order line, so four items make three lines.
        assertEquals("香蕉 500g|鲜牛奶 01号 1L|酸牛奶 02号 200g×4", column(lines, R.id.tv_name));
        // a line found by the search shows its picture too
        ImageView picture = lines.getAdapter().getView(2, null, lines).findViewById(R.id.iv_logo);
        // The line's picture is loaded asynchronously.
        waitFor("the picture of a found line", () -> picture.getDrawable() != null);
    }

    @Test
    public void aCartEmptiedInTheSearchShowsNoCountOnReturning() {
        ToHomeDetailActicity detail = openStore(0);
        addToCart(goods(detail), 0);
        detail.findViewById(R.id.rl_search).performClick();
        ActivityController<ThSearchGoodsActivity> searchScreen =
                Robolectric.buildActivity(ThSearchGoodsActivity.class, started(detail, ThSearchGoodsActivity.class)).setup();
        ThSearchGoodsActivity search = searchScreen.get();
        assertEquals("1", text(search, R.id.tv_sc_count));
        search.findViewById(R.id.iv_shopcar).performClick();
        ListView lines = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Reducing the only line from 1 asks for confirmation; confirming empties the cart.
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.tv_reduce).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        // Pausing and resuming makes the screen refresh its badge, which is hidden once the cart
        // is empty.
        searchScreen.pause().resume();
        assertEquals(View.INVISIBLE, search.findViewById(R.id.tv_sc_count).getVisibility());
    }

    /** Adds an address with a place on the map through the app's client (the address form's own call). */
    static void addAddress(int regionId, String place, String lat, String lng, String detail) {
        // A one-element array carries the callback's response out of the anonymous class, whose
        // captured locals must be effectively final.
        final Object[] answer = new Object[1];
        // The login token is read from the app's "TOKENAU" preferences, and an empty string is
        // used when none is saved.
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("TOKENAU", 0).getString("TOKENAU", "");
        ApiClient.AddGaoDeAddress("" + regionId, "", "赵六", "13900000008", "", "", "", detail, true, token, lat, lng, place,
                new GklCallBack() {
                    @Override
                    public void response(Object response, int id) {
                        answer[0] = response;
                    }
                });
        // The wait ends only on a non-null response, so a callback that answers null keeps it
        // waiting.
        waitFor("the address", () -> answer[0] != null);
    }

    /** Fills a cart of store 101 (one banana, two apples) and settles it, logged in; the order screen as it starts. */
    static ActivityController<ThOrderMakeHomeActivity> settle() {
        // One banana from row 0 and two apples from row 1 make the order lines x1 and x2.
        ToHomeDetailActicity detail = openStore(0);
        addToCart(goods(detail), 0);
        addToCart(goods(detail), 1);
        addToCart(goods(detail), 1);
        detail.findViewById(R.id.btn_finish).performClick();
        return Robolectric.buildActivity(ThOrderMakeHomeActivity.class, started(detail, ThOrderMakeHomeActivity.class)).setup();
    }

    @Test
    public void storeOrderTakesANewAddressFromTheMapGetsItsShipFeeIsSubmittedAndPaid() {
        newUser();
        ActivityController<ThOrderMakeHomeActivity> orderScreen = settle();
        ThOrderMakeHomeActivity order = orderScreen.get();
        // The order screen shows a loading dialog while it fetches addresses; its closing means
        // the fetch is done.
        waitFor("the addresses", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, order.findViewById(R.id.tv_no_address).getVisibility());
        // With no usable address the ship fee is 0 and the total is the goods alone, 24.30; a 3.0
        // fee after choosing an address makes 27.30.
        assertEquals("+￥0", text(order, R.id.tv_ship_fee));
        assertEquals("￥24.30", text(order, R.id.tv_total_price));
        assertEquals("x1|x2", column(order.findViewById(R.id.lv_products), R.id.tv_count));
        order.findViewById(R.id.btn_submit).performClick();
        // no address in range: the screen asks for one rather than sending an order without it
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());

        order.findViewById(R.id.tv_no_address).performClick();
        ShadowActivity.IntentForResult toAddresses = shadowOf(order).getNextStartedActivityForResult();
        // The order screen is paused so that resuming it later runs its refresh with the chosen
        // address.
        orderScreen.pause();
        ActivityController<ThAddressHomeActivity> addressScreen =
                Robolectric.buildActivity(ThAddressHomeActivity.class, toAddresses.intent).setup();
        ThAddressHomeActivity addresses = addressScreen.get();
        ListView rows = addresses.findViewById(R.id.lv_ship_address);
        waitFor("the empty list", () -> rows.getAdapter() != null);

        addresses.findViewById(R.id.btn_new_address).performClick();
        ThAddressAddActivity add = follow(addresses, ThAddressAddActivity.class);
        ((EditText) add.findViewById(R.id.et_receiver)).setText("王五");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900000009");
        ((EditText) add.findViewById(R.id.et_detail_address)).setText("2栋101");
        add.findViewById(R.id.btn_save).performClick();
        // Saving before a map place is chosen is refused with a toast.
        assertEquals("请选择定位地址", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.tv_zone).performClick();
        ShadowActivity.IntentForResult toMap = shadowOf(add).getNextStartedActivityForResult();
        LocationMapActivity map = Robolectric.buildActivity(LocationMapActivity.class, toMap.intent).setup().get();
        ListView places = map.findViewById(R.id.lv_near_address);
        waitFor("the places", () -> places.getAdapter() != null);
        places.performItemClick(null, 1, 1);
        waitFor("the map to close", map::isFinishing);
        // The map's result is handed to the address form, which fills the region and place labels
        // from it.
        shadowOf(add).receiveResult(toMap.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("所在地区：  广东省 佛山市 禅城区", text(add, R.id.tv_zone));
        assertEquals("季华五路便利店", text(add, R.id.tv_location_address));
        // This choice gives the address the company alias that the order screen later shows.
        add.findViewById(R.id.tv_company).performClick();
        // the region id comes from the server's region list; until then saving asks for the region
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        // Each pass clears the toasts and saves again; the region id comes from the server's
        // region list, and once it is known saving raises no toast and proceeds.
        waitFor("the region id", () -> {
            ShadowToast.reset();
            add.findViewById(R.id.btn_save).performClick();
            return ShadowToast.getTextOfLatestToast() == null;
        });
        waitFor("the address to be added", add::isFinishing);

        // Pausing and resuming the list reloads it, so the new address appears.
        addressScreen.pause().resume();
        waitFor("the new address", () -> rows.getAdapter().getCount() == 1);
        assertEquals("广东省 佛山市 禅城区 季华五路便利店 2栋101", column(rows, R.id.tv_address));
        // Choosing an address finishes the list with that address as its result.
        rows.performItemClick(null, 0, 0);
        waitFor("the address to be chosen", addresses::isFinishing);
        // The result is delivered first and the screen is resumed afterwards, so the resumed
        // screen shows the chosen receiver and alias.
        shadowOf(order).receiveResult(toAddresses.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        orderScreen.resume();
        assertEquals("王五", text(order, R.id.tv_shouhuoren));
        assertEquals("公司", text(order, R.id.tv_alias));
        // The ship fee is fetched for the chosen address after the screen resumes.
        waitFor("the ship fee", () -> text(order, R.id.tv_ship_fee).equals("+￥3.0"));
        assertEquals("￥27.30", text(order, R.id.tv_total_price));

        ((EditText) order.findViewById(R.id.et_beizhu)).setText("放门口");
        order.findViewById(R.id.btn_submit).performClick();
        waitFor("the order to be submitted", order::isFinishing);
        // Submitting clears store 101's cart.
        assertNull(AppContext.getThShopCar("101"));
        OrderMakeSureActivity sure = follow(order, OrderMakeSureActivity.class);
        // The paid amount comes from the order screen's total, 27.30, while the order amount is
        // read back from the server as 27.3.
        assertEquals("实付款：¥27.30", text(sure, R.id.tv_goods_price));
        waitFor("the order to be found", () -> text(sure, R.id.tv_order_money).equals("订单金额：¥27.3"));
        // Earlier starts are cleared so that the next started intent can only come from the pay
        // button.
        shadowOf(sure).clearNextStartedActivities();
        // The server is set to report the order as paid, so paying leads to the success screen.
        ShopServerProcess.setPaid(true);
        sure.findViewById(R.id.btn_pay).performClick();
        waitFor("the payment", () -> shadowOf(sure).peekNextStartedActivity() != null);
        started(sure, PaySuccessActivity.class);
    }

    @Test
    public void orderScreenTakesTheFirstNearAddressAndTheListSetsDefaultEditsDeletesAndRefusesFarOnes() {
        newUser();
        // The second address saved becomes the default and is listed first, but it lies outside
        // the delivery range; the order screen instead takes the first address in range.
        addAddress(440604, "季华园", "23.021905", "113.122084", "3栋502");
        addAddress(440605, "千灯湖公园", "23.056574", "113.163417", "2座");
        ActivityController<ThOrderMakeHomeActivity> orderScreen = settle();
        ThOrderMakeHomeActivity order = orderScreen.get();
        waitFor("the ship fee", () -> text(order, R.id.tv_ship_fee).equals("+￥3.0"));
        assertEquals("广东省 佛山市 禅城区 季华园 3栋502", text(order, R.id.tv_address));
        assertEquals("￥27.30", text(order, R.id.tv_total_price));

        order.findViewById(R.id.ll_address).performClick();
        orderScreen.pause();
        ActivityController<ThAddressHomeActivity> addressScreen =
                Robolectric.buildActivity(ThAddressHomeActivity.class, shadowOf(order).getNextStartedActivityForResult().intent).setup();
        ThAddressHomeActivity addresses = addressScreen.get();
        ListView rows = addresses.findViewById(R.id.lv_ship_address);
        waitFor("the addresses", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // the default comes first; the far one is marked out of range
        assertEquals("默认地址|设置为默认地址", column(rows, R.id.tv_default));
        View far = rows.getAdapter().getView(0, null, rows);
        View near = rows.getAdapter().getView(1, null, rows);
        // Each row's range hint hides once that address's ride distance is known, so the near row
        // is ready when its hint becomes invisible.
        waitFor("the ride distances", () -> near.findViewById(R.id.tv_tips).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, far.findViewById(R.id.tv_tips).getVisibility());
        // Choosing an address outside the range toasts and keeps the list open.
        rows.performItemClick(null, 0, 0);
        waitFor("the refusal", () -> "该地址超出配送范围".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(addresses.isFinishing());

        // Making the near address the default moves it to the first row.
        near.findViewById(R.id.tv_default).performClick();
        waitFor("the new default", () -> column(rows, R.id.tv_address).startsWith("广东省 佛山市 禅城区 季华园"));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        // Row 1 is now the far address, so the edit form opens with that address's place.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_edit).performClick();
        ThAddressAddActivity edit = follow(addresses, ThAddressAddActivity.class);
        assertEquals("编辑收货地址", text(edit, R.id.tv_title));
        assertEquals("千灯湖公园", text(edit, R.id.tv_location_address));
        // another place on the map: its region, not the old one, is saved, once known
        edit.findViewById(R.id.tv_zone).performClick();
        // The map's answer is given directly as an intent with the new district, place name,
        // province, city and coordinates.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("region", "禅城区").putExtra("name", "季华五路便利店").putExtra("province", "广东省")
                .putExtra("city", "佛山市").putExtra("lanlng", new double[]{23.020646, 113.120325}));
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        // The form's regionID field, read by reflection, stays null until the new district's id
        // arrives, and until then saving asks for the region.
        waitFor("the region id", () -> ReflectionHelpers.getField(edit, "regionID") != null);
        ((EditText) edit.findViewById(R.id.et_detail_address)).setText("5座");
        edit.findViewById(R.id.btn_save).performClick();
        waitFor("the address to be saved", edit::isFinishing);
        assertEquals("收货地址已修改", ShadowToast.getTextOfLatestToast());
        addressScreen.pause().resume();
        waitFor("the edited address", () -> column(rows, R.id.tv_address).endsWith("禅城区 季华五路便利店 5座"));

        // Deleting asks for confirmation; confirming leaves one address.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        waitFor("the deletion", () -> rows.getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }
}
