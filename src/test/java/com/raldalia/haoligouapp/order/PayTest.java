/*
 * Covers the payment screen: paying by WeChat with a coupon, paying by the prepaid card, and
 * closing for an order that is not waiting for payment. ShopServerProcess decides whether billing
 * reports a payment as done. Each paying test therefore first sees the refusal toast with no
 * success screen started, then sets paid and sees PaySuccessActivity and the stored order change.
 */
package com.raldalia.haoligouapp.order;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.model.OrderDetail;
import com.raldalia.haoligouapp.testsupport.AppTest;
import com.raldalia.haoligouapp.testsupport.ShopServerProcess;
import com.raldalia.haoligouapp.ui.activity.CouponListActivity;
import com.raldalia.haoligouapp.ui.activity.OrderHomeActivity;
import com.raldalia.haoligouapp.ui.activity.OrderMakeSureActivity;
import com.raldalia.haoligouapp.ui.activity.PaySuccessActivity;
import com.raldalia.haoligouapp.ui.activity.YiCardPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Confirming and paying an order as OrderMakeHomeActivity hands it on (UIHelper.showOrderSure). */
public class PayTest extends AppTest {

    /**
     * Opens the payment screen with the extras that the confirmation screen hands on for a pickup
     * order. It waits until the order number has loaded before returning.
     */
    private static OrderMakeSureActivity confirm(int oid, double goodsPrice) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderMakeSureActivity.class)
                .putExtra("oid", oid).putExtra("marketCode", "").putExtra("seletType", "getbyself").putExtra("totalGoodsPrice", goodsPrice);
        OrderMakeSureActivity sure = Robolectric.buildActivity(OrderMakeSureActivity.class, intent).setup().get();
        waitFor("the order", () -> Shop.text(sure, R.id.tv_order_osn).startsWith("订单编号：2"));
        return sure;
    }

    @Test
    public void weChatPayWithACouponIsUnpaidUntilBillingSaysPaid() {
        newUser();
        Shop.takeCoupon(4);
        // The user takes two coupons, but only one of them fits the 89.0 order paid below.
        Shop.takeCoupon(3);
        // This first order is left unpaid; only the second one is confirmed and paid.
        Shop.order("[{\"pid\":2201,\"buycount\":1,\"field3\":1}]");
        int oid = Shop.order("[{\"pid\":2402,\"buycount\":1,\"field3\":1}]");
        OrderMakeSureActivity sure = confirm(oid, 89.0);
        assertEquals("订单金额：¥89.0", Shop.text(sure, R.id.tv_order_money));

        sure.findViewById(R.id.rl_coupon).performClick();
        CouponListActivity coupons = follow(sure, CouponListActivity.class);
        ListView list = coupons.findViewById(R.id.lv_coupon);
        waitFor("the order's coupons", () -> list.getAdapter() != null);
        // Only one coupon is offered for 89.0: 满50减5 qualifies and 满100减10 does not.
        assertEquals("满100减10 is not valid for 89", 1, list.getAdapter().getCount());
        Shop.clickRow(list, 0);
        Shop.returnResult(sure, coupons);
        // The chosen coupon comes back shown as its name and -¥5.
        assertEquals("满50减5  -¥5", Shop.text(sure, R.id.tv_coupon));

        sure.findViewById(R.id.btn_pay).performClick();
        // While billing does not report the payment as done, the toast shows and no screen is
        // started.
        waitFor("the payment's answer", () -> "支付未完成，订单仍待付款".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(sure).getNextStartedActivity());

        ShopServerProcess.setPaid(true);
        // Resets the shared flag so that the check after payment shows that paying set it again.
        OrderHomeActivity.isClear = false;
        sure.findViewById(R.id.btn_pay).performClick();
        waitFor("the pay success screen", () -> shadowOf(sure).peekNextStartedActivity() != null);
        PaySuccessActivity success = follow(sure, PaySuccessActivity.class);
        assertTrue(OrderHomeActivity.isClear);
        success.onBackPressed();
        Shop.returnResult(sure, success);
        assertTrue(sure.isFinishing());
        OrderDetail paid = Shop.orderDetail(oid);
        // After payment the order is in state 70, paid by WeChat, with the 5.0 coupon recorded.
        assertEquals(70, paid.getOrderInfo().getOrderState());
        assertEquals("微信支付", paid.getOrderInfo().getPayFriendName());
        assertEquals(5.0, paid.getOrderInfo().getCouponMoney(), 0.001);
    }

    @Test
    public void prepaidCardRouteDropsTheCouponAndPaysByCard() {
        newUser();
        int oid = Shop.order("[{\"pid\":2301,\"buycount\":1,\"field3\":1}]");
        OrderMakeSureActivity sure = confirm(oid, 28.0);
        // Choosing the card disables coupons: the coupon row says so and then opens no list.
        sure.findViewById(R.id.rb_card).performClick();
        assertEquals("一卡通支付不可用", Shop.text(sure, R.id.tv_coupon));
        sure.findViewById(R.id.rl_coupon).performClick();
        assertNull("no coupon list for the card", shadowOf(sure).getNextStartedActivity());
        sure.findViewById(R.id.btn_pay).performClick();
        // Paying by card hands over to the card screen and closes the confirmation screen.
        YiCardPayActivity card = follow(sure, YiCardPayActivity.class);
        assertTrue(sure.isFinishing());
        assertEquals("28.0元", Shop.text(card, R.id.tv_order_money));

        ((EditText) card.findViewById(R.id.et_card_no)).setText("880001");
        ((EditText) card.findViewById(R.id.et_phone_no)).setText("13800000001");
        card.findViewById(R.id.btn_verify).performClick();
        waitFor("the card's code", () -> card.findViewById(R.id.btn_submit).isEnabled());
        ((EditText) card.findViewById(R.id.et_verify)).setText(ShopServerProcess.lastCode("13800000001"));
        card.findViewById(R.id.btn_submit).performClick();
        waitFor("the payment's answer", () -> "支付未完成，订单仍待付款".equals(ShadowToast.getTextOfLatestToast()));
        // A refused card payment keeps the card screen open, so the same submit button can be
        // pressed again.
        assertFalse(card.isFinishing());

        ShopServerProcess.setPaid(true);
        card.findViewById(R.id.btn_submit).performClick();
        waitFor("the pay success screen", () -> shadowOf(card).peekNextStartedActivity() != null);
        follow(card, PaySuccessActivity.class);
        assertEquals("一卡通", Shop.orderDetail(oid).getOrderInfo().getPayFriendName());
    }

    @Test
    public void anOrderThatIsNotWaitingForPaymentClosesTheScreen() {
        newUser();
        // Order 1001 is opened with no other extras, and the screen closes with the toast that it
        // is not waiting for payment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderMakeSureActivity.class).putExtra("oid", 1001);
        OrderMakeSureActivity sure = Robolectric.buildActivity(OrderMakeSureActivity.class, intent).setup().get();
        waitFor("the screen to close", sure::isFinishing);
        assertEquals("该订单不是待付款订单", ShadowToast.getTextOfLatestToast());
    }
}
