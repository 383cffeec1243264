/*
 * Shows one card's records as two ViewPager pages, charge records and usage records, under a
 * PagerTab strip. onCreate reads the "cardno" extra, fetches the records through
 * ApiClient.GetOilCardRecord, and only in that callback builds VpAdapter and places the tab strip
 * in ll_tab. VpAdapter hands each page a shared fragment from ManagerOfFragment, with its list as
 * a Serializable argument. Without the extra, nothing is fetched and the pager stays empty.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.manager.ManagerOfFragment;
import com.raldalia.haoligouapp.model.OilDetailBean;
import com.raldalia.haoligouapp.widget.PagerTab;

import java.io.Serializable;
import java.util.List;

/**
 * 油卡记录，内含充值记录和加油记录
 */
public class OilCardDetailActivity extends BasePersonActivity {

    /**
     * Taken from the "cardno" intent extra and passed to the record request.
     */
    private String cardno;

    private ViewPager viewpager_oil;//将要显示的viewpager，内含充值记录和加油记录

    private LinearLayout ll_tab;//配合viewpager显示相应的标签

    // 便于循环存放标签的字符串，以及创建标签对应的viewpager
    private static final String[] tabs = new String[]{"充值记录", "加油记录"};

    /**
     * Overwritten on every getItem call, so it holds only the page most recently returned.
     */
    private Fragment fragment;//通用的fragment项，用来指代两项viewpager的中的每项

    /**
     * Filled in the response callback before the adapter exists, so getItem always reads loaded
     * lists.
     */
    private List<OilDetailBean.ChongZhiListBean> chongZhiListBean;
    private List<OilDetailBean.JiaYouListBean> jiaYouListBeen;

    private OilDetailBean oilDetailBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil_card_detail);
        setActionBarTitle("油卡记录");
        viewpager_oil = (ViewPager) findViewById(R.id.viewpager_oil);
        ll_tab = (LinearLayout) findViewById(R.id.ll_pagertab);

        //传递过来的cardno
        if (getIntent().hasExtra("cardno")) {
            cardno = getIntent().getStringExtra("cardno");
            /*---------------获取数据-----------------*/
            ApiClient.GetOilCardRecord(cardno, new GklCallBack() {
                @Override
                public void response(Object response, int id) {
                    // Assumes the response is an OilDetailBean; both lists are read from it before
                    // the adapter is attached.
                    oilDetailBean = (OilDetailBean) response;
                    chongZhiListBean = oilDetailBean.getChongZhiList();
                    jiaYouListBeen = oilDetailBean.getJiaYouList();
                    //获得数据后初始化viewpager
                    VpAdapter vpAdapter = new VpAdapter(getSupportFragmentManager());
                    viewpager_oil.setAdapter(vpAdapter);

                    //初始化标签
                    PagerTab pagerTab = new PagerTab(OilCardDetailActivity.this);
                    pagerTab.setBackgroundResource(R.drawable.bg_line_tab);
                    pagerTab.setViewPager(viewpager_oil);
                    // Old views are cleared first, so a repeated response replaces the tab strip
                    // rather than stacking a second one.
                    ll_tab.removeAllViews();
                    ll_tab.addView(pagerTab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                }
            });

        }
    }


    /**
     * 自定义的适配器，针对两个标签不同的布局！
     */
    class VpAdapter extends FragmentPagerAdapter {

        public VpAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Two pages, one per entry in tabs.
            return tabs.length;
        }

        /**
         * 获取不同位置时不同的fragment
         *
         * @param position
         * @return
         */
        @Override
        public Fragment getItem(int position) {
            // Reset on each call; a position other than 0 or 1 returns null.
            fragment = null;
            switch (position) {
                case 0:
                    fragment = ManagerOfFragment.getFragOilCharge();
                    Bundle bundle = new Bundle();
                    // The cast requires the list returned by the bean to be a Serializable
                    // implementation such as ArrayList.
                    bundle.putSerializable("chongZhiListBean", (Serializable) chongZhiListBean);
                    // The support library rejects setArguments on a fragment that is already
                    // active, so a shared fragment that was added earlier keeps its previous list.
                    if (!fragment.isAdded()) {
                        fragment.setArguments(bundle);
                    }
                    break;
                case 1:
                    fragment = ManagerOfFragment.getFragOilUse();
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("jiaYouListBeen", (Serializable) jiaYouListBeen);
                    if (!fragment.isAdded()) {
                        fragment.setArguments(bundle1);
                    }
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The PagerTab strip reads these titles; the position indexes tabs directly, which
            // holds because getCount returns tabs.length.
            return tabs[position];
        }
    }

}
