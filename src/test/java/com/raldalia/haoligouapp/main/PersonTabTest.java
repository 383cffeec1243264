package com.raldalia.haoligouapp.main;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.testsupport.AppTest;
import com.raldalia.haoligouapp.ui.activity.AccountCenterActivity;
import com.raldalia.haoligouapp.ui.activity.AttentionGoodsActivity;
import com.raldalia.haoligouapp.ui.activity.CouponListPersonActivity;
import com.raldalia.haoligouapp.ui.activity.MainNewActivity;
import com.raldalia.haoligouapp.ui.activity.OilCardListActivity;
import com.raldalia.haoligouapp.ui.activity.OrderHomeActivity;
import com.raldalia.haoligouapp.ui.activity.RecentGoodsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Person tab, logged in: the order counts by state and the menu to the user's screens. */
public class PersonTabTest extends AppTest {

    @Test
    public void showsTheOrderCountsAndOpensTheUsersScreens() {
        logIn("demo", "demo123");
        MainNewActivity main = StartTest.toTabs();
        main.findViewById(R.id.rb_person).performClick();
        waitFor("the order counts", () -> main.findViewById(R.id.tv_wait_receive_count) != null
                && main.findViewById(R.id.tv_wait_receive_count).getVisibility() == View.VISIBLE);
        assertEquals("demo", text(main, R.id.tv_username));
        assertEquals("1", text(main, R.id.tv_wait_receive_count)); // order 1001 is shipped
        assertFalse(main.findViewById(R.id.tv_wait_pay_count).isShown());
        assertFalse(main.findViewById(R.id.tv_has_complete_count).isShown());

        OrderHomeActivity shipped = open(main, R.id.tv_wait_receive, OrderHomeActivity.class);
        assertEquals(110, shipped.getIntent().getIntExtra("order", 0));
        waitFor("the shipped order", () -> HomeTabTest.texts(shipped.getWindow().getDecorView()).contains("订单编号："));
        assertEquals(30, open(main, R.id.tv_wait_pay, OrderHomeActivity.class).getIntent().getIntExtra("order", 0));
        assertEquals(70, open(main, R.id.tv_has_pay_order, OrderHomeActivity.class).getIntent().getIntExtra("order", 0));
        assertFalse(open(main, R.id.tv_orders, OrderHomeActivity.class).getIntent().hasExtra("order"));
        OilCardListActivity cards = open(main, R.id.tv_oil_card, OilCardListActivity.class);
        waitFor("the oil cards", () -> HomeTabTest.texts(cards.getWindow().getDecorView()).contains("100002"));
        open(main, R.id.tv_attention, AttentionGoodsActivity.class);
        open(main, R.id.tv_quan, CouponListPersonActivity.class);
        open(main, R.id.iv_setting, AccountCenterActivity.class);
        open(main, R.id.tv_recent, RecentGoodsActivity.class);
        main.findViewById(R.id.tv_shop_collect).performClick();
        assertEquals(main.getString(R.string.no_open_yet), ShadowToast.getTextOfLatestToast());
    }

    static <T extends Activity> T open(MainNewActivity main, int item, Class<T> screen) {
        main.findViewById(item).performClick();
        T opened = follow(main, screen);
        assertTrue(screen.getSimpleName(), !opened.isFinishing());
        return opened;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
