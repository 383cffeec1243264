package com.raldalia.haoligouapp.tohome;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.testsupport.AppTest;
import com.raldalia.haoligouapp.ui.activity.tohome.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

public class ExploreTest extends AppTest {

    static String texts(ListView l, int id) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            View row = l.getAdapter().getView(i, null, l);
            b.append(((TextView) row.findViewById(id)).getText()).append(" | ");
        }
        return b.toString();
    }

    @Test
    public void map() {
        ToHomeHomeActivity home = Robolectric.buildActivity(ToHomeHomeActivity.class).setup().get();
        ListView stores = home.findViewById(R.id.lv_tohomelist);
        waitFor("stores", () -> stores.getAdapter().getCount() > 0);
        home.findViewById(R.id.tv_location).performClick();
        ShadowActivity.IntentForResult fr = shadowOf(home).getNextStartedActivityForResult();
        LocationMapActivity map = Robolectric.buildActivity(LocationMapActivity.class, fr.intent).setup().get();
        ListView near = map.findViewById(R.id.lv_near_address);
        waitFor("pois", () -> near.getAdapter() != null && near.getAdapter().getCount() > 0);
        System.out.println("POIS " + texts(near, R.id.locationpois_name));
        // drag
        AMap amap = ReflectionHelpers.getField(map, "mBaiduMap");
        AMap.OnCameraChangeListener l = ReflectionHelpers.getField(amap, "cameraListener");
        CameraPosition p = new CameraPosition(new LatLng(23.0565, 113.1630), 18, 0, 30);
        l.onCameraChange(p);
        l.onCameraChangeFinish(p);
        waitFor("pois2", () -> near.getAdapter().getCount() > 0 && texts(near, R.id.locationpois_name).contains("千灯湖"));
        System.out.println("POIS " + texts(near, R.id.locationpois_name));
        near.performItemClick(near.getChildAt(0), 0, 0);
        waitFor("map closes", map::isFinishing);
        Intent res = shadowOf(map).getResultIntent();
        System.out.println("RES " + res.getExtras() + " " + Arrays.toString(res.getDoubleArrayExtra("lanlng")));
        shadowOf(home).receiveResult(fr.intent, shadowOf(map).getResultCode(), res);
        waitFor("stores2", () -> texts(stores, R.id.tv_name).startsWith("千灯湖"));
        System.out.println("LOC " + ((TextView) home.findViewById(R.id.tv_location)).getText() + " " + texts(stores, R.id.tv_name) + texts(stores, R.id.tv_distance));
    }

    @Test
    public void search() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LocationMapActivity map = Robolectric.buildActivity(LocationMapActivity.class).setup().get();
        map.findViewById(R.id.et_search).performClick();
        ShadowActivity.IntentForResult fr = shadowOf(map).getNextStartedActivityForResult();
        LocationMapSearchActivity s = Robolectric.buildActivity(LocationMapSearchActivity.class, fr.intent).setup().get();
        ((EditText) s.findViewById(R.id.et_search)).setText("公园");
        ListView lv = s.findViewById(R.id.lv_search);
        waitFor("tips", () -> lv.getAdapter().getCount() > 0);
        System.out.println("TIPS " + texts(lv, R.id.tv_text));
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        waitFor("closes", s::isFinishing);
        Intent res = shadowOf(s).getResultIntent();
        System.out.println("RES " + res.getExtras() + " " + Arrays.toString(res.getDoubleArrayExtra("lanlng")));
        shadowOf(map).receiveResult(fr.intent, shadowOf(s).getResultCode(), res);
        System.out.println("map finishing " + map.isFinishing() + " " + shadowOf(map).getResultIntent().getExtras());
        ((TextView) map.findViewById(R.id.et_search)).setText("公园");
        waitFor("x", () -> true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static ToHomeDetailActicity openStore(int index) {
        ToHomeHomeActivity home = Robolectric.buildActivity(ToHomeHomeActivity.class).setup().get();
        ListView stores = home.findViewById(R.id.lv_tohomelist);
        waitFor("stores", () -> stores.getAdapter().getCount() > index);
        stores.performItemClick(null, index, index);
        return follow(home, ToHomeDetailActicity.class);
    }

    @Test
    public void detail() {
        ToHomeDetailActicity d = openStore(0);
        waitFor("cates", () -> { ListView a = d.findViewById(R.id.lv_goods_a); return a != null && a.getAdapter().getCount() > 0; });
        ListView a = d.findViewById(R.id.lv_goods_a), b = d.findViewById(R.id.lv_goods_b);
        waitFor("goods", () -> b.getAdapter().getCount() > 0);
        System.out.println("CATES " + texts(a, R.id.tv_item) + " GOODS " + texts(b, R.id.tv_name) + ((TextView) d.findViewById(R.id.tv_hot_sell)).getText());
        a.performItemClick(null, 1, 1);
        waitFor("goods2", () -> texts(b, R.id.tv_name).contains("牛奶"));
        System.out.println("GOODS " + texts(b, R.id.tv_name) + ((TextView) d.findViewById(R.id.tv_hot_sell)).getText());
        b.getAdapter().getView(0, null, b).findViewById(R.id.iv_addtosc).performClick();
        b.getAdapter().getView(1, null, b).findViewById(R.id.iv_addtosc).performClick();
        b.getAdapter().getView(0, null, b).findViewById(R.id.iv_addtosc).performClick();
        System.out.println("CART " + ((TextView) d.findViewById(R.id.tv_sc_count)).getText() + " " + ((TextView) d.findViewById(R.id.tv_total_price)).getText());
        d.findViewById(R.id.iv_shopcar).performClick();
        android.app.Dialog dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView cl = dlg.findViewById(R.id.listview);
        System.out.println("DLG " + texts(cl, R.id.tv_name) + texts(cl, R.id.et_num) + texts(cl, R.id.tv_price) + ((TextView) dlg.findViewById(R.id.tv_total_price)).getText());
        d.findViewById(R.id.btn_finish).performClick();
        System.out.println("NEXT " + shadowOf(d).getNextStartedActivity());
        d.findViewById(R.id.rb_comment).performClick();
        waitFor("comments", () -> { ListView c = d.findViewById(R.id.lv_comment); return c != null && c.getAdapter().getCount() >= 10; });
        ListView c = d.findViewById(R.id.lv_comment);
        System.out.println("COMMENTS " + c.getAdapter().getCount() + " " + texts(c, R.id.tv_date) + ((TextView) d.findViewById(R.id.tv_score)).getText());
        c.setSelection(9);
        waitFor("more", () -> c.getAdapter().getCount() > 10);
        System.out.println("COMMENTS " + c.getAdapter().getCount());
        d.findViewById(R.id.rb_tohome_store).performClick();
        waitFor("store", () -> d.findViewById(R.id.tv_coupons) != null);
        for (int id : new int[]{R.id.tv_store_name, R.id.tv_distance, R.id.tv_score, R.id.tv_description, R.id.tv_service, R.id.tv_sender, R.id.tv_coupons})
            System.out.println("STORE " + ((TextView) d.findViewById(id)).getText());
        d.findViewById(R.id.rb_tohome_goods).performClick();
        waitFor("goods", () -> d.findViewById(R.id.tv_sc_count) != null && d.findViewById(R.id.tv_sc_count).getVisibility() == View.VISIBLE);
        System.out.println("CART " + ((TextView) d.findViewById(R.id.tv_sc_count)).getText() + " " + ((TextView) d.findViewById(R.id.tv_total_price)).getText());
    }

    @Test
    public void search2() {
        ToHomeDetailActicity d = openStore(0);
        d.findViewById(R.id.rl_search).performClick();
        ThSearchGoodsActivity s = follow(d, ThSearchGoodsActivity.class);
        ((EditText) s.findViewById(R.id.et_search)).setText("牛奶");
        ListView lv = s.findViewById(R.id.lv_search);
        waitFor("results", () -> lv.getAdapter().getCount() > 0);
        System.out.println("RESULTS " + lv.getAdapter().getCount() + " " + texts(lv, R.id.tv_name));
        lv.setSelection(lv.getAdapter().getCount() - 1);
        for (int k = 0; k < 20; k++) { shadowOf(android.os.Looper.getMainLooper()).idle(); try { Thread.sleep(50);} catch (Exception e) {} }
        System.out.println("RESULTS " + lv.getAdapter().getCount() + " " + texts(lv, R.id.tv_name));
    }

    @Test
    public void order() {
        logIn("demo", "demo123");
        ToHomeDetailActicity d = openStore(0);
        waitFor("goods", () -> { ListView b = d.findViewById(R.id.lv_goods_b); return b != null && b.getAdapter().getCount() > 0; });
        ListView b = d.findViewById(R.id.lv_goods_b);
        b.getAdapter().getView(0, null, b).findViewById(R.id.iv_addtosc).performClick();
        b.getAdapter().getView(1, null, b).findViewById(R.id.iv_addtosc).performClick();
        b.getAdapter().getView(1, null, b).findViewById(R.id.iv_addtosc).performClick();
        d.findViewById(R.id.btn_finish).performClick();
        org.robolectric.android.controller.ActivityController<ThOrderMakeHomeActivity> oc = Robolectric.buildActivity(ThOrderMakeHomeActivity.class, shadowOf(d).getNextStartedActivity()).setup();
        ThOrderMakeHomeActivity o = oc.get();
        waitFor("fee", () -> ((TextView) o.findViewById(R.id.tv_ship_fee)).getText().toString().contains("3"));
        for (int id : new int[]{R.id.tv_address, R.id.tv_shouhuoren, R.id.tv_tel, R.id.tv_alias, R.id.tv_ship_fee, R.id.tv_total_price, R.id.tv_store})
            System.out.println("ORDER " + ((TextView) o.findViewById(id)).getText());
        System.out.println("LINES " + texts(o.findViewById(R.id.lv_products), R.id.tv_name) + texts(o.findViewById(R.id.lv_products), R.id.tv_count));
        o.findViewById(R.id.ll_address).performClick();
        ShadowActivity.IntentForResult fr = shadowOf(o).getNextStartedActivityForResult();
        oc.pause();
        org.robolectric.android.controller.ActivityController<ThAddressHomeActivity> ac = Robolectric.buildActivity(ThAddressHomeActivity.class, fr.intent).setup();
        ThAddressHomeActivity ah = ac.get();
        ListView al = ah.findViewById(R.id.lv_ship_address);
        waitFor("addresses", () -> al.getAdapter() != null && al.getAdapter().getCount() > 0);
        System.out.println("ADDR " + al.getAdapter().getCount() + texts(al, R.id.tv_address) + texts(al, R.id.tv_default));
        ah.findViewById(R.id.btn_new_address).performClick();
        ThAddressAddActivity add = follow(ah, ThAddressAddActivity.class);
        add.findViewById(R.id.btn_save).performClick();
        System.out.println("SAVE enabled " + add.findViewById(R.id.btn_save).isEnabled() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_receiver)).setText("王五");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900000009");
        ((EditText) add.findViewById(R.id.et_detail_address)).setText("2栋101");
        add.findViewById(R.id.tv_zone).performClick();
        ShadowActivity.IntentForResult mr = shadowOf(add).getNextStartedActivityForResult();
        LocationMapActivity map = Robolectric.buildActivity(LocationMapActivity.class, mr.intent).setup().get();
        ListView near = map.findViewById(R.id.lv_near_address);
        waitFor("pois", () -> near.getAdapter() != null && near.getAdapter().getCount() > 1);
        near.performItemClick(null, 1, 1);
        waitFor("map closes", map::isFinishing);
        shadowOf(add).receiveResult(mr.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        for (int k = 0; k < 20; k++) { shadowOf(android.os.Looper.getMainLooper()).idle(); try { Thread.sleep(50);} catch (Exception e) {} }
        System.out.println("ZONE " + ((TextView) add.findViewById(R.id.tv_zone)).getText() + " / " + ((TextView) add.findViewById(R.id.tv_location_address)).getText() + " " + add.findViewById(R.id.btn_save).isEnabled());
        add.findViewById(R.id.tv_company).performClick();
        add.findViewById(R.id.btn_save).performClick();
        waitFor("saved", add::isFinishing);
        ac.pause().resume();
        waitFor("addresses2", () -> al.getAdapter().getCount() == 2);
        System.out.println("ADDR " + al.getAdapter().getCount() + texts(al, R.id.tv_address) + texts(al, R.id.tv_default) + texts(al, R.id.tv_alias));
        al.performItemClick(null, 0, 0);
        waitFor("picked", ah::isFinishing);
        shadowOf(o).receiveResult(fr.intent, shadowOf(ah).getResultCode(), shadowOf(ah).getResultIntent());
        oc.resume();
        for (int k = 0; k < 20; k++) { shadowOf(android.os.Looper.getMainLooper()).idle(); try { Thread.sleep(50);} catch (Exception e) {} }
        for (int id : new int[]{R.id.tv_address, R.id.tv_shouhuoren, R.id.tv_tel, R.id.tv_alias, R.id.tv_ship_fee, R.id.tv_total_price, R.id.tv_store})
            System.out.println("ORDER " + ((TextView) o.findViewById(id)).getText());
        ((EditText) o.findViewById(R.id.et_beizhu)).setText("放门口");
        o.findViewById(R.id.btn_submit).performClick();
        waitFor("submitted", o::isFinishing);
        Intent sure = shadowOf(o).getNextStartedActivity();
        System.out.println("SURE " + sure + " " + sure.getExtras());
    }

    @Test
    public void addresses() {
        logIn("buyer", "buyer123");
        ToHomeDetailActicity d = openStore(0);
        waitFor("goods", () -> { ListView b = d.findViewById(R.id.lv_goods_b); return b != null && b.getAdapter().getCount() > 0; });
        ListView b = d.findViewById(R.id.lv_goods_b);
        b.getAdapter().getView(0, null, b).findViewById(R.id.iv_addtosc).performClick();
        d.findViewById(R.id.btn_finish).performClick();
        org.robolectric.android.controller.ActivityController<ThOrderMakeHomeActivity> oc = Robolectric.buildActivity(ThOrderMakeHomeActivity.class, shadowOf(d).getNextStartedActivity()).setup();
        ThOrderMakeHomeActivity o = oc.get();
        waitFor("no address", () -> o.findViewById(R.id.tv_no_address).getVisibility() == View.VISIBLE);
        System.out.println("ORDER " + ((TextView) o.findViewById(R.id.tv_ship_fee)).getText() + ((TextView) o.findViewById(R.id.tv_total_price)).getText());
        o.findViewById(R.id.btn_submit).performClick();
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        o.findViewById(R.id.tv_no_address).performClick();
        ShadowActivity.IntentForResult fr = shadowOf(o).getNextStartedActivityForResult();
        org.robolectric.android.controller.ActivityController<ThAddressHomeActivity> ac = Robolectric.buildActivity(ThAddressHomeActivity.class, fr.intent).setup();
        ThAddressHomeActivity ah = ac.get();
        ListView al = ah.findViewById(R.id.lv_ship_address);
        waitFor("addresses", () -> al.getAdapter() != null && al.getAdapter().getCount() > 0);
        View row = al.getAdapter().getView(0, null, al);
        for (int k = 0; k < 10; k++) { shadowOf(android.os.Looper.getMainLooper()).idle(); try { Thread.sleep(50);} catch (Exception e) {} }
        System.out.println("ADDR " + ((TextView) row.findViewById(R.id.tv_address)).getText() + " tips " + row.findViewById(R.id.tv_tips).getVisibility());
        al.performItemClick(null, 0, 0);
        for (int k = 0; k < 10; k++) { shadowOf(android.os.Looper.getMainLooper()).idle(); try { Thread.sleep(50);} catch (Exception e) {} }
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ah.isFinishing());
        row.findViewById(R.id.tv_edit).performClick();
        ThAddressAddActivity ed = follow(ah, ThAddressAddActivity.class);
        System.out.println("EDIT " + ((TextView) ed.findViewById(R.id.tv_title)).getText() + ((TextView) ed.findViewById(R.id.tv_zone)).getText() + ((TextView) ed.findViewById(R.id.tv_location_address)).getText() + ed.findViewById(R.id.btn_save).isEnabled());
        ((EditText) ed.findViewById(R.id.et_detail_address)).setText("3座");
        ed.findViewById(R.id.btn_save).performClick();
        waitFor("saved", ed::isFinishing);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ac.pause().resume();
        waitFor("reload", () -> texts(al, R.id.tv_address).contains("3座"));
        System.out.println("ADDR " + texts(al, R.id.tv_address));
    }
}
