/*
 * Shows one order's details. The "oid" extra drives two chained requests: the first fetches static
 * resource URLs and the second fetches the order, whose callback fills the labels, the product
 * list and the pickup-code row. The product adapter built in initUI reads urlBean to build
 * thumbnail URLs, so urlBean must be set before any product is added, and nesting the detail
 * request inside the resource callback guarantees that. When the order has a delivery code,
 * tapping its row opens a dialog. The dialog's QR image is written to a file on a background
 * thread and then decoded on the UI thread.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.adapter.BaseAdapterHelper;
import com.raldalia.haoligouapp.adapter.QuickAdapter;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.model.OrderDetail;
import com.raldalia.haoligouapp.model.UrlBean;
import com.raldalia.haoligouapp.utils.ListViewUtil;
import com.raldalia.haoligouapp.utils.QRCodeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BasePersonActivity {

    /**
     * True when the loaded order has a non-empty delivery code. It decides whether the pickup-code
     * row is shown and whether the address label shows the in-store pickup text instead of the
     * region address.
     */
    private boolean isZiti;
    private List<OrderDetail.OrderProductListBean> productListBeans;
    /**
     * Static resource base URLs. Set in the first callback and read by the adapter's convert for
     * every product row.
     */
    private UrlBean urlBean;
    private OrderDetail orderDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        setActionBarTitle("订单信息");

        // Runs before the requests so the views and the adapter exist when the callbacks use them.
        initUI();
        if (getIntent().hasExtra("oid")) {
            final int oid = getIntent().getIntExtra("oid", -1);
            ApiClient.StaticSrc(new GklCallBack() {
                @Override
                public void response(Object response, int id) {
                    urlBean = (UrlBean) response;
                    // Issued only after urlBean is assigned, so products added by this callback
                    // can be bound with a valid base URL.
                    ApiClient.getOrderDetailInfo(oid, new GklCallBack() {
                        @Override
                        public void response(Object response, int id) {
                            orderDetail = (OrderDetail) response;
                            final String deliveryCode = orderDetail.getDeliveryCode();

                            String payMode = orderDetail.getOrderInfo().getPayFriendName();
                            // When no pay friend name comes back, the label keeps whatever text
                            // the layout gives it.
                            if (!TextUtils.isEmpty(payMode)){
                                tv_pay_mode.setText(payMode);
                            }

                            /**
                             * 弹出窗口
                             */
                            if (TextUtils.isEmpty(deliveryCode)) {
                                isZiti = false;
                                ll_tihuoma.setVisibility(View.GONE);

                            } else {
                                isZiti = true;
                                ll_tihuoma.setVisibility(View.VISIBLE);

                                // For example, code 12345 with order state 140 shows
                                // 提货码：[12345]已完成, and any other state shows 未消费 after the
                                // brackets.
                                tv_tihuoma.setText("提货码：[" + deliveryCode + "]" +
                                        (orderDetail.getOrderInfo().getOrderState() == 140 ? "已完成" : "未消费"));

                                // The listener is only set in this branch, so a hidden row never
                                // gets one.
                                ll_tihuoma.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Dialog dialog = new Dialog(OrderDetailActivity.this, R.style.customDialog);
                                        dialog.setContentView(R.layout.dialog_coder);
                                        dialog.setCanceledOnTouchOutside(true);

                                        // The timestamp gives each dialog opening its own file,
                                        // under the directory chosen by getFileRoot.
                                        final String qrPath = getFileRoot(OrderDetailActivity.this)
                                                + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";

                                        final ImageView iv_coder = (ImageView) dialog.findViewById(R.id.iv_coder);

                                        //生成二维码图片
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                boolean success = QRCodeUtil.createQRImage(deliveryCode,
                                                        800, 800,
                                                        BitmapFactory.decodeResource(getResources(), R.mipmap.icon_logo),
                                                        qrPath);
                                                // If generation fails, the dialog stays open with an
                                                // empty image view.
                                                if (success) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Views may only be touched on the UI thread, so the
                                                            // file written by the worker is decoded and set
                                                            // here.
                                                            iv_coder.setImageBitmap(BitmapFactory.decodeFile(qrPath));
                                                        }
                                                    });
                                                }
                                            }
                                        }).start();
                                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                        dialog.show();
                                    }
                                });
                            }
                            tv_order_num.setText("订单编号：" + orderDetail.getOrderInfo().getOSN());
                            tv_order_money.setText("订单金额：￥" + orderDetail.getOrderInfo().getOrderAmount());
                            // The server's date-time has a T between date and time, and it is
                            // replaced by a space for display.
                            tv_order_date.setText("订单日期：" + orderDetail.getOrderInfo().getAddTime().replace("T", " "));
                            productListBeans = orderDetail.getOrderProductList();
                            // addAll appends to whatever the adapter already holds rather than
                            // replacing it.
                            adapter.addAll(productListBeans);
                            tv_name.setText(orderDetail.getOrderInfo().getConsignee());
                            tv_phone.setText(orderDetail.getOrderInfo().getMobile());

                            OrderDetail.RegionInfoBean regionInfoBean = orderDetail.getRegionInfo();
                            // A delivery code takes precedence over the region. Without one, a
                            // missing region hides the label with INVISIBLE, which keeps its space
                            // in the layout.
                            if (isZiti){
                                //to store
                                tv_address.setVisibility(View.VISIBLE);
                                tv_address.setText("到店自提");
                            }else {
                                if (regionInfoBean != null) {
                                    tv_address.setVisibility(View.VISIBLE);
                                    tv_address.setText(regionInfoBean.getProvinceName() + " "
                                            + regionInfoBean.getCityName() + " "
                                            + regionInfoBean.getAreaName() + " "
                                            + orderDetail.getOrderInfo().getAddress());
                                } else {
                                    tv_address.setVisibility(View.INVISIBLE);
                                }
                            }
                            tv_goods_money.setText("￥" + orderDetail.getOrderInfo().getProductAmount());
                            tv_back.setText("￥" + orderDetail.getOrderInfo().getPayFee());
                            tv_youhui.setText("-￥" + orderDetail.getOrderInfo().getCouponMoney());
                            tv_tax.setText("￥" + orderDetail.getOrderInfo().getTax());

                            tv_trans.setText("￥" + orderDetail.getOrderInfo().getShipFee());
                            tv_pay.setText("￥" + orderDetail.getOrderInfo().getSurplusMoney());
                            tv_trans_date.setText("配送时间:" +
                                    orderDetail.getOrderInfo().getShipTime());
                            // Called after addAll so the height is computed from the rows just
                            // added.
                            ListViewUtil.setListViewHeightBasedOnChildren(listView);
                        }
                    });
                }
            });
        }
    }

    /**
     * 获取私有根目录
     * <p/>
     * return private root folder if sdcard is mounted, otherwise return internal files folder path
     */
    private String getFileRoot(Context context) {
        // Uses the app's external files directory only when storage is mounted and
        // getExternalFilesDir returns non-null. Otherwise it falls back to the internal files
        // directory.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    private TextView tv_order_num;
    private TextView tv_order_money;
    private TextView tv_order_date;
    private ListView listView;
    private QuickAdapter adapter;
    private TextView tv_name;//收货人信息
    private TextView tv_phone;
    private TextView tv_address;

    private TextView tv_goods_money;//商品金额
    private TextView tv_back;
    private TextView tv_tax;//tax
    private TextView tv_youhui;//优惠
    private TextView tv_jinbi;//金币
    private TextView tv_trans;//配送费用
    private TextView tv_beizhu;//备注
    private TextView tv_trans_date;//配送时间
    private TextView tv_pay;

    private LinearLayout ll_tihuoma;
    private TextView tv_tihuoma;
    private TextView tv_pay_mode;

    private void initUI() {
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_order_money = (TextView) findViewById(R.id.tv_order_money);
        tv_order_date = (TextView) findViewById(R.id.tv_order_date);
        listView = (ListView) findViewById(R.id.lv_order_pros);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_goods_money = (TextView) findViewById(R.id.tv_goods_cost);
        tv_back = (TextView) findViewById(R.id.tv_back_money);
        tv_tax = (TextView) findViewById(R.id.tv_tax);
        tv_youhui = (TextView) findViewById(R.id.tv_youhui);
        tv_jinbi = (TextView) findViewById(R.id.tv_jinbi);
        tv_trans = (TextView) findViewById(R.id.tv_trans);
        tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
        tv_trans_date = (TextView) findViewById(R.id.tv_trans_date);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        ll_tihuoma = (LinearLayout) findViewById(R.id.ll_tihuoma);
        tv_tihuoma = (TextView) findViewById(R.id.tv_tihuoma);
        tv_pay_mode = (TextView) findViewById(R.id.tv_pay_mode);

        // Each product row shows name, shop price and buy count. Its thumbnail URL is the store
        // base, the store id, /product/show/thumb100_100/ and the image name.
        adapter = new QuickAdapter<OrderDetail.OrderProductListBean>(OrderDetailActivity.this, R.layout.item_order_detail_products) {
            @Override
            protected void convert(BaseAdapterHelper helper, OrderDetail.OrderProductListBean item) {
                helper.setText(R.id.tv_product_name, item.getName());
                helper.setText(R.id.tv_price, "¥" + item.getShopPrice());
                helper.setText(R.id.tv_count, "X " + item.getBuyCount());

                String url = urlBean.getStore() + item.getStoreId() +
                        "/product/show/thumb100_100/" + item.getShowImg();
                ImageView iv = (ImageView) helper.getView(R.id.iv_order);
                ImageLoader.getInstance().displayImage(
                        url, iv);


            }
        };
        listView.setAdapter(adapter);
    }
}
