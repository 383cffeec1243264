/*
 * Lists the user's shipping addresses and, when opened with the isForResult extra, hands the
 * chosen one back to the caller only if a riding route from the store to that address is shorter
 * than 5000. onResume always refetches the list through LoadData, which moves the default address
 * to the front, drops entries without coordinates and rebuilds the adapter via initAdapter. Every
 * row starts its own ride route search to show or hide an out-of-range tip. The row actions (set
 * default, delete) call onResume again to refresh, and the edit and add screens cause a refresh
 * when this screen resumes. The static ThOrderMakeHomeActivity.toResume flag is set to false on a
 * successful pick and to true on back.
 */
package com.raldalia.haoligouapp.ui.activity.tohome;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.base.BaseActivity;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.model.AddressBean;
import com.raldalia.haoligouapp.model.BaseBean;
import com.raldalia.haoligouapp.model.StorePartBean;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.raldalia.haoligouapp.utils.UIUtils;

import java.util.List;

/**
 * Needs the "storeinfo" extra with coordinates that Double.parseDouble accepts, because both the
 * row rendering and the selection search parse them for every address shown.
 */
public class ThAddressHomeActivity extends BaseActivity {

    private ImageView iv_back;
    private ListView lv_ship_address;
    private Button btn_new_address;
    /**
     * Replaced by each fetch in LoadData, so the row listeners and the item click read whichever
     * list was loaded last.
     */
    private List<AddressBean> addressList;
    /**
     * Stays false unless the intent carries the extra, so by default clicking a row does nothing.
     */
    private boolean isForResult;
    /**
     * Origin of every route search, holding its latitude and longitude as strings.
     */
    private StorePartBean storeinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_th_address_home);
        // Checking hasExtra first keeps the field's default when the caller did not pass the flag.
        if (getIntent().hasExtra("isForResult"))
            isForResult = getIntent().getBooleanExtra("isForResult", false);
        storeinfo = (StorePartBean) getIntent().getSerializableExtra("storeinfo");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_ship_address = (ListView) findViewById(R.id.lv_ship_address);
        btn_new_address = (Button) findViewById(R.id.btn_new_address);
        btn_new_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showThAddressAdd(ThAddressHomeActivity.this);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lv_ship_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Selection runs only in pick mode; otherwise the row's own buttons are the only
                // actions.
                if (isForResult) {
                    // The dialog blocks further clicks while the asynchronous search runs, and the
                    // route callback dismisses it.
                    final ProgressDialog progressDialog= ProgressDialog.show(ThAddressHomeActivity.this, "", getString(R.string.loading));
                    RouteSearch mRouteSearch = new RouteSearch(ThAddressHomeActivity.this);
                    mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                        @Override
                        public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

                        }

                        @Override
                        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

                        }

                        @Override
                        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

                        }

                        @Override
                        public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {
                            // The dialog is dismissed before the distance check so that every
                            // outcome closes it. A failed search or one without a path chooses
                            // nothing.
                            progressDialog.dismiss();
                            if (rCode != 1000 || rideRouteResult == null || rideRouteResult.getPaths().isEmpty()) {
                                return;
                            }
                            // The first path's distance is truncated toward zero, so 4999.8
                            // becomes 4999 and passes the check below.
                            int d = (int) rideRouteResult.getPaths().get(0).getDistance();
                            if (d >= 5000) {
                                Toast.makeText(ThAddressHomeActivity.this, "该地址超出配送范围", Toast.LENGTH_SHORT).show();
                            } else {
                                // Reuses the intent that started this activity, so its original
                                // extras go back along with the chosen address under "data".
                                Intent intent = getIntent();
                                intent.putExtra("data", addressList.get(position));
                                // RESULT_FIRST_USER is 1, so the caller receives result code 2 for
                                // a valid pick.
                                setResult(RESULT_FIRST_USER + 1, intent);
                                // Set to false before finish so the order screen can tell a
                                // completed pick from a back press, which sets it to true.
                                ThOrderMakeHomeActivity.toResume = false;
                                finish();
                            }
                        }
                    });
                    // The address coordinates are never empty here because LoadData removed such
                    // entries, but the store's coordinates are not checked.
                    LatLonPoint fromPoint = new LatLonPoint(Double.parseDouble(storeinfo.getGaodelat()), Double.parseDouble(storeinfo.getGaodelng()));
                    LatLonPoint toPoint = new LatLonPoint(Double.parseDouble(addressList.get(position).getGaoDeLat()), Double.parseDouble(addressList.get(position).getGaoDeLng()));
                    RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                            fromPoint, toPoint);
                    RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo);
                    mRouteSearch.calculateRideRouteAsyn(query);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed() finishes the activity, so the flag is already true when
        // the previous screen resumes.
        ThOrderMakeHomeActivity.toResume = true;
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume is what refreshes the list after the add or edit screens
        // return and after the direct onResume calls from the row actions.
        LoadData();
    }

    private void LoadData() {
        // An empty string is the default when no token is stored, so a missing token and an empty
        // one both lead to the login screen.
        String token = getSharedPreferences("TOKENAU", Context.MODE_PRIVATE).getString("TOKENAU", "");
        if (TextUtils.isEmpty(token)) {
            Toast.makeText(this, "登录状态失效，请重新登录", Toast.LENGTH_SHORT).show();
            UIHelper.showLogin(this);
        } else {
            ApiClient.getShipAddressList(token, new GklCallBack() {
                @Override
                public void response(Object response, int id) {
                    // The callback's Object is cast unchecked; a null response skips the rebuild
                    // below and leaves the previous rows on screen.
                    addressList = (List<AddressBean>) response;
                    if (addressList != null) {
                        if (addressList.size() > 0) {
                            //默认地址放前面
                            for (int i = 0; i < addressList.size(); i++) {
                                // Each flagged entry is swapped with index 0, so with several
                                // flagged the last one wins; for [A*, B, C*] the step at i=2 gives
                                // [C, B, A].
                                if (addressList.get(i).getIsDefault() == 1) {
                                    AddressBean t = addressList.get(i);
                                    addressList.set(i, addressList.get(0));
                                    addressList.set(0, t);
                                }
                            }
                            // Runs after the reordering, so if the default lacks coordinates it is
                            // removed and another address moves into index 0, which the adapter
                            // then labels as default.
                            for (int i = 0; i < addressList.size(); i++) {
                                if (TextUtils.isEmpty(addressList.get(i).getGaoDeLng()) || TextUtils.isEmpty(addressList.get(i).getGaoDeLat())) {
                                    System.out.println("remove:" + i);
                                    // Removing shifts the next entry into index i, and the i--
                                    // makes the loop check that slot again; for [A, B, C] with B
                                    // lacking coordinates, C is checked at index 1 after B is
                                    // removed.
                                    addressList.remove(i);
                                    i--;
                                }
                            }
                        }
                        // Also runs for an empty list, so a fetch that returns no addresses clears
                        // the old rows.
                        initAdapter();
                    }
                }
            });
        }
    }

    private void initAdapter() {
        // A new adapter is built for each load instead of updating the old one, so row positions
        // always match the current addressList.
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // The null check lets the list show zero rows before any data arrives.
                return addressList != null ? addressList.size() : 0;
            }

            @Override
            public Object getItem(int i) {
                // getItem and getItemId return placeholders, so row data is always read from
                // addressList by position, never through the adapter.
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(final int i, View convertView, ViewGroup parent) {
                // A new row view is inflated on every call and convertView is ignored, so each
                // time a row is scrolled back into view it is built again with a new route search.
                View view = View.inflate(ThAddressHomeActivity.this, R.layout.item_address, null);
                TextView tv_receiver = (TextView) view.findViewById(R.id.tv_receiver);
                TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
                TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
                TextView tv_default = (TextView) view.findViewById(R.id.tv_default);
                TextView tv_edit = (TextView) view.findViewById(R.id.tv_edit);
                TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                TextView tv_alias = (TextView) view.findViewById(R.id.tv_alias);
                // Final so the asynchronous route callback can update the tip on the view it was
                // created with.
                final TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);

                // Each row starts its own ride route search from the store to its address, and the
                // result only changes tv_tips.
                RouteSearch mRouteSearch = new RouteSearch(ThAddressHomeActivity.this);
                mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                    @Override
                    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
                    }

                    @Override
                    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

                    }

                    @Override
                    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

                    }

                    @Override
                    public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {
                        // A route of 5000 or more shows the out-of-range tip. INVISIBLE keeps the
                        // row height the same either way. A failed search or one without a path
                        // leaves the tip as it is.
                        if (rCode != 1000 || rideRouteResult == null || rideRouteResult.getPaths().isEmpty()) {
                            return;
                        }
                        int d = (int) rideRouteResult.getPaths().get(0).getDistance();
                        if (d >= 5000) {
                            tv_tips.setVisibility(View.VISIBLE);
                        } else {
                            tv_tips.setVisibility(View.INVISIBLE);
                        }
                    }
                });


                // Same origin and destination parsing as the selection search, so the tip and the
                // acceptance check use the same route and distance.
                LatLonPoint fromPoint = new LatLonPoint(Double.parseDouble(storeinfo.getGaodelat()), Double.parseDouble(storeinfo.getGaodelng()));
                LatLonPoint toPoint = new LatLonPoint(Double.parseDouble(addressList.get(i).getGaoDeLat()), Double.parseDouble(addressList.get(i).getGaoDeLng()));
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                        fromPoint, toPoint);
                RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo);
                mRouteSearch.calculateRideRouteAsyn(query);

                if (TextUtils.isEmpty(addressList.get(i).getAlias())) {
                    tv_alias.setVisibility(View.GONE);
                } else {
                    tv_alias.setVisibility(View.VISIBLE);
                    tv_alias.setText(addressList.get(i).getAlias());
                }
                tv_receiver.setText(addressList.get(i).getConsignee());
                tv_phone.setText(addressList.get(i).getMobile());
                // The five address parts are joined with single spaces in the order province,
                // city, county, location address, address.
                tv_address.setText(addressList.get(i).getProvinceName() + " " + addressList.get(i).getCityName() + " " + addressList.get(i).getCountyName() + " " + addressList.get(i).getLocationAddress() + " " + addressList.get(i).getAddress());
                Drawable drawable;
                // Position 0 is labeled as default whatever its isDefault value is, relying on
                // LoadData having moved the default to the front.
                if (i == 0) {
                    drawable = getResources().getDrawable(R.mipmap.icon_address_default);
                    tv_default.setText("默认地址");
                } else {
                    drawable = getResources().getDrawable(R.drawable.icon_address_nodefault);
                    tv_default.setText("设置为默认地址");
                }
                // setCompoundDrawables draws with the drawable's own bounds, so a 20dp square is
                // set first; without bounds the icon would not appear.
                drawable.setBounds(0, 0, UIUtils.dip2px(20), UIUtils.dip2px(20));
                tv_default.setCompoundDrawables(drawable, null, null, null);
                tv_default.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The token is read again at click time because it may have been cleared
                        // since the list was loaded.
                        String token = getSharedPreferences("TOKENAU", Context.MODE_PRIVATE).getString("TOKENAU", "");
                        if (TextUtils.isEmpty(token)) {
                            Toast.makeText(ThAddressHomeActivity.this, getString(R.string.login_timeout), Toast.LENGTH_SHORT).show();
                            UIHelper.showLogin(ThAddressHomeActivity.this);
                        } else {
                            // Sends the row's existing fields back unchanged except for the
                            // literal 1, turning the region id and the other values into the
                            // arguments the edit call takes; clicking the current default sends
                            // the same request.
                            ApiClient.editShipAddress(addressList.get(i).getSAId(), addressList.get(i).getRegionId() + "", addressList.get(i).getAlias(), addressList.get(i).getConsignee(), addressList.get(i).getMobile(), addressList.get(i).getPhone(), addressList.get(i).getEmail(), addressList.get(i).getZipCode(), addressList.get(i).getAddress(), 1, token, new GklCallBack() {
                                @Override
                                public void response(Object response, int id) {
                                    Toast.makeText(ThAddressHomeActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                                    // Calls onResume directly to refetch, so the new default moves
                                    // to the front after reloading.
                                    onResume();
                                }
                            });
                        }
                    }
                });
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion starts only from the confirm action of the dialog, and the
                        // token check runs after confirmation.
                        UIUtils.showSingleWordDialogOrange(ThAddressHomeActivity.this, "确定要删除该地址吗？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String token = getSharedPreferences("TOKENAU", Context.MODE_PRIVATE).getString("TOKENAU", "");
                                if (TextUtils.isEmpty(token)) {
                                    Toast.makeText(ThAddressHomeActivity.this, getString(R.string.login_timeout), Toast.LENGTH_SHORT).show();
                                    UIHelper.showLogin(ThAddressHomeActivity.this);
                                } else {
                                    ApiClient.delShipAddress(addressList.get(i).getSAId() + "", token, new GklCallBack() {
                                        @Override
                                        public void response(Object response, int id) {
                                            // The response is cast to BaseBean without checking
                                            // the result, and its message is shown before the list
                                            // is refetched.
                                            BaseBean baseBean = (BaseBean) response;
                                            Toast.makeText(ThAddressHomeActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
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
                        // Opens the edit screen with this row's bean; the changes appear when this
                        // activity resumes and reloads.
                        UIHelper.showEditThAddress(ThAddressHomeActivity.this, addressList.get(i));
                    }
                });
                return view;
            }
        };
        lv_ship_address.setAdapter(adapter);
    }
}
