/*
 * Drives the shipping-address list and its add/edit form end to end, for a freshly registered
 * account, against the local test server. The test cuts the first list reply short, so the list
 * must come up empty after a failed load. It then adds two addresses and checks the form's
 * validation toasts. Next it moves the default to the second address, edits it, and deletes the
 * other one. After each form closes, backFrom cycles the list screen's lifecycle before rows waits
 * for the expected row count.
 */
package com.raldalia.haoligouapp.order;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.testsupport.AppTest;
import com.raldalia.haoligouapp.testsupport.ShopServerProcess;
import com.raldalia.haoligouapp.ui.activity.ShipAddressAddActivity;
import com.raldalia.haoligouapp.ui.activity.ShipAddressHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The shipping addresses as the person tab opens them (UIHelper.showAddressHome). */
public class ShipAddressTest extends AppTest {

    /**
     * Polls until the adapter exists and reports exactly count rows, failing after waitFor's 10 s
     * limit; the list is returned so callers can read rows from it.
     */
    private static ListView rows(ShipAddressHomeActivity home, int count) {
        ListView list = home.findViewById(R.id.lv_ship_address);
        waitFor(count + " addresses", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /** Leaves the list for the screen it started and comes back to it, as Android does. */
    private static void backFrom(ActivityController<ShipAddressHomeActivity> home, ShipAddressAddActivity form) {
        // The form is already finishing after a save, so waiting first keeps the list screen from
        // resuming before the save's reply has arrived.
        waitFor("the form to close", form::isFinishing);
        home.pause().stop().restart().start().resume();
    }

    @Test
    public void addsSetsDefaultEditsAndDeletes() throws ReflectiveOperationException {
        newUser();
        // The server truncates only the next GetShipAddressList answer, so the list load started
        // by setup fails while later loads get full replies.
        ShopServerProcess.cutNextReply("GetShipAddressList");
        ActivityController<ShipAddressHomeActivity> controller = Robolectric.buildActivity(ShipAddressHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShipAddressHomeActivity.class)).setup();
        ShipAddressHomeActivity home = controller.get();
        // The failed reply must reach the screen before it resumes, or it could land after the
        // lifecycle calls below.
        letRequestsFinish(); // a list cut short is a failed request
        controller.pause().resume();
        rows(home, 0);

        home.findViewById(R.id.btn_new_address).performClick();
        ShipAddressAddActivity add = follow(home, ShipAddressAddActivity.class);
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("请填写收货人", ShadowToast.getTextOfLatestToast());
        // "1391234" has seven digits, so this save passes the consignee check but fails the phone
        // check.
        Shop.fillAddress(add, "孙七", "1391234", "天河北路1号", "广东省", "广州市", "天河区");
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_phone)).setText("13912345670");
        add.findViewById(R.id.btn_save).performClick();
        backFrom(controller, add);
        rows(home, 1);

        home.findViewById(R.id.btn_new_address).performClick();
        add = follow(home, ShipAddressAddActivity.class);
        Shop.fillAddress(add, "周八", "13912345671", "湖滨南路2号", "福建省", "厦门市", "思明区");
        add.findViewById(R.id.btn_save).performClick();
        backFrom(controller, add);
        ListView list = rows(home, 2);
        // texts puts a '|' after each visible TextView, so this match needs the name and phone
        // views to be adjacent.
        assertTrue(Shop.texts(Shop.row(list, 0)), Shop.texts(Shop.row(list, 0)).contains("孙七|13912345670|"));
        assertTrue(Shop.texts(Shop.row(list, 0)).contains("广东省 广州市 天河区 天河北路1号"));
        assertTrue(Shop.texts(Shop.row(list, 0)).contains("默认地址"));
        assertTrue(Shop.texts(Shop.row(list, 1)).contains("设置为默认地址"));

        // Row 1 is 周八; the wait passes only once the list reorders with the new default at
        // position 0.
        Shop.row(list, 1).findViewById(R.id.tv_default).performClick();
        waitFor("the new default first", () -> Shop.texts(Shop.row(list, 0)).contains("周八"));

        Shop.row(list, 0).findViewById(R.id.tv_edit).performClick();
        ShipAddressAddActivity edit = follow(home, ShipAddressAddActivity.class);
        assertEquals("湖滨南路2号", ((EditText) edit.findViewById(R.id.et_detail_address)).getText().toString());
        assertEquals("福建省 厦门市 思明区", Shop.text(edit, R.id.tv_zone));
        assertTrue(((CheckBox) edit.findViewById(R.id.cb_default)).isChecked());
        ((EditText) edit.findViewById(R.id.et_detail_address)).setText("湖滨南路88号");
        edit.findViewById(R.id.btn_save).performClick();
        backFrom(controller, edit);
        waitFor("the edited address", () -> Shop.texts(Shop.row(list, 0)).contains("福建省 厦门市 思明区 湖滨南路88号"));

        // After the reorder, row 1 is 孙七, so deleting it leaves only 周八.
        Shop.row(list, 1).findViewById(R.id.tv_delete).performClick();
        Shop.confirm();
        rows(home, 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(Shop.texts(Shop.row(list, 0)).contains("孙七"));
    }
}
