/*
 * Hosts the shop's home screen: an auto-cycling banner pager above a web view that always shows
 * the mobile home page and turns taps on links into native screens. The banner adapter loads each
 * image through the shared image loader and reports its height to the handler, which resizes the
 * pager on the handler's thread. The web view client adds the isapp parameter to links, reloads
 * the home page, and routes keyword, pid and cateId links to JsMethod, which opens search, goods
 * detail or category screens. The web view lives in a static field that onDestroy tears down and
 * clears.
 */
package com.raldalia.haoligouapp.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.app.AppContext;
import com.raldalia.haoligouapp.ui.activity.MainNewActivity;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.raldalia.haoligouapp.utils.UIUtils;
import com.raldalia.haoligouapp.view.AutoScrollViewPager;
import com.raldalia.haoligouapp.web.MywebChromeClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class FragmentHome extends Fragment {

    /**
     * Static, so one web view is shared by every instance of this fragment; it is built in
     * onViewCreated and set back to null in onDestroy, which is why onResume, onPause and
     * onDestroy check for null first.
     */
    public static WebView webView = null;

    String url1 = "http://shop.example/upload/banner/fr_1701040903363726095.jpg";
    String url2 = "http://shop.example/upload/banner/fr_1612290836082002576.jpg";
    String url3 = "http://shop.example/upload/banner/fr_1611051551504927758.jpg";
    /**
     * Banner image URLs; their count sets the number of pager pages and indicator dots, and each
     * index matches a click case in MyPageAdapter.
     */
    String[] urls = new String[]{url1,url2,url3};

    private static final String APP_CACAHE_DIRNAME = "cacheDir";
    private RelativeLayout rl_search;
    /**
     * Message code the handler uses to resize the banner pager to imageHeight.
     */
    private static final int SET_HEIGHT = 0x205;

    /**
     * Pixel height of the most recently loaded banner bitmap; written by the image-loading
     * callback and read by the handler.
     */
    private int imageHeight;
    private LinearLayout ll_dot;
    private AutoScrollViewPager viewpager_home;

    /**
     * Runs on the looper of the thread that creates the fragment, so the pager's layout change
     * happens there rather than inside the image loader's callback. Each loaded banner sends
     * SET_HEIGHT, so the pager ends at the height of whichever image finished last.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SET_HEIGHT:
                    System.out.println("height:" + imageHeight);
                    viewpager_home.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, imageHeight));
                    break;
            }
        }
    };
    /**
     * The only page the embedded web view is meant to stay on; onPageStarted and every routing
     * branch below reload it.
     */
    private String currentUrl = "http://shop.example/mob?isapp=1";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_home, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout ll_webview = (LinearLayout) view.findViewById(R.id.ll_webview);
        // Built from the application context, not the activity, and added to the ll_webview
        // container in code rather than declared in the layout.
        webView = new WebView(getActivity().getApplicationContext());
        LinearLayout.LayoutParams paramswb = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(paramswb);
        ll_webview.addView(webView);

        viewpager_home = (AutoScrollViewPager) view.findViewById(R.id.viewpager_home);
        ll_dot = (LinearLayout) view.findViewById(R.id.ll_dot);
        rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);

        viewpager_home.setInterval(1500);
        viewpager_home.setCycle(true);

        MyPageAdapter adapter = new MyPageAdapter();
        viewpager_home.setAdapter(adapter);

        // One 5dp dot per banner URL, each with a 5dp left margin; the first starts highlighted to
        // match page 0.
        ll_dot.removeAllViews();
        for (int i = 0; i < urls.length; i++) {
            ImageView iv = new ImageView(getActivity());
            if (i == 0)
                iv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dot));
            else
                iv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dot_normal));
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(UIUtils.dip2px(5), UIUtils.dip2px(5));
            params.setMargins(UIUtils.dip2px(5), 0, 0, 0);
            ll_dot.addView(iv, params);
        }

        viewpager_home.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Highlights only the dot whose index equals the selected page; with three URLs,
                // selecting page 2 gives normal, normal, highlighted.
                for (int i = 0; i < ll_dot.getChildCount(); i++) {
                    ImageView iv = (ImageView) ll_dot.getChildAt(i);

                    if (i == position) {
                        iv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dot));
                    } else {
                        iv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dot_normal));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        WebSettings settings = webView.getSettings();
        if (ApiClient.checkNetwork()) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        String cacheDirPath = getActivity().getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        settings.setAppCachePath(cacheDirPath);
        JsMethod jsMethod = new JsMethod();
        // Exposes JsMethod to page script under the name "JsMethod"; on newer Android versions
        // only methods carrying @JavascriptInterface, here loadWeb, are callable from script.
        webView.addJavascriptInterface(jsMethod, "JsMethod");
        webView.loadUrl("http://www.shop.example/mob?isapp=1");

        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSearchActivity(getActivity());

            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Toast.makeText(getActivity(), "back", Toast.LENGTH_SHORT).show();
                // Consumes the back key only while the web view has history to go back to;
                // otherwise returns false so the key goes on to the activity.
                if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
                    webView.goBack();
                    return true;
                }

                return false;
            }
        });


        webView.setWebChromeClient(new MywebChromeClient(getActivity()));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                System.out.println("pageStarted");
                // The home web view stays on the home page; other pages are opened elsewhere
                if (webView != null && webView.getUrl() != null && currentUrl != null) {
                    if (!webView.getUrl().equals(currentUrl)) {
                        webView.stopLoading();
                        webView.loadUrl(currentUrl);
                    }
                }

                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Tells the main activity the page finished loading; the activity returned by
                // getMainActivity must be a MainNewActivity for the cast to succeed.
                super.onPageFinished(webView, url);
                ((MainNewActivity) MainNewActivity.getMainActivity()).loadUrlFinish();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // has_wh records whether the URL carries more than one query parameter, which
                // decides below whether an extracted value ends at the next "&" or at the end of
                // the URL.
                boolean has_wh = false;
                // URLs without isapp get it appended with "&" or "?" and are loaded, and the
                // routing checks below still run on the changed URL. For "…/list?keyword=abc", url
                // becomes "…/list?keyword=abc&isapp=1" and has_wh is true.
                if (!url.contains("isapp")) {
                    if (url.contains("?")) {
                        url = url + "&isapp=1";
                        has_wh=true;
                    } else {
                        url = url + "?isapp=1";
                        has_wh=false;
                    }
                    System.out.println(url);
                    webView.loadUrl(url);
                } else {
                    if (url.contains("&")) {
                        has_wh=true;
                    }else{
                        has_wh=false;
                    }

                }
                // Each routing branch blanks the view, clears its history and reloads currentUrl
                // before opening a native screen, so back navigation never returns to the tapped
                // page. The value starts after "keyword=" (index + 8) and ends at the next "&"
                // when has_wh is set, so "keyword=abc&isapp=1" yields "abc".
                if (url.contains("keyword")) {
                    webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    webView.clearHistory();
                    webView.loadUrl(currentUrl);

                    JsMethod jsMethod = new JsMethod();
                    int end = url.indexOf("&", url.indexOf("keyword"));
                    jsMethod.search(url.substring(url.indexOf("keyword") + 8,has_wh&&end>0?end:url.length()));
                } else if (url.contains("pid") && !url.contains("open.weixin.qq.com")) {
                    webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    webView.clearHistory();
                    webView.loadUrl(currentUrl);

                    JsMethod jsMethod = new JsMethod();
                    int end = url.indexOf("&", url.indexOf("pid"));
                    jsMethod.goodsDetail(url.substring(url.indexOf("pid") + 4,has_wh&&end>0?end:url.length()));
                } else if (url.contains("cateId")) {
                    webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    webView.clearHistory();
                    webView.loadUrl(currentUrl);
                    JsMethod jsMethod = new JsMethod();
                    int end = url.indexOf("&", url.indexOf("cateId"));
                    jsMethod.searchByCateid(url.substring(url.indexOf("cateId") + 7, has_wh && end > 0 ? end : url.length()));
                } else if (url.contains("oilcard/recharge")) {
                    webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    webView.clearHistory();
                    webView.loadUrl(currentUrl);
                    JsMethod jsMethod = new JsMethod();
                    jsMethod.goodsDetail("1611");
                } else if (url.contains("mob/daojia")) {
                    webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    webView.clearHistory();
                    webView.loadUrl(currentUrl);
                    UIHelper.showThHome(getActivity());
                } else if (!url.contains("pid") && !url.contains("keyword") && !url.contains("cateId")) {
                    System.out.println("");
                    if (!TextUtils.isEmpty(url)) {
                        UIHelper.showWebView(getActivity(), url);
                    }
                }
                // Returning true means the web view never loads the clicked URL on its own; every
                // load here is made explicitly.
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            // Every resume reloads the home page, so any scroll position or page state is dropped.
            webView.loadUrl("http://shop.example/mob?isapp=1");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Reads the stream one byte at a time until read returns -1 and returns all bytes read; an
     * empty stream gives an empty array. The input stream is left open for the caller to close.
     */
    public static byte[] InputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1) {
            bytestream.write(ch);
        }
        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Blanks the page and clears history, detaches the view from its container, then
            // destroys it and clears the static field so later lifecycle calls skip it.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Supplies one ImageView per banner URL; each page is keyed by its view, which
     * isViewFromObject compares by identity.
     */
    class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getActivity());
            ImageLoader imageLoader = AppContext.getImageLoader();
            // Loads through the app-wide image loader and options; only a completed load is acted
            // on, by recording the bitmap height and posting SET_HEIGHT.
            imageLoader.displayImage(urls[position], imageView, AppContext.getOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    imageHeight = bitmap.getHeight();
                    handler.sendEmptyMessage(SET_HEIGHT);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 0 opens a web page; positions 1 and 2 open the goods list with a
                    // URL-decoded search term and category -1.
                    switch (position) {
                        case 0:
                            UIHelper.showWebView(getActivity(), "http://www.shop.example/mob/topicpage/bookindex");
                            break;
                        case 1:
                            try {
                                UIHelper.showGoodsHomeActivity(getActivity(), URLDecoder.decode("%E7%94%9F%E7%94%9F", "utf-8"),-1);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            try {
                                UIHelper.showGoodsHomeActivity(getActivity(), URLDecoder.decode("%E6%B2%B9%E6%83%A0%E5%8D%A1", "utf-8"),-1);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Links the URL routing and page script to native screens. shouldOverrideUrlLoading calls
     * search, searchByCateid and goodsDetail with raw query values; loadWeb is the method meant
     * for script.
     */
    public class JsMethod {

        public void search(String value) {
            try {
                // If decoding fails, the still-encoded value is passed on unchanged.
                value = URLDecoder.decode(value,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            UIHelper.showGoodsHomeActivity(FragmentHome.this.getActivity(), value, -1);
        }

        @JavascriptInterface
        public void loadWeb(String url) {
            UIHelper.showWebView(getActivity(), url);
        }

        public void searchByCateid(String cateid) {
            try {
                // Passes an empty search term with the parsed category id; a non-numeric id only
                // prints the stack trace and opens nothing.
                UIHelper.showGoodsHomeActivity(getActivity(), "", Integer.parseInt(cateid));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        public void goodsDetail(String pid) {
            try {
                // A non-numeric pid prints the stack trace and opens nothing.
                UIHelper.showGoodsDetailActivity(FragmentHome.this.getActivity(), Integer.parseInt(pid));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

    }

}
