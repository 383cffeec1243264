/*
 * Exercises the orders list screen. It covers paging, cancelling, switching to the unpaid tab,
 * opening card payment, the detail with its pickup code, and paying an order, after which the
 * unpaid list shrinks. It also checks a shipped order's tracking and detail for the demo account.
 * Every list check goes through the list helper, which waits for both the row count and the end of
 * any refresh before rows are read.
 */
package com.raldalia.haoligouapp.order;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.model.OrderBean;
import com.raldalia.haoligouapp.testsupport.AppTest;
import com.raldalia.haoligouapp.testsupport.ShopServerProcess;
import com.raldalia.haoligouapp.ui.activity.OrderDetailActivity;
import com.raldalia.haoligouapp.ui.activity.OrderFollowActivity;
import com.raldalia.haoligouapp.ui.activity.OrderHomeActivity;
import com.raldalia.haoligouapp.ui.activity.OrderMakeSureActivity;
import com.raldalia.haoligouapp.ui.activity.PaySuccessActivity;
import com.raldalia.haoligouapp.ui.activity.YiCardPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The orders screen as the person tab opens it (UIHelper.showOrderHome, "order" = the state, none = all). */
public class OrdersTest extends AppTest {

    /**
     * Goods are cycled by index, so the eleven orders below use these five in turn and then
     * repeat; for i = 10, 10 % 5 = 0 gives 2201 again.
     */
    private static final int[] GOODS = {2201, 2202, 2301, 2401, 2402};

