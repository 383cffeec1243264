/*
 * Logs in a fresh user, places two orders through Shop, opens the person tab and checks the
 * username and the per-state order badges. Each menu entry is then clicked and followed to its
 * activity. The order extra sent to OrderHomeActivity differs per entry, and the plain orders
 * entry sends none. open and text are static helpers that click a view and read a TextView.
 */
package com.raldalia.haoligouapp.main;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.order.Shop;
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
        // newUser returns the account's mobile number, and the tab shows the username as "u"
        // followed by it.
        String mobile = newUser(); // an account of its own: two orders waiting for payment, none else
        // Each call creates one unpaid order from a JSON list of items, and both count toward the
        // waiting-for-payment badge.
        Shop.order("[{\"pid\":2201,\"buycount\":1,\"field3\":1}]");
        Shop.order("[{\"pid\":2302,\"buycount\":2,\"field3\":1}]");
        MainNewActivity main = toTabs();
        main.findViewById(R.id.rb_person).performClick();
        // The badge becomes visible only when the counts arrive, so the reads below wait for it.
        waitFor("the order counts", () -> main.findViewById(R.id.tv_wait_pay_count) != null
                && main.findViewById(R.id.tv_wait_pay_count).getVisibility() == View.VISIBLE);
        assertEquals("u" + mobile, text(main, R.id.tv_username));
        assertEquals("2", text(main, R.id.tv_wait_pay_count));
        // A state with no orders keeps its badge hidden, so isShown is false.
        assertFalse(main.findViewById(R.id.tv_wait_receive_count).isShown());
        assertFalse(main.findViewById(R.id.tv_has_complete_count).isShown());

        OrderHomeActivity unpaid = open(main, R.id.tv_wait_pay, OrderHomeActivity.class);
        // Each entry's order extra is fixed by these assertions: tv_wait_pay sends 30,
        // tv_wait_receive 110 and tv_has_pay_order 70.
        assertEquals(30, unpaid.getIntent().getIntExtra("order", 0));
        waitFor("the two orders", () -> ((ListView) unpaid.findViewById(R.id.listview)).getAdapter().getCount() == 2);
        assertEquals(110, open(main, R.id.tv_wait_receive, OrderHomeActivity.class).getIntent().getIntExtra("order", 0));
        assertEquals(70, open(main, R.id.tv_has_pay_order, OrderHomeActivity.class).getIntent().getIntExtra("order", 0));
        assertFalse(open(main, R.id.tv_orders, OrderHomeActivity.class).getIntent().hasExtra("order"));
        open(main, R.id.tv_oil_card, OilCardListActivity.class);
        open(main, R.id.tv_attention, AttentionGoodsActivity.class);
        open(main, R.id.tv_quan, CouponListPersonActivity.class);
        open(main, R.id.iv_setting, AccountCenterActivity.class);
        open(main, R.id.tv_recent, RecentGoodsActivity.class);
        main.findViewById(R.id.tv_shop_collect).performClick();
        // This entry opens no screen and only shows the no_open_yet toast.
        assertEquals(main.getString(R.string.no_open_yet), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks the view, follows the started intent into a real activity of the expected class, and
     * asserts that it did not finish itself while starting, with the class's simple name as the
     * message.
     */
    static <T extends Activity> T open(MainNewActivity main, int item, Class<T> screen) {
        main.findViewById(item).performClick();
        T opened = follow(main, screen);
        assertTrue(screen.getSimpleName(), !opened.isFinishing());
        return opened;
    }

    /**
     * Casts the found view to TextView, so an id of any other view type throws ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
