/*
 * Launches the app's screens. Each static method builds an explicit Intent for one Activity class,
 * attaches the values that screen reads under fixed string keys, and starts it. Most methods then
 * cast the context to Activity and call setOverridePendingTransition right after startActivity, so
 * the slide animation applies to that launch; because of that cast, their callers must pass an
 * Activity. A few methods use startActivityForResult with a request code that the caller checks in
 * its own onActivityResult. The class holds no state, so its methods can be called in any order.
 */
package com.raldalia.haoligouapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.javabean.ShopcarGoods;
import com.raldalia.haoligouapp.model.AddressBean;
import com.raldalia.haoligouapp.model.OrderBean;
import com.raldalia.haoligouapp.model.ProductBean;
import com.raldalia.haoligouapp.model.StorePartBean;
import com.raldalia.haoligouapp.ui.activity.AccountCenterActivity;
import com.raldalia.haoligouapp.ui.activity.AccountEmailSetActivity;
import com.raldalia.haoligouapp.ui.activity.AccountFindPwdActivity;
import com.raldalia.haoligouapp.ui.activity.AccountFindPwdHomeActivity;
import com.raldalia.haoligouapp.ui.activity.AccountFindPwdVerify;
import com.raldalia.haoligouapp.ui.activity.AccountPhoneSetActivity;
import com.raldalia.haoligouapp.ui.activity.AccountPwdChangeActivity;
import com.raldalia.haoligouapp.ui.activity.AccountSecurityActivity;
import com.raldalia.haoligouapp.ui.activity.AdvertsActivity;
import com.raldalia.haoligouapp.ui.activity.AttentionGoodsActivity;
import com.raldalia.haoligouapp.ui.activity.CouponListActivity;
import com.raldalia.haoligouapp.ui.activity.CouponListPersonActivity;
import com.raldalia.haoligouapp.ui.activity.GoodsCommentActivity;
import com.raldalia.haoligouapp.ui.activity.GoodsDetailActivity;
import com.raldalia.haoligouapp.ui.activity.GoodsListActivity;
import com.raldalia.haoligouapp.ui.activity.LoginActivity;
import com.raldalia.haoligouapp.ui.activity.MainActivity;
import com.raldalia.haoligouapp.ui.activity.MainNewActivity;
import com.raldalia.haoligouapp.ui.activity.OilCardDetailActivity;
import com.raldalia.haoligouapp.ui.activity.OilCardListActivity;
import com.raldalia.haoligouapp.ui.activity.OrderDetailActivity;
import com.raldalia.haoligouapp.ui.activity.OrderFollowActivity;
import com.raldalia.haoligouapp.ui.activity.OrderGoodsListActivity;
import com.raldalia.haoligouapp.ui.activity.OrderHomeActivity;
import com.raldalia.haoligouapp.ui.activity.OrderMakeHomeActivity;
import com.raldalia.haoligouapp.ui.activity.OrderMakeSureActivity;
import com.raldalia.haoligouapp.ui.activity.PaySuccessActivity;
import com.raldalia.haoligouapp.ui.activity.RecentGoodsActivity;
import com.raldalia.haoligouapp.ui.activity.RegisterActivity;
import com.raldalia.haoligouapp.ui.activity.RegisterHomeActivity;
import com.raldalia.haoligouapp.ui.activity.RegisterVerifyActivity;
import com.raldalia.haoligouapp.ui.activity.SearchHomeActivity;
import com.raldalia.haoligouapp.ui.activity.ShipAddressAddActivity;
import com.raldalia.haoligouapp.ui.activity.ShipAddressHomeActivity;
import com.raldalia.haoligouapp.ui.activity.ShopCarListActivity;
import com.raldalia.haoligouapp.ui.activity.WebViewActivity;
import com.raldalia.haoligouapp.ui.activity.YiCardPayActivity;
import com.raldalia.haoligouapp.ui.activity.tohome.LocationMapActivity;
import com.raldalia.haoligouapp.ui.activity.tohome.LocationMapSearchActivity;
import com.raldalia.haoligouapp.ui.activity.tohome.ThAddressAddActivity;
import com.raldalia.haoligouapp.ui.activity.tohome.ThAddressHomeActivity;
import com.raldalia.haoligouapp.ui.activity.tohome.ThOrderMakeHomeActivity;
import com.raldalia.haoligouapp.ui.activity.tohome.ThSearchGoodsActivity;
import com.raldalia.haoligouapp.ui.activity.tohome.ToHomeDetailActicity;
import com.raldalia.haoligouapp.ui.activity.tohome.ToHomeHomeActivity;

