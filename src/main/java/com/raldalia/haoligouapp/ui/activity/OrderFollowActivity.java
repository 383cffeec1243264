/*
 * Shows an order's tracking timeline. The "oid" extra is checked, the order detail is requested,
 * and the callback sets the order number, maps the numeric order state to a label, and appends one
 * dot and one text row for each action entry. Dots go to ll_dot and text rows to ll_text in the
 * same order, so the i-th dot pairs with the i-th action.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.model.OrderDetail;

import java.util.List;

/**
 * 订单跟踪
 */
public class OrderFollowActivity extends BasePersonActivity {


    private LinearLayout ll_dot;
    private LinearLayout ll_text;
    private TextView tv_order_osn;
    private TextView tv_order_state;
    private OrderDetail orderDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_follow);
        setActionBarTitle("订单跟踪");

        ll_dot = (LinearLayout) findViewById(R.id.ll_line);
        ll_text = (LinearLayout) findViewById(R.id.ll_order_text);
        tv_order_osn = (TextView) findViewById(R.id.tv_order_osn);
        tv_order_state = (TextView) findViewById(R.id.tv_order_state);

        if (getIntent().hasExtra("oid")){
            int oid = getIntent().getIntExtra("oid", -1);
            // -1 is the getIntExtra default, so a missing int value returns here without a request
            // and the labels stay as laid out.
            if (oid == -1){
                return;
            }
            ApiClient.getOrderDetailInfo(oid, new GklCallBack() {
                @Override
                public void response(Object response, int id) {
                    orderDetail = (OrderDetail) response;
                    tv_order_osn.setText("订单编号："+orderDetail.getOrderInfo().getOSN());
                    String state = "";
                    // A state code not listed leaves state empty, so the label reads just 状态：. The
                    // labels for 70 and 180 begin with a space.
                    switch (orderDetail.getOrderInfo().getOrderState()) {
                        case 10:
                            state ="已提交";
                            break;
                        case 30:
                            state ="待付款";
                            break;
                        case 50:
                            state ="确认中";
                            break;
                        case 70:
                            state =" 已确认(已付款)";
                            break;
                        case 90:
                            state ="备货中";
                            break;
                        case 100:
                            state ="海关审批";
                            break;
                        case 110:
                            state ="已发货";
                            break;
                        case 140:
                            state ="已完成";
                            break;
                        case 160:
                            state ="退货";
                            break;
                        case 180:
                            state =" 锁定";
                            break;
                        case 200:
                            state ="已取消";
                            break;
                        case 210:
                            state ="待进境审批";
                            break;
                        case 220:
                            state ="待装载审批";
                            break;
                        case 240:
                            state ="退款";
                            break;
                    }
                    tv_order_state.setText("状态："+state);
                    List<OrderDetail.OrderActionListBean> orderActionListBeanList = orderDetail.getOrderActionList();

                    // Views are appended after whatever the two containers already hold. Each dot
                    // is wrap-content and centred.
                    for (int i = 0; i < orderActionListBeanList.size(); i++) {
                        View dot = View.inflate(OrderFollowActivity.this, R.layout.view_red_dot, null);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER;
                        ll_dot.addView(dot, layoutParams);

                        View textRow = View.inflate(OrderFollowActivity.this, R.layout.textview_include_line, null);
                        TextView tv_order_text = (TextView) textRow.findViewById(R.id.tv_order_text);
                        // Each row shows the action description, then a newline, then the action
                        // time with T replaced by a space.
                        tv_order_text.setText(orderActionListBeanList.get(i).getActionDes()
                        +"\n"+orderActionListBeanList.get(i).getActionTime().replace("T"," "));
                        ll_text.addView(textRow);
                    }

                }
            });

        }
    }
}
