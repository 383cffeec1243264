/*
 * Shows a web page from the "url" extra inside an smtt SDK WebView and turns selected page links
 * into native screens or coupon requests. Every URL this class loads gets an isapp=1 parameter
 * unless it already mentions isapp. The WebViewClient checks each navigation for markers such as
 * keyword, pid, cateId, getcoupon and two recharge paths. It takes the value after the marker and
 * calls the matching JsMethod method; other URLs are loaded directly and become currentUrl.
 * currentUrl is the shared state that onResume and the native jumps reload, so the page stays
 * where it was.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.base.BaseActivity;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.model.BaseBean;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.raldalia.haoligouapp.utils.UIUtils;
import com.raldalia.haoligouapp.web.MywebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Holds the last page this activity loaded or kept, which is reloaded after native jumps and
     * on each resume.
     */
    private String currentUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        LinearLayout ll_webview = (LinearLayout) findViewById(R.id.ll_webview);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        // The view is created in code with the application context and added to ll_webview;
        // onDestroy detaches and destroys it again.
        webView = new WebView(getApplicationContext());
        LinearLayout.LayoutParams paramswb = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(paramswb);
        ll_webview.addView(webView);

        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.this.finish();
            }
        });
        String url = getIntent().getStringExtra("url");
        currentUrl = url;

        // Below KitKat, images stay off during the first load and onPageFinished turns them on
        // once the page is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("s:" + url);
                boolean isParams = false;
                boolean handled = false;
                // A URL without isapp is reloaded with isapp=1 added, joined by & when it already
                // has a query, and isParams records which case applied. For example,
                // h/list?keyword=shoes becomes h/list?keyword=shoes&isapp=1 with isParams true,
                // and the checks below work on the longer URL.
                if (!url.contains("isapp")) {
                    if (url.contains("?")) {
                        url += "&isapp=1";
                        isParams = true;
                    } else {
                        url += "?isapp=1";
                        isParams = false;
                    }
                    System.out.println(url);
                    view.loadUrl(url);
                } else {
                    // When isapp is already present, a & is taken as the sign that several
                    // parameters are present.
                    if (url.contains("&")) {
                        isParams = true;
                    } else {
                        isParams = false;
                    }
                }
                // Branch order matters: keyword, pid and cateId are tried first, and the getcoupon
                // branch excludes getcouponinact because that marker contains getcoupon.
                if (url.contains("keyword")) {
                    // The + 8 skips "keyword=". For h/list?keyword=shoes&isapp=1, key is
                    // shoes&isapp=1 and the value stops at its first &, giving shoes; without
                    // parameters it runs to the end of the URL. The page then reloads currentUrl
                    // so it stays where it was.
                    String key = url.substring(url.indexOf("keyword") + 8);
                    String value = url.substring(url.indexOf("keyword") + 8, isParams && key.contains("&") ? (key.indexOf("&") + url.indexOf("keyword") + 8)
                            : url.length());
                    JsMethod js = new JsMethod();
                    js.search(value);
                    view.loadUrl(currentUrl);
                    handled = true;
                } else if (url.contains("pid") && !url.contains("appid")) {
                    /**
                     * 查看商品详情
                     */
                    JsMethod js = new JsMethod();
                    // The + 4 skips "pid=", and the id ends at the next & after pid, so
                    // ?pid=123&isapp=1 gives 123. URLs containing appid are excluded because appid
                    // contains pid.
                    int end = url.indexOf("&", url.indexOf("pid"));
                    js.goodsDetail(url.substring((url.indexOf("pid") + 4), isParams && end > 0 ? end : url.length()));
                    view.loadUrl(currentUrl);
                    handled = true;
                } else if (url.contains("cateId")) {
                    /**
                     * 二级分类
                     */
                    JsMethod js = new JsMethod();
                    // This uses the same scheme with + 7 for "cateId="; a non-numeric value is
                    // caught inside searchByCateid.
                    int end = url.indexOf("&", url.indexOf("cateId"));
                    js.searchByCateid(url.substring((url.indexOf("cateId") + 7), isParams && end > 0 ? end : url.length()));
                    view.loadUrl(currentUrl);
                    handled = true;
                } else if (url.contains("getcoupon") && !url.contains("getcouponinact")) {
                    /**
                     * 抢优惠券
                     */
                    JsMethod js = new JsMethod();
                    // The + 10 skips "getcoupon=", and the id runs to the last & when that lies
                    // after the id's start, otherwise to the end: ?getcoupon=55&isapp=1 gives 55.
                    // The page is not reloaded in this branch.
                    js.getCoupon(url.substring((url.indexOf("getcoupon") + 10), url.lastIndexOf("&") < (url.indexOf("getcoupon") + 10) ? url.length() : url.lastIndexOf("&")));
                    handled = true;
                } else if (url.contains("getcouponinact")) {
                    /**
                     * 抢优惠券
                     */
                    JsMethod js = new JsMethod();
                    // This uses the same extraction with + 15 for "getcouponinact=".
                    js.GetCouponInAct(url.substring((url.indexOf("getcouponinact") + 15), url.lastIndexOf("&") < (url.indexOf("getcouponinact") + 15) ? url.length() : url.lastIndexOf("&")));
                    handled = true;
                } else if (url.contains("oilcard/recharge")) {
                    /**
                     * 加油充值
                     */
                    JsMethod js = new JsMethod();
                    // Opens a fixed product id as a goods detail and closes this screen.
                    js.goodsDetail("1611");
                    handled = true;
                    WebViewActivity.this.finish();
                } else if (url.contains("cardpay/chinamobile")) {
                    /**
                     * 话费充值
                     */
                    JsMethod js = new JsMethod();
                    js.goodsDetail("5071");
                    handled = true;
                    WebViewActivity.this.finish();
                } else if (!url.contains("pid") && !url.contains("keyword") && !url.contains("cateId")) {
                    handled = true;
                    System.out.println("return super");
                    currentUrl = url;
                    view.loadUrl(currentUrl);
                }
                return handled;
            }
        };

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);   //if访问的网页中有js 就必须要添加这个监听才走
        // Registers JsMethod for the page's scripts under the name JsMethod; only loadWeb and
        // searchByTypeId carry @JavascriptInterface, and the other methods are called by the
        // interceptor above.
        webView.addJavascriptInterface(new JsMethod(), "JsMethod");
        // Applies the same isapp=1 rule as shouldOverrideUrlLoading to the starting URL.
        if (!url.contains("isapp")) {
            if (url.contains("?")) {
                url += "&isapp=1";
            } else {
                url += "?isapp=1";
            }
        }
        System.out.println("url:" + url);
        currentUrl = url;
        webView.loadUrl(currentUrl);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new MywebChromeClient(this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; below that it shows the current progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void onResume() {
        // This also runs right after onCreate, so the starting page is requested a second time;
        // later it restores currentUrl after a native screen closes.
        webView.loadUrl(currentUrl);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Blank content and cleared history come first, then the view is detached from its
            // parent before destroy(), and the reference is dropped.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * js通信接口
     */
    public class JsMethod {

        public void search(String value) {
            try {
                // Decodes the percent-encoded value as UTF-8, so a%20b becomes "a b"; if decoding
                // fails, the raw value is used.
                value = URLDecoder.decode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            UIHelper.showGoodsHomeActivity(WebViewActivity.this, value, -1);
        }

        @JavascriptInterface
        public void loadWeb(String url) {
            UIHelper.showWebView(WebViewActivity.this, url);
        }

        @JavascriptInterface
        public void searchByTypeId(String typeid) {
            UIHelper.showGoodsHomeActivity(WebViewActivity.this, typeid);
        }

        public void searchByCateid(String cateid) {
            try {
                // A non-numeric cateid throws NumberFormatException, which is printed, and nothing
                // opens.
                UIHelper.showGoodsHomeActivity(WebViewActivity.this, "", Integer.parseInt(cateid));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        public void goodsDetail(String id) {
            try {
                // As with searchByCateid, an id that is not an integer opens nothing.
                UIHelper.showGoodsDetailActivity(WebViewActivity.this, Integer.parseInt(id));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        public void getCoupon(final String couponid) {
            System.out.println("couponid:" + couponid);
            // Reads the stored uid, not the token, from TOKENAU; an empty uid sends the user to
            // login, otherwise the server's message is shown in a dialog whose click handler is
            // empty.
            SharedPreferences tokenpref = getSharedPreferences("TOKENAU", Context.MODE_APPEND);
            String uid = tokenpref.getString("uid", "");
            if (TextUtils.isEmpty(uid)) {
                Toast.makeText(WebViewActivity.this, getString(R.string.login_timeout), Toast.LENGTH_SHORT).show();
                UIHelper.showLogin(WebViewActivity.this);
            } else {
                ApiClient.GetCoupon(uid, couponid, new GklCallBack() {
                    @Override
                    public void response(Object response, int id) {
                        BaseBean bean = (BaseBean) response;
                        UIUtils.showSingleWordDialog(WebViewActivity.this, bean.getMessage(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                });
            }
        }

        public void GetCouponInAct(final String id) {
            System.out.println("getCouponInAct:" + id);
            // Follows the same flow as getCoupon but calls GetCouponInAct instead.
            SharedPreferences tokenpref = getSharedPreferences("TOKENAU", Context.MODE_APPEND);
            String uid = tokenpref.getString("uid", "");
            if (TextUtils.isEmpty(uid)) {
                Toast.makeText(WebViewActivity.this, getString(R.string.login_timeout), Toast.LENGTH_SHORT).show();
                UIHelper.showLogin(WebViewActivity.this);
            } else {
                ApiClient.GetCouponInAct(uid, id, new GklCallBack() {
                    @Override
                    public void response(Object response, int id) {
                        BaseBean bean = (BaseBean) response;
                        UIUtils.showSingleWordDialog(WebViewActivity.this, bean.getMessage(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                });
            }
        }
    }
}
