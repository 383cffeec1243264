/*
 * Lists the coupons valid for one order and, when allowed, returns the tapped coupon to the
 * caller. The order id comes from the "oid" extra and the user id from the "TOKENAU" preferences.
 * ApiClient.GetValidCouponListByOrder then returns a body holding a JSON array, which Gson maps
 * into CouponBean objects. An inline adapter shows each coupon's name and money. When the
 * "canClick" extra is true, a tap sends the coupon id, name and price back with result code 1 and
 * closes the screen.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.base.BaseActivity;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.model.BaseBean;
import com.raldalia.haoligouapp.model.CouponBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 优惠卷列表
 */
public class CouponListActivity extends BaseActivity {

    private int oid;
    private String uid;
    private RelativeLayout rl_back;
    private List<CouponBean> couponBeanList;
    /**
     * Defaults to false, so taps do nothing unless the caller asks for a selection.
     */
    private boolean canClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);

        final ListView lv_coupon = (ListView) findViewById(R.id.lv_coupon);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Without an "oid" extra no request is made and the list stays empty.
        if (getIntent().hasExtra("oid")) {
            oid = getIntent().getIntExtra("oid", 0);
            canClick = getIntent().getBooleanExtra("canClick", false);
            // Falls back to an empty user id when none is stored.
            uid = getSharedPreferences("TOKENAU", MODE_PRIVATE).getString("uid", "");
            ApiClient.GetValidCouponListByOrder(oid, uid, new GklCallBack() {
                @Override
                public void response(Object response, int id) {
                    BaseBean baseBean = (BaseBean) response;
                    if (baseBean.getCode().equals("000000")) {
                        JSONArray jsonArray = null;
                        try {
                            // Each array element is turned back into a string and mapped by Gson.
                            // A malformed body lands in the catch block, which prints the trace
                            // and sets no adapter.
                            jsonArray = new JSONArray(baseBean.getBody());
                            couponBeanList = new ArrayList<CouponBean>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CouponBean couponBean = new Gson().fromJson(jsonArray.get(i).toString(), CouponBean.class);
                                couponBeanList.add(couponBean);
                            }
                            System.out.println("couponList:" + couponBeanList.size());
                            // The adapter is built after couponBeanList is filled, so getCount
                            // reads the finished list.
                            lv_coupon.setAdapter(new BaseAdapter() {
                                @Override
                                public int getCount() {
                                    return couponBeanList.size();
                                }

                                @Override
                                public Object getItem(int i) {
                                    // getItem and getItemId are not used for lookup; the item
                                    // click reads couponBeanList directly by position.
                                    return null;
                                }

                                @Override
                                public long getItemId(int i) {
                                    return 0;
                                }

                                @Override
                                public View getView(int i, View convertView, ViewGroup viewGroup) {
                                    // A recycled row view is reused, and only a new one is
                                    // inflated.
                                    if (convertView == null) {
                                        convertView = View.inflate(CouponListActivity.this, R.layout.item_coupon, null);
                                    }
                                    TextView tv_name = (TextView) convertView.findViewById(R.id.tv_coupon_name);
                                    TextView tv_price = (TextView) convertView.findViewById(R.id.tv_coupon_price);
                                    // The empty-string prefix turns the money value into text for
                                    // setText.
                                    tv_price.setText("" + couponBeanList.get(i).getMoney());
                                    tv_name.setText(couponBeanList.get(i).getName());
                                    return convertView;
                                }
                            });


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(CouponListActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // This listener is attached right away, but taps only reach it once the callback has set
        // the adapter and filled the list.
        lv_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (canClick) {
                    Intent intent = new Intent(CouponListActivity.this, OrderMakeSureActivity.class);
                    intent.putExtra("cid", couponBeanList.get(i).getCouponId());
                    intent.putExtra("name", couponBeanList.get(i).getName());
                    intent.putExtra("price", couponBeanList.get(i).getMoney());
                    // setResult hands the intent back under result code 1 to the activity that
                    // started this one for a result, and finish returns to it.
                    setResult(1, intent);
                    finish();
                }

            }
        });

    }
}
