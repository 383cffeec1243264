/*
 * Shows the verification center screen from its layout, with no data or listeners set here.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.os.Bundle;

import com.raldalia.haoligouapp.R;

/**
 * 认证中心
 */
public class PersonIdentifyActivity extends BasePersonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_identify);
    }
}
