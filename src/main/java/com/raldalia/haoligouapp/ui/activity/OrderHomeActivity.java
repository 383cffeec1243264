/*
 * Lists the signed-in user's orders ten per page, filtered by the state tab, with pull-to-refresh
 * and loading of the next page at the list's end. onRefresh resets paging and clears the adapter,
 * onEndOfList advances the page, and both go through loadData, whose replies are matched against
 * loadCount so only the latest request changes the list. Unpaid rows (state 30) offer cancel and
 * two pay actions, others order tracking; the static isClear flag makes onResume reload.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.adapter.BaseAdapterHelper;
import com.raldalia.haoligouapp.adapter.QuickAdapter;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.model.BaseBean;
import com.raldalia.haoligouapp.model.OrderBean;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.raldalia.haoligouapp.utils.UIUtils;
import com.raldalia.haoligouapp.widget.EndOfListView;
import com.raldalia.haoligouapp.widget.PMSwipeRefreshLayout;

import java.util.List;

import okhttp3.Call;

/**
 * 我的订单：按状态（全部 / 30 待付款 / 70 已付款 / 110 已发货）分页显示，"order" 为初始状态。
 */
public class OrderHomeActivity extends BasePersonActivity implements EndOfListView.OnEndOfListListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set by PaySuccessActivity: an order was paid, so the list reloads when this screen shows
     * again.
     */
    public static boolean isClear;
    /**
     * GetOrderList answers 10 orders a page; a shorter page is the last one.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Shows the spinner while a request runs; loadData starts it and the reply or error of the
     * latest request stops it.
     */
    private PMSwipeRefreshLayout pullToRefresh;
    private TextView tv_no_order;
    private QuickAdapter<OrderBean> adapter;
    private String token;
    /**
     * 0 = all states.
     */
    private int orderState;
    /**
     * 1-based page of the last request; onRefresh sets 1 and onEndOfList adds one.
     */
    private int page;
    /**
     * True once a reply was null or shorter than PAGE_SIZE, so no further page is asked for until
     * a refresh.
     */
    private boolean isBottomLoadingComplete;
    /**
     * True from a request's start to the latest request's reply or error, so reaching the end
     * twice does not ask for the same page twice.
     */
    private boolean isLoading;
    /**
     * Counts the requests, so a reply to a request made before a tab change or a refresh is
     * dropped.
     */
    private int loadCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_home);
        setActionBarTitle("我的订单");
        // Without a token no order list can be fetched, so the user is sent to login and this
        // screen closes before any view is set up.
        token = getSharedPreferences("TOKENAU", MODE_PRIVATE).getString("TOKENAU", "");
        if (TextUtils.isEmpty(token)) {
            Toast.makeText(this, getString(R.string.login_timeout), Toast.LENGTH_SHORT).show();
            UIHelper.showLogin(this);
            finish();
            return;
        }
        // The starting state comes from the "order" extra; a missing extra gives 0, all orders.
        orderState = getIntent().getIntExtra("order", 0);
        tv_no_order = (TextView) findViewById(R.id.tv_no_order);
        pullToRefresh = (PMSwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        UIUtils.initPullToRefresh(pullToRefresh);
        pullToRefresh.setOnRefreshListener(this);
        EndOfListView listView = (EndOfListView) findViewById(R.id.listview);
        adapter = new QuickAdapter<OrderBean>(this, R.layout.item_order_home) {
            @Override
            protected void convert(BaseAdapterHelper helper, final OrderBean item) {
                helper.setText(R.id.tv_store, item.getStorename());
                helper.setText(R.id.tv_state, stateName(item.getOrderstate()));
                helper.setText(R.id.tv_osn, "订单编号：" + item.getOsn());
                // Every T is replaced by a space, so a timestamp written with a T between date and
                // time shows the two parts side by side; a null time shows as empty.
                helper.setText(R.id.tv_date, "下单时间：" + (item.getAddtime() == null ? "" : item.getAddtime().replace("T", " ")));
                helper.setText(R.id.tv_amount, "订单金额：¥" + item.getOrderamount());
                // Only state 30, awaiting payment, shows cancel and both pay buttons; every other
                // state shows only tracking.
                boolean waitPay = item.getOrderstate() == 30;
                helper.setVisible(R.id.tv_cancel, waitPay);
                helper.setVisible(R.id.tv_card_pay, waitPay);
                helper.setVisible(R.id.tv_pay, waitPay);
                helper.setVisible(R.id.tv_follow, !waitPay);
                helper.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelOrder(item.getOid());
                    }
                });
                helper.setOnClickListener(R.id.tv_card_pay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIHelper.showYiCardPay(OrderHomeActivity.this, item);
                    }
                });
                helper.setOnClickListener(R.id.tv_pay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIHelper.showOrderSure(OrderHomeActivity.this, item.getOid(), "", "", item.getOrderamount());
                    }
                });
                helper.setOnClickListener(R.id.tv_follow, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIHelper.showOrderFollow(item.getOid(), OrderHomeActivity.this);
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        listView.setOnEndOfListListener(this);
        // Tapping a row opens the detail of the order at that position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIHelper.showOrderDetail(OrderHomeActivity.this, adapter.getItem(position).getOid());
            }
        });

        RadioGroup rg_order = (RadioGroup) findViewById(R.id.rg_order);
        // The tab for the starting state is checked before the change listener is attached, so
        // this starts no load; the one first load comes from onRefresh at the end of onCreate.
        if (orderState == 30) {
            rg_order.check(R.id.rb_wait_pay);
        } else if (orderState == 70) {
            rg_order.check(R.id.rb_paid);
        } else if (orderState == 110) {
            rg_order.check(R.id.rb_shipped);
        } else {
            rg_order.check(R.id.rb_all);
        }
        rg_order.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any tab other than the three state tabs means all orders, state 0.
                switch (checkedId) {
                    case R.id.rb_wait_pay:
                        orderState = 30;
                        break;
                    case R.id.rb_paid:
                        orderState = 70;
                        break;
                    case R.id.rb_shipped:
                        orderState = 110;
                        break;
                    default:
                        orderState = 0;
                        break;
                }
                // Changing tab restarts from page one with an empty list; a reply still pending
                // for the old tab is then dropped through loadCount.
                onRefresh();
            }
        });
        // A flag left set from earlier is cleared because the load just below already shows the
        // current list.
        isClear = false;
        onRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading so the next resume does not reload again.
        if (isClear) {
            isClear = false;
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Paging restarts at page one with the end not reached, and the adapter is emptied before
        // the request so rows of the old state never mix with the new ones.
        page = 1;
        isBottomLoadingComplete = false;
        adapter.clear();
        loadData();
    }

    @Override
    public void onEndOfList(Object lastItem) {
        // Ignored once the last page came or while a request is pending; otherwise asks for the
        // next page, e.g. page 3 after two full pages.
        if (!isBottomLoadingComplete && !isLoading) {
            page++;
            loadData();
        }
    }

    private void loadData() {
        // This request's number; any later loadData call makes it stale.
        final int count = ++loadCount;
        isLoading = true;
        // After a pull the spinner already runs; for end-of-list loads it is started here.
        if (!pullToRefresh.isRefreshing()) {
            pullToRefresh.setRefreshing(true);
        }
        ApiClient.getOrderList(page, "", "", orderState, token, new GklCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A stale error leaves isLoading and the spinner to the newer request.
                if (count == loadCount) {
                    isLoading = false;
                    pullToRefresh.setRefreshing(false);
                }
            }

            @Override
            public void response(Object response, int id) {
                // A reply to an older request, made before a tab change or refresh, would add rows
                // of the wrong state or page, so it is dropped.
                if (count != loadCount) {
                    return;
                }
                isLoading = false;
                pullToRefresh.setRefreshing(false);
                List<OrderBean> list = (List<OrderBean>) response;
                if (list != null) {
                    adapter.addAll(list);
                }
                // A full page of 10 leaves more to load, while a shorter page, an empty one or
                // null marks the end; e.g. 23 orders arrive as pages of 10, 10 and 3.
                isBottomLoadingComplete = list == null || list.size() < PAGE_SIZE;
                // The empty notice depends on all rows loaded so far, not on this page alone.
                tv_no_order.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void cancelOrder(final int oid) {
        // The server is asked to cancel only after the user confirms in the dialog.
        UIUtils.showSingleWordDialog(this, "确定要取消该订单吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiClient.CancelOrder(oid, token, 0, new GklCallBack() {
                    @Override
                    public void response(Object response, int id) {
                        BaseBean baseBean = (BaseBean) response;
                        Toast.makeText(OrderHomeActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                        // Only code 000000 counts as success and reloads the list from page one;
                        // the server's message is shown either way.
                        if (baseBean.getCode().equals("000000")) {
                            onRefresh();
                        }
                    }
                });
            }
        });
    }

    /**
     * Names of the usual order states, as OrderFollowActivity names them; other states show none.
     */
    private static String stateName(int state) {
        switch (state) {
            case 10:
                return "已提交";
            case 30:
                return "待付款";
            case 50:
                return "确认中";
            case 70:
                return "已付款";
            case 90:
                return "备货中";
            case 110:
                return "已发货";
            case 140:
                return "已完成";
            case 200:
                return "已取消";
            default:
                return "";
        }
    }
}
