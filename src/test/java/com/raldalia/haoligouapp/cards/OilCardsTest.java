/*
 * Drives the oil-card screens under Robolectric against seeded server data: it logs in, navigates
 * by clicks and reads what the screens show. The first test goes from the person tab to the card
 * list and then to each card's two-page record screen. The second test builds the bind screen on
 * its own and checks its field checks, its SMS request and its countdown, which it runs by
 * advancing the main looper's clock. The static helpers page and texts turn fragments and rows
 * into plain text lists, and RechargeTest also imports texts.
 */
package com.raldalia.haoligouapp.cards;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.testsupport.AppTest;
import com.raldalia.haoligouapp.testsupport.ShopServerProcess;
import com.raldalia.haoligouapp.ui.activity.CardBindActivity;
import com.raldalia.haoligouapp.ui.activity.MainNewActivity;
import com.raldalia.haoligouapp.ui.activity.OilCardDetailActivity;
import com.raldalia.haoligouapp.ui.activity.OilCardListActivity;
import com.raldalia.haoligouapp.ui.fragment.oil.FragmenOilCharge;
import com.raldalia.haoligouapp.ui.fragment.oil.FragmentOilUse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Oil cards from the person tab (the user's cards, a card's charge and use records) and binding a card with an SMS
 * code, against the replacement server's seeded cards of demo (100001 with records, 100002 without; one-card 880001).
 */
public class OilCardsTest extends AppTest {

    @Test
    public void personTabListsTheUsersCardsAndEachCardsChargeAndUseRecords() {
        logIn("demo", "demo123");
        MainNewActivity main = toTabs();
        main.findViewById(R.id.rb_person).performClick();
        // The oil card entry is looked up again on each poll, because it may not be attached yet
        // right after the tab is clicked.
        waitFor("the person tab", () -> main.findViewById(R.id.tv_oil_card) != null);
        main.findViewById(R.id.tv_oil_card).performClick();
        OilCardListActivity cards = follow(main, OilCardListActivity.class);

        ListView list = (ListView) cards.findViewById(R.id.listview);
        // Two rows match demo's two seeded cards. The rows only appear once the list request has
        // answered, so the test polls instead of asserting at once.
        waitFor("the card rows", () -> list.getChildCount() == 2);
        // texts flattens a row into its non-empty visible texts in layout order, so each label is
        // followed by its value.
        assertEquals(Arrays.asList("卡号：", "100001", "余额：", "￥292.6", "明细"), texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("卡号：", "100002", "余额：", "￥80.0", "明细"), texts(list.getChildAt(1)));

        list.getChildAt(0).findViewById(R.id.btn_detail).performClick();
        OilCardDetailActivity records = follow(cards, OilCardDetailActivity.class);
        ViewPager pager = (ViewPager) records.findViewById(R.id.viewpager_oil);
        // A ViewPager keeps one page on each side by default, so with two pages both fragments'
        // views exist before any tab is switched.
        waitFor("the two record pages", () -> pager.getChildCount() == 2);
        // The first child of the tab strip is the container that holds the clickable tab titles in
        // page order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) records.findViewById(R.id.ll_pagertab)).getChildAt(0);
        assertEquals(Arrays.asList("充值记录", "加油记录"), texts(tabs));
        assertEquals(Arrays.asList("卡号", "100001", "充值金额", "200.0", "充值时间", "2024-04-01 10:00:00"),
                texts(page(records, FragmenOilCharge.class)));
        // Clicking the second title has to move the pager to item 1 before that page's rows are
        // read.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList("卡号", "100001", "油品", "92#", "数量", "30.5", "单价", "6.8", "金额", "207.4", "加油时间", "2024-04-02 09:00:00"),
                texts(page(records, FragmentOilUse.class)));

        // A card without records: both pages stay blank.
        list.getChildAt(1).findViewById(R.id.btn_detail).performClick();
        // The second detail screen is followed from the same list activity, and it shows card
        // 100002, which has no records.
        OilCardDetailActivity empty = follow(cards, OilCardDetailActivity.class);
        ViewPager emptyPager = (ViewPager) empty.findViewById(R.id.viewpager_oil);
        waitFor("the two record pages", () -> emptyPager.getChildCount() == 2);
        // A null adapter means the page never received rows; an empty adapter set on the list
        // would fail this check.
        assertNull(((ListView) page(empty, FragmenOilCharge.class).findViewById(R.id.listview)).getAdapter());
        assertNull(((ListView) page(empty, FragmentOilUse.class).findViewById(R.id.listview)).getAdapter());
    }

    /** Nothing in the app opens this screen and its submit sends nothing: it is followed from its own start. */
    @Test
    public void bindingACardChecksTheFieldsSendsTheCodeAndCountsDown() {
        logIn("demo", "demo123");
        // Built directly after logIn, with no intent extras, because no screen leads here.
        CardBindActivity bind = Robolectric.buildActivity(CardBindActivity.class).setup().get();
        EditText cardNo = (EditText) bind.findViewById(R.id.et_card_no);
        EditText phone = (EditText) bind.findViewById(R.id.et_phone_no);
        Button verify = (Button) bind.findViewById(R.id.btn_verify);
        Button submit = (Button) bind.findViewById(R.id.btn_submit);
        assertFalse("submit waits for a sent code", submit.isEnabled());

        // The checks run in a fixed order: the phone must be present, then the card number, then
        // the phone's format.
        verify.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("1380000");
        verify.performClick();
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
        cardNo.setText("880001");
        verify.performClick();
        // "1380000" is not empty, so it passes the first check, but it fails the format check.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // A refusal made on the device leaves verify enabled; only a sent request starts the
        // countdown.
        assertTrue(verify.isEnabled());

        // The server refuses a phone that is not the card's; the countdown runs all the same.
        phone.setText("13800000002");
        verify.performClick();
        waitFor("the refusal", () -> "手机号与卡号不符".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isEnabled());
        assertFalse(submit.isEnabled());
        // 121 steps of one second cover a 120-second countdown plus one more tick, and each
        // idleFor runs the timer callbacks that fall due.
        for (int second = 0; second < 121; second++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(verify.isEnabled());
        assertEquals("获取验证码", verify.getText().toString());

        phone.setText("13800000001");
        verify.performClick();
        // Submit becoming enabled is the sign that the server accepted the send.
        waitFor("the code to be sent", submit::isEnabled);
        // lastCode reads the code the server recorded for that phone, so the test can type it in.
        String code = ShopServerProcess.lastCode("13800000001");
        assertNotNull(code);

        submit.performClick();
        // An empty code field is refused on the device, before anything is sent.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.et_verify)).setText(code);
        submit.performClick();
        // With a session present, submitting starts no activity.
        assertNull("logged in, so no login screen", shadowOf(bind).getNextStartedActivity());
    }


    /**
     * Returns the view of the first fragment of the given type. It throws an AssertionError when
     * there is none, so a missing page fails with its class name instead of a null pointer.
     */
    static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The texts of the visible text views under view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Empty texts are left out, so a blank value field adds nothing to the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            // The depth-first walk over children in index order is what gives the layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
