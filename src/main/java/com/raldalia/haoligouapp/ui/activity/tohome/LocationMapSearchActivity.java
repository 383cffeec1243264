/*
 * A search screen that turns typed text into AMap input tips limited to 佛山 and lists each tip as
 * "name address". Tapping a tip shows a progress dialog and forward-geocodes the tip's name in 佛山.
 * On a match, onGeocodeSearched returns the formatted address, the name, district, city, province
 * and a coordinate pair to the caller with RESULT_OK and closes the screen. Otherwise it shows a
 * toast and keeps the list open. tipList holds the last non-empty tip list, which is the same list
 * the adapter shows, so a row position indexes it directly.
 */
package com.raldalia.haoligouapp.ui.activity.tohome;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.adapter.BaseAdapterHelper;
import com.raldalia.haoligouapp.adapter.QuickAdapter;
import com.raldalia.haoligouapp.base.BaseActivity;
import com.raldalia.haoligouapp.inter.OnGkleTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class LocationMapSearchActivity extends BaseActivity implements Inputtips.InputtipsListener,GeocodeSearch.OnGeocodeSearchListener{

    private RelativeLayout iv_back;
    private EditText et_search;
    private ListView lv_search;

    private QuickAdapter sugAdapter;
    private List<String> temp;

    private Inputtips inputTips;
    /**
     * Set in onGetInputtips to the list handed to the adapter, so row positions match its indexes.
     */
    private List<Tip> tipList;

    private ProgressDialog progressDialog;
    private String mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_map_search);

        iv_back = (RelativeLayout) findViewById(R.id.rl_back);
        et_search = (EditText) findViewById(R.id.et_search);
        lv_search = (ListView) findViewById(R.id.lv_search);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Renders each Tip as its name, a space and its address in tv_text.
        sugAdapter = new QuickAdapter<Tip>(this,R.layout.item_text) {
            @Override
            protected void convert(BaseAdapterHelper helper, Tip item) {
                helper.setText(R.id.tv_text,item.getName()+" "+item.getAddress());
            }
        };

        lv_search.setAdapter(sugAdapter);

        et_search.addTextChangedListener(new OnGkleTextWatcher() {

            @Override
            public void onTextchange(CharSequence cs) {
                // Clearing the field sends no request. Every non-empty change starts a new tip
                // request, and its answer arrives in onGetInputtips.
                if (cs.length() > 0) {
                    String newText = cs.toString();

                    String city="佛山";

                    InputtipsQuery inputquery = new InputtipsQuery(newText, city);
                    inputTips = new Inputtips(LocationMapSearchActivity.this, inputquery);
                    inputquery.setCityLimit(true);
                    inputTips.setInputtipsListener(LocationMapSearchActivity.this);
                    System.out.println("input Tips request:"+cs.toString());
                    inputTips.requestInputtipsAsyn();
                }
            }
        });

        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // onGeocodeSearched dismisses this dialog on both success and failure.
                progressDialog = ProgressDialog.show(LocationMapSearchActivity.this,"","请稍等");
                // The tapped tip's name is kept so onGeocodeSearched returns it even if a later
                // suggestion answer has replaced tipList by then.
                mName=tipList.get(position).getName();
                // Each tap creates its own GeocodeSearch, so the result always comes back to
                // onGeocodeSearched in this activity.
                GeocodeSearch geocoderSearch = new GeocodeSearch(LocationMapSearchActivity.this);
                geocoderSearch.setOnGeocodeSearchListener(LocationMapSearchActivity.this);

                GeocodeQuery geocodeQuery = new GeocodeQuery(mName,"佛山");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
                geocoderSearch.getFromLocationNameAsyn(geocodeQuery);
            }
        });
    }

    @Override
    public void onGetInputtips(List<Tip> list, int i) {

        // A null or empty answer keeps both the shown rows and tipList as they were.
        if (list!=null && list.size()>0){
            tipList = list;
            sugAdapter.clear();
            temp = new ArrayList<>();
            for (Tip t:list) {
                if (t!=null)
                    System.out.println("tip:"+t.getAddress()+","+t.getDistrict()+","+t.getName()+","+t.getPoiID());
                temp.add(t.getName() + " " + t.getAddress());
            }
            // The adapter shows the same list object stored in tipList, so the click handler's
            // position lookup matches the visible rows.
            sugAdapter.replaceAll(list);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // Dismissing before the check closes the dialog whether or not a match was found.
        progressDialog.dismiss();
        // 成功但没有匹配地址时同样提示不可用
        if (rCode == 1000 && geocodeResult != null && geocodeResult.getGeocodeAddressList() != null
                && !geocodeResult.getGeocodeAddressList().isEmpty()) {// 返回的结果成功
            Intent intent = new Intent();
            System.out.println("formataddress:"+geocodeResult.getGeocodeAddressList().get(0).getFormatAddress());
            intent.putExtra("selectAddress",geocodeResult.getGeocodeAddressList().get(0).getFormatAddress());
            intent.putExtra("name",mName);
            intent.putExtra("region", geocodeResult.getGeocodeAddressList().get(0).getDistrict());
            intent.putExtra("city",geocodeResult.getGeocodeAddressList().get(0).getCity());
            intent.putExtra("province",geocodeResult.getGeocodeAddressList().get(0).getProvince());

            // The coordinates are those of the first match, as latitude then longitude, under the
            // same "lanlng" key the map screen uses.
            double[] lanlng={geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLatitude(),geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLongitude()};
            intent.putExtra("lanlng",lanlng);


            setResult(RESULT_OK, intent);
            finish();
        }else{
            Toast.makeText(this,"该地址不能用，请选择其他地址",Toast.LENGTH_SHORT).show();
        }
    }
}
