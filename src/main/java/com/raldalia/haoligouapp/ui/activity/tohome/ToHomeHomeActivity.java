/*
 * Builds a local-delivery home screen with a banner pager and page dots, up to four middle promo
 * images from an advert request, and a list of nearby stores. onCreate wires the views and click
 * targets, then requests adverts. It then starts location, directly below Android 6.0 or after a
 * permission check. A one-shot AMap fix, or a place returned to onActivityResult, triggers a store
 * request whose result replaces storeList and the adapter contents together. Banner image loads
 * pass each bitmap's height through handler to resize the pager, and onResume/onPause start and
 * stop the pager's auto-scroll.
 */
package com.raldalia.haoligouapp.ui.activity.tohome;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.adapter.BaseAdapterHelper;
import com.raldalia.haoligouapp.adapter.QuickAdapter;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.app.AppContext;
import com.raldalia.haoligouapp.base.BaseActivity;
import com.raldalia.haoligouapp.constant.Urls;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.model.StorePartBean;
import com.raldalia.haoligouapp.model.ToHomeGuangGao;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.raldalia.haoligouapp.utils.UIUtils;
import com.raldalia.haoligouapp.view.AutoScrollViewPager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 到家便利首页
 */
public class ToHomeHomeActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_tohomelist;
    private AutoScrollViewPager viewpager_home;
    private TextView tv_location;
    /**
     * Filled by index from midBeenList (0 to 3). An image with no matching entry keeps its layout
     * content and gets no click listener.
     */
    private ImageView iv_mid_01, iv_mid_02, iv_mid_03, iv_mid_04;

    private RelativeLayout iv_back;

    /**
     * Passed to requestPermissions in checkLocationPermissions and matched again in
     * onRequestPermissionsResult.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 100;//定位权限请求
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    private static String[] PERMISSIONS_STORAGE = {
        "android.permission.LOCATION_HARDWARE",
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.MOUNT_UNMOUNT_FILESYSTEMS"};

    /**
     * Starts as an empty list and is replaced wholesale by every store response, never appended
     * to.
     */
    private List<StorePartBean> storeList;
    private QuickAdapter adapter;
    /**
     * Holds one dot ImageView per top banner in page order, so onPageSelected can highlight the
     * child whose index equals the selected page.
     */
    private LinearLayout ll_dot;

    /**
     * Both lists are assigned from the advert response. topBeenList is read lazily by
     * pagerAdapter, so the adapter sees whatever list is current when pages are built.
     */
    private List<ToHomeGuangGao.TopBean> topBeenList;
    private List<ToHomeGuangGao.MidBean> midBeenList;
    private PagerAdapter pagerAdapter;

    private List<String> tests;

    private TextView tv_tohome, tv_oil, tv_friut, tv_life, tv_food;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_home_home);

        ll_dot = (LinearLayout) findViewById(R.id.ll_dot);
        lv_tohomelist = (ListView) findViewById(R.id.lv_tohomelist);
        viewpager_home = (AutoScrollViewPager) findViewById(R.id.viewpager_home);
        tv_location = (TextView) findViewById(R.id.tv_location);
        iv_mid_01 = (ImageView) findViewById(R.id.iv_mid_01);
        iv_mid_02 = (ImageView) findViewById(R.id.iv_mid_02);
        iv_mid_03 = (ImageView) findViewById(R.id.iv_mid_03);
        iv_mid_04 = (ImageView) findViewById(R.id.iv_mid_04);
        iv_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_tohome = (TextView) findViewById(R.id.tv_tohome);
        tv_oil = (TextView) findViewById(R.id.tv_oil_charge);
        tv_friut = (TextView) findViewById(R.id.tv_friut);
        tv_food = (TextView) findViewById(R.id.tv_food);
        tv_life = (TextView) findViewById(R.id.tv_life);

        tv_tohome.setOnClickListener(this);
        tv_oil.setOnClickListener(this);
        tv_friut.setOnClickListener(this);
        tv_food.setOnClickListener(this);
        tv_life.setOnClickListener(this);
        tv_location.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        // Initialised before any callback, so storeList is a non-null empty list until the first
        // store response arrives.
        storeList = new ArrayList<>();
        // The whole callback body is skipped when the response is null, leaving the pager, dots
        // and middle images untouched.
        ApiClient.daojiaAdvert(new GklCallBack() {
            @Override
            public void response(Object response, int id) {
                ToHomeGuangGao toHomeGuangGao = (ToHomeGuangGao) response;
                if (toHomeGuangGao != null) {
                    topBeenList = toHomeGuangGao.getTop();
                    midBeenList = toHomeGuangGao.getMid();
                    // Must run before setAdapter, because initVpAdapter is what creates
                    // pagerAdapter.
                    initVpAdapter();
                    // Pages advance every 1500 ms and wrap from the last banner back to the first
                    // because cycling is on.
                    viewpager_home.setInterval(1500);
                    viewpager_home.setCycle(true);
                    viewpager_home.setAdapter(pagerAdapter);
                    // Clears old dots so a repeated advert response does not stack a second row of
                    // them.
                    ll_dot.removeAllViews();
                    if (topBeenList != null && topBeenList.size() > 0) {
                        for (int i = 0; i < topBeenList.size(); i++) {
                            ImageView iv = new ImageView(ToHomeHomeActivity.this);
                            // The first dot starts highlighted to match page 0, which the pager
                            // shows before any page-change event fires.
                            if (i == 0)
                                iv.setImageDrawable(getResources().getDrawable(R.drawable.dot));
                            else
                                iv.setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
                            // Each dot is a 5dp square with a 5dp left margin, converted to pixels
                            // through UIUtils.dip2px.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtils
                                    .dip2px(5), UIUtils.dip2px(5));
                            params.setMargins(UIUtils.dip2px(5), 0, 0, 0);
                            ll_dot.addView(iv, params);
                        }
                    }
                    if (midBeenList != null && midBeenList.size() > 0) {
                        // The image URL is the fixed upload path followed by the entry's body. The
                        // click target is the entry's separate url field.
                        String url1 = "http://www.shop.example/upload/showimg/" + midBeenList.get(0).getBody();
                        AppContext.getImageLoader().displayImage(url1, iv_mid_01);
                        // The listener reads midBeenList when clicked, not when bound, so it uses
                        // whatever list a later response stored.
                        iv_mid_01.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIHelper.showWebView(ToHomeHomeActivity.this,midBeenList.get(0).getUrl());
                            }
                        });
                        // Each further image is guarded by the list size. A list of two fills
                        // iv_mid_01 and iv_mid_02 only, and entries beyond index 3 are never
                        // shown.
                        if (midBeenList.size() > 1) {
                            String url2 = "http://www.shop.example/upload/showimg/" + midBeenList.get(1).getBody();
                            AppContext.getImageLoader().displayImage(url2, iv_mid_02);
                            iv_mid_02.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIHelper.showWebView(ToHomeHomeActivity.this,midBeenList.get(1).getUrl());
                                }
                            });
                        }
                        if (midBeenList.size() > 2) {
                            String url3 = "http://www.shop.example/upload/showimg/" + midBeenList.get(2).getBody();
                            AppContext.getImageLoader().displayImage(url3, iv_mid_03);
                            iv_mid_03.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIHelper.showWebView(ToHomeHomeActivity.this,midBeenList.get(2).getUrl());
                                }
                            });
                        }
                        if (midBeenList.size() > 3) {
                            String url4 = "http://www.shop.example/upload/showimg/" + midBeenList.get(3).getBody();
                            AppContext.getImageLoader().displayImage(url4, iv_mid_04);
                            iv_mid_04.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIHelper.showWebView(ToHomeHomeActivity.this,midBeenList.get(3).getUrl());
                                }
                            });
                        }
                    }
                    // A listener is added on every non-null advert response. Only onPageSelected
                    // does work; it keeps the dot row in step with the visible banner.
                    viewpager_home.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Iterates over the dot children rather than topBeenList, so it stays
                            // within the dots actually added.
                            for (int i = 0;i < ll_dot.getChildCount();i++) {
                                ImageView iv = (ImageView) ll_dot.getChildAt(i);
                                if (i == position)
                                    iv.setImageDrawable(getResources().getDrawable(R.drawable.dot));
                                else
                                    iv.setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }
            }
        });

        // From Android 6.0 location permissions must be granted at runtime. Earlier versions grant
        // them at install, so location starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkLocationPermissions();
        } else {
            location();
        }
        // Binds one store row: logo, name, distance, up to two coupon lines and a five-star
        // rating.
        adapter = new QuickAdapter<StorePartBean>(this,R.layout.item_tohome_home) {
            @Override
            protected void convert(BaseAdapterHelper helper, StorePartBean item) {
                ImageView iv_logo = helper.getView(R.id.iv_logo);
                // The logo URL joins the fixed store path, the store id,
                // Urls.IMAGE_BASE_FOLLOW_product_150 and the trimmed logo name.
                AppContext.getImageLoader().displayImage("http://www.shop.example/upload/store/" + item.getStoreid() +
                        Urls.IMAGE_BASE_FOLLOW_product_150 + item.getLogo().trim(),iv_logo);
                helper.setText(R.id.tv_name,item.getName().trim());
                // The distance is divided by 1000 and shown with two decimals. For example, 1234
                // becomes 1.234 and displays as "距离1.23km".
                DecimalFormat df = new DecimalFormat("######0.00");
                helper.setText(R.id.tv_distance,"距离" + df.format(item.getDistance() / 1000.0) + "km");
                TextView tv_youhui1 = helper.getView(R.id.tv_youhui1);
                TextView tv_youhui2 = helper.getView(R.id.tv_youhui2);
                List<String> list = item.getCoupons();
                // A null list, or one with fewer than two coupons, shows "暂无优惠" and hides the
                // second line. A single coupon is therefore not displayed.
                if (list == null || list.size() < 2) {
                    tv_youhui1.setText("暂无优惠");
                    tv_youhui2.setVisibility(View.GONE);
                }
                // With two or more coupons only the first two are shown. A null first entry leaves
                // tv_youhui1's text unchanged, and a null second entry hides tv_youhui2.
                if (list != null && list.size() >= 2) {
                    if (list.get(0) != null) {
                        tv_youhui1.setText(list.get(0));
                    }
                    if (list.get(1) != null) {
                        tv_youhui2.setVisibility(View.VISIBLE);
                        tv_youhui2.setText(list.get(1));
                    } else {
                        tv_youhui2.setVisibility(View.GONE);
                    }
                }
                LinearLayout ll_star = helper.getView(R.id.ll_star);
                double sep = item.getSepoint();
                double shp = item.getShpoint();
                double sdp = item.getDepoint();
                // The rating is the plain mean of the three scores. For example, scores 8, 6 and 7
                // give sp = 7.0.
                double sp = (sep + shp + sdp) / 3;
                // Rows are recycled, so old stars are removed before the five new ones are added.
                ll_star.removeAllViews();
                for (int i = 0;i < 5;i++) {
                    ImageView imageView = new ImageView(ToHomeHomeActivity.this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(11),
                            UIUtils.dip2px(11));
                    // Only stars after the first get the 5dp left gap, which keeps the row flush
                    // with its start edge.
                    if (i != 0) {
                        layoutParams.leftMargin = UIUtils.dip2px(5);
                    }
                    layoutParams.topMargin = UIUtils.dip2px(3);
                    // Star i is full when (i+1)*2 <= sp, so the full count is floor(sp/2), capped
                    // at five. With sp = 7.0, stars needing 2, 4 and 6 are full and the one
                    // needing 8 is empty, giving three full stars.
                    if ((i + 1) * 2 <= sp) {
                        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_star_full));
                    } else {
                        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_star_empty));
                    }
                    ll_star.addView(imageView,layoutParams);
                }
            }
        };
        lv_tohomelist.setAdapter(adapter);
        lv_tohomelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes storeList, so that field must always be the same list last
                // passed to adapter.replaceAll. Both location callbacks reassign it before
                // replacing.
                UIHelper.showTohomeDetail(ToHomeHomeActivity.this,storeList.get(position));
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Auto-scroll runs only while the activity is in the foreground and is paired with
        // stopAutoScroll in onPause.
        viewpager_home.startAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewpager_home.stopAutoScroll();
    }

    private AMapLocationClient mLocationClient;
    private AMapLocationListener mLocationListener;
    private AMapLocationClientOption mLocationOption;

    /**
     * Starts a single high-accuracy AMap fix. On success it shows the place name and requests the
     * stores near that fix.
     */
    private void location() {
        mLocationClient = null;
        // A new client and listener are created on every call, replacing any earlier ones held in
        // these fields.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //声明定位回调监听器
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    // Error code 0 marks a successful fix. Any other code is only logged, so
                    // tv_location and the store list keep their previous contents.
                    if (amapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        double lat = amapLocation.getLatitude();// 获取纬度
                        double lng = amapLocation.getLongitude();// 获取经度
                        // The label shows the POI name, which depends on setNeedAddress(true)
                        // being set below.
                        tv_location.setText(amapLocation.getPoiName());

                        //打印日志
                        Log.e("map info:", "address: " + amapLocation.getAddress() + ",district:"
                                + amapLocation.getDistrict() + ",street:" + amapLocation.getStreet()
                                + ",AOI:" + amapLocation.getAoiName() + ",POI:" + amapLocation.getPoiName());
                        //获得了位置之后可以进行技术数据请求
                        ApiClient.StorePart(lat + "",lng + "",1,10,new GklCallBack() {
                            @Override
                            public void response(Object response, int id) {
                                // The result is cast unchecked to the store list. Reassigning
                                // storeList before replaceAll keeps list positions aligned with
                                // the item-click lookup.
                                storeList = (List<StorePartBean>) response;
                                adapter.replaceAll(storeList);
                                // Recomputes the ListView's height after its contents change,
                                // using UIUtils.initListViewHeight.
                                UIUtils.initListViewHeight(lv_tohomelist);
                            }
                        });
                        // Stops the client once the first successful fix has been handled.
                        mLocationClient.stopLocation();
                    } else {
                        Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                    }
                }
            }
        };
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);

        //初始化定位参数
        mLocationOption = null;
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //只定位一次
        mLocationOption.setOnceLocation(true);
        // Requests the most recent fix obtainable within the single location attempt.
        mLocationOption.setOnceLocationLatest(true);
        // 设置返回地址信息
        mLocationOption.setNeedAddress(true);
        // 关闭wifi主动扫描
        mLocationOption.setWifiActiveScan(false);

        // 给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
    }

    /**
     * Creates the banner adapter, with one ImageView page per top banner loaded from its body URL.
     */
    private void initVpAdapter() {
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // A null topBeenList yields zero pages instead of failing on size().
                return topBeenList == null ? 0 : topBeenList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, so identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ToHomeHomeActivity.this);
                String url = "http://www.shop.example/upload/showimg/" + topBeenList.get(position).getBody();
                // Page images load through the shared loader with AppContext.getOptions(). Only a
                // completed load has any effect; start, failure and cancel are ignored.
                AppContext.getImageLoader().displayImage(url, imageView, AppContext.getOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // Stores the loaded bitmap's pixel height in the shared imageHeight field
                        // before posting SET_HEIGHT.
                        imageHeight = bitmap.getHeight();
                        handler.sendEmptyMessage(SET_HEIGHT);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
                // WRAP_CONTENT height lets the page follow the image, while the pager itself is
                // resized from imageHeight.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes exactly the view returned by instantiateItem for this position.
                container.removeView((View) object);
            }
        };
    }

    /**
     * Shared by all banner pages. Whichever image finishes loading last sets the height the pager
     * ends up with.
     */
    private int imageHeight;
    private static final int SET_HEIGHT = 0x201;
    /**
     * Receives SET_HEIGHT from image-load callbacks and applies the height on the handler's
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case SET_HEIGHT:
                    System.out.println("height:" + imageHeight);
                    // Replaces the pager's layout params with full-width FrameLayout params whose
                    // height is imageHeight in pixels.
                    viewpager_home.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight));
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches by view id among the back button, the location label and the three category
        // links. Listed views without a case do nothing here.
        switch (v.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.tv_location:
                //启动高德地图地图界面
                UIHelper.showLocationMap(this);
                break;
            case R.id.tv_oil_charge:
                //油卡充值
                UIHelper.showGoodsDetailActivity(this,Integer.parseInt("1611"));
                break;
            case R.id.tv_friut:
                //App跳转水果超市
                UIHelper.showWebView(this,"http://www.shop.example/tp/90.htm");
                break;
            case R.id.tv_food:
                //App跳转美食
                UIHelper.showWebView(this,"http://www.shop.example/mob/catalog/storeproductlist?cateId=696");
                break;
            case R.id.tv_life:
                //App跳转生活服务预订
                UIHelper.showWebView(this,"http://www.shop.example/mob/catalog/search?keyword=生活服务预订");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 200 with RESULT_OK. The data must then carry a "name" string
        // and a "lanlng" double array of at least two entries.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            String name = data.getStringExtra("name");
            tv_location.setText(name);
            double[] lanlng = data.getDoubleArrayExtra("lanlng");
            // Element 0 is sent in the latitude position and element 1 in the longitude position,
            // mirroring the call in location().
            ApiClient.StorePart(lanlng[0] + "",lanlng[1] + "",1,10,new GklCallBack() {
                @Override
                public void response(Object response, int id) {
                    storeList = (List<StorePartBean>) response;
                    adapter.replaceAll(storeList);
                    UIUtils.initListViewHeight(lv_tohomelist);
                }
            });
        }
    }

    public void  checkLocationPermissions () {
        // Location starts only if all three permissions are already granted. Otherwise a toast is
        // shown and all three are requested together.
        if (ActivityCompat.checkSelfPermission(this,"android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,"android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,"android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), "没有权限,请手动开启定位权限", Toast.LENGTH_SHORT).show();
            // 申请一个（或多个）权限，并提供用于回调返回的获取码（用户定义）
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_COARSE_LOCATION","android.permission.ACCESS_FINE_LOCATION","android.permission.READ_PHONE_STATE"}, LOCATION_PERMISSION_REQUEST);
        } else {
            location();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST:
                //如果用户取消，grantResults可能为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    location();
                } else {
                    Toast.makeText(getApplicationContext(), "获取位置权限失败，请手动开启", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
