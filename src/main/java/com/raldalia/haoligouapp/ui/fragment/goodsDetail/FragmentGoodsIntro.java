package com.raldalia.haoligouapp.ui.fragment.goodsDetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.ui.activity.GoodsDetailActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Tab 0 of the goods detail: the product description, given as the "url" argument, in an X5 web
 * view. The description is either an address, which is loaded, or the HTML itself, which is shown
 * against the shop's address. Once the page has loaded, its height is reported to the pager.
 */
public class FragmentGoodsIntro extends BaseGoodsDetailFragment {

    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_goods_intro, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout ll_goods_intro = (LinearLayout) view.findViewById(R.id.ll_goods_intro);
        webView = new WebView(getActivity().getApplicationContext());
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ll_goods_intro.addView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A height of 0 is not reported, so the pager keeps its 400dp default.
                int height = getViewHeight();
                if (height > 0) {
                    GoodsDetailActivity.setVpHeight(0, height);
                }
            }
        });

        String url = getArguments().getString("url", "");
        if (url.startsWith("http")) {
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL("http://www.shop.example/", url, "text/html", "utf-8", null);
        }
    }

    @Override
    public int getViewHeight() {
        if (webView == null) {
            return 0;
        }
        return (int) (webView.getContentHeight() * webView.getScale());
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
