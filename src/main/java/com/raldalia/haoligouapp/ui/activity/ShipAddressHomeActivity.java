/*
 * Lists the user's shipping addresses and lets them add, edit or delete one, or make one the
 * default. When launched with isForResult, tapping a row picks that address and hands it back to
 * the caller. Each onResume reads the token from the TOKENAU preferences, fetches the list through
 * ApiClient, moves the default entry to the front and builds a new adapter. After a set-default or
 * delete, the row handlers call onResume again so the list is fetched again. addressList is shared
 * by the loader, the adapter and every row handler, all of which index into it by position.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.model.AddressBean;
import com.raldalia.haoligouapp.model.BaseBean;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.raldalia.haoligouapp.utils.UIUtils;

import java.util.List;

public class ShipAddressHomeActivity extends BasePersonActivity {

    private ListView lv_ship_address;
    private Button btn_new_address;
    /**
     * Rows in display order, replaced by each fetch; row handlers look entries up by list
     * position, so the list must match what the ListView shows.
     */
    private List<AddressBean> addressList;
    private boolean isForResult;  //是否需要回传值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ship_address_home);
        setActionBarTitle("收货地址");
        // The flag stays false when the extra is absent, and taps on rows then do nothing.
        if (getIntent().hasExtra("isForResult")) {
            isForResult = getIntent().getBooleanExtra("isForResult", false);
        }
        lv_ship_address = (ListView) findViewById(R.id.lv_ship_address);
        btn_new_address = (Button) findViewById(R.id.btn_new_address);
        btn_new_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showAddressAdd(ShipAddressHomeActivity.this);
            }
        });
        lv_ship_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This runs only in picking mode: the tapped AddressBean goes back under the key
                // "data" with result code 2, reusing the launching intent, and the screen closes.
                if (isForResult) {
                    Intent intent = getIntent();
                    intent.putExtra("data", addressList.get(position));
                    setResult(2, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate loads the list on first start and again each time
        // the activity returns to the foreground; row actions also call onResume directly to force
        // a reload.
        LoadData();
    }

    private void LoadData() {
        // An empty or missing token means the user is not signed in, so a toast is shown and the
        // login screen is opened instead of fetching.
        SharedPreferences tokenpref = getSharedPreferences("TOKENAU", Context.MODE_PRIVATE);
        String Tokenau = tokenpref.getString("TOKENAU", "");
        if (TextUtils.isEmpty(Tokenau)) {
            Toast.makeText(ShipAddressHomeActivity.this, "登录状态失效，请重新登录", Toast.LENGTH_SHORT).show();
            UIHelper.showLogin(ShipAddressHomeActivity.this);
        } else {
            ApiClient.getShipAddressList(Tokenau, new GklCallBack() {
                @Override
                public void response(Object response, int id) {
                    // The field is assigned before the null check, which is why the adapter's
                    // getCount also guards against null.
                    addressList = (List<AddressBean>) response;
                    if (addressList != null) {
                        if (addressList.size() > 0) {
                            for (int i = 0; i < addressList.size(); i++) {
                                // Each entry flagged default is swapped with index 0; for example,
                                // [A, B, C] with C default becomes [C, B, A], and a default
                                // already at index 0 swaps with itself.
                                if (addressList.get(i).getIsDefault() == 1) {
                                    AddressBean bean = addressList.get(i);
                                    addressList.set(i, addressList.get(0));
                                    addressList.set(0, bean);
                                }
                            }
                        }
                        // The adapter is built even for an empty list, so rows from an earlier
                        // fetch disappear.
                        initAdapter();
                    }
                }
            });
        }
    }

    /**
     * A fresh adapter is created over addressList after every fetch instead of notifying an
     * existing one; each row is inflated anew and wired to its own set-default, delete and edit
     * handlers, which capture the row's position.
     */
    private void initAdapter() {
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return addressList != null ? addressList.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = View.inflate(ShipAddressHomeActivity.this, R.layout.item_address, null);
                final TextView tv_receiver = (TextView) view.findViewById(R.id.tv_receiver);
                TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
                TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
                final TextView tv_default = (TextView) view.findViewById(R.id.tv_default);
                TextView tv_edit = (TextView) view.findViewById(R.id.tv_edit);
                TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);

                tv_receiver.setText(addressList.get(position).getConsignee());
                tv_phone.setText(addressList.get(position).getMobile());
                tv_address.setText(addressList.get(position).getProvinceName() + " " + addressList.get(position).getCityName()
                        + " " + addressList.get(position).getCountyName() + " " + addressList.get(position).getAddress());
                Drawable drawable;
                // Row 0 is drawn as the default without checking isDefault, relying on LoadData
                // having moved the flagged address there; every other row offers to become the
                // default.
                if (position == 0) {
                    drawable = getResources().getDrawable(R.mipmap.icon_address_default);
                    tv_default.setText("默认地址");
                } else {
                    drawable = getResources().getDrawable(R.drawable.icon_address_nodefault);
                    tv_default.setText("设置为默认地址");
                }
                // setCompoundDrawables draws nothing without bounds, so the icon is sized to a
                // 20dp square first.
                drawable.setBounds(0, 0, UIUtils.dip2px(20), UIUtils.dip2px(20));
                tv_default.setCompoundDrawables(drawable, null, null, null);
                tv_default.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The token is read again at click time rather than reusing the one from
                        // LoadData; an empty one sends the user to login.
                        SharedPreferences tokenpref = getSharedPreferences("TOKENAU", Context.MODE_PRIVATE);
                        String Tokenau = tokenpref.getString("TOKENAU", "");
                        if (TextUtils.isEmpty(Tokenau)) {
                            Toast.makeText(ShipAddressHomeActivity.this, getString(R.string.login_timeout), Toast.LENGTH_SHORT).show();
                            UIHelper.showLogin(ShipAddressHomeActivity.this);
                        } else {
                            // The row's stored fields are resent to editShipAddress along with the
                            // token; on response a success toast shows and onResume fetches again,
                            // so row order follows the server's isDefault flags.
                            ApiClient.editShipAddress(addressList.get(position).getSAId(), String.valueOf(addressList.get(position).getRegionId())
                                    , addressList.get(position).getAlias(), addressList.get(position).getConsignee(), addressList.get(position).getMobile()
                                    , addressList.get(position).getPhone(), addressList.get(position).getEmail(), addressList.get(position).getZipCode()
                                    , addressList.get(position).getAddress(), 1, Tokenau, new GklCallBack() {
                                        @Override
                                        public void response(Object response, int id) {
                                            Toast.makeText(ShipAddressHomeActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                                            onResume();
                                        }
                                    });
                        }
                    }
                });
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing is deleted until the dialog's button is pressed; then the token
                        // is checked, the address removed by its SAId, the server's message shown
                        // and the list reloaded.
                        UIUtils.showSingleWordDialog(ShipAddressHomeActivity.this, "确定要删除该地址吗？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SharedPreferences tokenpref = getSharedPreferences("TOKENAU", Context.MODE_PRIVATE);
                                String Tokenau = tokenpref.getString("TOKENAU", "");
                                if (TextUtils.isEmpty(Tokenau)) {
                                    Toast.makeText(ShipAddressHomeActivity.this, getString(R.string.login_timeout), Toast.LENGTH_SHORT).show();
                                    UIHelper.showLogin(ShipAddressHomeActivity.this);
                                } else {
                                    ApiClient.delShipAddress(String.valueOf(addressList.get(position).getSAId()), Tokenau, new GklCallBack() {
                                        @Override
                                        public void response(Object response, int id) {
                                            BaseBean bean = (BaseBean) response;
                                            Toast.makeText(ShipAddressHomeActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                                            onResume();
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
                tv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the edit screen with this row's bean; any change shows up when
                        // onResume reloads the list.
                        UIHelper.showEditAddress(ShipAddressHomeActivity.this, addressList.get(position));
                    }
                });
                return view;
            }
        };
        lv_ship_address.setAdapter(adapter);
    }
}
