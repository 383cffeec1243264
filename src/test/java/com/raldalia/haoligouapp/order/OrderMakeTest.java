/*
 * Walks the order confirmation screen from a filled cart to a made order. Each test seeds a fresh
 * user with addresses and cart lines, opens OrderMakeHomeActivity with a delivery type, and checks
 * the totals and consignee it shows. It then drives the sub-screens for goods, addresses, a new
 * address or a pickup point, and presses confirm. The checks after confirm read the started
 * OrderMakeSureActivity intent, the remaining cart and the stored order, so all three must agree
 * with what the screen displayed.
 */
package com.raldalia.haoligouapp.order;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.javabean.ShopcarGoods;
import com.raldalia.haoligouapp.model.OrderDetail;
import com.raldalia.haoligouapp.testsupport.AppTest;
import com.raldalia.haoligouapp.ui.activity.OrderGoodsListActivity;
import com.raldalia.haoligouapp.ui.activity.OrderMakeHomeActivity;
import com.raldalia.haoligouapp.ui.activity.OrderMakeSureActivity;
import com.raldalia.haoligouapp.ui.activity.ShipAddressAddActivity;
import com.raldalia.haoligouapp.ui.activity.ShipAddressHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Making an order from the cart (FragmentShopcar settles with UIHelper.showOrderCreateHome(context, seletType)). */
public class OrderMakeTest extends AppTest {

