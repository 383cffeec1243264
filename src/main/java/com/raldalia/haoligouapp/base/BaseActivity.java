package com.raldalia.haoligouapp.base;

import android.app.Activity;

/**
 * Base of the screens that draw their own title row (rl_back). It adds nothing to Activity; the
 * screens use the app theme without an action bar.
 */
public class BaseActivity extends Activity {
}
