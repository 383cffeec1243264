/*
 * Shows the shopping cart as a list of stored cart rows, regrouped so that rows of one store sit
 * next to each other. It lets the user change counts, tick rows, choose delivery or pickup, delete
 * rows and go on to checkout. On each resume, onResume checks the saved login token; on success,
 * loadData fetches the image URL base, reloads every row from the local "scargoods-db" database,
 * regroups the rows and refreshes the total and the select-all box. All handlers share goodsList,
 * which backs the adapter, and the running total, which several of them move by price*count
 * instead of summing again. In normal mode ticks are written to the database and mark what goes to
 * checkout; in edit mode ticks live only in goodsList and mark what to delete, and leaving edit
 * mode reloads the stored ticks.
 */
package com.raldalia.haoligouapp.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.adapter.BaseAdapterHelper;
import com.raldalia.haoligouapp.adapter.QuickAdapter;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.app.AppContext;
import com.raldalia.haoligouapp.dao.ShopcarGoodsDao;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.javabean.ShopcarGoods;
import com.raldalia.haoligouapp.model.AddressBean;
import com.raldalia.haoligouapp.model.OrderGoodsBean;
import com.raldalia.haoligouapp.model.UrlBean;
import com.raldalia.haoligouapp.ui.activity.MainNewActivity;
import com.raldalia.haoligouapp.utils.DbUtils;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.raldalia.haoligouapp.utils.UIUtils;
import com.raldalia.haoligouapp.widget.EndOfListView;
import com.raldalia.haoligouapp.widget.PMSwipeRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FragmentShopcar extends Fragment {


    private LinearLayout ll_empty;
    private FrameLayout fl_buttom;
    private RelativeLayout rl_back;
    private RelativeLayout rl_edit,rl_normal;
    private CheckBox cb_select_all_normlal;
    private CheckBox cb_select_all_delete;
    private TextView tv_total,tv_edit;
    private Button btn_balance,btn_delete,btn_guangguang;
    private EndOfListView listView;
    private PMSwipeRefreshLayout pullToRefresh;

    /**
     * Login token read from the "TOKENAU" preferences on each onResume; an empty value sends the
     * user to the login screen instead of loading the cart.
     */
    private String tokenau;
    private QuickAdapter adapter;
    /**
     * Cart rows in display order, with rows of one store adjacent after loadData. Positions here
     * line up with the adapter rows, so handlers index it with the position of the bound row.
     * loadData and setEditIfCheck replace it as a whole.
     */
    private List<ShopcarGoods> goodsList = new ArrayList<>();
    /**
     * False in normal mode, true in edit (delete) mode, and toggled only by setEditMode. While it
     * is true, count changes are ignored and ticks are not written to the database.
     */
    private boolean isEditMode;
    private boolean isSelectedAll;
    /**
     * URL base set by the static-resource callback in loadData, which assigns it before it fills
     * the adapter; row images are built from it.
     */
    private UrlBean urlBean;

    private int index=-1;
    /**
     * Formats totals with at least one integer digit and exactly two decimals, for example 25 as
     * "25.00" and 3.14159 as "3.14".
     */
    DecimalFormat df = new DecimalFormat("######0.00");
    /**
     * Sum of price*count over selected rows. loadData, setEditIfCheck, setEditIfCheckAll,
     * setIfCheckAll and checkSelectAllandSetTotal rebuild it from zero, while the row, store and
     * count handlers add or remove only the change, so those handlers rely on it already matching
     * the ticks.
     */
    private double total;
    /**
     * Normal-mode select-all state shown by cb_select_all_normlal; row and store clicks flip it by
     * a fixed rule instead of always rescanning.
     */
    private boolean isChooseSelectedAll;
    /**
     * Counterpart of isChooseSelectedAll for edit mode and cb_select_all_delete; entering edit
     * mode resets it to false.
     */
    private boolean isChooseEditSelectedAll;

    /**
     * Checkout group passed to UIHelper.showOrderCreateHome: "taxpay", "raldalia" or "getbyself".
     */
    private String seletType;
    private String[] arrays;
    /**
     * Per-group counts of selected rows; the checkout button handler resets and fills them, and
     * showTypeSelectDialog then reads them for its labels.
     */
    private int taxpay;
    private int raldalia;
    private int getbyself;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_shopcar, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are optional. Only when they are present does the back arrow take its
        // visibility from "isVisibility" and the back area get a listener calling the activity's
        // onBackPressed.
        if(bundle!=null){
            boolean isVisibility = getArguments().getBoolean("isVisibility");
            rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
            ImageView iv_back = (ImageView) view.findViewById(R.id.iv_back);
            if(isVisibility){
                iv_back.setVisibility(View.VISIBLE);
            }else {
                iv_back.setVisibility(View.INVISIBLE);
            }
            rl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
        tv_edit = (TextView) view.findViewById(R.id.tv_edit);
        pullToRefresh = (PMSwipeRefreshLayout) view.findViewById(R.id.pullToRefresh);
        listView = (EndOfListView) view.findViewById(R.id.lv_shopcar);
        rl_normal = (RelativeLayout) view.findViewById(R.id.rl_normal);
        rl_edit = (RelativeLayout) view.findViewById(R.id.rl_edit);
        cb_select_all_normlal = (CheckBox) view.findViewById(R.id.cb_select_all);
        cb_select_all_delete = (CheckBox) view.findViewById(R.id.cb_select_all_delete);
        tv_total = (TextView) view.findViewById(R.id.tv_total);
        btn_balance = (Button) view.findViewById(R.id.btn_balance);
        btn_delete = (Button) view.findViewById(R.id.btn_delete);
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        fl_buttom = (FrameLayout) view.findViewById(R.id.fl_buttom);
        btn_guangguang = (Button) view.findViewById(R.id.btn_guangguang);

        pullToRefresh.setColorScheme(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The spinner starts at creation and the pull gesture is disabled, so the list is never
        // refreshed by pulling; loading happens through onResume.
        pullToRefresh.setRefreshing(true);
        pullToRefresh.setEnabled(false);
        isSelectedAll=true;
        // Starts true; the loop in loadData only has to clear it when it finds an unselected row.
        isChooseSelectedAll = true;
        //设置shopcar的adapte
        adapter = new QuickAdapter<ShopcarGoods>(getActivity(),R.layout.item_shopcar) {
            @Override
            protected void convert(BaseAdapterHelper helper, ShopcarGoods item) {
                helper.setText(R.id.tv_name,item.getName());
                helper.setText(R.id.tv_price,"￥"+item.getShopPrice());
                helper.setText(R.id.et_num,""+item.getCount());
                // The delivery radio group writes its choice into both the list row and the stored
                // row with the same id, so the choice survives a reload.
                final RadioGroup rg_trans = (RadioGroup) helper.getView(R.id.rg_trans);
                RadioButton rb_express = (RadioButton) helper.getView(R.id.rb_express);
                RadioButton rb_ziti = (RadioButton) helper.getView(R.id.rb_ziti);
                rg_trans.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId){
                            case R.id.rb_express:
                                item.setIsTrans(true);
                                ShopcarGoodsDao expressDao = DbUtils.getWritableSession(FragmentShopcar.this.getActivity(), "scargoods-db").getShopcarGoodsDao();
                                ShopcarGoods expressGoods = expressDao.queryBuilder().where(ShopcarGoodsDao.Properties.Id.eq(item.getId())).build().unique();
                                expressGoods.setIsTrans(true);
                                expressDao.update(expressGoods);
                                break;
                            case R.id.rb_ziti:
                                item.setIsTrans(false);
                                //更新数据库
                                ShopcarGoodsDao dao = DbUtils.getWritableSession(FragmentShopcar.this.getActivity(), "scargoods-db").getShopcarGoodsDao();
                                ShopcarGoods goods = dao.queryBuilder().where(ShopcarGoodsDao.Properties.Id.eq(item.getId())).build().unique();
                                goods.setIsTrans(false);
                                dao.update(goods);
                                break;
                        }
                    }
                });
                // Rows of store 70, or rows whose mustdelivermyself is "1", can only be picked up,
                // so express is hidden and pickup is checked. Because the listener above is
                // already set, a change of the group's choice here also goes through it and stores
                // isTrans false.
                if(item.getStoreId()==70||item.getMustdelivermyself().equals("1")){
                    //只能到店自提
                    rb_express.setVisibility(View.GONE);
                    rb_ziti.setChecked(true);
                    helper.setText(R.id.tv_trans_cost,"");
                }else {
                    rb_express.setVisibility(View.VISIBLE);
                }

                TextView tv_trans = (TextView) helper.getView(R.id.tv_trans);
                // The radio group is shown only for rows whose transType is true; INVISIBLE keeps
                // its space in the row.
                if (!item.getTransType()) {
                    rg_trans.setVisibility(View.INVISIBLE);
                } else {
                    rg_trans.setVisibility(View.VISIBLE);
                }

                TextView tv_store = (TextView) helper.getView(R.id.tv_store);

                // A store header appears on the first row and on each row whose storeId differs
                // from the row before it. This gives one header per store only because loadData
                // has placed rows of the same store next to each other.
                if (helper.getPosition() == 0 || (helper.getPosition() > 0 && !goodsList.get(helper.getPosition() - 1).getStoreId().equals(goodsList.get(helper.getPosition()).getStoreId()))) {
                    tv_store.setVisibility(View.VISIBLE);
                    tv_store.setText(item.getStoreName());
                } else {
                    tv_store.setVisibility(View.GONE);
                }
                // At bind time a store counts as all-selected only if every row in goodsList with
                // its storeId is selected, and this picks the header icon. A store with one
                // unselected row shows the unselected icon.
                boolean allSameStoreSelected =true ;
                if(tv_store.getVisibility()==View.VISIBLE){
                    for (int x = 0; x < goodsList.size(); x++) {
                        if (goodsList.get(x).getStoreId().equals(item.getStoreId())&&!goodsList.get(x).getIsSelected()) {
                           allSameStoreSelected = false;
                        }
                    }
                    Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.afe); //select big has no header and selected
                    if(!allSameStoreSelected){
                        drawable = getActivity().getResources().getDrawable(R.mipmap.aff);  //select big has no header and unselected
                    }
                    drawable.setBounds(0, 0, UIUtils.dip2px(15), UIUtils.dip2px(15));
                    tv_store.setCompoundDrawables(drawable, null, null, null);
                    final boolean finalAllSameStoreSelected = allSameStoreSelected;
                    // Clicking the header toggles the whole store: if all its rows are selected
                    // they are all unselected, otherwise every unselected row is selected. The
                    // state is scanned again on click because ticks may have changed since the
                    // bind; the value captured at bind time is only printed.
                    tv_store.setOnClickListener(new View.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.N)
                        @Override
                        public void onClick(View v) {
                            boolean  allSameStoreSelected =true ;
                            for (int x = 0; x < goodsList.size(); x++) {
                                if (goodsList.get(x).getStoreId().equals(item.getStoreId())&&!goodsList.get(x).getIsSelected()) {
                                    allSameStoreSelected = false;
                                }
                            }
                            System.out.println("store_selected:"+finalAllSameStoreSelected);
                            Drawable drawable ;
                            // The icon shows the state the store is about to take, which is the
                            // opposite of what the scan found.
                            if (allSameStoreSelected) {
                                drawable = getActivity().getResources().getDrawable(R.mipmap.aff);  //select big has no header and  unselected
                            } else {
                                drawable = getActivity().getResources().getDrawable(R.mipmap.afe); //select big has no header  and   selected
                            }
                            drawable.setBounds(0, 0, UIUtils.dip2px(15), UIUtils.dip2px(15));
                            tv_store.setCompoundDrawables(drawable, null, null, null);
                            // In normal mode the store toggle is written to the database and the
                            // total moves by price*count for each of the store's rows that changes.
                            if(!isEditMode) {
                                //更新数据库
                                ShopcarGoodsDao dao = DbUtils.getWritableSession(FragmentShopcar.this.getActivity(), "scargoods-db").getShopcarGoodsDao();
                                List<ShopcarGoods> shopcarGoodsList = dao.queryBuilder().where(ShopcarGoodsDao.Properties.StoreId.eq(item.getStoreId())).list();
                                for (ShopcarGoods shopcarGoods : shopcarGoodsList) {
                                    // Only rows whose state actually flips move the total.
                                    // Example: row A is selected at 10.00×1 and row B is
                                    // unselected at 4.00×2, so the store is not all-selected; B
                                    // becomes selected, the total grows by 8.00, and A is left as
                                    // it is.
                                    if (shopcarGoods != null && shopcarGoods.getIsSelected() == allSameStoreSelected) {
                                        shopcarGoods.setIsSelected(!allSameStoreSelected);
                                        if (shopcarGoods.getIsSelected()) {
                                            total += Double.parseDouble(shopcarGoods.getShopPrice()) * shopcarGoods.getCount();
                                        } else {
                                            total -= Double.parseDouble(shopcarGoods.getShopPrice()) * shopcarGoods.getCount();
                                        }
                                        dao.update(shopcarGoods);
                                    }
                                }
                            }else{
                                // In edit mode the database is not touched; the store's list rows
                                // are changed and summed instead.
                                for (ShopcarGoods shopcarGoods : goodsList) {
                                    if(shopcarGoods.getStoreId().equals(item.getStoreId()) && shopcarGoods.getIsSelected() == allSameStoreSelected) {
                                        shopcarGoods.setIsSelected(!allSameStoreSelected);
                                        if(shopcarGoods.getIsSelected()){
                                            total += Double.parseDouble(shopcarGoods.getShopPrice()) * shopcarGoods.getCount();
                                        }else{
                                            total -= Double.parseDouble(shopcarGoods.getShopPrice()) * shopcarGoods.getCount();
                                        }
                                    }
                                }
                            }

                            //更新集合中的数据
                            for (int i = 0; i < goodsList.size(); i++) {
                                //循环设置这个商店的选中状态
                                if(goodsList.get(i).getStoreId().equals(item.getStoreId())) {
                                    // Every list row of the store takes the new state, which in
                                    // normal mode matches what was just stored.
                                    goodsList.get(i).setIsSelected(!allSameStoreSelected);
                                }
                            }
                            //算出总价
                            if (!isEditMode) {
                                // Select-all flag rule: if it was on, this click must have
                                // unselected something, so it goes off without a scan. If it was
                                // off, every row is checked to see whether all are now selected.
                                if (isChooseSelectedAll) {
                                    isChooseSelectedAll = false;
                                } else {
                                    isChooseSelectedAll = true;
                                    for (ShopcarGoods goods : goodsList) {
                                        if (!goods.getIsSelected()) {
                                            //如果全选情况逆向
                                            isChooseSelectedAll = false;
                                        }
                                    }
                                }
                                adapter.replaceAll(goodsList);
                                cb_select_all_normlal.setChecked(isChooseSelectedAll);
                                setTotal(total);
                            } else {
                                // The same rule applies in edit mode, to isChooseEditSelectedAll
                                // and the delete-mode select-all box.
                                if (isChooseEditSelectedAll) {
                                    isChooseEditSelectedAll = false;
                                } else {
                                    isChooseEditSelectedAll = true;
                                    for (ShopcarGoods goods : goodsList) {
                                        if (!goods.getIsSelected()) {
                                            isChooseEditSelectedAll = false;
                                        }
                                    }
                                }
                                adapter.replaceAll(goodsList);
                                cb_select_all_delete.setChecked(isChooseEditSelectedAll);
                                setTotal(total);
                            }
                        }
                    });
                }
                // Shows express delivery ("快递配送") only when isTrans is set and the name does not
                // contain "自提"; every other row shows pickup ("上门自提").
                tv_trans.setText(item.getIsTrans() && !item.getName().contains("自提") ? "快递配送" : "上门自提");
                // The image URL is the store base from urlBean, then the storeId, a fixed 230x230
                // thumbnail path and the image name.
                final String url = urlBean.getStore() + item.getStoreId() + "/product/show/thumb230_230/" + item.getImg();
                ImageLoader.getInstance().displayImage(url, (ImageView) helper.getView(R.id.iv_item_sc));
                helper.setChecked(R.id.cb_item_sc, item.getIsSelected());

                helper.setOnClickListener(R.id.tv_add, new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void onClick(View v) {
                        // Plus works only in normal mode. It reads the count shown in the row,
                        // adds one and stores it through updateCount. It also marks the row
                        // selected in the list, since updateCount selects the stored row. Example:
                        // a shown 2 becomes 3, and updateCount(id, 3, 2) adds one unit price if
                        // the row was already selected.
                        if (!isEditMode) {
                            TextView editText = (TextView) helper.getView(R.id.et_num);
                            int count = Integer.parseInt(editText.getText().toString().trim());
                            int beforeCount = count;
                            count++;
                            helper.setText(R.id.et_num, String.valueOf(count));
                            updateCount(item.getId(), count, beforeCount);
                            helper.setChecked(R.id.cb_item_sc, true);
                            goodsList.get(helper.getPosition()).setCount(count);
                            goodsList.get(helper.getPosition()).setIsSelected(true);
                            adapter.replaceAll(goodsList);
                        }

                    }
                });
                helper.setOnClickListener(R.id.tv_reduce, new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void onClick(View v) {
                        if (!isEditMode) {
                            TextView editText = (TextView) helper.getView(R.id.et_num);
                            int count = Integer.parseInt(editText.getText().toString().trim());
                            int beforeCount = count;
                            // Minus stops at 1; at count 1 a click changes nothing, so a row
                            // cannot reach 0 here.
                            if (count > 1) {
                                count--;
                                helper.setText(R.id.et_num, String.valueOf(count));
                                updateCount(item.getId(), count, beforeCount);
                                helper.setChecked(R.id.cb_item_sc, true);
                                goodsList.get(helper.getPosition()).setCount(count);
                                goodsList.get(helper.getPosition()).setIsSelected(true);
                                adapter.replaceAll(goodsList);
                            }
                        }
                    }
                });
                TextView et_num = (TextView) helper.getView(R.id.et_num);
                et_num.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In normal mode, tapping the count opens the number dialog with the row's
                        // current count.
                        if(!isEditMode)showCountDialo(helper.getPosition(), item.getCount());
                    }
                });
                helper.setOnClickListener(R.id.cb_item_sc, new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void onClick(View v) {
                        // Both the checkbox and the area around it (rl_cb_item_sc below) call
                        // checkSelect.
                        checkSelect(helper,item);
                    }
                });
                //修改仓储类型
                tv_trans.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A name containing "自提" fixes the row to pickup, so a toast is shown
                        // instead of the delivery dialog.
                        if(item.getName().contains("自提")){
                            Toast.makeText(context,"该商品只能到店自提哦",Toast.LENGTH_SHORT).show();
                        }else {
                            showTransSelectDialog(helper.getPosition(), item.getIsTrans());
                        }
                    }
                });
                //设置选中状态的监听
                helper.setOnClickListener(R.id.rl_cb_item_sc, new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void onClick(View v) {
                        checkSelect(helper,item);
                    }
                });

            }

            // Flips the tick of one row, looking up the stored row by id and doing nothing if it
            // is gone. The total moves by that row's price*count, the list row is flipped, and the
            // select-all flag follows the same rule as the store header. Then the adapter, box and
            // total are refreshed.
            @RequiresApi(api = Build.VERSION_CODES.N)
            public void checkSelect(BaseAdapterHelper helper,ShopcarGoods item){
                //将选中取反
                ShopcarGoodsDao dao = DbUtils.getWritableSession(FragmentShopcar.this.getActivity(), "scargoods-db").getShopcarGoodsDao();
                ShopcarGoods shopcarGoods = dao.queryBuilder().where(ShopcarGoodsDao.Properties.Id.eq(item.getId())).unique();
                if (shopcarGoods != null) {
                    // The stored row takes the opposite of the row's state in the list (in edit mode
                    // the list's ticks differ from the stored ones); that new state decides whether
                    // its price*count is added to or removed from the running total. Example: price
                    // "12.50", count 2 changes the total by 25.00.
                    shopcarGoods.setIsSelected(!goodsList.get(helper.getPosition()).getIsSelected());
                    if (shopcarGoods.getIsSelected()) {
                        total += Double.parseDouble(shopcarGoods.getShopPrice()) * shopcarGoods.getCount();
                    } else {
                        total -= Double.parseDouble(shopcarGoods.getShopPrice()) * shopcarGoods.getCount();
                    }
                    goodsList.get(helper.getPosition()).setIsSelected(!goodsList.get(helper.getPosition()).getIsSelected());
                    if (!isEditMode) {
                        if (isChooseSelectedAll) {
                            //如果全选情况逆向
                            isChooseSelectedAll = false;
                        } else {
                            isChooseSelectedAll = true;
                            for (ShopcarGoods goods : goodsList) {
                                if (!goods.getIsSelected()) {
                                    //如果全选情况逆向
                                    isChooseSelectedAll = false;

                                }
                            }
                        }
                        adapter.replaceAll(goodsList);
                        cb_select_all_normlal.setChecked(isChooseSelectedAll);
                        setTotal(total);
                        // Only normal-mode ticks reach the database; edit-mode ticks stay in the
                        // list until setEditMode reloads the stored ones.
                        dao.update(shopcarGoods);
                    } else {
                        if (isChooseEditSelectedAll) {
                            //如果全选情况逆向
                            isChooseEditSelectedAll = false;
                        } else {
                            isChooseEditSelectedAll = true; //总认为用户有全选倾向
                            for (ShopcarGoods goods : goodsList) {
                                if (!goods.getIsSelected()) {
                                    //如果全选情况逆向
                                    isChooseEditSelectedAll = false;

                                }
                            }
                        }
                        adapter.replaceAll(goodsList);
                        cb_select_all_delete.setChecked(isChooseEditSelectedAll);
                        setTotal(total);
                    }
                }
            }
        };

        listView.setAdapter(adapter);

        cb_select_all_normlal.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View v) {
                // The box has already changed its checked state when the click arrives, so that
                // new state is applied to all rows.
                isChooseSelectedAll = cb_select_all_normlal.isChecked();
                setIfCheckAll(isChooseSelectedAll);
            }
        });

        // The screen opens in normal mode; the edit label toggles between the two modes.
        isEditMode = false;
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View v) {

                setEditMode();
            }
        });

        cb_select_all_delete.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View v) {
                // Edit-mode select-all changes only the list ticks and the total, not the
                // database.
                isChooseEditSelectedAll = cb_select_all_delete.isChecked();
                setEditIfCheckAll(isChooseEditSelectedAll);
            }
        });

        //删除商品
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.showSingleWordDialog(getActivity(), "确定要删除选中的商品吗？", new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void onClick(View v) {
                        // Removes from the database each row ticked in the list, which in edit
                        // mode are the delete ticks.
                        ShopcarGoodsDao dao = DbUtils.getWritableSession(FragmentShopcar.this.getActivity(), "scargoods-db").getShopcarGoodsDao();
                        for (ShopcarGoods goods : goodsList) {
                            if (goods.getIsSelected()) dao.delete(goods);
                        }
                        // When called from edit mode, setEditMode leaves it and reloads ticks from
                        // the database. Calling onResume then repeats the login check and
                        // loadData, so the list and total follow the remaining rows.
                        setEditMode();
                        onResume();
                    }
                });
            }
        });

        //逛街的监听
        btn_guangguang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart screen (ShopCarListActivity) closes; the main screen shows the home tab
                // when it is back.
                MainNewActivity.lastSelected = 0;
                if (getActivity() instanceof MainNewActivity) {
                    ((MainNewActivity) getActivity()).turnTo();
                } else {
                    getActivity().finish();
                }
            }
        });

        //去结算的监听
        btn_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group counts are fields so that showTypeSelectDialog can show them, and they
                // are reset on each click.
                taxpay = 0;
                raldalia = 0;
                getbyself = 0;
                // oneSelect records whether any row is ticked; with none, a toast asks for at
                // least one.
                boolean oneSelect = false;
                //读取选中的状态
                for (int i = 0; i < goodsList.size(); i++) {
                    if(goodsList.get(i).getIsSelected()){
                        oneSelect = true;
                        break;
                    }
                }
                for (int i = 0; i < goodsList.size(); i++) {
                    if(goodsList.get(i).getIsSelected()){
                        // Each selected row falls into exactly one group, checked in order: taxed
                        // rows first, then rows with a transport choice or set to pickup split
                        // by isTrans, and the other rows count as raldalia.
                        if(goodsList.get(i).getIsPayTaxes()){
                            taxpay++;
                        }else if(goodsList.get(i).getTransType() || !goodsList.get(i).getIsTrans()){
                            if(goodsList.get(i).getIsTrans()){
                                raldalia++;
                            }else{
                                getbyself++;
                            }
                        }else{
                            raldalia++;
                        }
                    }
                }
                boolean hasTaxpay = taxpay>0?true:false;
                boolean hasRaldalia = raldalia>0?true:false;
                boolean hasGetbyself = getbyself>0?true:false;
                if (oneSelect) {
                        // Checkout goes straight on when the selected rows fall into a single
                        // group, and mixed groups open the choice dialog. Example: one taxed row
                        // and one pickup row give taxpay 1 and getbyself 1, so the dialog opens.
                        if(hasTaxpay && !hasRaldalia && !hasGetbyself  ||
                                !hasTaxpay && hasRaldalia && !hasGetbyself ||
                                !hasTaxpay && !hasRaldalia && hasGetbyself ||
                                !hasTaxpay && !hasGetbyself && !hasRaldalia ) {
                        // With one group present, taxpay is checked first, then raldalia, and
                        // getbyself is the remaining case.
                        if(hasTaxpay){
                            seletType = "taxpay";
                        }else if(hasRaldalia){
                            seletType = "raldalia";
                        }else{
                            seletType = "getbyself";
                        }
                        UIHelper.showOrderCreateHome(getActivity(), seletType);
                    }else{

                            showTypeSelectDialog(taxpay>0,raldalia>0,getbyself>0);

                    }
                } else {
                    Toast.makeText(getActivity(), "请勾选至少一个商品", Toast.LENGTH_SHORT).show();
                }
            }
        });


        //listview元素的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the goods detail for the pid of the tapped row, taken from the same
                // position in goodsList.
                UIHelper.showGoodsDetailActivity(getActivity(), goodsList.get(position).getPid().intValue());
            }
        });

    }

    /**
     * Dialog that switches one row between express (tv_trans) and pickup (tv_no_trans). The
     * current choice gets the theme_red background. Picking either one writes isTrans to the list
     * row and to the stored row with the same id, refreshes the adapter and closes.
     */
    private void showTransSelectDialog(int position, Boolean isTrans) {

        final Dialog dialog = new Dialog(getActivity(), R.style.customDialog);
        dialog.setContentView(R.layout.dialog_trans_select);
        TextView  tv_trans =(TextView) dialog.findViewById(R.id.tv_trans);
        TextView  tv_no_trans =(TextView) dialog.findViewById(R.id.tv_no_trans);
        //初始化颜色
        if(isTrans){
            tv_trans.setBackgroundColor(getResources().getColor(R.color.theme_red));
            tv_trans.setTextColor(Color.WHITE);
            tv_no_trans.setBackgroundColor(Color.WHITE);
            tv_no_trans.setTextColor(getResources().getColor(R.color.theme_grey));
        }else{
            tv_no_trans.setBackgroundColor(getResources().getColor(R.color.theme_red));
            tv_no_trans.setTextColor(Color.WHITE);
            tv_trans.setBackgroundColor(Color.WHITE);
            tv_trans.setTextColor(getResources().getColor(R.color.theme_grey));
        }
        tv_trans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodsList.get(position).setIsTrans(true);
                ShopcarGoodsDao dao = DbUtils.getWritableSession(FragmentShopcar.this.getActivity(), "scargoods-db").getShopcarGoodsDao();
                ShopcarGoods goods = dao.queryBuilder().where(ShopcarGoodsDao.Properties.Id.eq(goodsList.get(position).getId())).build().unique();
                goods.setIsTrans(true);
                dao.update(goods);
                adapter.replaceAll(goodsList);
                dialog.dismiss();
            }
        });
        tv_no_trans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goodsList.get(position).setIsTrans(false);
                //更新数据库
                ShopcarGoodsDao dao = DbUtils.getWritableSession(FragmentShopcar.this.getActivity(), "scargoods-db").getShopcarGoodsDao();
                ShopcarGoods goods = dao.queryBuilder().where(ShopcarGoodsDao.Properties.Id.eq(goodsList.get(position).getId())).build().unique();
                goods.setIsTrans(false);
                dao.update(goods);
                adapter.replaceAll(goodsList);
                dialog.dismiss();
            }
        });
        //将该背景设为全透明
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * 设置编辑模式
     */
    private void setEditMode() {
        // Toggles between normal and edit mode. Entering edit mode swaps the bottom bars, clears
        // every list tick and sets the total to 0 through setEditIfCheckAll(false), leaving the
        // stored ticks alone. Leaving it swaps back and restores the stored ticks and total
        // through setEditIfCheck.
        isEditMode = !isEditMode;
        if (isEditMode) {
            tv_edit.setText("完成");
            rl_edit.setVisibility(View.VISIBLE);
            rl_normal.setVisibility(View.GONE);
            isChooseEditSelectedAll = false;
            setEditIfCheckAll(false);
        } else {
            tv_edit.setText("编辑");
            rl_normal.setVisibility(View.VISIBLE);
            rl_edit.setVisibility(View.GONE);
            isChooseSelectedAll = false;
            setEditIfCheck();
        }
    }

    /**
     * 设置编辑模式的选择，将数据库里面的选择状态更新到列表中，特殊需求
     */
    private void setEditIfCheck() {
        // Restores normal mode from the database. The total is summed over every stored selected
        // row, and goodsList is rebuilt from the stored objects in the current list order.
        boolean isSelectAll;
        ShopcarGoodsDao dao = DbUtils.getReadableSession(getActivity(), "scargoods-db").getShopcarGoodsDao();
        List<ShopcarGoods> shopcarGoodsList = dao.loadAll();
        total = 0;
        //更新对应数据
        for (int i = 0; i < shopcarGoodsList.size(); i++) {
            if (shopcarGoodsList.get(i).getIsSelected()) {
                total += Double.parseDouble(shopcarGoodsList.get(i).getShopPrice()) * shopcarGoodsList.get(i).getCount();
            }
        }
        setTotal(total);
        //恢复原始设定，保持列表按商店排好的顺序
        List<ShopcarGoods> storedList = new ArrayList<>();
        // Example: list ids in the order [3,1,2] with stored rows [1,2,3] give the stored objects
        // for 3, 1 and 2 in that order, each with its stored tick. Ids no longer in the database
        // drop out.
        for (ShopcarGoods goods : goodsList) {
            for (ShopcarGoods stored : shopcarGoodsList) {
                if (stored.getId().equals(goods.getId())) storedList.add(stored);
            }
        }
        goodsList = storedList;
        adapter.replaceAll(goodsList);
        // The normal select-all box is ticked only when every stored row is selected; with no
        // stored rows it is ticked.
        isSelectAll = true;
        for(ShopcarGoods shopcarGoods :shopcarGoodsList){
            if(!shopcarGoods.getIsSelected())isSelectAll = false;
        }
        cb_select_all_normlal.setChecked(isSelectAll);
    }


    /**
     * 设置编辑模式下的监听
     *
     * @param isChecked
     */
    private void setEditIfCheckAll(boolean isChecked) {
        // Sets every list row to isChecked and rebuilds the total from zero without writing to the
        // database. Example: rows 5.00×2 and 3.00×1 give 13.00 when checked and 0.00 when
        // unchecked.
        total = 0;
        for (int i = 0; i < goodsList.size(); i++) {
            goodsList.get(i).setIsSelected(isChecked);
            if (goodsList.get(i).getIsSelected()) {
                total += Double.parseDouble(goodsList.get(i).getShopPrice()) * goodsList.get(i).getCount();
            }
        }
        cb_select_all_delete.setChecked(isChecked);
        setTotal(total);
        adapter.replaceAll(goodsList);
    }

    /**
     * Stored rows and list rows are paired by the same index i, so goodsList is expected to hold
     * as many rows as the table. When isChecked is true every stored row's price*count is added;
     * otherwise the total stays 0.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void setIfCheckAll(boolean isChecked) {
        // Normal-mode select-all writes the new state to every stored row and rebuilds the total
        // from zero.
        // Before the cart has loaded there are no rows in the list to select.
        if (goodsList.isEmpty()) return;
        ShopcarGoodsDao dao = DbUtils.getWritableSession(getActivity(), "scargoods-db").getShopcarGoodsDao();
        List<ShopcarGoods> shopcarGoodsList = dao.loadAll();
        total = 0;
        for (int i = 0; i < shopcarGoodsList.size(); i++) {
            shopcarGoodsList.get(i).setIsSelected(isChecked);
            goodsList.get(i).setIsSelected(isChecked);
            dao.update(shopcarGoodsList.get(i));
            if (goodsList.get(i).getIsSelected()) {
                total += Double.parseDouble(shopcarGoodsList.get(i).getShopPrice()) * shopcarGoodsList.get(i).getCount();
            }
        }
        setTotal(total);
        // The adapter is refilled from goodsList, kept in the order grouped by store.
        adapter.replaceAll(goodsList);
    }

    /** The count typed in the count dialog; an empty field counts as 0. */
    private static int typedCount(EditText et_num_dialog) {
        return TextUtils.isEmpty(et_num_dialog.getText()) ? 0 : Integer.parseInt(et_num_dialog.getText().toString());
    }

    /**
     * 展示数量修改的对话框
     */
    private void showCountDialo(final int position, int count) {
        // Dialog for typing a count. Plus and minus only change the text field, and minus stops at
        // 1. Nothing is stored until the confirm button; cancel or a touch outside closes the
        // dialog without a change.
        final Dialog dialog = new Dialog(getActivity(), R.style.customDialog);
        dialog.setContentView(R.layout.item_shopcar_count_dialog);
        Window dialogWindow = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog takes the screen width less 50 pixels.
        lp.width = getResources().getDisplayMetrics().widthPixels - 50;
        final TextView tv_add = (TextView) dialog.findViewById(R.id.tv_add);
        final TextView tv_reduce = (TextView) dialog.findViewById(R.id.tv_reduce);
        final EditText et_num_dialog = (EditText) dialog.findViewById(R.id.et_num);
        // The count at opening time is kept so that updateCount can move the total by the
        // difference. Example: opened at 2 and confirmed at 5 on a selected row adds 3 unit
        // prices.
        final int beforeCount = goodsList.get(position).getCount();
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tv_ensure = (TextView) dialog.findViewById(R.id.tv_ensure);
        et_num_dialog.setText("" + count);

        //加号
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = typedCount(et_num_dialog);
                count++;
                et_num_dialog.setText("" + count);
            }
        });
        //减号
        tv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = typedCount(et_num_dialog);
                if (count > 1) {
                    count--;
                    et_num_dialog.setText("" + count);
                }
            }
        });

        //取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //确定
        tv_ensure.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View v) {
                int count = typedCount(et_num_dialog);
                // An empty field or 0 is no count: the dialog stays open.
                if (count < 1) return;
                // A confirmed count is stored and the row is marked selected in the list, matching
                // updateCount, which also selects the stored row.
                updateCount(goodsList.get(position).getId(), count, beforeCount);
                goodsList.get(position).setCount(count);
                goodsList.get(position).setIsSelected(true);
                adapter.replaceAll(goodsList);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Without a token the login screen opens and the cart is not loaded.
        tokenau = getActivity().getSharedPreferences("TOKENAU", Context.MODE_PRIVATE).getString("TOKENAU", "");

        if (!TextUtils.isEmpty(tokenau)) {
            // ApiClient.Login checks the token. A callback id of 1 loads the cart; any other id
            // shows an expired-login toast and opens login.
            ApiClient.Login("", "", tokenau, new GklCallBack() {
                @Override
                public void response(Object response, int id) {
                    if (id == 1) {
                        loadData();
                    } else {
                        Toast.makeText(getActivity(), "登录已过时，请重新登录", Toast.LENGTH_SHORT).show();
                        UIHelper.showLogin(getActivity());
                    }
                }
            });
        } else {

            UIHelper.showLogin(getActivity());
        }
    }

    private void loadData() {
        // The static-resource request supplies the URL base first, and all of the remaining work
        // runs in its callback so image URLs can be built.
        ApiClient.StaticSrc(new GklCallBack() {

            private String pidListJson;

            @Override
            public void response(Object response, int id) {
                urlBean = (UrlBean) response;
                total = 0;
                // The total is reset and every stored row is read again, so all ticks and counts
                // come from the database.
                goodsList = DbUtils.getReadableSession(AppContext.getInstance(), "scargoods-db").getShopcarGoodsDao().loadAll();
                // If the reload happens in edit mode, setEditMode leaves it so the stored ticks
                // are shown.
                if (isEditMode) setEditMode();
                if (goodsList != null && goodsList.size() > 0) {
                    // A non-empty cart shows the list and the bottom bar; an empty one shows the
                    // empty view with its browse button.
                    pullToRefresh.setVisibility(View.VISIBLE);
                    ll_empty.setVisibility(View.GONE);
                    fl_buttom.setVisibility(View.VISIBLE);
                    // 将同一商店的商品移到相邻位置
                    for (int i = 0; i < goodsList.size(); i++) {
                        // Each outer pass looks for the next row of the same store as position i
                        // and swaps it into i+1. The match of i with itself is skipped, and at
                        // most one row is moved per pass. Example with storeIds [A,B,A]: at i=0
                        // the A at j=2 swaps with i+1, giving [A,A,B]; the next pass starts from
                        // the moved row, so a further A is pulled in after it.
                        for (int j = i; j < goodsList.size(); j++) {
                            if (goodsList.get(i).getStoreId().equals(goodsList.get(j).getStoreId())) {
                                // Only swaps when there is a later slot to swap into.
                                if (i != j && i < goodsList.size() - 1) {
                                    ShopcarGoods temp = goodsList.get(j);
                                    goodsList.set(j, goodsList.get(i + 1));
                                    goodsList.set(i + 1, temp);
                                    break;
                                }
                            }
                        }

                    }
                        // The adapter gets the regrouped list before the totals are worked out.
                        adapter.replaceAll(goodsList);
                    String uid = getActivity().getSharedPreferences("TOKENAU", Context.MODE_PRIVATE).getString("uid", "");
                    String token = getActivity().getSharedPreferences("TOKENAU", Context.MODE_APPEND).getString("TOKENAU", "");
                    pidListJson = "";
                    // Builds the goods list for the shipping-fee request from selected rows that
                    // have a transport choice and are set to delivery. Each entry holds the pid,
                    // the count, and 0 for delivery or 1 for pickup.
                    List<OrderGoodsBean> orderGoodsBeen = new ArrayList<>();
                    //循环所有的商品，获取PID、count、是否自提
                    //生成订单的商品列表
                    for (ShopcarGoods shopcarGoods : goodsList) {
                        if (shopcarGoods.getIsSelected()) {
                            if(shopcarGoods.getTransType()) {
                                if (shopcarGoods.getIsTrans()) {
                                    orderGoodsBeen.add(new OrderGoodsBean(shopcarGoods.getPid().intValue(), shopcarGoods.getCount().intValue(), shopcarGoods.getIsTrans() ? 0 : 1));
                                }
                            }
                        }

                    }
                    pidListJson = new Gson().toJson(orderGoodsBeen);
                    // The fee request needs a uid, a token and the JSON, and it uses the SAId of
                    // the first address whose isDefault is 1.
                    if(!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(pidListJson)) {
                        //获取默认地址的SAID
                        ApiClient.getShipAddressList(token, new GklCallBack() {
                            @Override
                            public void response(Object response, int id) {

                                List<AddressBean> addressBeanList = (List<AddressBean>) response;
                                for (AddressBean addressBean : addressBeanList) {
                                    if (addressBean.getIsDefault() == 1) {
                                        String said = String.valueOf(addressBean.getSAId());
                                        //获取运费
                                        ApiClient.GetOrderProductShipFee(uid, said, pidListJson);
                                        break;
                                    }
                                }
                            }
                        });
                    }
                    //全选事件
                    for (ShopcarGoods goods : goodsList) {
                        if (goods.getIsSelected()) {
                            int count = goods.getCount();
                            double price = Double.parseDouble(goods.getShopPrice());
                            total += count * price;
                        }else{
                            isChooseSelectedAll = false;
                        }
                    }
                    // checkSelectAllandSetTotal below resets the total and the flag and sums
                    // again, so the values it sets are the ones that remain.
                    setTotal(total);
                    if (isChooseSelectedAll) {
                        cb_select_all_normlal.setChecked(true);
                    } else {
                        cb_select_all_normlal.setChecked(false);
                    }
                    //处理总价等信息核算
                    checkSelectAllandSetTotal();
                } else {
                    pullToRefresh.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                    fl_buttom.setVisibility(View.GONE);

                }
            }
        });
    }

    /**
     * Rebuilds the total from zero over goodsList and ticks the normal select-all box only when
     * every row is selected; an empty list gives 0.00 and a ticked box.
     */
    public void checkSelectAllandSetTotal() {
        total = 0;
        isChooseSelectedAll = true;
        for (ShopcarGoods goods : goodsList) {
            if (goods.getIsSelected()) {
                int count = goods.getCount();
                double price = Double.parseDouble(goods.getShopPrice());
                total += count * price;
            }else{
                isChooseSelectedAll = false;
            }
        }
        setTotal(total);
        if (isChooseSelectedAll) {
            cb_select_all_normlal.setChecked(true);
        } else {
            cb_select_all_normlal.setChecked(false);
        }
    }

    /**
     * Writes a new count to one stored row, selects it and keeps the total in step. If the row was
     * unselected its whole new amount is added; if it was selected only the change is. Example:
     * price 10.00 and count 2 to 3 adds 10.00 when selected, 30.00 when not. A missing row changes
     * nothing.
     */
    private void updateCount(Long id, int count, int beforeCount) {
        ShopcarGoodsDao dao = DbUtils.getWritableSession(getActivity(), "scargoods-db").getShopcarGoodsDao();
        ShopcarGoods shopcarGoods = dao.queryBuilder().where(ShopcarGoodsDao.Properties.Id.eq(id)).unique();
        if (shopcarGoods != null) {
            shopcarGoods.setCount(count);
            if(!shopcarGoods.getIsSelected()){
                shopcarGoods.setIsSelected(true);
                total += Double.parseDouble(shopcarGoods.getShopPrice()) * count ;
            }else{
                total += Double.parseDouble(shopcarGoods.getShopPrice()) * (count - beforeCount);
            }
            setTotal(total);
            dao.update(shopcarGoods);

        }
    }

    /**
     * Shows the total after the "合计：￥" label, formatted by df.
     */
    private void setTotal(double total) {
        tv_total.setText("合计：￥" + df.format(total));
    }


    /**
     * Dialog for when the selected rows span more than one checkout group. It shows the group
     * counts, hides the rows of absent groups, and on confirm opens order creation for the ticked
     * group.
     */
    public Dialog showTypeSelectDialog(final boolean hasTax, final boolean hasRaldalia, final boolean hasGetbyself) {
        final Dialog dialog = new Dialog(getActivity(), R.style.customDialog);
        dialog.setContentView(R.layout.dialog_type_select);
        dialog.setCanceledOnTouchOutside(true);
        TextView tv_type_select_tip = (TextView) dialog.findViewById(R.id.tv_type_select_tip);
        LinearLayout ll_taxpay = (LinearLayout) dialog.findViewById(R.id.ll_taxpay);
        final CheckBox cb_taxpay = (CheckBox) dialog.findViewById(R.id.cb_taxpay);
        TextView tv_taxpay_count = (TextView) dialog.findViewById(R.id.tv_taxpay_count);
        LinearLayout ll_raldalia = (LinearLayout) dialog.findViewById(R.id.ll_raldalia);
        final CheckBox cb_hellegou = (CheckBox) dialog.findViewById(R.id.cb_hellegou);
        TextView tv_raldalia_count = (TextView) dialog.findViewById(R.id.tv_raldalia_count);
        LinearLayout ll_getbyself = (LinearLayout) dialog.findViewById(R.id.ll_getbyself);
        final CheckBox cb_getbyself = (CheckBox) dialog.findViewById(R.id.cb_getbyself);
        TextView tv_getbyself_count = (TextView) dialog.findViewById(R.id.tv_getbyself_count);
        Button btn_back_to_sc = (Button) dialog.findViewById(R.id.btn_back_to_sc);
        Button btn_balance = (Button) dialog.findViewById(R.id.btn_balance);
        View line =  dialog.findViewById(R.id.line_2);
        // taxpay, raldalia and getbyself must already hold the counts from the current balance
        // click.
        tv_taxpay_count.setText(taxpay+"件");
        tv_raldalia_count.setText(raldalia+"件");
        tv_getbyself_count.setText(getbyself+"件");

        btn_back_to_sc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one group must be ticked. The row handlers below keep at most one
                // ticked, and the first ticked one in the order taxpay, raldalia, getbyself wins.
                if(!cb_taxpay.isChecked() && !cb_hellegou.isChecked() && !cb_getbyself.isChecked()){
                    Toast.makeText(getActivity(),"至少勾选一种商品结算",Toast.LENGTH_SHORT).show();
                    return;
                }
                seletType = "taxpay";
                if(cb_taxpay.isChecked()) {
                    seletType = "taxpay";
                }else if(cb_hellegou.isChecked()){
                    seletType = "raldalia";

                }else if(cb_getbyself.isChecked()){
                    seletType = "getbyself";

                }
                UIHelper.showOrderCreateHome(getActivity(), seletType);
                dialog.dismiss();
            }
        });
        // Tapping a group's row ticks it and unticks the other two; tapping a row that is already
        // ticked does nothing.
        ll_taxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!cb_taxpay.isChecked()) {
                    cb_taxpay.setChecked(true);
                    cb_getbyself.setChecked(false);
                    cb_hellegou.setChecked(false);
                }
            }
        });
        ll_raldalia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!cb_hellegou.isChecked()) {
                    cb_taxpay.setChecked(false);
                    cb_getbyself.setChecked(false);
                    cb_hellegou.setChecked(true);
                }
            }
        });
        ll_getbyself.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!cb_getbyself.isChecked()) {
                    cb_taxpay.setChecked(false);
                    cb_getbyself.setChecked(true);
                    cb_hellegou.setChecked(false);
                }
            }
        });
        //根据展示的数量，展示对应的商品分类，1到3种
        //这里取代的是帮助提示语
        String[] typeNames = new String[3];
        // Each absent group hides its row and leaves an empty name, so the tip lists only the
        // groups present.
        if(!hasTax){
            ll_taxpay.setVisibility(View.GONE);
            typeNames[0]="";
        }else{
            typeNames[0]="跨境购商品";
        }
        if(!hasRaldalia){
            ll_raldalia.setVisibility(View.GONE);
            typeNames[1]="";
        }else{
            typeNames[1]="好立购商品";
        }
        if(!hasGetbyself){
            ll_getbyself.setVisibility(View.GONE);
            typeNames[2]="";
        }else{
            typeNames[2]="自提商品";
        }
        StringBuilder sb = new StringBuilder();
        // The separator line is shown only when all three groups are present.
        int count = (hasTax?1:0)+(hasRaldalia?1:0)+(hasGetbyself?1:0);
        if(count>2){
            line.setVisibility(View.VISIBLE);
        }else{
            line.setVisibility(View.GONE);
        }
        // Names are joined with "、" between them. Example: with tax and pickup present, count is 2
        // and the tip lists "跨境购商品、自提商品".
        int appended = 0;
        for (int j = 0; j < 3; j++) {
            if(!TextUtils.isEmpty(typeNames[j])) {
                sb.append(typeNames[j]);
                appended++;
                if (appended < count) sb.append("、");
            }
        }
        tv_type_select_tip.setText("您的购物车包含："+sb.toString()+"，需要分开结算。");
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        // The dialog is shown before it is returned to the caller.
        return dialog;
    }
}
