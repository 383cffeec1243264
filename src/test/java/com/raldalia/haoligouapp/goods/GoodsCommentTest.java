/*
 * Drives the product reviews screen and checks its paging, its review-type tabs and how it draws a
 * row, using review data for products 2001 and 2005. Each test reaches the screen as the app does:
 * UIHelper.showCommentDetail starts an intent from a throwaway host activity, and the screen is
 * built from that intent. The SwipeRefreshLayout spinner is the shared signal. pull turns it on
 * before calling onRefresh, and loaded reads it as off once no request is under way. So an assert
 * right after pull shows the screen answered without asking the server.
 */
package com.raldalia.haoligouapp.goods;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.model.CommentBean;
import com.raldalia.haoligouapp.testsupport.AppTest;
import com.raldalia.haoligouapp.ui.activity.GoodsCommentActivity;
import com.raldalia.haoligouapp.utils.UIHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reviews screen (GoodsCommentActivity), as the review tab's "查看全部评价" opens it. */
public class GoodsCommentTest extends AppTest {

    /**
     * Returns the controller rather than the activity so a test can drive later lifecycle steps.
     * getNextStartedActivity takes the intent the helper started off the host's queue and hands it
     * to the new screen.
     */
    static ActivityController<GoodsCommentActivity> open(int pid) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UIHelper.showCommentDetail(host, pid);
        return Robolectric.buildActivity(GoodsCommentActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /** Product 2001 has 14 reviews: 10 good (4-5 stars), 2 medium (3), 2 bad (1). */
    @Test
    public void pagesUntilAShortPageAndShowsEachReviewType() {
        ActivityController<GoodsCommentActivity> controller = open(2001);
        GoodsCommentActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.listview);
        // A page holds 10 reviews, so the first page of product 2001's 14 is a full one.
        waitFor("the first page", () -> loaded(screen) && list.getAdapter().getCount() == 10);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("购****达人", text(row, R.id.tv_nickname));
        assertEquals("2024-05-13", text(row, R.id.tv_comment_date));
        assertEquals("购买日期：2024-04-13", text(row, R.id.tv_buy_date));
        assertEquals("商品名称:纯棉圆领T恤 红色 M", text(row, R.id.tv_goods_name));
        // Position 1 is the 1-star review, and stars counts only the filled star images.
        assertEquals(1, stars(row));
        // the row is used again for the newest review, by 阿强, with 4 stars
        list.getAdapter().getView(0, row, list);
        assertEquals("阿强", text(row, R.id.tv_nickname));
        assertEquals(4, stars(row));
        // After the 4-star review is bound into the same row, binding the 1-star one again must
        // take away the extra filled stars rather than add to them.
        list.getAdapter().getView(1, row, list);
        assertEquals("and one star again", 1, stars(row));

        // The second request brings the remaining 4 of the 14.
        pull(screen);
        waitFor("the second page", () -> loaded(screen) && list.getAdapter().getCount() == 14);
        Set<String> ids = new HashSet<>();
        // Review times differ across these 14 reviews, so a page appended twice would leave fewer
        // than 14 values in the set.
        for (int i = 0; i < 14; i++) ids.add(((CommentBean) list.getAdapter().getItem(i)).getReviewtime());
        assertEquals("no review twice", 14, ids.size());
        // Leaving the screen and coming back must not fetch and append the first page again.
        controller.pause().stop().restart().start().resume();
        waitFor("back at the front", () -> loaded(screen));
        assertEquals("each review once", 14, list.getAdapter().getCount());
        // The last page had 4 reviews, fewer than 10, so this pull ends at once without a request.
        pull(screen);
        assertTrue("a page under 10 was the last", loaded(screen));

        // The good tab keeps a list and paging of its own, starting from its first page.
        screen.findViewById(R.id.rb_good).performClick();
        waitFor("the good reviews", () -> loaded(screen) && list.getAdapter().getCount() == 10);
        for (int i = 0; i < 10; i++) assertTrue(((CommentBean) list.getAdapter().getItem(i)).getStar() >= 4);
        // The good tab's 10 filled a whole page, so this pull does ask; the answer adds nothing.
        pull(screen);
        waitFor("no more good reviews", () -> loaded(screen));
        assertEquals(10, list.getAdapter().getCount());
        screen.findViewById(R.id.rb_normal).performClick();
        waitFor("the medium reviews", () -> loaded(screen) && list.getAdapter().getCount() == 2);
        assertEquals(3, ((CommentBean) list.getAdapter().getItem(0)).getStar());
        screen.findViewById(R.id.rb_bad).performClick();
        waitFor("the bad reviews", () -> loaded(screen) && list.getAdapter().getCount() == 2);
        assertEquals(1, ((CommentBean) list.getAdapter().getItem(1)).getStar());
        // Going back to the all tab shows the 14 it already holds, and the spinner is off at once
        // because no new request is sent.
        screen.findViewById(R.id.rb_all).performClick();
        assertTrue("kept, not asked again", loaded(screen));
        assertEquals(14, list.getAdapter().getCount());
    }

