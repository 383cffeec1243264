/*
 * Shows the signed-in user's coupons in a list and, when the screen was opened with the "canClick"
 * extra set to true, hands the tapped coupon back as this activity's result and closes. The uid
 * saved in the "TOKENAU" preferences is sent to ApiClient.GetAllCouponList, and a response with id
 * 1 fills couponBeanList and binds an adapter built on the same bean. The click listener reads
 * couponBeanList, which is filled only from that response.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.base.BaseActivity;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.model.CouponListBean;

import java.util.List;

public class CouponListPersonActivity extends BaseActivity {

    private RelativeLayout rl_back;
    private List<CouponListBean.CouponList> couponBeanList;
    private String uid;
    /**
     * False unless the launching intent sets "canClick"; while false, tapping a row does nothing.
     */
    private boolean canClick;
    private int oid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list_person);


        final ListView lv_coupon = (ListView) findViewById(R.id.lv_coupon);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        canClick = getIntent().getBooleanExtra("canClick", false);
        // Yields an empty string when no "uid" has been saved, and that value is still sent with
        // the request.
        uid = getSharedPreferences("TOKENAU", MODE_PRIVATE).getString("uid", "");
        ApiClient.GetAllCouponList(uid, new GklCallBack() {


            @Override
            public void response(Object response, int id) {
                // Only a response with id 1 binds an adapter; any other id leaves the list with no
                // rows.
                if (id == 1) {
                    final CouponListBean couponListBean = (CouponListBean) response;
                    couponBeanList = couponListBean.getCouponList();
                    lv_coupon.setAdapter(new BaseAdapter() {
                        @Override
                        public int getCount() {
                            // Reads the same list that was stored in couponBeanList, so row
                            // positions match the indexes the click listener uses.
                            return couponListBean.getCouponList().size();
                        }

                        @Override
                        public Object getItem(int position) {
                            // Click handling looks rows up in couponBeanList by position, so
                            // getItem and getItemId are not relied on.
                            return null;
                        }

                        @Override
                        public long getItemId(int position) {
                            return 0;
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {

                            if (convertView == null) {
                                convertView = View.inflate(CouponListPersonActivity.this, R.layout.item_coupon, null);
                            }
                            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_coupon_name);
                            TextView tv_price = (TextView) convertView.findViewById(R.id.tv_coupon_price);
                            // Appending "" turns the amount into a String, so setText shows it as
                            // text.
                            tv_price.setText(couponListBean.getCouponList().get(position).getMoney() + "");
                            tv_name.setText(couponListBean.getCouponList().get(position).getName());
                            return convertView;
                        }
                    });
                }
            }
        });


        // Set before any data arrives; the list has no rows until the response, so no click can
        // reach couponBeanList before it is filled.
        lv_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (canClick) {
                    Intent intent = new Intent(CouponListPersonActivity.this, OrderMakeSureActivity.class);
                    intent.putExtra("cid", couponBeanList.get(position).getCouponId());
                    intent.putExtra("name", couponBeanList.get(position).getName());
                    intent.putExtra("price", couponBeanList.get(position).getMoney());
                    // The result intent carries "cid", "name" and "price" under result code 1;
                    // finish then returns to the screen that started this one.
                    setResult(1,intent);
                    finish();
                }
            }
        });

    }
}
