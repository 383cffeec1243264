package com.raldalia.haoligouapp.manager;

import android.support.v4.app.Fragment;

import com.raldalia.haoligouapp.ui.activity.MainNewActivity;
import com.raldalia.haoligouapp.ui.fragment.FragmentHome;
import com.raldalia.haoligouapp.ui.fragment.FragmentPerson;
import com.raldalia.haoligouapp.ui.fragment.FragmentShopcar;
import com.raldalia.haoligouapp.ui.fragment.FragmentType;
import com.raldalia.haoligouapp.ui.fragment.goodsDetail.FragmentGoodsComment;
import com.raldalia.haoligouapp.ui.fragment.goodsDetail.FragmentGoodsIntro;
import com.raldalia.haoligouapp.ui.fragment.oil.FragmenOilCharge;
import com.raldalia.haoligouapp.ui.fragment.oil.FragmentOilUse;

/**
 * Fragments of the main tabs and of the two pagers.
 * <p>
 * A main tab is one instance, handed out again while it is free or shown in the current
 * MainNewActivity, so replacing the container with the tab already shown keeps it. A newer
 * MainNewActivity gets new instances.
 * <p>
 * A pager asks only for a page it does not hold yet, and two goods details can be open at once
 * (the cart opens goods detail), so every pager page is a new instance and takes the arguments
 * it is given.
 */
public class ManagerOfFragment {

    private static Fragment fragmentHome;
    private static Fragment fragmentType;
    private static Fragment fragmentShopCar;
    private static Fragment fragmentPerson;

    private static boolean isReusable(Fragment fragment) {
        return fragment != null
                && (fragment.getActivity() == null || fragment.getActivity() == MainNewActivity.getMainActivity());
    }

    public static Fragment getFragmentHome() {
        if (!isReusable(fragmentHome)) {
            fragmentHome = new FragmentHome();
        }
        return fragmentHome;
    }

    public static Fragment getFragmentType() {
        if (!isReusable(fragmentType)) {
            fragmentType = new FragmentType();
        }
        return fragmentType;
    }

    public static Fragment getFragmentShopCar() {
        if (!isReusable(fragmentShopCar)) {
            fragmentShopCar = new FragmentShopcar();
        }
        return fragmentShopCar;
    }

    public static Fragment getFragmentPerson() {
        if (!isReusable(fragmentPerson)) {
            fragmentPerson = new FragmentPerson();
        }
        return fragmentPerson;
    }

    /**
     * Goods detail page 0; takes the argument "url".
     */
    public static Fragment getFragmentGoodsIntro() {
        return new FragmentGoodsIntro();
    }

    /**
     * Goods detail page 1; takes the argument "pid".
     */
    public static Fragment getFragmentGoodsComment() {
        return new FragmentGoodsComment();
    }

    /**
     * Oil card page 0; takes the argument "chongZhiListBean".
     */
    public static Fragment getFragOilCharge() {
        return new FragmenOilCharge();
    }

    /**
     * Oil card page 1; takes the argument "jiaYouListBeen".
     */
    public static Fragment getFragOilUse() {
        return new FragmentOilUse();
    }
}
