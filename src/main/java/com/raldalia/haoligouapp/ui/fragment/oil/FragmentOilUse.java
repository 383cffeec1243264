/*
 * Shows a list of OilDetailBean.JiaYouListBean records handed over in the fragment arguments under
 * key "jiaYouListBeen". onViewCreated finds the ListView first, then reads the list. Only when the
 * list is non-empty does it create a QuickAdapter whose convert writes card number, quantity,
 * youpin, unit price, amount and date into each row, attach it, and load the list. If the list is
 * null or empty, no adapter is set.
 */
package com.raldalia.haoligouapp.ui.fragment.oil;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.adapter.BaseAdapterHelper;
import com.raldalia.haoligouapp.adapter.QuickAdapter;
import com.raldalia.haoligouapp.model.OilDetailBean;

import java.util.List;

public class FragmentOilUse extends Fragment {
    private ListView listView;
    private List<OilDetailBean.JiaYouListBean> jiaYouListBeanList;
    private QuickAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_oil_use, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.listview);
        Bundle bundle = getArguments();
        // Needs non-null arguments; the unchecked cast expects a List of JiaYouListBean under this
        // exact key.
        jiaYouListBeanList = (List<OilDetailBean.JiaYouListBean>) bundle.getSerializable("jiaYouListBeen");
        if (jiaYouListBeanList != null && jiaYouListBeanList.size() > 0) {
            adapter = new QuickAdapter<OilDetailBean.JiaYouListBean>(getActivity(), R.layout.item_oild_use) {
                @Override
                protected void convert(BaseAdapterHelper helper, OilDetailBean.JiaYouListBean item) {
                    // The "" prefix converts numbers or null to display text, so a null field
                    // shows as "null".
                    helper.setText(R.id.tv_card_no, "" + item.getCardno());
                    helper.setText(R.id.tv_oil_num, "" + item.getQty());
                    // Unlike the other fields, youpin is passed without string concatenation, so
                    // it goes to setText as returned.
                    helper.setText(R.id.tv_card_biaohao, item.getYoupin());
                    helper.setText(R.id.tv_oil_single_price, "" + item.getDanjia());
                    helper.setText(R.id.tv_oil_jine, "" + item.getAmount());
                    // Replaces each "T" in the consumption timestamp with a space to separate date
                    // from time.
                    helper.setText(R.id.tv_time, "" + item.getXf_date().replace("T", " "));
                }
            };
            listView.setAdapter(adapter);
            adapter.replaceAll(jiaYouListBeanList);
        }
    }
}