    @Test
    public void aTabChosenWhileTheFirstLoadsShowsItsOwnAndTheFirstKeepsItsOwn() {
        // The activity is only created here, so a tab can be chosen before start and resume send
        // the first request. That leaves the all tab's request and the good tab's request under
        // way together.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UIHelper.showCommentDetail(host, 2001);
        ActivityController<GoodsCommentActivity> controller =
                Robolectric.buildActivity(GoodsCommentActivity.class, shadowOf(host).getNextStartedActivity()).create();
        GoodsCommentActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.listview);
        screen.findViewById(R.id.rb_good).performClick();
        controller.start().resume().visible();
        long asked = System.nanoTime();
        // No view state tells the two answers apart, so the test waits a fixed second of wall time
        // for both.
        waitFor("both answers", () -> System.nanoTime() - asked > 1_000_000_000L);
        // The good tab, chosen last, shows its own 10 even though the all tab's answer also came.
        assertEquals(10, list.getAdapter().getCount());
        for (int i = 0; i < 10; i++) assertTrue(((CommentBean) list.getAdapter().getItem(i)).getStar() >= 4);
        // The all tab then shows the 10 of its own first page, kept from that earlier answer.
        screen.findViewById(R.id.rb_all).performClick();
        assertTrue("kept, not asked again", loaded(screen));
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void aProductWithoutReviewsShowsNoneAndAsksNoMore() {
        // Product 2005 has no reviews.
        GoodsCommentActivity screen = open(2005).get();
        ListView list = screen.findViewById(R.id.listview);
        waitFor("the answer", () -> loaded(screen));
        assertEquals(0, list.getAdapter().getCount());
        // An empty first page counts as the last one, so this pull ends without a request.
        pull(screen);
        assertTrue(loaded(screen));
        assertFalse(list.getAdapter().getCount() > 0);
    }

    /** Pulls the list as a user does: the spinner turns on, then the screen is told. */
    static void pull(GoodsCommentActivity screen) {
        ((android.support.v4.widget.SwipeRefreshLayout) screen.findViewById(R.id.pullToRefresh)).setRefreshing(true);
        // Calls the listener directly, once the spinner is on, as the layout's own swipe would.
        screen.onRefresh();
    }

    static boolean loaded(GoodsCommentActivity screen) {
        return !((android.support.v4.widget.SwipeRefreshLayout) screen.findViewById(R.id.pullToRefresh)).isRefreshing();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Counts the filled stars in a row, so the 1-star row at position 1 gives 1.
     */
    static int stars(View row) {
        LinearLayout ll = row.findViewById(R.id.ll_star);
        int n = 0;
        for (int i = 0; i < ll.getChildCount(); i++) {
            // A star counts when its background was created from img_star_normal.
            if (shadowOf(ll.getChildAt(i).getBackground()).getCreatedFromResId() == R.mipmap.img_star_normal) n++;
        }
        return n;
    }
}