    /**
     * Opens the list filtered by the state passed in the "order" extra, for example 110 for
     * shipped orders.
     */
    private static OrderHomeActivity orders(int state) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderHomeActivity.class).putExtra("order", state);
        return Robolectric.buildActivity(OrderHomeActivity.class, intent).setup().get();
    }

    private static ListView list(OrderHomeActivity orders, int rows) {
        ListView list = orders.findViewById(R.id.listview);
        // Checking the refresh spinner as well keeps a test from reading rows that a running
        // reload is about to replace.
        waitFor(rows + " orders", () -> list.getAdapter().getCount() == rows && !((SwipeRefreshLayout) orders.findViewById(R.id.pullToRefresh)).isRefreshing());
        return list;
    }

    @Test
    public void pagesCancelsPaysAndShowsThePickupCode() {
        newUser();
        int first = 0;
        // Eleven orders is one more than the first page shows, so the second page holds exactly
        // one. Each order is one unit of one product.
        for (int i = 0; i < 11; i++) {
            int oid = Shop.order("[{\"pid\":" + GOODS[i % GOODS.length] + ",\"buycount\":1,\"field3\":1}]");
            if (i == 0) first = oid;
        }
        ActivityController<OrderHomeActivity> controller = Robolectric.buildActivity(OrderHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderHomeActivity.class)).setup();
        OrderHomeActivity orders = controller.get();
        ListView list = list(orders, 10);
        // Reaching the end of the list loads the next page, raising the count from 10 to 11.
        orders.onEndOfList(null);
        list(orders, 11);
        // The list is newest first, so the eleventh row is the first order made.
        assertEquals("the oldest last", first, ((OrderBean) list.getAdapter().getItem(10)).getOid());
        assertTrue(Shop.texts(Shop.row(list, 0)).contains("待付款"));

        Shop.row(list, 0).findViewById(R.id.tv_cancel).performClick();
        // The cancel asks for confirmation before it goes through.
        Shop.confirm();
        waitFor("the cancel", () -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        // After the cancel the list is back to a first page of 10, with the cancelled order still
        // on top and showing its tracking link.
        list(orders, 10);
        assertTrue(Shop.texts(Shop.row(list, 0)).contains("已取消"));
        assertEquals(View.VISIBLE, Shop.row(list, 0).findViewById(R.id.tv_follow).getVisibility());

        ((RadioButton) orders.findViewById(R.id.rb_wait_pay)).setChecked(true);
        list(orders, 10);
        // Eleven orders were made and one was cancelled, so the unpaid tab shows the other ten,
        // each in state 30.
        for (int i = 0; i < 10; i++) assertEquals(30, ((OrderBean) list.getAdapter().getItem(i)).getOrderstate());
        Shop.row(list, 0).findViewById(R.id.tv_card_pay).performClick();
        YiCardPayActivity card = follow(orders, YiCardPayActivity.class);
        // The card payment screen shows the osn of the tapped order.
        assertEquals(((OrderBean) list.getAdapter().getItem(0)).getOsn(), Shop.text(card, R.id.tv_order_card));

        Shop.clickRow(list, 0);
        OrderDetailActivity detail = follow(orders, OrderDetailActivity.class);
        waitFor("the detail", () -> Shop.text(detail, R.id.tv_order_num).startsWith("订单编号：2"));
        assertEquals("到店自提", Shop.text(detail, R.id.tv_address));
        // The pickup code shows as six digits in brackets followed by 未消费.
        assertTrue(Shop.text(detail, R.id.tv_tihuoma), Shop.text(detail, R.id.tv_tihuoma).matches("提货码：\\[\\d{6}\\]未消费"));
        assertEquals(1, ((ListView) detail.findViewById(R.id.lv_order_pros)).getAdapter().getCount());
        detail.findViewById(R.id.ll_tihuoma).performClick();
        ImageView code = Shop.dialog().findViewById(R.id.iv_coder);
        waitFor("the pickup code's QR image", () -> code.getDrawable() instanceof BitmapDrawable);
        // Tapping the code opens a dialog whose QR bitmap is 800 pixels wide.
        assertEquals(800, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());

        // pay the oldest; back on the list, the paid order has left the unpaid ones
        Shop.row(list, 9).findViewById(R.id.tv_pay).performClick();
        // Row 9 of the ten unpaid orders is the oldest, so the payment screen gets the first oid.
        OrderMakeSureActivity sure = follow(orders, OrderMakeSureActivity.class);
        assertEquals(first, sure.getIntent().getIntExtra("oid", 0));
        waitFor("the order to pay", () -> Shop.text(sure, R.id.tv_order_osn).startsWith("订单编号：2"));
        // Makes the test server report the payment as done, so the pay button reaches the success
        // screen.
        ShopServerProcess.setPaid(true);
        sure.findViewById(R.id.btn_pay).performClick();
        waitFor("the pay success screen", () -> shadowOf(sure).peekNextStartedActivity() != null);
        PaySuccessActivity success = follow(sure, PaySuccessActivity.class);
        success.findViewById(R.id.rl_back).performClick();
        Shop.returnResult(sure, success);
        assertTrue(sure.isFinishing());
        // Cycling the controller brings the list back to the front. With one order fewer unpaid,
        // it must settle at 9 rows.
        controller.pause().stop().restart().start().resume();
        list(orders, 9);
    }

    @Test
    public void shippedOrderShowsItsAddressAndItsTracking() {
        logIn("demo", "demo123");
        OrderHomeActivity orders = orders(110);
        // The demo account has exactly one order in state 110, shown as 已发货.
        ListView list = list(orders, 1);
        assertTrue(Shop.texts(Shop.row(list, 0)).contains("已发货"));

        Shop.row(list, 0).findViewById(R.id.tv_follow).performClick();
        OrderFollowActivity follow = follow(orders, OrderFollowActivity.class);
        // There must be three tracking entries, and ll_line below holds three children to match.
        waitFor("the tracking", () -> ((LinearLayout) follow.findViewById(R.id.ll_order_text)).getChildCount() == 3);
        assertEquals("状态：已发货", Shop.text(follow, R.id.tv_order_state));
        assertEquals(3, ((LinearLayout) follow.findViewById(R.id.ll_line)).getChildCount());
        assertTrue(Shop.texts(follow.findViewById(R.id.ll_order_text)).contains("商品已出库，快递运输中\n2024-05-02 09:00:00"));

        Shop.clickRow(list, 0);
        OrderDetailActivity detail = follow(orders, OrderDetailActivity.class);
        waitFor("the detail", () -> Shop.text(detail, R.id.tv_order_num).equals("订单编号：20240501100000001001"));
        assertEquals("广东省 佛山市 禅城区 季华五路18号季华园3栋502", Shop.text(detail, R.id.tv_address));
        assertEquals("微信支付", Shop.text(detail, R.id.tv_pay_mode));
        // The reduction row's two texts are joined with '|' and show a reduction of 0.0.
        assertEquals("满减|￥0.0|", Shop.texts((View) detail.findViewById(R.id.tv_back_money).getParent()));
        // This order has no visible pickup code row.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_tihuoma).getVisibility());
        assertEquals(2, ((ListView) detail.findViewById(R.id.lv_order_pros)).getAdapter().getCount());
    }
}
