/*
 * Adds a shipping address, or edits the one passed as "addressBean" after filling the form from
 * it. The region is picked through chained dialogs built from the local region table, which is
 * filled from the server when it is empty; the last pick sets regionId. save checks the fields in
 * order, then sends the add or edit request, and closes the screen only on the success code.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.dao.AddressDAO;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.model.AddressBean;
import com.raldalia.haoligouapp.model.BaseBean;
import com.raldalia.haoligouapp.model.RegionBean;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.raldalia.haoligouapp.utils.UIUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 新增/编辑收货地址。编辑时地址由 "addressBean" 传入；保存成功后关闭，列表页在 onResume 中重新加载。
 */
public class ShipAddressAddActivity extends BasePersonActivity {

    private EditText et_receiver;
    private EditText et_phone;
    private EditText et_detail;
    private TextView tv_zone;
    private Spinner sp_alias;
    private CheckBox cb_default;
    /**
     * Read from the same array resource that fills the spinner, so a spinner position indexes this
     * array directly.
     */
    private String[] alias;
    /**
     * Null when adding; set only when the screen was opened with an address to edit.
     */
    private AddressBean addressBean;
    private AddressDAO addressDAO;
    /**
     * Id of the chosen region as text; null until set from the edited address or by reaching the
     * last level in chooseRegion, and save refuses to send without it.
     */
    private String regionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ship_address_add);
        setActionBarTitle("新增收货地址");
        et_receiver = (EditText) findViewById(R.id.et_receiver);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_detail = (EditText) findViewById(R.id.et_detail_address);
        tv_zone = (TextView) findViewById(R.id.tv_zone);
        sp_alias = (Spinner) findViewById(R.id.sp_alias);
        cb_default = (CheckBox) findViewById(R.id.cb_default);
        alias = getResources().getStringArray(R.array.address_alias);
        sp_alias.setAdapter(ArrayAdapter.createFromResource(this, R.array.address_alias, R.layout.sp_item));
        addressDAO = new AddressDAO(this);

        if (getIntent().hasExtra("addressBean")) {
            setActionBarTitle("编辑收货地址");
            addressBean = (AddressBean) getIntent().getSerializableExtra("addressBean");
            et_receiver.setText(addressBean.getConsignee());
            et_phone.setText(addressBean.getMobile());
            et_detail.setText(addressBean.getAddress());
            // The edited address's region is kept, so saving without touching the region sends it
            // unchanged.
            regionId = String.valueOf(addressBean.getRegionId());
            tv_zone.setText(addressBean.getProvinceName() + " " + addressBean.getCityName() + " " + addressBean.getCountyName());
            // An alias not in the array gives -1 and leaves the spinner on its first entry.
            int index = Arrays.asList(alias).indexOf(addressBean.getAlias());
            if (index >= 0) {
                sp_alias.setSelection(index);
            }
            // Only 1 counts as default; any other value leaves the box unchecked.
            cb_default.setChecked(addressBean.getIsDefault() == 1);
        }

        tv_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Regions are kept in the local region table; the first pick fills it from the
                // server.
                if (addressDAO.queryRegions("0").size() > 0) {
                    chooseRegion(0, "");
                } else {
                    // If the server answers with no regions, nothing is stored and no dialog
                    // opens; the next tap asks again.
                    ApiClient.getRegionsList(new GklCallBack() {
                        @Override
                        public void response(Object response, int id) {
                            List<RegionBean> regionList = (List<RegionBean>) response;
                            if (regionList != null && regionList.size() > 0) {
                                addressDAO.insert(regionList);
                                chooseRegion(0, "");
                            }
                        }
                    });
                }
            }
        });

        Button btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Lists the regions under parentId (0 = provinces) and goes one level down with each pick.
     * The region picked last, the one without sub-regions, is the address's region.
     */
    private void chooseRegion(final int parentId, final String names) {
        // Each pick recurses with the picked id and its name appended; an id without children
        // becomes regionId. E.g. picking A (1), B (10) and C (100), where 100 has none, ends in
        // chooseRegion(100, " A B C"), which sets regionId "100" and shows "A B C" once the
        // leading space is trimmed.
        final List<RegionBean> regions = addressDAO.queryRegions(String.valueOf(parentId));
        if (regions.size() == 0) {
            regionId = String.valueOf(parentId);
            tv_zone.setText(names.trim());
            return;
        }
        String[] items = new String[regions.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = regions.get(i).getName();
        }
        // Dismissing a dialog midway leaves regionId and the shown region as they were before the
        // picking began.
        new AlertDialog.Builder(this).setTitle("选择所在地区").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RegionBean region = regions.get(which);
                chooseRegion(region.getRegionId(), names + " " + region.getName());
            }
        }).show();
    }

    private void save() {
        String consignee = et_receiver.getText().toString().trim();
        String mobile = et_phone.getText().toString().trim();
        String address = et_detail.getText().toString().trim();
        // Checks run in order and only the first failing one is reported: receiver, a valid mobile
        // number, region, then detailed address.
        if (TextUtils.isEmpty(consignee)) {
            Toast.makeText(this, "请填写收货人", Toast.LENGTH_SHORT).show();
        } else if (!UIUtils.isMobileNO(mobile)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(regionId)) {
            Toast.makeText(this, "请选择所在地区", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, "请填写详细地址", Toast.LENGTH_SHORT).show();
        } else {
            // The token is checked only after the form is valid; without it the user goes to login
            // and the form closes, losing the input.
            String token = getSharedPreferences("TOKENAU", MODE_PRIVATE).getString("TOKENAU", "");
            if (TextUtils.isEmpty(token)) {
                Toast.makeText(this, getString(R.string.login_timeout), Toast.LENGTH_SHORT).show();
                UIHelper.showLogin(this);
                finish();
                return;
            }
            // The alias sent is the text at the spinner's position, in the array's order.
            String alia = alias[sp_alias.getSelectedItemPosition()];
            GklCallBack callBack = new GklCallBack() {
                @Override
                public void response(Object response, int id) {
                    BaseBean baseBean = (BaseBean) response;
                    // Only code 000000 closes the screen; any other answer shows the server's
                    // message and keeps the form for correction.
                    if (baseBean.getCode().equals("000000")) {
                        finish();
                    } else {
                        Toast.makeText(ShipAddressAddActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            };
            // Phone, e-mail and zip code are not on this form and are sent empty, as the to-home
            // address form does.
            if (addressBean == null) {
                // Adding passes the default flag as a boolean, editing as 1 or 0 along with the
                // address's id.
                ApiClient.addShipAddress(regionId, alia, consignee, mobile, "", "", "", address, cb_default.isChecked(), token, callBack);
            } else {
                ApiClient.editShipAddress(addressBean.getSAId(), regionId, alia, consignee, mobile, "", "", "", address,
                        cb_default.isChecked() ? 1 : 0, token, callBack);
            }
        }
    }
}
