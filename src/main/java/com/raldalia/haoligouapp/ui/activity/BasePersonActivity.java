package com.raldalia.haoligouapp.ui.activity;

import android.support.v7.app.ActionBar;

import com.raldalia.haoligouapp.base.BaseAppCompatActivity;

/**
 * Base of the account, order and card screens. Their title is the title of the support action
 * bar, set with setActionBarTitle after setContentView.
 */
public class BasePersonActivity extends BaseAppCompatActivity {

    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }
}
