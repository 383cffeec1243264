package com.raldalia.haoligouapp.ui.fragment.goodsDetail;

import android.support.v4.app.Fragment;

/**
 * A tab of GoodsDetailActivity's detail pager. The pager is as tall as the tab on screen, so each
 * tab works out its content height and reports it through GoodsDetailActivity.setVpHeight.
 */
public abstract class BaseGoodsDetailFragment extends Fragment {

    /**
     * Height of the tab's content in pixels, 0 while it is not known.
     */
    public abstract int getViewHeight();
}
