/*
 * Fills the tab's text views once, when its view is created, from the StorePartBean passed in the
 * arguments under "storeinfo". Nothing is kept in fields, so a recreated view reads the arguments
 * again. The bean must be set before the fragment is shown, since it is used without a null check.
 */
package com.raldalia.haoligouapp.ui.fragment.toHomeDetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.model.StorePartBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Store tab of the to-home store detail: name, distance, the three scores with their average and
 * every coupon of the StorePartBean given as "storeinfo".
 */
public class FragmentTohomeStore extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_tohome_store, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must hold a StorePartBean under this key, because its name is read with no
        // null check below.
        StorePartBean storePartBean = (StorePartBean) getArguments().getSerializable("storeinfo");
        TextView tv_store_name = (TextView) view.findViewById(R.id.tv_store_name);
        TextView tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        TextView tv_score = (TextView) view.findViewById(R.id.tv_score);
        TextView tv_description = (TextView) view.findViewById(R.id.tv_description);
        TextView tv_service = (TextView) view.findViewById(R.id.tv_service);
        TextView tv_sender = (TextView) view.findViewById(R.id.tv_sender);
        TextView tv_coupons = (TextView) view.findViewById(R.id.tv_coupons);

        tv_store_name.setText(storePartBean.getName().trim());
        // Metres shown as kilometres with two decimals, as in the store list: 1234 gives "1.23".
        tv_distance.setText("距离" + new DecimalFormat("######0.00").format(storePartBean.getDistance() / 1000.0) + "km");
        // One-decimal format shared by the average and the three single scores.
        DecimalFormat df = new DecimalFormat("######0.0");
        // The sum is divided by 3.0 so the average stays fractional: points 5, 4 and 4 give 13 /
        // 3.0 = 4.333…, shown as "4.3".
        tv_score.setText("综合评分：" + df.format((storePartBean.getDepoint() + storePartBean.getSepoint() + storePartBean.getShpoint()) / 3.0));
        tv_description.setText("描述相符：" + df.format(storePartBean.getDepoint()));
        tv_service.setText("服务态度：" + df.format(storePartBean.getSepoint()));
        tv_sender.setText("配送速度：" + df.format(storePartBean.getShpoint()));

        List<String> coupons = storePartBean.getCoupons();
        // A null or empty coupon list shows the placeholder instead of an empty field.
        if (coupons == null || coupons.isEmpty()) {
            tv_coupons.setText("暂无优惠");
        } else {
            // Each coupon goes on a line of its own.
            tv_coupons.setText(TextUtils.join("\n", coupons));
        }
    }
}
