/*
 * Adds a FragmentShopcar to the fl_frag container and passes on the launching intent's
 * isVisibility flag (false when absent) in its argument Bundle, so the fragment can read it when
 * created.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.os.Bundle;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.base.BaseFragmentActivity;
import com.raldalia.haoligouapp.ui.fragment.FragmentShopcar;

public class ShopCarListActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_car_list);
        boolean isVisibility = getIntent().getBooleanExtra("isVisibility", false);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isVisibility", isVisibility);
        FragmentShopcar fragment_car = new FragmentShopcar();
        fragment_car.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_frag, fragment_car).commit();
    }
}
