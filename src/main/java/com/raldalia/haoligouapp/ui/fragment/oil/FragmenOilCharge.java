/*
 * Shows a list of OilDetailBean.ChongZhiListBean records passed in through the fragment arguments.
 * onCreateView inflates the layout. onViewCreated then reads the list under key
 * "chongZhiListBean". Only when that list holds at least one entry does it build a QuickAdapter
 * that fills card number, amount and date for each row, attach the adapter, and load the list into
 * it. A null or empty list leaves the ListView without an adapter.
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

public class FragmenOilCharge extends Fragment {
    private ListView listview;
    private List<OilDetailBean.ChongZhiListBean> chongZhiListBeanList;
    private QuickAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_oil_charge, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() must be non-null here, and the unchecked cast assumes the key holds a
        // List of ChongZhiListBean.
        chongZhiListBeanList = (List<OilDetailBean.ChongZhiListBean>) bundle.getSerializable("chongZhiListBean");
        listview = (ListView) view.findViewById(R.id.listview);
        if (chongZhiListBeanList != null && chongZhiListBeanList.size() > 0) {
            adapter = new QuickAdapter<OilDetailBean.ChongZhiListBean>(getActivity(), R.layout.item_oild_detail) {
                @Override
                protected void convert(BaseAdapterHelper helper, OilDetailBean.ChongZhiListBean item) {
                    // Prefixing with "" turns any value, numeric or null, into text; a null
                    // becomes the string "null".
                    helper.setText(R.id.tv_card_no, "" + item.getCardno());
                    helper.setText(R.id.tv_jine, "" + item.getJk_amount());
                    // Every "T" in the timestamp string becomes a space, so a date-time written
                    // with a T separator shows its date and time apart.
                    helper.setText(R.id.tv_time, "" + item.getJk_date().replace("T", " "));
                }
            };
            listview.setAdapter(adapter);
            adapter.replaceAll(chongZhiListBeanList);
        }
    }
}