    /**
     * Builds the screen with the given seletType and runs Robolectric's setup (create, start,
     * resume, visible). It returns the controller so that a test can cycle the lifecycle later.
     */
    private static ActivityController<OrderMakeHomeActivity> orderFromCart(String seletType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderMakeHomeActivity.class).putExtra("seletType", seletType);
        return Robolectric.buildActivity(OrderMakeHomeActivity.class, intent).setup();
    }

    @Test
    public void expressOrderToAnotherAddressWithRemarkLeavesTheCart() {
        newUser();
        // The first address is marked true and the second false, and the screen opens with 王五, so
        // the one marked true is shown first.
        Shop.address(440604, "王五", "季华六路8号", true);
        Shop.address(440106, "赵六", "天河北路100号", false);
        Shop.putInCart(2201, 1, "鲜榨橙汁 1L", "15.8", 2, false);
        Shop.putInCart(2402, 1, "生生 花生油 5L", "89.0", 1, false);
        Shop.putInCart(5701, 57, "广式月饼礼盒 8枚", "168.0", 1, true);
        // Lines switched with byPickup stay out of this express order, which is why only the two
        // delivery lines count below.
        Shop.byPickup(5701);
        Shop.putInCart(7003, 70, "上门洗车预订", "45.0", 1, false);
        Shop.byPickup(7003);

        OrderMakeHomeActivity order = orderFromCart("raldalia").get();
        // The two delivery lines give 2 × 15.8 + 89.0 = 120.6. With the 10 taken off, as shown
        // below, the payable is 110.6.
        waitFor("the confirmation", () -> Shop.text(order, R.id.tv_all_pay).equals("实付款:￥110.6"));
        // That is 3 items: two units of juice plus one bottle of oil, with the pickup lines not
        // counted.
        assertEquals("总共3件", Shop.text(order, R.id.tv_order_goods_num));
        assertEquals("-￥10", Shop.text(order, R.id.tv_back_money));
        assertEquals("￥0", Shop.text(order, R.id.tv_ship_fee));
        assertEquals("王五", Shop.text(order, R.id.tv_consignee));

        order.findViewById(R.id.rl_order_goods).performClick();
        OrderGoodsListActivity goods = follow(order, OrderGoodsListActivity.class);
        ListView goodsList = goods.findViewById(R.id.listview);
        // Only the two delivery lines are listed, and the oil is the second row.
        waitFor("the order's goods", () -> goodsList.getAdapter().getCount() == 2);
        assertTrue(Shop.texts(Shop.row(goodsList, 1)).contains("生生 花生油 5L"));

        order.findViewById(R.id.rl_address).performClick();
        ShipAddressHomeActivity addresses = follow(order, ShipAddressHomeActivity.class);
        ListView addressList = addresses.findViewById(R.id.lv_ship_address);
        waitFor("the addresses", () -> addressList.getAdapter() != null && addressList.getAdapter().getCount() == 2);
        // Tapping the second address finishes the address list with a result, which returnResult
        // then hands to the order screen.
        Shop.clickRow(addressList, 1);
        assertTrue(addresses.isFinishing());
        Shop.returnResult(order, addresses);
        assertEquals("赵六", Shop.text(order, R.id.tv_consignee));
        assertTrue(Shop.text(order, R.id.tv_address).contains("天河北路100号"));

        ((EditText) order.findViewById(R.id.et_beizhu)).setText("请下午送");
        order.findViewById(R.id.btn_ensure).performClick();
        // Confirming finishes this screen and starts OrderMakeSureActivity, whose intent is read
        // next.
        waitFor("the order to be made", order::isFinishing);
        Intent sure = shadowOf(order).getNextStartedActivity();
        assertEquals(OrderMakeSureActivity.class.getName(), sure.getComponent().getClassName());
        // The total handed on is the payable 110.6, not the 120.6 before the reduction.
        assertEquals(110.6, sure.getDoubleExtra("totalGoodsPrice", 0), 0.001);
        List<ShopcarGoods> left = Shop.cart();
        // Only the ordered lines leave the cart, so the two pickup lines remain, led by 5701.
        assertEquals("only the pickup lines stay", 2, left.size());
        assertEquals(5701, (int) left.get(0).getPid());
        OrderDetail made = Shop.orderDetail(sure.getIntExtra("oid", 0));
        assertEquals("赵六", made.getOrderInfo().getConsignee());
        assertEquals("天河北路100号", made.getOrderInfo().getAddress());
        // State 30 is the state that the unpaid tab in OrdersTest holds, so the new order is
        // waiting for payment.
        assertEquals(30, made.getOrderInfo().getOrderState());
    }

    @Test
    public void cartOrderOpenedWithoutATypeIsConfirmedAndMade() {
        newUser();
        Shop.address(440604, "王五", "季华六路8号", true);
        Shop.putInCart(2201, 1, "鲜榨橙汁 1L", "15.8", 2, false);
        // The screen is opened with no seletType extra at all and still makes an order from the
        // cart.
        OrderMakeHomeActivity order = Robolectric.buildActivity(OrderMakeHomeActivity.class).setup().get();
        // Waits until the payable shows anything but ￥0.
        waitFor("the confirmation", () -> !Shop.text(order, R.id.tv_all_pay).equals("实付款:￥0"));
        assertEquals("王五", Shop.text(order, R.id.tv_consignee));
        order.findViewById(R.id.btn_ensure).performClick();
        waitFor("the order to be made", order::isFinishing);
        OrderDetail made = Shop.orderDetail(shadowOf(order).getNextStartedActivity().getIntExtra("oid", 0));
        assertEquals("季华六路8号", made.getOrderInfo().getAddress());
        // With its single delivery line ordered, the cart is left empty.
        assertTrue(Shop.cart().isEmpty());
    }

    @Test
    public void pickupOrderAddsTheMissingAddressAndNeedsAPoint() {
        newUser();
        Shop.putInCart(5702, 57, "东北大米 10kg", "69.9", 2, true);
        Shop.byPickup(5702);
        Shop.putInCart(7001, 70, "鲜花花束预订 11枝", "99.0", 1, false);
        Shop.byPickup(7001);

        // In pickup mode with no saved address, both the no-address prompt and the store chooser
        // must show.
        ActivityController<OrderMakeHomeActivity> controller = orderFromCart("getbyself");
        OrderMakeHomeActivity order = controller.get();
        waitFor("no address", () -> order.findViewById(R.id.tv_no_address).isShown());
        assertTrue(order.findViewById(R.id.ll_store_choose).isShown());
        // That is 3 items again: two bags of rice and one bouquet.
        assertEquals("总共3件", Shop.text(order, R.id.tv_order_goods_num));
        order.findViewById(R.id.tv_no_address).performClick();
        ShipAddressAddActivity add = follow(order, ShipAddressAddActivity.class);
        Shop.fillAddress(add, "孙七", "13912345679", "祖庙路3号", "广东省", "佛山市", "禅城区", "祖庙街道");
        add.findViewById(R.id.btn_save).performClick();
        waitFor("the address to be saved", add::isFinishing);
        // Pausing, stopping and restarting the controller brings the screen back to the front, and
        // only then is the newly saved address expected to appear.
        controller.pause().stop().restart().start().resume();
        OrderMakeHomeActivity shown = controller.get();
        waitFor("the new address", () -> Shop.text(shown, R.id.tv_consignee).equals("孙七"));

        shown.findViewById(R.id.btn_ensure).performClick();
        // Confirming before a store is chosen is refused with this toast.
        assertEquals("请选择自提门店", ShadowToast.getTextOfLatestToast());
        shown.findViewById(R.id.tv_store_choose).performClick();
        waitFor("the pickup points", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The picker holds four lists; clicking a row in one fills the next, ending with the
        // pickup points.
        Dialog picker = Shop.dialog();
        Shop.clickRow(picker.findViewById(R.id.lv_address), 0);
        ListView zones = picker.findViewById(R.id.lv_city);
        // The first address row, the second zone and the first area narrow the choice to a single
        // point, named below as 佛山市 南海区 桂城街道 桂城门店.
        Shop.clickRow(zones, 1);
        Shop.clickRow(picker.findViewById(R.id.lv_area), 0);
        ListView points = picker.findViewById(R.id.lv_zone);
        assertEquals(1, points.getAdapter().getCount());
        Shop.clickRow(points, 0);
        assertEquals("所选门店：佛山市 南海区 桂城街道 桂城门店", Shop.text(shown, R.id.tv_store_choose));
        shown.findViewById(R.id.btn_ensure).performClick();
        waitFor("the order to be made", shown::isFinishing);
        Intent sure = shadowOf(shown).getNextStartedActivity();
        // The pickup type is handed on to the payment screen.
        assertEquals("getbyself", sure.getStringExtra("seletType"));
        assertTrue(Shop.cart().isEmpty());
        OrderDetail made = Shop.orderDetail(sure.getIntExtra("oid", 0));
        // The pickup order stores the store name at the start of its address and gets a
        // six-character delivery code.
        assertTrue(made.getOrderInfo().getAddress().startsWith("桂城门店"));
        assertEquals(6, made.getDeliveryCode().length());
        assertEquals(129.8, made.getOrderInfo().getOrderAmount(), 0.001);
    }
}
