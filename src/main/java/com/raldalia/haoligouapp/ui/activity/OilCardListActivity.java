/*
 * Lists the user's oil cards, showing each card's number and balance with a detail button per row.
 * The adapter starts empty and loadData fills it on every onResume, using the "uid" stored in the
 * "TOKENAU" preferences. Each row's button opens the detail screen for that card number.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.adapter.BaseAdapterHelper;
import com.raldalia.haoligouapp.adapter.QuickAdapter;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.model.OilCardBean;
import com.raldalia.haoligouapp.utils.UIHelper;

import java.util.List;

/**
 * 我的油卡，显示所有的油卡
 */
public class OilCardListActivity extends BasePersonActivity {

    private ListView listview;

    private QuickAdapter adapter;

    private List<OilCardBean> list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil_card_list);
        setActionBarTitle("我的油卡");
        listview = (ListView) findViewById(R.id.listview);
        // Rows are bound lazily from the list that loadData supplies through replaceAll.
        adapter = new QuickAdapter<OilCardBean>(this, R.layout.item_oild_card) {
            @Override
            protected void convert(BaseAdapterHelper helper, final OilCardBean item) {
                // Concatenating with "" turns the card number into text whatever its type.
                helper.setText(R.id.tv_card_no, "" + item.getCardno());
                helper.setText(R.id.tv_yue, "￥" + item.getCardamount());
                helper.setOnClickListener(R.id.btn_detail, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is final so that each row's listener opens the detail screen
                        // for its own card.
                        UIHelper.showOilDetail(OilCardListActivity.this, item.getCardno());
                    }
                });
            }
        };
        listview.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * 请求网络，获得数据
     */
    private void loadData() {
        // Reads the "uid" from the same preferences file the main screen uses for its token; with
        // an empty uid no request is made and the list keeps its previous rows.
        SharedPreferences sp = getSharedPreferences("TOKENAU", MODE_APPEND);
        String uid = sp.getString("uid", "");
        /*----------------获取数据-----------------*/

        if (!TextUtils.isEmpty(uid)) {
            ApiClient.GetOilCards(uid, new GklCallBack() {
                @Override
                public void response(Object response, int id) {
                    // replaceAll swaps the whole contents, so reloading on each resume does not
                    // duplicate rows.
                    list = (List<OilCardBean>) response;
                    adapter.replaceAll(list);
                }
            });
        }
    }
}
