/*
 * Shows the payment success screen. Opening it sets OrderHomeActivity.isClear, and leaving through
 * the back button or the header back area returns result code 2 to the caller.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.base.BaseActivity;

public class PaySuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);

        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        OrderHomeActivity.isClear = true;
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set before finishing so the calling activity receives code 2 rather than
        // the default.
        setResult(2);
        finish();
        super.onBackPressed();
    }
}
