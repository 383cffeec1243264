/*
 * Exercises the goods detail screen's three recharge forms and the prepaid-card payment screen,
 * driving each with clicks and text edits while polling for server answers. openGoods opens a
 * product by id. Each form test ends in assertTopWaitingOrder, which follows the started orders
 * screen and checks that the wait-pay tab's first row has the expected state and amount. The
 * payment test goes on from such an order into YiCardPayActivity and PaySuccessActivity, hands the
 * result back by hand and resumes the orders screen to see it reload. ShopServerProcess is called
 * to truncate a reply, read sent codes and let payments succeed, each before the click it should
 * affect. The text and isSelected helpers read the displayed text and the highlight colour of a
 * tile.
 */
package com.raldalia.haoligouapp.cards;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.AppContext;
import com.raldalia.haoligouapp.model.OrderBean;
import com.raldalia.haoligouapp.testsupport.AppTest;
import com.raldalia.haoligouapp.testsupport.ShopServerProcess;
import com.raldalia.haoligouapp.ui.activity.GoodsDetailActivity;
import com.raldalia.haoligouapp.ui.activity.OrderHomeActivity;
import com.raldalia.haoligouapp.ui.activity.PaySuccessActivity;
import com.raldalia.haoligouapp.ui.activity.YiCardPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static com.raldalia.haoligouapp.cards.OilCardsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recharge forms of the goods detail screen (oil card 1611, phone 5071, prepaid card deposit 4379), each ending
 * in the orders waiting for payment, and paying such an order with a prepaid card and SMS code. Seeded: demo's oil
 * cards 100001 (92#) and 100002 (95#), prepaid cards 880001 (demo's phone) and 880002 (buyer's phone, ¥20).
 */
public class RechargeTest extends AppTest {

    @Test
    public void oilCardRechargeLocksTheCardsGradeAndOrders() throws ReflectiveOperationException {
        logIn("demo", "demo123");
        GoodsDetailActivity goods = openGoods(1611);
        GridView grades = (GridView) goods.findViewById(R.id.gv_biaohao);
        GridView amounts = (GridView) goods.findViewById(R.id.gv_jine);
        // Three amount tiles mean the oil form has been filled from the server.
        waitFor("the oil form", () -> amounts.getChildCount() == 3);
        // The form starts from demo's first card and the account's phone number.
        assertEquals("100001", text(goods, R.id.tv_card_no));
        assertEquals("13800000001", text(goods, R.id.et_mobile));
        assertEquals(Arrays.asList("0#", "92#", "95#"), texts(grades));
        assertEquals(Arrays.asList("100.0", "200.0", "500.0"), texts(amounts));
        assertEquals("7.0元/升", text(goods, R.id.tv_mark_price));
        assertEquals("¥98.5", text(goods, R.id.tv_shop_price));

        // The empty card field is refused on the device, before any order request.
        goods.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入油卡号码", ShadowToast.getTextOfLatestToast());
        EditText cardNo = (EditText) goods.findViewById(R.id.et_card_no);
        // Typing alone triggers the card lookup; the refusal toast arrives without a submit, so
        // the test waits for it.
        cardNo.setText("999999");
        waitFor("the unknown card", () -> "请输入正确的油卡号".equals(ShadowToast.getTextOfLatestToast()));

        cardNo.setText("100002");
        // Card 100002 is a 95# card. The grade at index 2 in "0#, 92#, 95#" becomes selected,
        // which isSelected detects by its red text.
        waitFor("the card's grade 95#", () -> isSelected(grades.getChildAt(2)));
        // Picking another grade is refused with a toast, and the card's grade stays selected.
        grades.getChildAt(0).performClick();
        assertEquals("当前油卡只能充值相应的油号", ShadowToast.getTextOfLatestToast());
        assertTrue(isSelected(grades.getChildAt(2)));
        // Index 1 is the 200.0 amount. With 95# it shows 8.0 per litre and ¥197.0, against 7.0 and
        // ¥98.5 for the default 100.0.
        amounts.getChildAt(1).performClick();
        assertEquals("8.0元/升", text(goods, R.id.tv_mark_price));
        assertEquals("¥197.0", text(goods, R.id.tv_shop_price));

        // The server truncates its next OilRechargeOrder answer, so the first submit fails.
        // letRequestsFinish drains that request, and the second submit shows that the form can
        // still order afterwards.
        ShopServerProcess.cutNextReply("OilRechargeOrder");
        goods.findViewById(R.id.btn_submit).performClick();
        letRequestsFinish(); // an answer cut short is a failed request
        goods.findViewById(R.id.btn_submit).performClick();
        assertTopWaitingOrder(goods, "订单金额：¥197.0");

        // The next visit starts from the card just used.
        GoodsDetailActivity again = openGoods(1611);
        // A fresh activity instance shows card 100002, so the last used card is kept outside the
        // activity.
        waitFor("the oil form", () -> ((GridView) again.findViewById(R.id.gv_jine)).getChildCount() == 3);
        assertEquals("100002", text(again, R.id.et_card_no));
        assertEquals("100002", text(again, R.id.tv_card_no));
    }

    @Test
    public void phoneRechargePricesTheChosenItemAndOrders() {
        logIn("demo", "demo123");
        GoodsDetailActivity goods = openGoods(5071);
        GridView items = (GridView) goods.findViewById(R.id.gv_phone_charge);
        // Four face-value tiles mean the phone form is ready; the first item's price, 29.9, is
        // shown by default.
        waitFor("the phone form", () -> items.getChildCount() == 4);
        assertEquals(Arrays.asList("30", "50", "100", "200"), texts(items));
        assertEquals("29.9", text(goods, R.id.tv_phone_charge_price));
        items.getChildAt(2).performClick();
        // The new price arrives after a request, so it is polled rather than asserted.
        waitFor("the price of 100", () -> text(goods, R.id.tv_phone_charge_price).equals("99.5"));

        ((EditText) goods.findViewById(R.id.et_phone_num)).setText("13900000009");
        ((EditText) goods.findViewById(R.id.et_phone_num_ensure)).setText("13900000008");
        goods.findViewById(R.id.btn_submit).performClick();
        // The two phone fields are compared on the device, and a mismatch orders nothing.
        assertEquals("两次输入的手机号不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) goods.findViewById(R.id.et_phone_num_ensure)).setText("13900000009");
        goods.findViewById(R.id.btn_submit).performClick();
        assertTopWaitingOrder(goods, "订单金额：¥99.5");
    }

    @Test
    public void prepaidCardDepositShowsTheBalanceAndOrders() {
        logIn("demo", "demo123");
        GoodsDetailActivity goods = openGoods(4379);
        // The card section only becomes visible once the product has loaded.
        waitFor("the card form", () -> goods.findViewById(R.id.ly_card).isShown());
        ((EditText) goods.findViewById(R.id.et_yicard_no)).setText("880002");
        ((EditText) goods.findViewById(R.id.et_phone_no)).setText("13800000002");
        // Filling the card and phone fields is enough to query the balance, which is shown with
        // two decimals and a unit.
        waitFor("the balance", () -> text(goods, R.id.tv_yicard_no).equals("20.00 元"));

        goods.findViewById(R.id.btn_submit).performClick();
        // An empty amount is refused before any request.
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        ((EditText) goods.findViewById(R.id.et_charge_money)).setText("50");
        goods.findViewById(R.id.btn_submit).performClick();
        // The typed 50 comes back as the order amount 50.0.
        assertTopWaitingOrder(goods, "订单金额：¥50.0");
    }

    @Test
    public void payingAnOrderWithAPrepaidCardNeedsTheCodeTheBalanceAndTheBilling() {
        logIn("demo", "demo123");
        GoodsDetailActivity goods = openGoods(5071);
        waitFor("the phone form", () -> ((GridView) goods.findViewById(R.id.gv_phone_charge)).getChildCount() == 4);
        ((EditText) goods.findViewById(R.id.et_phone_num)).setText("13900000007");
        ((EditText) goods.findViewById(R.id.et_phone_num_ensure)).setText("13900000007");
        goods.findViewById(R.id.btn_submit).performClick();
        OrderHomeActivity orders = assertTopWaitingOrder(goods, "订单金额：¥29.9");
        View row = ((ListView) orders.findViewById(R.id.listview)).getChildAt(0);
        // The label is stripped, leaving the order number to compare with the pay screen and the
        // reloaded list.
        String osn = text(row, R.id.tv_osn).replace("订单编号：", "");
        row.findViewById(R.id.tv_card_pay).performClick();

        YiCardPayActivity pay = follow(orders, YiCardPayActivity.class);
        assertEquals(osn, text(pay, R.id.tv_order_card));
        assertEquals("29.9元", text(pay, R.id.tv_order_money));
        // With both fields empty, the balance query is refused on the device.
        pay.findViewById(R.id.btn_query_yue).performClick();
        assertEquals("请完整输入卡号和手机号", ShadowToast.getTextOfLatestToast());

        // A card whose balance is too low, first with a wrong code.
        EditText cardNo = (EditText) pay.findViewById(R.id.et_card_no);
        EditText phone = (EditText) pay.findViewById(R.id.et_phone_no);
        EditText code = (EditText) pay.findViewById(R.id.et_verify);
        cardNo.setText("880002");
        phone.setText("13800000002");
        pay.findViewById(R.id.btn_query_yue).performClick();
        // Card 880002 holds 20.00, which is less than the 29.9 order.
        waitFor("the balance", () -> text(pay, R.id.tv_card_yue).equals("当前余额：20.00 元"));
        pay.findViewById(R.id.btn_verify).performClick();
        // Submit is enabled only after a code has been sent.
        waitFor("the code to be sent", () -> pay.findViewById(R.id.btn_submit).isEnabled());
        // The wrong code is refused first; only with the right code does the low balance show, so
        // the code is checked before the balance.
        code.setText("00000");
        pay.findViewById(R.id.btn_submit).performClick();
        waitFor("the wrong code", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        code.setText(ShopServerProcess.lastCode("13800000002"));
        pay.findViewById(R.id.btn_submit).performClick();
        waitFor("the low balance", () -> "一卡通余额不足".equals(ShadowToast.getTextOfLatestToast()));

        // The own card, once the countdown lets a new code go; the billing stand-in leaves it unpaid.
        for (int second = 0; second < 121; second++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the 121 one-second steps, verify is usable again and a new code can be requested.
        cardNo.setText("880001");
        phone.setText("13800000001");
        pay.findViewById(R.id.btn_verify).performClick();
        // Waiting until the app's current code equals the server's latest code for this phone
        // rules out acting on the code sent to the other phone.
        waitFor("the code to be sent", () -> AppContext.getCurrentVerify().equals(ShopServerProcess.lastCode("13800000001")));
        code.setText(AppContext.getCurrentVerify());
        pay.findViewById(R.id.btn_submit).performClick();
        waitFor("the unpaid answer", () -> "支付未完成，订单仍待付款".equals(ShadowToast.getTextOfLatestToast()));
        // An unpaid answer starts no activity, so the user stays on the pay screen.
        assertNull(shadowOf(pay).peekNextStartedActivity());

        // From now on the server reports payments as done. The same code is submitted again.
        ShopServerProcess.setPaid(true);
        pay.findViewById(R.id.btn_submit).performClick();
        waitFor("the payment", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        PaySuccessActivity done = follow(pay, PaySuccessActivity.class);
        done.onBackPressed();
        // Robolectric does not route activity results by itself, so the success screen's result
        // code is handed to the pay screen here.
        shadowOf(pay).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), null);
        assertTrue(pay.isFinishing());
        // Code 2 is the result the pay screen sets for its caller after a payment.
        assertEquals(2, shadowOf(pay).getResultCode());

        // Back in the orders waiting for payment, which reload: the paid order is gone.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(orders);
        ListView list = (ListView) orders.findViewById(R.id.listview);
        // Once the reload answers, either the adapter has rows or the no-order text shows.
        waitFor("the reloaded list", () -> list.getAdapter().getCount() > 0 || orders.findViewById(R.id.tv_no_order).isShown());
        // If any order is left, the first row must not be the order that was just paid.
        assertFalse(list.getAdapter().getCount() > 0 && ((OrderBean) list.getAdapter().getItem(0)).getOsn().equals(osn));
    }

    /**
     * setup runs the activity through create, start and resume, so the goods request is under way
     * on return.
     */
    static GoodsDetailActivity openGoods(int pid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("pid", pid);
        return Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
    }

    /** Follows the submitted form to the orders waiting for payment and checks the newest one. */
    static OrderHomeActivity assertTopWaitingOrder(GoodsDetailActivity goods, String amount) {
        // A started activity means the order request has answered and the form moved on.
        waitFor("the order", () -> shadowOf(goods).peekNextStartedActivity() != null);
        OrderHomeActivity orders = follow(goods, OrderHomeActivity.class);
        ListView list = (ListView) orders.findViewById(R.id.listview);
        waitFor("the waiting orders", () -> list.getChildCount() > 0);
        // The orders screen opens on the wait-pay tab.
        assertTrue(((RadioButton) orders.findViewById(R.id.rb_wait_pay)).isChecked());
        assertEquals("待付款", text(list.getChildAt(0), R.id.tv_state));
        assertEquals(amount, text(list.getChildAt(0), R.id.tv_amount));
        return orders;
    }

    static boolean isSelected(View tile) {
        // A tile that is not yet laid out counts as not selected. Selection is read only from the
        // jd_red text colour.
        return tile != null && ((TextView) tile).getCurrentTextColor() == tile.getResources().getColor(R.color.jd_red);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same as the activity version, but it searches under one row so each row's own fields can be
     * read.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
