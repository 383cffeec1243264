package com.raldalia.haoligouapp.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.javabean.ShopcarGoods;
import com.raldalia.haoligouapp.model.BaseBean;
import com.raldalia.haoligouapp.model.OrderDetail;
import com.raldalia.haoligouapp.testsupport.AppTest;
import com.raldalia.haoligouapp.utils.DbUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the order tests share: an account of their own, cart lines, list rows, dialogs and results. */
public final class Shop {

    private Shop() {
    }

    /** Adds a shipping address to the logged-in account through the app's client (the address screens' own call). */
    static void address(int regionId, String consignee, String address, boolean isDefault) {
        final Object[] answer = new Object[1];
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("TOKENAU", 0).getString("TOKENAU", "");
        ApiClient.addShipAddress("" + regionId, "家", consignee, "13912345678", "", "", "", address, isDefault, token, new GklCallBack() {
            @Override
            public void response(Object response, int id) {
                answer[0] = response;
            }
        });
        AppTest.waitFor("the address", () -> answer[0] != null);
    }

    /**
     * Submits a pickup order (no address needed) of pidListJson for the logged-in account through the app's client,
     * as the order screen does; returns its oid.
     */
    public static int order(String pidListJson) {
        final BaseBean[] answer = new BaseBean[1];
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("TOKENAU", 0);
        ApiClient.SubmitOrder(prefs.getString("uid", ""), pidListJson, "-1", 0, 0, "", 1, "", prefs.getString("TOKENAU", ""), "", "",
                new GklCallBack() {
                    @Override
                    public void response(Object response, int id) {
                        answer[0] = (BaseBean) response;
                    }
                });
        AppTest.waitFor("the order", () -> answer[0] != null);
        assertEquals(answer[0].getMessage(), "000000", answer[0].getCode());
        return Integer.parseInt(answer[0].getMessage());
    }

    /** Takes a coupon of the type for the logged-in account (the web page's coupon link does so). */
    static void takeCoupon(int couponTypeId) {
        final Object[] answer = new Object[1];
        ApiClient.GetCoupon(RuntimeEnvironment.getApplication().getSharedPreferences("TOKENAU", 0).getString("uid", ""), "" + couponTypeId,
                new GklCallBack() {
                    @Override
                    public void response(Object response, int id) {
                        answer[0] = response;
                    }
                });
        AppTest.waitFor("the coupon", () -> answer[0] != null);
    }

    /** Fills the address form; the region is picked by name, level by level, in the app's region dialogs. */
    static void fillAddress(Activity form, String consignee, String mobile, String detail, String... regions) {
        ((EditText) form.findViewById(R.id.et_receiver)).setText(consignee);
        ((EditText) form.findViewById(R.id.et_phone)).setText(mobile);
        ((EditText) form.findViewById(R.id.et_detail_address)).setText(detail);
        form.findViewById(R.id.tv_zone).performClick();
        for (final String region : regions) {
            AppTest.waitFor("the regions with " + region, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                    && Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).toString().contains(region));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            int pick = Arrays.asList(shadowOf(dialog).getItems()).indexOf(region);
            shadowOf(dialog).clickOnItem(pick);
            dialog.dismiss();
        }
    }

    /** The order as the server keeps it (GetOrderDetailInfo, the detail screens' call). */
    static OrderDetail orderDetail(int oid) {
        final OrderDetail[] answer = new OrderDetail[1];
        ApiClient.getOrderDetailInfo(oid, new GklCallBack() {
            @Override
            public void response(Object response, int id) {
                answer[0] = (OrderDetail) response;
            }
        });
        AppTest.waitFor("order " + oid, () -> answer[0] != null);
        return answer[0];
    }

    /** A cart line as the goods screens store it (selected, express when it has a transport choice). */
    static void putInCart(int pid, int storeId, String name, String price, int count, boolean transType) {
        cartDb().insert(new ShopcarGoods((long) pid, pid, storeId, "p" + pid + ".jpg", name, price, price, count, true,
                transType, true, false, "0", "店" + storeId));
    }

    /** Sets a cart line to pickup (as the line's transport dialog does). */
    static void byPickup(int pid) {
        ShopcarGoods line = cartDb().load((long) pid);
        line.setIsTrans(false);
        cartDb().update(line);
    }

    static List<ShopcarGoods> cart() {
        return cartDb().loadAll();
    }

    private static com.raldalia.haoligouapp.dao.ShopcarGoodsDao cartDb() {
        return DbUtils.getWritableSession(RuntimeEnvironment.getApplication(), "scargoods-db").getShopcarGoodsDao();
    }

    /** The row view of a list at position, after the list has laid out its rows. */
    static View row(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position, row);
        return row;
    }

    static void clickRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, 0);
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", dialog);
        return dialog;
    }

    /** Taps the confirm button of the app's yes/no dialog (UIUtils.showSingleWordDialog). */
    static void confirm() {
        dialog().findViewById(R.id.tv_ensure).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** All texts shown under view, joined. */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Hands the result the started screen set back to the screen that started it for a result. */
    static void returnResult(Activity from, Activity started) {
        Intent data = shadowOf(started).getResultIntent();
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), data);
    }
}
