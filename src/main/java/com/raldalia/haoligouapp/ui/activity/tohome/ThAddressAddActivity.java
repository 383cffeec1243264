/*
 * Lets the user create a delivery address, or edit one passed in as the "addressBean" extra, and
 * sends it to the server through ApiClient. onCreate finds the views, fills them from the bean
 * when editing, and sends taps on the zone and location views to a map screen. That screen's
 * result sets the place text, the coordinates and a region id looked up by name. Four flags, one
 * per required input, are refreshed by text watchers and the map result, and they decide whether
 * the save button is enabled. The save handler then checks the location, region id, fields and
 * stored token again before choosing the add or the edit call.
 */
package com.raldalia.haoligouapp.ui.activity.tohome;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.base.BaseActivity;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.inter.OnGkleTextWatcher;
import com.raldalia.haoligouapp.model.AddressBean;
import com.raldalia.haoligouapp.model.BaseBean;
import com.raldalia.haoligouapp.model.RegionBean;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.raldalia.haoligouapp.widget.TextViewPlus;

import java.util.List;

public class ThAddressAddActivity extends BaseActivity implements View.OnClickListener {

    private TextViewPlus tv_zone;
    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_receiver;
    private EditText et_phone;
    private EditText et_detail;
    private Button btn_save;
    private Spinner sp;
    /**
     * Labels read from the address_alias array resource; the spinner's listener indexes them by
     * position.
     */
    private String[] alias;
    private String alia;
    private TextView tv_home;
    private TextView tv_company;
    private TextView tv_school;
    private AddressBean addressBean;
    /**
     * Set to true just before an add request; the edit request sends the bean's own flag instead.
     */
    private boolean isDefault;
    /**
     * True only when an AddressBean arrived in the intent; it picks the edit request over the add
     * request and the spinner's fallback label.
     */
    private boolean isEdit;
    /**
     * Latitude and longitude kept as strings, taken either from the map result's double array or
     * from the bean being edited.
     */
    private String lat;
    private String lng;
    private TextView tv_location_address;
    /**
     * Tag sent with the address. An empty string means no tag; otherwise it is one of the three
     * labels that checkAlias matches to the home, company and school views.
     */
    private String currentAlias;
    /**
     * One flag per required input (zone, detail, phone, receiver); setBtnEnabled enables saving
     * only when all four are true.
     */
    private boolean hasZone;
    private boolean hasDetail;
    private boolean hasPhone;
    private boolean hasReceiver;
    /**
     * Region id sent with the address; the save handler refuses to send while it is null or empty.
     */
    private String regionID;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_th_address_add);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("新增收货地址");
        // Reset before initUI, because the tag views and the spinner fallback read these values.
        currentAlias = "";
        isEdit = false;
        // initUI must run before setData, since setData writes into the views that initUI looks up
        // and its watchers are already attached at that point.
        initUI();
        if (getIntent().hasExtra("addressBean")) {
            isEdit = true;
            tv_title.setText("编辑收货地址");
            addressBean = (AddressBean) getIntent().getSerializableExtra("addressBean");
            setData();
        }
        // Both the zone view and the location view open the same map screen with request code 200,
        // which onActivityResult handles.
        tv_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ThAddressAddActivity.this, LocationMapActivity.class);
                startActivityForResult(intent, 200);
            }
        });
        tv_location_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ThAddressAddActivity.this, LocationMapActivity.class);
                startActivityForResult(intent, 200);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, and cancelled map picks, are ignored, so the previous
        // place stays as it was.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            final String region = data.getStringExtra("region");
            String name = data.getStringExtra("name");
            String province = data.getStringExtra("province");
            String city = data.getStringExtra("city");
            System.out.println("region:" + region);
            // Index 0 is stored as latitude and index 1 as longitude.
            double[] lanlng = data.getDoubleArrayExtra("lanlng");
            lat = String.valueOf(lanlng[0]);
            lng = String.valueOf(lanlng[1]);
            // Picking a place satisfies the zone requirement, so the save button state is
            // refreshed right away.
            hasZone = true;
            setBtnEnabled();
            tv_zone.setText("所在地区：  " + province + " " + city + " " + region);
            tv_location_address.setText(name);
            // Resolve the region id from the region name picked on the map. Until it resolves, or if
            // no region has that name, there is no region id, so an earlier one is not saved with
            // the new place.
            regionID = null;
            ApiClient.getRegionsList(new GklCallBack() {
                @Override
                public void response(Object response, int id) {
                    // The first region whose name exactly equals the picked region string supplies
                    // the id; the search stops there.
                    List<RegionBean> regionList = (List<RegionBean>) response;
                    for (RegionBean regionBean : regionList) {
                        if (regionBean.getName().equals(region)) {
                            regionID = String.valueOf(regionBean.getRegionId());
                            break;
                        }
                    }
                }
            });
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setData() {
        et_receiver.setText(addressBean.getConsignee());
        et_phone.setText(addressBean.getMobile());
        et_detail.setText(addressBean.getAddress());
        // Taking the id from the bean lets an edited address be saved without opening the map
        // again.
        regionID = String.valueOf(addressBean.getRegionId());
        tv_zone.setText("所在地区：" + addressBean.getProvinceName() + " " + addressBean.getCityName() + " " + addressBean.getCountyName());
        lat = addressBean.getGaoDeLat();
        lng = addressBean.getGaoDeLng();
        currentAlias = addressBean.getAlias();
        tv_location_address.setText(addressBean.getLocationAddress());
        // A stored address already has a zone, so hasZone is set directly; the other three flags
        // come from the field watchers.
        hasZone = true;
        checkAlias();
        setBtnEnabled();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void checkAlias() {
        // Highlights only the view whose label equals currentAlias and greys the other two. An
        // empty tag greys all three. A tag that matches none of the three labels leaves the views
        // unchanged.
        if (!TextUtils.isEmpty(currentAlias)) {
            if (currentAlias.equals("家")) {
                tv_home.setTextColor(getResources().getColor(R.color.tohome_orange));
                tv_home.setBackground(getResources().getDrawable(R.drawable.bg_corner_orange));
                tv_company.setTextColor(getResources().getColor(R.color.jd_8c8e91));
                tv_company.setBackground(getResources().getDrawable(R.drawable.bg_corner_8c8e91));
                tv_school.setTextColor(getResources().getColor(R.color.jd_8c8e91));
                tv_school.setBackground(getResources().getDrawable(R.drawable.bg_corner_8c8e91));
            } else if (currentAlias.equals("公司")) {
                tv_home.setTextColor(getResources().getColor(R.color.jd_8c8e91));
                tv_home.setBackground(getResources().getDrawable(R.drawable.bg_corner_8c8e91));
                tv_company.setTextColor(getResources().getColor(R.color.tohome_orange));
                tv_company.setBackground(getResources().getDrawable(R.drawable.bg_corner_orange));
                tv_school.setTextColor(getResources().getColor(R.color.jd_8c8e91));
                tv_school.setBackground(getResources().getDrawable(R.drawable.bg_corner_8c8e91));

            } else if (currentAlias.equals("学校")) {
                tv_home.setTextColor(getResources().getColor(R.color.jd_8c8e91));
                tv_home.setBackground(getResources().getDrawable(R.drawable.bg_corner_8c8e91));
                tv_company.setTextColor(getResources().getColor(R.color.jd_8c8e91));
                tv_company.setBackground(getResources().getDrawable(R.drawable.bg_corner_8c8e91));
                tv_school.setTextColor(getResources().getColor(R.color.tohome_orange));
                tv_school.setBackground(getResources().getDrawable(R.drawable.bg_corner_orange));
            }
        } else {
            tv_home.setTextColor(getResources().getColor(R.color.jd_8c8e91));
            tv_home.setBackground(getResources().getDrawable(R.drawable.bg_corner_8c8e91));
            tv_company.setTextColor(getResources().getColor(R.color.jd_8c8e91));
            tv_company.setBackground(getResources().getDrawable(R.drawable.bg_corner_8c8e91));
            tv_school.setTextColor(getResources().getColor(R.color.jd_8c8e91));
            tv_school.setBackground(getResources().getDrawable(R.drawable.bg_corner_8c8e91));
        }
    }

    private void initUI() {
        tv_zone = (TextViewPlus) findViewById(R.id.tv_zone);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_receiver = (EditText) findViewById(R.id.et_receiver);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_detail = (EditText) findViewById(R.id.et_detail_address);
        btn_save = (Button) findViewById(R.id.btn_save);
        sp = (Spinner) findViewById(R.id.sp_alias);
        alias = getResources().getStringArray(R.array.address_alias);
        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_location_address = (TextView) findViewById(R.id.tv_location_address);

        // The tag views and the back arrow share the activity's onClick switch.
        tv_home.setOnClickListener(this);
        tv_company.setOnClickListener(this);
        tv_school.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        // Each field watcher sets its flag from whether the text is non-empty and then
        // re-evaluates the save button, so clearing a field disables saving at once.
        et_receiver.addTextChangedListener(new OnGkleTextWatcher() {
            @Override
            public void onTextchange(CharSequence charSequence) {
                if (!TextUtils.isEmpty(charSequence)) {
                    hasReceiver = true;
                } else {
                    hasReceiver = false;
                }
                setBtnEnabled();
            }
        });
        et_detail.addTextChangedListener(new OnGkleTextWatcher() {
            @Override
            public void onTextchange(CharSequence charSequence) {
                if (!TextUtils.isEmpty(charSequence)) {
                    hasDetail = true;
                } else {
                    hasDetail = false;
                }
                setBtnEnabled();
            }
        });
        et_phone.addTextChangedListener(new OnGkleTextWatcher() {
            @Override
            public void onTextchange(CharSequence charSequence) {
                if (!TextUtils.isEmpty(charSequence)) {
                    hasPhone = true;
                } else {
                    hasPhone = false;
                }
                setBtnEnabled();
            }
        });
        // No place is chosen yet at this point; the map result or setData sets the flag later.
        hasZone = false;
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String moblie = et_phone.getText().toString().trim();
                String consignee = et_receiver.getText().toString().trim();
                String address = et_detail.getText().toString().trim();
                String locationAddress = tv_location_address.getText().toString();
                // The checks run in order, and only the first failing one shows its toast. The
                // location text is checked untrimmed, while the three fields are trimmed.
                if (TextUtils.isEmpty(locationAddress)) {
                    Toast.makeText(ThAddressAddActivity.this, "请选择定位地址", Toast.LENGTH_SHORT).show();
                } else if (regionID == null || TextUtils.isEmpty(regionID)) {
                    Toast.makeText(ThAddressAddActivity.this, "请选择所在地区", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(consignee)) {
                    Toast.makeText(ThAddressAddActivity.this, "请填写收货人", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(moblie)) {
                    Toast.makeText(ThAddressAddActivity.this, "请填写联系号码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(address)) {
                    Toast.makeText(ThAddressAddActivity.this, "请填写详细地址", Toast.LENGTH_SHORT).show();
                } else {
                    // The token is read from the "TOKENAU" preferences file under the same key. If
                    // it is empty, the user is sent to login and this screen closes without a
                    // request.
                    SharedPreferences sp = getSharedPreferences("TOKENAU", MODE_PRIVATE);
                    String token = sp.getString("TOKENAU", "");
                    if (TextUtils.isEmpty(token)) {
                        Toast.makeText(ThAddressAddActivity.this, "登录状态失效，请重新登录", Toast.LENGTH_SHORT).show();
                        UIHelper.showLogin(ThAddressAddActivity.this);
                        finish();
                        return;
                    }
                    isDefault = true;
                    if (!isEdit) {
                        // New addresses are sent with the default flag true and with the tag from
                        // currentAlias, not from the spinner.
                        ApiClient.AddGaoDeAddress(regionID, currentAlias, consignee, moblie, "", "", "", address, isDefault, token,
                                lat, lng, locationAddress,
                                new GklCallBack() {
                                    @Override
                                    public void response(Object response, int id) {
                                        BaseBean baseBean = (BaseBean) response;
                                        // A response code of "000000" closes the screen; any other
                                        // code keeps it open and shows the server's message.
                                        if (baseBean.getCode().equals("000000")) {
                                            finish();
                                        } else {
                                            Toast.makeText(ThAddressAddActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    } else {
                        // The edit call identifies the record by the bean's SAId and keeps the
                        // bean's own default flag.
                        ApiClient.EditGaoDeAddress(addressBean.getSAId(), regionID, currentAlias, consignee, moblie, "", "", "", address, addressBean.getIsDefault(), token,
                                lat, lng, locationAddress, new GklCallBack() {
                                    @Override
                                    public void response(Object response, int id) {
                                        BaseBean baseBean = (BaseBean) response;
                                        // The server message is shown before the code is checked,
                                        // so it appears on every edit response.
                                        Toast.makeText(ThAddressAddActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                                        if (baseBean.getCode().equals("000000")) {
                                            finish();
                                        } else {
                                            Toast.makeText(ThAddressAddActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }
                }
            }
        });
        // The spinner's entries and the alias array come from the same resource, so a selected
        // position indexes alias directly.
        sp.setAdapter(ArrayAdapter.createFromResource(this, R.array.address_alias, R.layout.sp_item));
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                alia = alias[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // When nothing is selected, the label falls back to the first entry for a new
                // address or to the bean's alias when editing.
                if (!isEdit) {
                    alia = alias[0];
                } else {
                    alia = addressBean.getAlias();
                }
            }
        });
    }

    private void setBtnEnabled() {
        // Example: with a zone picked and receiver and phone filled but the detail empty,
        // hasDetail is false and the button stays disabled.
        if (hasZone && hasDetail && hasPhone && hasReceiver) {
            btn_save.setEnabled(true);
        } else {
            btn_save.setEnabled(false);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        // Tapping the view that holds the current tag clears it to "". Tapping another view
        // switches the tag to that view's label, and checkAlias then repaints all three views.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_home:
                if (currentAlias.equals("家")) {
                    currentAlias = "";
                } else {
                    currentAlias = "家";
                }
                checkAlias();
                break;
            case R.id.tv_company:
                if (currentAlias.equals("公司")) {
                    currentAlias = "";
                } else {
                    currentAlias = "公司";
                }
                checkAlias();
                break;
            case R.id.tv_school:
                if (currentAlias.equals("学校")) {
                    currentAlias = "";
                } else {
                    currentAlias = "学校";
                }
                checkAlias();
                break;
        }
    }
}
