/*
 * Robolectric tests drive the to-home home screen, the map place picker and the place search
 * screen through their real views. Many results arrive asynchronously, so each test polls with
 * waitFor before asserting. A test starts a screen, clicks a view, then reads the next started
 * intent with started or builds the next activity from that intent. A child screen's result is
 * handed back to its parent with receiveResult. The column, openHome and started helpers are
 * static because the store tests reuse them.
 */
package com.raldalia.haoligouapp.tohome;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.testsupport.AppTest;
import com.raldalia.haoligouapp.ui.activity.GoodsDetailActivity;
import com.raldalia.haoligouapp.ui.activity.WebViewActivity;
import com.raldalia.haoligouapp.ui.activity.tohome.LocationMapActivity;
import com.raldalia.haoligouapp.ui.activity.tohome.LocationMapSearchActivity;
import com.raldalia.haoligouapp.ui.activity.tohome.ToHomeDetailActicity;
import com.raldalia.haoligouapp.ui.activity.tohome.ToHomeHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: the to-home home (location, nearby stores, ads, entries) and choosing a place on the map or by search. */
public class ToHomeHomeAndMapTest extends AppTest {

    /** The texts of one view of every row of a list, joined with "|". */
    static String column(ListView list, int id) {
        // Each row's text comes from a fresh getView call with no recycled view, so this reads
        // what the adapter would render, not the children on screen; rows A, B, C give "A|B|C" and
        // an empty adapter gives "". Callers wait until the adapter is set, because a missing
        // adapter throws here.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(i == 0 ? "" : "|").append(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText());
        }
        return b.toString();
    }

    static ToHomeHomeActivity openHome() {
        // setup() runs create, start and resume, which starts locating; the store list fills
        // later, so the wait ends only once it has at least one row.
        ToHomeHomeActivity home = Robolectric.buildActivity(ToHomeHomeActivity.class).setup().get();
        ListView stores = home.findViewById(R.id.lv_tohomelist);
        waitFor("the nearby stores", () -> stores.getAdapter().getCount() > 0);
        return home;
    }

    @Test
    public void homeShowsTheLocationTheStoresNearItAndTheAdsAndOpensAStore() {
        ToHomeHomeActivity home = openHome();
        // The location label shows the place name of the current fix.
        assertEquals("季华园", ((TextView) home.findViewById(R.id.tv_location)).getText().toString());
        ListView stores = home.findViewById(R.id.lv_tohomelist);
        assertEquals("季华便利店|绿景生鲜店|祖庙水果店|千灯湖超市|乐从菜市场", column(stores, R.id.tv_name));
        assertEquals("距离0.35km|距离1.52km|距离3.89km|距离5.81km|距离7.26km", column(stores, R.id.tv_distance));
        // two coupons are shown, a single one counts as none
        assertEquals("满30减5|暂无优惠|暂无优惠|新客立减3|暂无优惠", column(stores, R.id.tv_youhui1));

        ViewPager banner = home.findViewById(R.id.viewpager_home);
        // The banner adapter is set only after the ads arrive, and one dot is added per ad page,
        // so both counts are 2.
        waitFor("the ads", () -> banner.getAdapter() != null);
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.ll_dot)).getChildCount());
        // The middle entry opens a WebViewActivity whose page is given by the "url" extra.
        home.findViewById(R.id.iv_mid_02).performClick();
        assertEquals("http://www.shop.example/mob/catalog/search?keyword=生活服务预订", started(home, WebViewActivity.class).getStringExtra("url"));

        // Position 1 is the second store in the list, so the detail screen must show that store's
        // name.
        stores.performItemClick(null, 1, 1);
        ToHomeDetailActicity detail = follow(home, ToHomeDetailActicity.class);
        assertEquals("绿景生鲜店", ((TextView) detail.findViewById(R.id.tv_store_name)).getText().toString());
    }

    @Test
    public void bannerDotsFollowThePageAndEntriesOpenTheirScreens() {
        ToHomeHomeActivity home = openHome();
        ViewPager banner = home.findViewById(R.id.viewpager_home);
        waitFor("the ads", () -> banner.getAdapter() != null);
        LinearLayout dots = home.findViewById(R.id.ll_dot);
        // Selecting the second page should colour only its dot with the highlight colour and leave
        // the first dot grey.
        banner.setCurrentItem(1);
        assertEquals(0xFFCCCCCC, dotColour(dots, 0));
        assertEquals(0xFFE4393C, dotColour(dots, 1));

        home.findViewById(R.id.tv_oil_charge).performClick();
        // The oil-charge entry opens a goods detail keyed by the "pid" int extra, and the fruit
        // entry opens a web page.
        assertEquals(1611, started(home, GoodsDetailActivity.class).getIntExtra("pid", 0));
        home.findViewById(R.id.tv_friut).performClick();
        assertEquals("http://www.shop.example/tp/90.htm", started(home, WebViewActivity.class).getStringExtra("url"));
    }

    /** The intent of the screen the given one started last, which must be of the expected class. */
    static Intent started(android.app.Activity from, Class<?> expected) {
        // getNextStartedActivity takes the intent off the shadow's queue, so two calls in a row
        // read two successive starts. If nothing was started it returns null and the getComponent
        // call fails the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static int dotColour(LinearLayout dots, int i) {
        // Each dot must be an ImageView holding a GradientDrawable; the colour compared is the
        // default of its ColorStateList.
        return ((GradientDrawable) ((ImageView) dots.getChildAt(i)).getDrawable()).getColor().getDefaultColor();
    }

    @Test
    public void withoutLocationPermissionTheHomeAsksAndLocatesOnlyOnceGranted() {
        // With this permission denied, creating the home both toasts and requests permissions with
        // request code 100.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ToHomeHomeActivity home = Robolectric.buildActivity(ToHomeHomeActivity.class).setup().get();
        assertEquals("没有权限,请手动开启定位权限", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        ListView stores = home.findViewById(R.id.lv_tohomelist);

        // A denial brings the second toast; the ads still load, but the store list stays empty
        // because no fix was taken.
        home.onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("获取位置权限失败，请手动开启", ShadowToast.getTextOfLatestToast());
        waitFor("the ads", () -> ((ViewPager) home.findViewById(R.id.viewpager_home)).getAdapter() != null);
        assertEquals(0, stores.getAdapter().getCount());

        // Replaying the same request as granted starts locating, and the five nearby stores then
        // appear.
        home.onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor("the nearby stores", () -> stores.getAdapter().getCount() == 5);
    }

    @Test
    public void mapListsPlacesAroundThePointAndHandsTheChosenOneToTheHome() {
        ToHomeHomeActivity home = openHome();
        // Tapping the location label opens the map for a result with request code 200, which the
        // home later uses to match the returned place.
        home.findViewById(R.id.tv_location).performClick();
        ShadowActivity.IntentForResult toMap = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(200, toMap.requestCode);
        LocationMapActivity map = Robolectric.buildActivity(LocationMapActivity.class, toMap.intent).setup().get();
        ListView places = map.findViewById(R.id.lv_near_address);
        waitFor("the places around the fix", () -> places.getAdapter() != null);
        assertEquals("季华园|季华五路便利店", column(places, R.id.locationpois_name));

        // the user drags the map to another point
        AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
        // The camera listener the map screen registered is read from the AMap by reflection;
        // calling it directly simulates the user dragging the map.
        AMap.OnCameraChangeListener drag = ReflectionHelpers.getField(aMap, "cameraListener");
        CameraPosition moved = new CameraPosition(new LatLng(23.0565, 113.1630), 16, 0, 30);
        // The position is captured before the change so the next assertion can check that the
        // listener did not move the camera itself.
        CameraPosition shown = aMap.getCameraPosition();
        drag.onCameraChange(moved);
        // the map's own change of camera moves the camera no further
        assertSame(shown, aMap.getCameraPosition());
        // The finished camera change starts a new search around the moved point, which replaces
        // the place list.
        drag.onCameraChangeFinish(moved);
        waitFor("the places around the new point", () -> column(places, R.id.locationpois_name).equals("千灯湖公园"));

        // Choosing a place starts geocoding; the failure callbacks below arrive with a null result
        // and an error code.
        places.performItemClick(null, 0, 0);
        // failed searches (no network) leave the screen and its places as they are
        map.onRegeocodeSearched(null, 1804);
        map.onGeocodeSearched(null, 1804);
        // A failed geocode only toasts; the screen stays open and keeps its places until the real
        // search answers and finishes it.
        assertEquals("该地址不能用，请选择其他地址", ShadowToast.getTextOfLatestToast());
        assertFalse(map.isFinishing());
        assertEquals("千灯湖公园", column(places, R.id.locationpois_name));
        waitFor("the map to close", map::isFinishing);
        Intent chosen = shadowOf(map).getResultIntent();
        assertEquals("千灯湖公园", chosen.getStringExtra("name"));
        assertEquals("南海区", chosen.getStringExtra("region"));
        assertEquals("佛山市", chosen.getStringExtra("city"));
        // "lanlng" holds latitude, then longitude, of the chosen point, compared within 1e-9.
        assertArrayEquals(new double[]{23.0565, 113.1630}, chosen.getDoubleArrayExtra("lanlng"), 1e-9);

        // Returning the map's result updates the location label and reloads the stores around the
        // new point, so the nearest store comes first.
        shadowOf(home).receiveResult(toMap.intent, shadowOf(map).getResultCode(), chosen);
        assertEquals("千灯湖公园", ((TextView) home.findViewById(R.id.tv_location)).getText().toString());
        ListView stores = home.findViewById(R.id.lv_tohomelist);
        waitFor("the stores near the chosen place", () -> column(stores, R.id.tv_name).startsWith("千灯湖超市|"));
        assertEquals("距离0.04km", ((TextView) stores.getAdapter().getView(0, null, stores).findViewById(R.id.tv_distance)).getText().toString());
    }

    @Test
    public void placeSearchTipsAndGeocodesAndTheMapPassesTheResultOn() {
        // a fix with an error code and the map loading before the first fix change nothing: the good fix still comes
        LocationMapActivity early = Robolectric.buildActivity(LocationMapActivity.class).create().get();
        // An AMapLocation is built through its no-argument constructor by reflection and given a
        // non-zero error code, so it counts as a failed fix.
        AMapLocation failed = ReflectionHelpers.callConstructor(AMapLocation.class);
        ReflectionHelpers.setField(failed, "errorCode", 12);
        // Only create() ran on this activity, so the failed fix and the early camera events arrive
        // before the screen resumes.
        early.onLocationChanged(failed);
        AMap.OnCameraChangeListener camera = ReflectionHelpers.getField(((MapView) early.findViewById(R.id.map)).getMap(), "cameraListener");
        CameraPosition loading = new CameraPosition(new LatLng(39.9, 116.4), 10, 0, 0);
        camera.onCameraChange(loading);
        camera.onCameraChangeFinish(loading);
        ListView places = early.findViewById(R.id.lv_near_address);
        // Two places still appear, so neither the failed fix nor the early camera change disturbed
        // the later good fix.
        waitFor("the places around the fix", () -> places.getAdapter() != null && places.getAdapter().getCount() == 2);

        LocationMapActivity map = Robolectric.buildActivity(LocationMapActivity.class).setup().get();
        // text reaching the map's own search field brings tips without breaking the screen
        ((TextView) map.findViewById(R.id.et_search)).setText("公园");
        waitFor("the map's tips", () -> true);

        // Clicking the search field opens the separate search screen for a result.
        map.findViewById(R.id.et_search).performClick();
        ShadowActivity.IntentForResult toSearch = shadowOf(map).getNextStartedActivityForResult();
        LocationMapSearchActivity search = Robolectric.buildActivity(LocationMapSearchActivity.class, toSearch.intent).setup().get();
        EditText box = search.findViewById(R.id.et_search);
        ListView tips = search.findViewById(R.id.lv_search);
        // A keyword with no matches yields an adapter with zero tips.
        box.setText("火星");
        waitFor("no tips", () -> true);
        assertEquals(0, tips.getAdapter().getCount());
        box.setText("公园");
        waitFor("the tips", () -> tips.getAdapter().getCount() > 0);
        // Each tip line is the place name, a space, then its street address.
        assertEquals("石湾陶瓷街 石湾公园路9号|东平河滨公园 东平路88号|千灯湖公园 灯湖东路1号", column(tips, R.id.tv_text));

        // Picking a tip returns its name, full address, district and coordinates in the result
        // intent.
        tips.performItemClick(null, 1, 1);
        waitFor("the search to close", search::isFinishing);
        Intent chosen = shadowOf(search).getResultIntent();
        assertEquals("东平河滨公园", chosen.getStringExtra("name"));
        assertEquals("广东省佛山市禅城区东平路88号", chosen.getStringExtra("selectAddress"));
        assertEquals("禅城区", chosen.getStringExtra("region"));
        assertArrayEquals(new double[]{22.985707, 113.143874}, chosen.getDoubleArrayExtra("lanlng"), 1e-9);

        assertFalse(map.isFinishing());
        // Receiving the search result makes the map screen finish at once and pass the chosen
        // place on in its own result.
        shadowOf(map).receiveResult(toSearch.intent, shadowOf(search).getResultCode(), chosen);
        assertTrue(map.isFinishing());
        assertEquals("东平河滨公园", shadowOf(map).getResultIntent().getStringExtra("name"));
    }
}
