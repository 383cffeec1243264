package com.raldalia.haoligouapp.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that host support fragments (getSupportFragmentManager). It adds nothing to
 * FragmentActivity.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
