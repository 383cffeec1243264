/*
 * Drives the two coupon screens under Robolectric. One is the user's own list, checked for the
 * demo account both as a plain list and with "canClick" so that a tapped row is returned to the
 * caller. The other is the list tied to an order, which must build no list when the order cannot
 * be found.
 */
package com.raldalia.haoligouapp.order;

import android.content.Intent;
import android.widget.ListView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.testsupport.AppTest;
import com.raldalia.haoligouapp.ui.activity.CouponListActivity;
import com.raldalia.haoligouapp.ui.activity.CouponListPersonActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's coupons (person tab: UIHelper.showCouponListActiviy(context)) and those valid for an order. */
public class CouponTest extends AppTest {

    @Test
    public void listsAllOfTheUsersCoupons() {
        logIn("demo", "demo123");
        CouponListPersonActivity coupons = Robolectric.buildActivity(CouponListPersonActivity.class).setup().get();
        ListView list = coupons.findViewById(R.id.lv_coupon);
        // A set adapter is the sign that the coupons have arrived. The last test relies on the
        // same sign the other way round.
        waitFor("the coupons", () -> list.getAdapter() != null);
        assertTrue(list.getAdapter().getCount() >= 4);
        String rows = "";
        // Rows are joined as cell texts, each followed by '|', so a coupon of 10 named 满100减10
        // reads "10|满100减10|". Only the first four rows are searched.
        for (int i = 0; i < 4; i++) rows += Shop.texts(Shop.row(list, i));
        assertTrue(rows, rows.contains("10|满100减10|") && rows.contains("3|春节满30减3|"));
    }

    @Test
    public void pickingOneOfTheUsersCouponsHandsItBack() {
        logIn("demo", "demo123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponListPersonActivity.class).putExtra("canClick", true);
        CouponListPersonActivity coupons = Robolectric.buildActivity(CouponListPersonActivity.class, intent).setup().get();
        ListView list = coupons.findViewById(R.id.lv_coupon);
        waitFor("the coupons", () -> list.getAdapter() != null);
        String row = Shop.texts(Shop.row(list, 1));
        Shop.clickRow(list, 1);
        assertTrue(coupons.isFinishing());
        // Result code 1 signals a chosen coupon, and the price, name and cid extras carry it back.
        assertEquals(1, shadowOf(coupons).getResultCode());
        Intent picked = shadowOf(coupons).getResultIntent();
        // The tapped row must end with the returned price and name. For example, a row ending
        // "|3|春节满30减3|" must come back as price 3 with that name, which ties the extras to that
        // row.
        assertTrue(row, row.endsWith("|" + picked.getIntExtra("price", 0) + "|" + picked.getStringExtra("name") + "|"));
        assertTrue(picked.getIntExtra("cid", 0) > 0);
    }

    @Test
    public void anOrderNoLongerWaitingForPaymentHasNoCouponsToChoose() {
        newUser();
        Shop.takeCoupon(4);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponListActivity.class).putExtra("oid", 1001).putExtra("canClick", true);
        CouponListActivity coupons = Robolectric.buildActivity(CouponListActivity.class, intent).setup().get();
        // For order 1001 the screen answers with the toast 订单不存在, and the check below shows that
        // no list adapter was built.
        waitFor("the answer", () -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((ListView) coupons.findViewById(R.id.lv_coupon)).getAdapter());
    }
}