/**
 * Holds only static methods. Each extra key here must match the key the target screen reads, since
 * a mismatched key makes the getXxxExtra call on the other side return its default instead of the
 * value.
 */
public class UIHelper {

	/**
	 * 显示主界面
	 */
	public static void showMainActivity(Context context) {
		// Opens MainNewActivity, not the MainActivity that showMainWebActivity opens. Both the
		// enter and exit animations are alpha_in, and the cast that follows requires an Activity
		// context.
		Intent intent = new Intent(context, MainNewActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_in);
	}

	/**
	 * 显示广告页
	 */
	public static void showAdvertActivity(Context context) {
		// Request code 1 is what the caller's onActivityResult receives when this screen returns.
		// The context must be an Activity, because both calls below go through a cast.
		Intent intent = new Intent(context, AdvertsActivity.class);
		((Activity) context).startActivityForResult(intent, 1);
		((Activity) context).overridePendingTransition(-1, -1);
	}

	/**
	 * The number is handed on under "num". The cast in the last line throws ClassCastException if
	 * context is not an Activity, so this can only be called from an Activity.
	 */
	public static void showRegsVerify(Context context,String num) {
		Intent intent = new Intent(context, RegisterVerifyActivity.class);
		intent.putExtra("num", num);
		context.startActivity(intent);
		setOverridePendingTransition((Activity) context);
	}
	/**
	 * Unlike showRegsVerify and showRegister, no transition override follows, so the default
	 * animation plays and any Context works here.
	 */
	public static void showRegsHome(Context context,String num) {
		Intent intent = new Intent(context, RegisterHomeActivity.class);
		intent.putExtra("num", num);
		context.startActivity(intent);
	}
	public static void showRegister(Context context) {
		Intent intent = new Intent(context, RegisterActivity.class);
		context.startActivity(intent);
		setOverridePendingTransition((Activity) context);
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets startActivity accept a non-Activity context; the transition is
	 * set only when context is an Activity.
	 */
	public static void showLogin(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		if (context instanceof Activity) setOverridePendingTransition((Activity) context);
	}
	/**
	 * type goes under "type" as an int, so the security screen must read it with getIntExtra to
	 * get it back.
	 */
	public static void showAcountSecurity(Context context,int type) {
		Intent intent = new Intent(context, AccountSecurityActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
		setOverridePendingTransition((Activity) context);
	}
	public static void showAccountPwdChange(Context context) {
		Intent intent = new Intent(context, AccountPwdChangeActivity.class);
		context.startActivity(intent);
		setOverridePendingTransition((Activity) context);
	}
	public static void showAccount(Context context) {
		Intent intent = new Intent(context, AccountCenterActivity.class);
		context.startActivity(intent);
		setOverridePendingTransition((Activity) context);
	}
	/**
	 * Must run immediately after startActivity, since overridePendingTransition only affects the
	 * transition just requested. The new screen slides in from the right while the current one
	 * slides out to the left.
	 */
	private static void setOverridePendingTransition(Activity context) {
		context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	/**
	 * showFindPwdVerify and showFindPwd both pass the phone or account number under the same "num"
	 * key, each to its own screen.
	 */
	public static void showFindPwdVerify(Context context,String num) {
		Intent intent = new Intent(context, AccountFindPwdVerify.class);
		intent.putExtra("num", num);
		context.startActivity(intent);
		setOverridePendingTransition((Activity) context);
	}
	public static void showFindPwd(Context context,String num) {
		Intent intent = new Intent(context, AccountFindPwdActivity.class);
		intent.putExtra("num", num);
		context.startActivity(intent);
		setOverridePendingTransition((Activity) context);
	}
	public static void showfindPwdHome(Context context) {
		Intent intent = new Intent(context, AccountFindPwdHomeActivity.class);
		context.startActivity(intent);
		setOverridePendingTransition((Activity) context);
	}
	public static void showAccountEmail(Context context) {
		Intent intent = new Intent(context, AccountEmailSetActivity.class);
		context.startActivity(intent);
		setOverridePendingTransition((Activity) context);
	}
	public static void showAccountPhone(Context context) {
		Intent intent = new Intent(context, AccountPhoneSetActivity.class);
		context.startActivity(intent);
		setOverridePendingTransition((Activity) context);
	}
	public static void showAddressHome(Context context) {
		Intent intent = new Intent(context, ShipAddressHomeActivity.class);
		context.startActivity(intent);
		setOverridePendingTransition((Activity) context);
	}
	public static void showAddressAdd(Context context) {
		Intent intent = new Intent(context, ShipAddressAddActivity.class);
		context.startActivity(intent);
		setOverridePendingTransition((Activity) context);
	}
	/**
	 * Targets the same screen as showAddressAdd and differs only by the AddressBean under
	 * "addressBean", which must be Serializable or Parcelable for putExtra to accept it.
	 */
	public static void showEditAddress(Context context,AddressBean addressBean) {
		Intent intent = new Intent(context, ShipAddressAddActivity.class);
		intent.putExtra("addressBean", addressBean);
		context.startActivity(intent);
		setOverridePendingTransition((Activity) context);
	}
	public static void showOrderHome(Context context) {
		Intent intent = new Intent(context, OrderHomeActivity.class);
		context.startActivity(intent);
		setOverridePendingTransition((Activity) context);
	}
	public static void showSearchActivity(Context context) {
		Intent intent = new Intent(context, SearchHomeActivity.class);
		context.startActivity(intent);
		setOverridePendingTransition((Activity) context);
	}

	/**
	 * Two overloads open GoodsListActivity: this one sends "key" and the int "id", while the
	 * String overload sends only "typeid". The list screen therefore gets one set of keys or the
	 * other from these methods.
	 */
	public static void showGoodsHomeActivity(Context context, String key_word,int id) {
		Intent intent = new Intent(context, GoodsListActivity.class);
		intent.putExtra("key", key_word);
		intent.putExtra("id", id);
		context.startActivity(intent);
		setOverridePendingTransition((Activity) context);
	}

	/**
	 * Two ways into the detail screen: this one passes only the product id under "pid", and the
	 * overload passes the whole ProductListBean under "product".
	 */
	public static void showGoodsDetailActivity(Context context,int pid) {
		Intent intent = new Intent(context, GoodsDetailActivity.class);
		intent.putExtra("pid", pid);
		context.startActivity(intent);
		setOverridePendingTransition((Activity) context);
	}
	public static void showGoodsDetailActivity(Context context,ProductBean.ProductListBean product) {
		Intent intent = new Intent(context, GoodsDetailActivity.class);
		intent.putExtra("product", product);
		context.startActivity(intent);
		setOverridePendingTransition((Activity) context);
	}
	public static void showOrderDetail(Context context,int oid) {
		Intent intent = new Intent(context, OrderDetailActivity.class);
		intent.putExtra("oid", oid);
		context.startActivity(intent);
		setOverridePendingTransition((Activity) context);
	}
	public static void showWebView(Context context,String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
		setOverridePendingTransition((Activity) context);
	}

    /**
     * isVisibility is always true when the cart is opened through this method.
     */
    public static void showShopCarActivity(Context context) {
        Intent intent = new Intent(context, ShopCarListActivity.class);
        intent.putExtra("isVisibility",true);
        context.startActivity(intent);
        setOverridePendingTransition((Activity) context);
    }

    /**
     * Uses the same "pid" key as showGoodsDetailActivity(Context, int) but opens the comment
     * screen for that product.
     */
    public static void showCommentDetail(Context context, int pid) {
        Intent intent = new Intent(context, GoodsCommentActivity.class);
        intent.putExtra("pid", pid);
        context.startActivity(intent);
        setOverridePendingTransition((Activity) context);
	}

    public static void showGoodsHomeActivity(Context context, String typeid) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtra("typeid", typeid);
        context.startActivity(intent);
        setOverridePendingTransition((Activity) context);
    }

    /**
     * Opens MainActivity, a different screen from the MainNewActivity that showMainActivity opens,
     * and with the slide transition instead of the fade.
     */
    public static void showMainWebActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
        setOverridePendingTransition((Activity) context);
    }

    public static void showRecent(Context context) {
        Intent intent = new Intent(context, RecentGoodsActivity.class);
        context.startActivity(intent);
        setOverridePendingTransition((Activity) context);
    }

    /**
     * This overload sends no extras. The other two showOrderCreateHome overloads add either
     * "isSingle" and "data", or "seletType".
     */
    public static void showOrderCreateHome(Context context) {
        Intent intent = new Intent(context, OrderMakeHomeActivity.class);
        context.startActivity(intent);
        setOverridePendingTransition((Activity) context);
    }

    /**
     * The screen is launched with the given request code, and "isForResult" is set to true, so the
     * caller matches the result against that code.
     */
    public static void showAddressHomeForResult(Activity context,int requestCode) {
        Intent intent = new Intent(context, ShipAddressHomeActivity.class);
        intent.putExtra("isForResult",true);
        context.startActivityForResult(intent,requestCode);
    }

	/**
	 * Three overloads of showORderGoods exist: this one sends nothing, one sends "seletType", and
	 * one sends "single" plus "shopcargoods".
	 */
	public static void showORderGoods(Context context) {
		Intent intent = new Intent(context, OrderGoodsListActivity.class);
		context.startActivity(intent);
		setOverridePendingTransition((Activity) context);
	}

	/**
	 * orderState goes under "order". The one-argument showOrderHome sends no such key, so
	 * getIntExtra there returns whatever default the order screen supplies.
	 */
	public static void showOrderHome(Context context, int orderState) {
		Intent intent = new Intent(context, OrderHomeActivity.class);
		intent.putExtra("order",orderState);
		context.startActivity(intent);
		setOverridePendingTransition((Activity) context);
	}
    /**
     * Keys here are "isSingle" and "data", whereas showORderGoods(Context, boolean, ShopcarGoods)
     * sends the same kind of values as "single" and "shopcargoods"; each screen must read its own
     * spelling.
     */
    public static void showOrderCreateHome(Context context, boolean single, ShopcarGoods shopcarGoods) {
        Intent intent = new Intent(context, OrderMakeHomeActivity.class);
		intent.putExtra("isSingle",single);
		intent.putExtra("data",shopcarGoods);
        context.startActivity(intent);
        setOverridePendingTransition((Activity) context);
    }

    public static void showAttentionHome(Context context) {
        Intent intent = new Intent(context, AttentionGoodsActivity.class);
        context.startActivity(intent);
        setOverridePendingTransition((Activity) context);
    }

	/**
	 * No transition override follows, so this accepts any Context. The OrderBean goes under
	 * "orderinfo".
	 */
	public static void showYiCardPay(Context context, OrderBean orderBean) {
		Intent intent = new Intent(context, YiCardPayActivity.class);
		intent.putExtra("orderinfo",orderBean);
		context.startActivity(intent);
	}

    /**
     * Takes oid before context, the reverse of the argument order in showOrderDetail. The oid
     * still travels under "oid".
     */
    public static void showOrderFollow(int oid, Context context) {
		Intent intent = new Intent(context, OrderFollowActivity.class);
		intent.putExtra("oid",oid);
		context.startActivity(intent);
    }

	/**
	 * Sends only "seletType", with no transition override. The same key is used by
	 * showORderGoods(Context, String) and showOrderSure.
	 */
	public static void showOrderCreateHome(Context context, String seletType) {
		Intent intent = new Intent(context, OrderMakeHomeActivity.class);
		intent.putExtra("seletType",seletType);
		context.startActivity(intent);
	}

	public static void showORderGoods(Context context, String seletType) {
		Intent intent = new Intent(context, OrderGoodsListActivity.class);
		intent.putExtra("seletType",seletType);
		context.startActivity(intent);
	}

	/**
	 * Sends four extras: oid as an int, marketCode and seletType as Strings, and totalGoodsPrice
	 * as a double, which the screen must read with getDoubleExtra. For example, a total of 59.9
	 * arrives as 59.9 only through that getter.
	 */
	public static void showOrderSure(Context context, int oid, String marketCode, String seletType, double totalGoodsPrice) {
		Intent intent = new Intent(context, OrderMakeSureActivity.class);
		intent.putExtra("oid",oid);
		intent.putExtra("marketCode",marketCode);
		intent.putExtra("seletType",seletType);
		intent.putExtra("totalGoodsPrice",totalGoodsPrice);
		context.startActivity(intent);
	}

	/**
	 * The two showCouponListActiviy overloads open different screens: with an oid it is
	 * CouponListActivity, and without one it is CouponListPersonActivity.
	 */
	public static void showCouponListActiviy(Context context,int oid) {
		Intent intent = new Intent(context, CouponListActivity.class);
		intent.putExtra("oid",oid);
		context.startActivity(intent);
	}

	public static void showORderGoods(Context context, boolean isSingle, ShopcarGoods shopcarGoods) {
		Intent intent = new Intent(context, OrderGoodsListActivity.class);
		intent.putExtra("single",isSingle);
		intent.putExtra("shopcargoods",shopcarGoods);
		context.startActivity(intent);
	}

	/**
	 * showPaySuccess, showOilHome and showOilDetail start their screens without a transition
	 * override. Only showOilDetail passes a value, the card number under "cardno".
	 */
	public static void showPaySuccess(Context context) {
		Intent intent = new Intent(context, PaySuccessActivity.class);
		context.startActivity(intent);
	}
	public static void showOilHome(Context context) {
		Intent intent = new Intent(context, OilCardListActivity.class);
		context.startActivity(intent);
	}
	public static void showOilDetail(Context context, String cardno) {
		Intent intent = new Intent(context, OilCardDetailActivity.class);
		intent.putExtra("cardno",cardno);
		context.startActivity(intent);
	}
	/**
	 * Request code 200 is shared with showLocationSearch, so onActivityResult receives 200 from
	 * either map screen and has to tell them apart some other way.
	 */
	public static void showLocationMap(Activity context) {
		Intent intent = new Intent(context, LocationMapActivity.class);
		context.startActivityForResult(intent, 200);
	}

	/**
	 * The StorePartBean travels under "storeinfo", the same key used by showThOrderMakeHome,
	 * showThAddressHome and showThSearch.
	 */
	public static void showTohomeDetail(Context context, StorePartBean storeinfo) {
		Intent intent = new Intent(context, ToHomeDetailActicity.class);
		intent.putExtra("storeinfo",storeinfo);
		context.startActivity(intent);
	}

	public static void showThOrderMakeHome(Context context, StorePartBean storeinfo) {
		Intent intent = new Intent(context, ThOrderMakeHomeActivity.class);
		intent.putExtra("storeinfo",storeinfo);
		context.startActivity(intent);
	}

	/**
	 * Unlike showEditThAddress, this sends no extras and has no transition override, so it takes
	 * any Context.
	 */
	public static void showThAddressAdd(Context context) {
		Intent intent = new Intent(context, ThAddressAddActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Opens the same screen as showThAddressAdd and differs only by the "addressBean" extra.
	 * Unlike that method, it casts context to Activity for the slide transition.
	 */
	public static void showEditThAddress(Context context, AddressBean addressBean) {
		Intent intent = new Intent(context, ThAddressAddActivity.class);
		intent.putExtra("addressBean",addressBean);
		context.startActivity(intent);
		setOverridePendingTransition((Activity) context);
	}

	/**
	 * Like showAddressHomeForResult, this passes the caller's requestCode through, and it adds the
	 * store under "storeinfo".
	 */
	public static void showThAddressHome(Activity context, int requestCode, StorePartBean storePartBean) {
		Intent intent = new Intent(context, ThAddressHomeActivity.class);
		intent.putExtra("isForResult",true);
		intent.putExtra("storeinfo",storePartBean);
		context.startActivityForResult(intent,requestCode);
	}

	/**
	 * Started for a result with request code 200, the same as showLocationMap.
	 */
	public static void showLocationSearch(Activity context) {
		Intent intent = new Intent(context, LocationMapSearchActivity.class);
		context.startActivityForResult(intent, 200);
	}

	public static void showThSearch(Context context, StorePartBean storeinfo) {
		Intent intent = new Intent(context, ThSearchGoodsActivity.class);
		intent.putExtra("storeinfo",storeinfo);
		context.startActivity(intent);
	}

	/**
	 * Sends no extras and has no transition override.
	 */
	public static void showThHome(Context context) {
		Intent intent = new Intent(context, ToHomeHomeActivity.class);
		context.startActivity(intent);
	}

	public static void showCouponListActiviy(Context context) {
		Intent intent = new Intent(context, CouponListPersonActivity.class);
		context.startActivity(intent);
	}
}
