/*
 * Shows a map centred on the device's first usable location fix, finds places within 200 metres of
 * the current point and returns the chosen place's district, city, province and a coordinate pair
 * to the caller. The location client runs only until onLocationChanged gets a usable fix. That fix
 * is stored in mLocation, the camera moves to it, geocoderSearch is created and the client is
 * destroyed. After that, each camera move overwrites mLocation's coordinates and starts a new
 * reverse-geocode, whose answer in onRegeocodeSearched refills the place list. Tapping a place
 * creates intentGeocoder and starts a forward geocode, and its answer in onGeocodeSearched
 * finishes the screen with RESULT_OK. mLocation, geocoderSearch and intentGeocoder are shared
 * across these callbacks, so each one depends on the earlier callbacks having run.
 */
package com.raldalia.haoligouapp.ui.activity.tohome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.base.BaseActivity;
import com.raldalia.haoligouapp.model.MyLocationData;
import com.raldalia.haoligouapp.utils.UIHelper;

import java.util.List;

/**
 * The activity implements the click, input-tip, location and geocode listeners itself, so each
 * service is given this activity as its listener.
 */
public class LocationMapActivity extends BaseActivity implements  View.OnClickListener,
        Inputtips.InputtipsListener,AMapLocationListener,GeocodeSearch.OnGeocodeSearchListener {

    //定位相关
    private CameraUpdate cameraUpdate;
    MapView map;
    AMap aMap;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption option;
    private boolean isFirstLoc; // 是否首次定位
    private BitmapDescriptor mCurrentMarker;
    private LocationManager locationManager;
    private String provider;
    /**
     * Null until the first usable fix. The camera and geocode callbacks read it, and its
     * coordinates later hold the camera target rather than the device position.
     */
    private AMapLocation mLocation;

    public AMapLocationListener myListener = new MyLocationListener();

    private ListView lv_near_address;
    private TextView keyWorldsView;

    private StringBuffer sb;

    boolean ifFrist = true;

    private ImageView iv_left;

    private ArrayAdapter sugAdapter;
    private Inputtips inputTips;
    private String city;
    private Intent intent;
    /**
     * Created anew on each tap in the place list and completed in onGeocodeSearched, which passes
     * it to setResult.
     */
    private Intent intentGeocoder;

    private Geocoder geoCoder;
    /**
     * Created in onLocationChanged and reused by onCameraChangeFinish and by the place-list taps.
     * Both reverse and forward results come back to this activity.
     */
    private GeocodeSearch geocoderSearch;



    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_map);

        map = (MapView) findViewById(R.id.map);
        // The saved state goes to the MapView before initData reads its AMap. The lifecycle
        // methods below forward onResume, onPause, onSaveInstanceState and onDestroy to the same
        // view.
        map.onCreate(savedInstanceState);
        initData();

        setStatusBarColor();
    }

    private void initData() {
        if (aMap == null){
            aMap = map.getMap();
        }

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // A change before the first fix (the map loading) is ignored, so the location
                // client keeps running and the fix still arrives.
                if (mLocation == null) {
                    return;
                }
                if (mLocationClient != null && mLocationClient.isStarted()){
                    mLocationClient.stopLocation();
                }
                // The camera target overwrites mLocation's coordinates, so the reverse-geocode and
                // marker below use the point the user moved to, not the device fix. The camera is
                // left where the user put it.
                mLocation.setLatitude(cameraPosition.target.latitude);
                mLocation.setLongitude(cameraPosition.target.longitude);

                handler.sendEmptyMessageDelayed(0,7000);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // This reverse-geocodes within 200 metres of the current point, and
                // onRegeocodeSearched refills the POI list. geocoderSearch is created with mLocation
                // in onLocationChanged, so before the first fix there is nothing to do.
                if (mLocation == null) {
                    return;
                }
                LatLonPoint latLonPoint = new LatLonPoint(mLocation.getLatitude(), mLocation.getLongitude());
                RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200,
                        GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                System.out.println("geoCoderSearch get from location asyn");
                geocoderSearch.getFromLocationAsyn(regeocodeQuery);

                // Clearing the map first removes the previous marker, so only one marker, at the
                // current point, stays on the map.
                aMap.clear();
                aMap
                        .addMarker(new MarkerOptions().position(new LatLng(mLocation
                                .getLatitude(), mLocation.getLongitude())));
            }
        });

        if (aMap != null){
            // The built-in my-location layer is turned off. Position is shown by the camera and
            // the marker added in onCameraChangeFinish instead.
            aMap.setMyLocationEnabled(false);
        }

        // This client is destroyed and set to null in onLocationChanged after the first usable
        // fix, so it serves only that first fix.
        mLocationClient = new AMapLocationClient(this);
        //设置定位监听
        mLocationClient.setLocationListener(this);
        option = new AMapLocationClientOption();

        //设置定位模式为高精度模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // 设置定位间隔
        int span = 1000;
        // Fixes are requested every 1000 ms, but only until the first usable one ends the client.
        option.setInterval(span);
        //设置是否返回地址信息
        option.setNeedAddress(true);
        //设置是否优先返回GPS定位结果
        option.setGpsFirst(true);
        //设置退出时是否杀死进程
        option.setKillProcess(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(option);
        //启动定位
        mLocationClient.startLocation();

        lv_near_address = (ListView) findViewById(R.id.lv_near_address);

        keyWorldsView = (TextView) findViewById(R.id.et_search);
        // Each suggestion row uses the item_text layout, with the text placed in tv_text.
        sugAdapter = new ArrayAdapter<String>(this, R.layout.item_text, R.id.tv_text);
        keyWorldsView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Clearing the field sends no request. Every non-empty change builds a new
                // Inputtips for the whole text, and its answer arrives in onGetInputtips.
                if (cs.length() > 0) {
                    String newText = cs.toString();

                    String city="佛山";

                    InputtipsQuery inputquery = new InputtipsQuery(newText, city);
                    LocationMapActivity.this.inputTips = new Inputtips(LocationMapActivity.this, inputquery);
                    // City limiting keeps the suggestions inside the fixed city 佛山 rather than the
                    // city from the fix.
                    inputquery.setCityLimit(true);
                    inputTips.setInputtipsListener(LocationMapActivity.this);
                    System.out.println("input Tips request:"+cs.toString());
                    inputTips.requestInputtipsAsyn();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        keyWorldsView.setOnClickListener(this);

        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        map.onDestroy();
        // mLocationClient is null once a usable fix has been taken, so this only acts when the
        // screen closes before such a fix.
        if (mLocationClient != null && mLocationClient.isStarted()){
            mLocationClient.stopLocation();
        }
        aMap.setMyLocationEnabled(false);

        map = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.et_search:
                UIHelper.showLocationSearch(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK result with request code 200 is handed to this activity's own caller
        // unchanged, and this screen closes as well.
        if (requestCode == 200 && resultCode == RESULT_OK ){
            setResult(RESULT_OK,data);
            finish();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        System.out.println("geoCodeResult");
        // A failed search or one without a match leaves this screen open for another choice.
        if (rCode != 1000 || geocodeResult == null || geocodeResult.getGeocodeAddressList() == null
                || geocodeResult.getGeocodeAddressList().isEmpty()) {
            Toast.makeText(this,"该地址不能用，请选择其他地址",Toast.LENGTH_SHORT).show();
            return;
        }
        // District, city and province come from the first geocode match for the tapped place's
        // text.
        intentGeocoder.putExtra("region", geocodeResult.getGeocodeAddressList().get(0).getDistrict());

        // The coordinates come from mLocation, which holds the map point the place list was
        // searched around, not the geocoded place. They are ordered latitude then longitude, e.g.
        // latitude 23.0 and longitude 113.1 give {23.0, 113.1}.
        double[] lanlng={mLocation.getLatitude(),mLocation.getLongitude()};
        intentGeocoder.putExtra("city",geocodeResult.getGeocodeAddressList().get(0).getCity());
        intentGeocoder.putExtra("province",geocodeResult.getGeocodeAddressList().get(0).getProvince());
        intentGeocoder.putExtra("lanlng",lanlng);
        setResult(RESULT_OK, intentGeocoder);
        finish();
    }

    class MyLocationListener implements  AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {

        System.out.println("locationChanged");
        // A null fix, a fix with an error code or a missing map is ignored, and the client keeps
        // running until a usable fix arrives.
        if (location == null || location.getErrorCode() != 0 || aMap == null) {
            return;
        }else{

            mLocation = location;
            // Only the latitude and longitude of this built object are read below.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getAccuracy())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            // This centres on the fix at zoom 18, tilt 0, bearing 30.
            cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(locData.latitude, locData.longitude), 18, 0, 30));
            System.out.println("move camera");
            aMap.moveCamera(cameraUpdate);

            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
            }
            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
            // The fix's city is kept in city, while the tip and geocode queries in this file use
            // the fixed city 佛山.
            city=location.getCity();
            geoCoder = new Geocoder(this);
            // A new GeocodeSearch is created with each usable fix, with this activity registered
            // for both reverse and forward results.
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);

            LatLonPoint latLonPoint = new LatLonPoint(mLocation.getLatitude(), mLocation.getLongitude());
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200,
                    GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
            System.out.println("geoCoderSearch get from location asyn");
            // The first reverse-geocode runs at the device fix itself, before any camera move by
            // the user.
            geocoderSearch.getFromLocationAsyn(regeocodeQuery);

            // Destroying and clearing the client after this fix means no further fixes are taken.
            // Later points come only from camera moves.
            if (mLocationClient != null){
                // 停止定位
                mLocationClient.onDestroy();
                mLocationClient = null;
                option = null;
            }
        }
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode){
        // A null or empty tip list leaves the previous suggestions in place.
        if (tipList!=null&& tipList.size()>0){
            sugAdapter.clear();
            for (Tip t:tipList) {
                if (t!=null)
                    System.out.println("tip:"+t.getAddress()+","+t.getDistrict()+","+t.getName()+","+t.getPoiID());
                // Each tip becomes one "name address" string in the adapter.
                sugAdapter.add(t.getName() + " " + t.getAddress());
            }
            sugAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

        // The client is stopped here too in case it is still running when a reverse-geocode answer
        // arrives.
        if (mLocationClient != null && mLocationClient.isStarted()){
            mLocationClient.stopLocation();
        }

        // A failed search gives no list, which leaves the places shown as they are.
        final List<PoiItem> pois = rCode != 1000 || regeocodeResult == null ? null : regeocodeResult.getRegeocodeAddress().getPois();
        if (pois == null || "".equals(pois)){

        }else {

            // Each successful answer gets a new adapter and a new click listener, so taps index
            // into this answer's pois and not an older list.
            PoiAdapter poiAdapter = new PoiAdapter(this,pois);
            lv_near_address.setAdapter(poiAdapter);
            lv_near_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The PoiItem's string form is used as the address for a forward geocode in
                    // 佛山. The answer arrives in onGeocodeSearched.
                    String text = pois.get(position).toString();
                    GeocodeQuery geocodeQuery = new GeocodeQuery(text,"佛山");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
                    geocoderSearch.getFromLocationNameAsyn(geocodeQuery);

                    // The intent is created right after the request is sent. Both "selectAddress"
                    // and "name" carry the same place text.
                    intentGeocoder=new Intent();
                    intentGeocoder.putExtra("selectAddress",text);
                    intentGeocoder.putExtra("name",pois.get(position).toString());

                }

            });


        }


    }

    /**
     * Adapter with one row per PoiItem. Each row shows the item's string form as the name and its
     * snippet as the address.
     */
    class PoiAdapter extends BaseAdapter {
        private Context context;
        private List<PoiItem> pois;
        private LinearLayout linearLayout;

        PoiAdapter(Context context,List<PoiItem> pois){
            this.context = context;
            this.pois = pois;
        }

        @Override
        public int getCount() {
            return pois.size();
        }

        @Override
        public Object getItem(int position) {
            return pois.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflated rows keep their ViewHolder as the tag, so a recycled row skips the
            // findViewById lookups.
            if (convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.locationpois_item,null);
                 linearLayout = (LinearLayout) convertView.findViewById(R.id.locationpois_linearlayout);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{

                holder = (ViewHolder) convertView.getTag();
            }

            // Row 0 gets orange #FF9D06 text, and the other rows get #333333 and #666666. Both
            // branches set every field, so a recycled row never keeps the colours of its previous
            // position.
            if (position == 0){
                holder.iv_gps.setImageDrawable(getResources().getDrawable(R.mipmap.boe));
                holder.locationpoi_name.setTextColor(Color.parseColor("#FF9D06"));
                holder.locationpoi_address.setTextColor(Color.parseColor("#FF9D06"));
            }else{
                holder.iv_gps.setImageDrawable(getResources().getDrawable(R.mipmap.boe));
                holder.locationpoi_name.setTextColor(Color.parseColor("#333333"));
                holder.locationpoi_address.setTextColor(Color.parseColor("#666666"));
            }

            PoiItem poiInfo = pois.get(position);
            holder.locationpoi_name.setText(poiInfo.toString());
            holder.locationpoi_address.setText(poiInfo.getSnippet());


            return convertView;
        }

        class ViewHolder{
            TextView locationpoi_name;
            TextView locationpoi_address;
            ImageView iv_gps;

            ViewHolder(View v){
                locationpoi_name = (TextView) v.findViewById(R.id.locationpois_name);
                locationpoi_address = (TextView) v.findViewById(R.id.locationpois_address);
                iv_gps = (ImageView) v.findViewById(R.id.iv_gps);
            }
        }
    }

    private void setStatusBarColor() {

        Window window = getWindow();
        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        // Setting FLAG_TRANSLUCENT_STATUS on the window lets the layout draw under a translucent
        // status bar.
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        window.setAttributes(winParams);

    }



}
