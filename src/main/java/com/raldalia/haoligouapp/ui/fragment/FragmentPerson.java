/*
 * Shows the user's account page: the user name, count badges for three order states, and entries
 * that open orders, coupons, settings, oil cards, followed items and recent views. onViewCreated
 * binds the views and sets this fragment as their click listener. onResume fetches the order
 * counts through loadData, which sends the user to login when no uid is stored. The state codes
 * 30, 70 and 110 tie each badge to the order list its entry opens.
 */
package com.raldalia.haoligouapp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.app.AppContext;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.model.OrderStateBean;
import com.raldalia.haoligouapp.ui.activity.MainNewActivity;
import com.raldalia.haoligouapp.utils.UIHelper;

import java.util.List;

public class FragmentPerson extends Fragment implements  View.OnClickListener{

    private TextView tv_orders;
    private TextView tv_has_pay_order;
    private TextView tv_recent;
    private TextView tv_no_pay_count;
    private TextView tv_wait_receive_count;
    private TextView tv_has_complete_count;
    private TextView tv_no_pay_order;
    private TextView tv_wait_receive_order;

    private static final String[] vp_title = {"我的油卡","我的关注","店铺收藏","浏览记录"};
    private TextView tv_attention;
    private TextView tv_quan;
    private ImageView iv_setting;
    private TextView tv_shop_collect;
    private TextView tv_oil_card;
    private TextView tv_username;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_person, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tv_username = (TextView) view.findViewById(R.id.tv_username);
        iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
        tv_orders = (TextView) view.findViewById(R.id.tv_orders);
        tv_has_pay_order = (TextView) view.findViewById(R.id.tv_has_pay_order);
        tv_recent = (TextView) view.findViewById(R.id.tv_recent);
        // tv_no_pay_count is bound to the view with id tv_wait_pay_count, and tv_no_pay_order
        // below to tv_wait_pay; onClick matches on these ids, not on the field names.
        tv_no_pay_count = (TextView) view.findViewById(R.id.tv_wait_pay_count);
        tv_wait_receive_count = (TextView) view.findViewById(R.id.tv_wait_receive_count);
        tv_has_complete_count = (TextView) view.findViewById(R.id.tv_has_complete_count);
        tv_no_pay_order = (TextView) view.findViewById(R.id.tv_wait_pay);
        tv_wait_receive_order = (TextView) view.findViewById(R.id.tv_wait_receive);
        tv_attention = (TextView) view.findViewById(R.id.tv_attention);
        tv_quan = (TextView) view.findViewById(R.id.tv_quan);
        tv_shop_collect = (TextView) view.findViewById(R.id.tv_shop_collect);
        tv_oil_card = (TextView) view.findViewById(R.id.tv_oil_card);

        tv_orders.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        tv_wait_receive_order.setOnClickListener(this);
        tv_recent.setOnClickListener(this);
        tv_attention.setOnClickListener(this);
        tv_no_pay_order.setOnClickListener(this);
        tv_has_pay_order.setOnClickListener(this);
        tv_quan.setOnClickListener(this);
        tv_shop_collect.setOnClickListener(this);
        tv_oil_card.setOnClickListener(this);

        // These two badges start hidden until loadData reports a positive count;
        // tv_has_complete_count keeps its layout visibility until then.
        tv_no_pay_count.setVisibility(View.INVISIBLE);
        tv_wait_receive_count.setVisibility(View.INVISIBLE);
        // The name shows only when the user info and its JSON are both present; otherwise the name
        // view is hidden but still takes up space.
        if(AppContext.getUserInfo() != null &&  AppContext.getUserInfo().getUserInfoJson() != null){
            tv_username.setText(""+AppContext.getUserInfo().getUserInfoJson().getUserName());
        }else {
            tv_username.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Counts load on each resume except when MainNewActivity.lastSelected is 0.
        if(MainNewActivity.lastSelected != 0) {
            loadData();
        }
    }

    private void loadData(){
        // The uid is read from the private "TOKENAU" preferences; a missing key gives "", which
        // sends the user to the login screen instead of querying.
        String UID = getActivity().getSharedPreferences("TOKENAU", Context.MODE_PRIVATE).getString("uid","");

        if(TextUtils.isEmpty(UID)){
            UIHelper.showLogin(getActivity());
        }else{

            ApiClient.GetOrderStateCount(UID, new GklCallBack() {
                @Override
                public void response(Object response, int id) {
                    // The callback's response is cast to a list of OrderStateBean. Each bean
                    // updates one badge by State: 30 the wait-pay badge, 70 the completed badge,
                    // 110 the wait-receive badge. A count of 0 or less hides the badge, other
                    // states are ignored, and a badge whose state is absent from the response
                    // keeps its last value.
                    List<OrderStateBean> list = (List<OrderStateBean>) response;
                    for(OrderStateBean bean:list){
                        if(bean.State == 30 ){
                            if(bean.Count>0) {
                                tv_no_pay_count.setText("" + bean.Count);
                                tv_no_pay_count.setVisibility(View.VISIBLE);
                            }else{
                                tv_no_pay_count.setVisibility(View.INVISIBLE);
                            }
                        }else if(bean.State == 70 ){
                            if(bean.Count>0) {
                                tv_has_complete_count.setText("" + bean.Count);
                                tv_has_complete_count.setVisibility(View.VISIBLE);
                            }else{
                                tv_has_complete_count.setVisibility(View.INVISIBLE);
                            }
                        }else if(bean.State == 110 ){
                            if(bean.Count>0) {
                                tv_wait_receive_count.setText("" + bean.Count);
                                tv_wait_receive_count.setVisibility(View.VISIBLE);
                            }else{
                                tv_wait_receive_count.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_attention:
                UIHelper.showAttentionHome(getActivity());
                break;
            case R.id.tv_quan:
                UIHelper.showCouponListActiviy(getActivity());
                break;
            case R.id.iv_setting:
                UIHelper.showAccount(getActivity());
                break;
            case R.id.tv_wait_pay:
                // These state codes are the ones loadData uses, so each entry opens the order list
                // that matches its badge; tv_orders opens the list without a state.
                UIHelper.showOrderHome(getActivity(), 30);
                break;
            case R.id.tv_wait_receive:
                UIHelper.showOrderHome(getActivity(), 110);
                break;
            case R.id.tv_has_pay_order:
                UIHelper.showOrderHome(getActivity(), 70);
                break;
            case R.id.tv_orders:
                UIHelper.showOrderHome(getActivity());
                break;
            case R.id.tv_oil_card:
                UIHelper.showOilHome(getActivity());
                break;
            case R.id.tv_shop_collect:
                // Shop collection only shows a not-yet-available message.
                Toast.makeText(getActivity(), getString(R.string.no_open_yet),Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_recent:
                UIHelper.showRecent(getActivity());
                break;

            default:
                break;
        }
    }
}
