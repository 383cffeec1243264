/*
 * Static client for the shop's HTTP service. Most request methods follow one path: checkNetwork
 * gates the call, getTimeStamp stamps it, the parameters go into a map, getSginature signs that
 * map, and OkHttpUtils posts the parameters plus the sign to one endpoint. Each method's anonymous
 * Callback turns the body into model objects with Gson or org.json in parseNetworkResponse. Its
 * onResponse and onError then forward to the caller's Callback or GklCallBack, and several of them
 * replace the int argument with a success flag chosen from the class that was parsed. Signing
 * sorts the entries by key, joins keys and values, lowercases the text, prefixes Constant.SECRET
 * and upper-cases an MD5 hex digest; the other MD5 helpers give other digest encodings. Login is
 * the only request here that writes shared fields, setting Config.isLogin and the user info in
 * AppContext after a successful parse.
 */
package com.raldalia.haoligouapp.app;

import Decoder.BASE64Encoder;

import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.raldalia.haoligouapp.constant.Config;
import com.raldalia.haoligouapp.constant.Constant;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.model.AddressBean;
import com.raldalia.haoligouapp.model.AdvertBean;
import com.raldalia.haoligouapp.model.BaseBean;
import com.raldalia.haoligouapp.model.CommentBean;
import com.raldalia.haoligouapp.model.CouponListBean;
import com.raldalia.haoligouapp.model.FullCutBean;
import com.raldalia.haoligouapp.model.GoodsBean;
import com.raldalia.haoligouapp.model.GoodsDetail;
import com.raldalia.haoligouapp.model.LoginBean;
import com.raldalia.haoligouapp.model.LoginErrorBean;
import com.raldalia.haoligouapp.model.OilCardBean;
import com.raldalia.haoligouapp.model.OilDetailBean;
import com.raldalia.haoligouapp.model.OilInformaion;
import com.raldalia.haoligouapp.model.OildCardInfoBean;
import com.raldalia.haoligouapp.model.OrderBean;
import com.raldalia.haoligouapp.model.OrderDetail;
import com.raldalia.haoligouapp.model.OrderProduct;
import com.raldalia.haoligouapp.model.OrderStateBean;
import com.raldalia.haoligouapp.model.PickUpStoreBean;
import com.raldalia.haoligouapp.model.ProductBean;
import com.raldalia.haoligouapp.model.RegionBean;
import com.raldalia.haoligouapp.model.RegisterBean;
import com.raldalia.haoligouapp.model.ResetPassBean;
import com.raldalia.haoligouapp.model.StorePartBean;
import com.raldalia.haoligouapp.model.ThGoodsCommentBean;
import com.raldalia.haoligouapp.model.ThSearchResult;
import com.raldalia.haoligouapp.model.ToHomeCateGoodsBean;
import com.raldalia.haoligouapp.model.ToHomeGuangGao;
import com.raldalia.haoligouapp.model.TohomeGoodsTypeBean;
import com.raldalia.haoligouapp.model.TypeBean;
import com.raldalia.haoligouapp.model.UpdateBean;
import com.raldalia.haoligouapp.model.UrlBean;
import com.raldalia.haoligouapp.model.VerifyCodeBean;
import com.raldalia.haoligouapp.model.WxOrderBean;
import com.raldalia.haoligouapp.utils.LogUtils;
import com.raldalia.haoligouapp.utils.NetworkStateManager;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.raldalia.haoligouapp.wxapi.MD5;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求工具类
 */
public class ApiClient {

    public static final String TAG = "ApiClient";

    /**
     * 获取广告列表
     *
     * @param tag
     * @param adPosId      广告位
     * @param pageSize     每页大小
     * @param pageNumber   页号码
     * @param callback
     */
    public static void advertList(String tag, String adPosId, String pageSize, String pageNumber, Callback callback) {
        // Fetches one page of adverts for an advert position. When checkNetwork returns false
        // nothing is sent and neither callback method runs, so the caller gets no signal beyond
        // the toast; the same gate opens nearly every request method below.
        if (checkNetwork()) {
            // One timestamp is taken and reused for both the signed map and the posted timeStamp
            // parameter. Taking it twice could cross a second boundary and make the signed value
            // differ from the sent one.
            String times = getTimeStamp();

            // The map holds exactly what the signature covers, and the sign itself is not in it.
            // Key spelling and case matter, because getSginature sorts on the raw keys before it
            // lowercases anything.
            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("adPosId", adPosId);
            map.put("pageSize", pageSize);
            map.put("pageNumber", pageNumber);
            map.put("timeStamp", times);

            // getSginature declares NoSuchAlgorithmException, but nothing on its path throws it:
            // its MD5 helper catches its own exceptions. So this catch is not reached from there,
            // and sign holds whatever getSginature returned.
            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }


            String url = "http://www.shop.example/iosapiservice/AdvertList";
            // The posted parameters mirror the map entries plus sign. The order of the addParams
            // calls does not affect the signature, because the sort inside getSginature fixes the
            // order of the signed text.
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("adPosId", adPosId)
                    .addParams("pageSize", pageSize)
                    .addParams("pageNumber", pageNumber)
                    .build().execute(new Callback() {
                @Override
                public Object parseNetworkResponse(Response response, int i) throws Exception {
                    Gson gson = new Gson();
                    List<AdvertBean> advertBeanList = new ArrayList<>();
                    try {
                        // An OkHttp response body can be consumed only once, so the text is kept
                        // in jsonRes and every later step works on that string.
                        String jsonRes = response.body().string();
                        System.out.println(jsonRes);
                        // The body must be a top-level JSON array, and each element is
                        // re-serialised with toString and mapped to one AdvertBean. A body that is
                        // not an array raises JSONException, caught below, so the caller gets an
                        // empty list instead of an error. A Gson failure on an element is not
                        // caught here and leaves the method.
                        JSONArray jsonArray = new JSONArray(jsonRes);
                        for (int index = 0; index < jsonArray.length(); index++) {
                            advertBeanList.add(gson.fromJson(jsonArray.get(index).toString(), AdvertBean.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    System.out.println("size:" + advertBeanList.size());
                    // On a JSON failure the caller's onResponse receives an empty list, not null.
                    return advertBeanList;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    callback.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    // The int passed on is the library's request id, unchanged; this method adds
                    // no success flag.
                    callback.onResponse(o, i);
                }
            });

        }

    }

    /**
     * 检查网络是否连接，如果没有弹出提示
     */
    public static boolean checkNetwork() {
        // Reads connectivity from the NetworkStateManager singleton. When offline it shows a short
        // toast through the application context and returns false, and the request methods read
        // false as "send nothing".
        boolean hasNetwork = NetworkStateManager.instance().isNetworkConnected();
        if (!hasNetwork) {
            Toast.makeText(AppContext.getInstance(), "您的网络连接已中断", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 发送验证码
     *
     * @param num        手机号
     * @param checkPhone 是否检查手机号有效性
     * @param callback   回调
     */
    public static void sendVerifyCode(String num, boolean checkPhone, final Callback callback) {
        // Asks the server to send a verification code to phone num.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("phone", num);
            // true becomes "1" and false "0". The same expression is repeated at the post, so the
            // signed value and the sent value agree.
            map.put("checkPhone", checkPhone ? "1" : "0");
            map.put("timeStamp", times);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/SendVerifyCode";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("phone", num)
                    .addParams("checkPhone", checkPhone ? "1" : "0")
                    .addParams("timeStamp", times)
                    .build().execute(new Callback() {
                @Override
                public Object parseNetworkResponse(Response response, int i) throws Exception {
                    Gson gson = new Gson();
                    // The body text is read once and printed before parsing.
                    String res = response.body().string();
                    System.out.println(res);
                    // The whole body becomes one VerifyCodeBean. A body Gson cannot parse throws
                    // out of this method instead of being caught.
                    return gson.fromJson(res, VerifyCodeBean.class);
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    // Prints the exception, then forwards the original call, exception and id to
                    // the caller untouched.
                    System.out.println(e.toString());
                    callback.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callback.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 校验验证码
     *
     * @param num              手机号
     * @param mobileVerifyCode 用户输入的验证码
     * @param callback         回调
     */
    public static void checkVerifyCode(String num, String mobileVerifyCode, final Callback callback) {
        // Checks the code the user typed for phone num; the server's answer arrives as a BaseBean
        // through the caller's onResponse.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("phone", num);
            map.put("mobileVerifyCode", mobileVerifyCode);
            map.put("timeStamp", times);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/CheckVerifyCode";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("phone", num)
                    .addParams("mobileVerifyCode", mobileVerifyCode)
                    .addParams("timeStamp", times)
                    .build().execute(new Callback() {
                @Override
                public Object parseNetworkResponse(Response response, int i) throws Exception {
                    String res = response.body().string();
                    System.out.println(res);
                    // There is no try/catch here, so an IOException while reading the body or a
                    // Gson error leaves parseNetworkResponse as thrown.
                    return new Gson().fromJson(res, BaseBean.class);
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    callback.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callback.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 注册
     *
     * @param userName 用户名
     * @param pwd      密码
     * @param repwd    重新确认密码
     * @param phone    手机号
     * @param mobileVerifyCode 手机收到的验证码
     * @param callback 回调
     */
    public static void register(String userName, String pwd, String repwd, String phone, String mobileVerifyCode, final Callback callback) {

        // Registers a new account. Seven fields are signed: a_key, phone, userName, password,
        // repassword, mobileVerifyCode and timeStamp. Both passwords are sent as given; nothing
        // here compares pwd with repwd.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("phone", phone);
            map.put("userName", userName);
            // In the signed text these keys sort as a_key, mobileVerifyCode, password, phone,
            // repassword, timeStamp, userName. String.compareTo orders by character code, so 'a' <
            // 'm' < 'p' < 'r' < 't' < 'u', and password comes before phone because 'a' (97) is
            // below 'h' (104).
            map.put("password", pwd);
            map.put("repassword", repwd);
            map.put("mobileVerifyCode", mobileVerifyCode);
            map.put("timeStamp", times);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/Register";

            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("phone", phone)
                    .addParams("userName", userName)
                    .addParams("password", pwd)
                    .addParams("repassword", repwd)
                    .addParams("mobileVerifyCode", mobileVerifyCode)
                    .addParams("timeStamp", times)
                    .build().execute(new Callback() {
                @Override
                public Object parseNetworkResponse(Response response, int i) throws Exception {
                    Gson gson = new Gson();
                    String res = response.body().string();
                    System.out.println(res);
                    // The whole body is mapped onto RegisterBean; the caller reads success or
                    // failure from its fields, since the int is not replaced here.
                    return gson.fromJson(res, RegisterBean.class);
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    callback.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callback.onResponse(o, i);
                }
            });

        }
    }

    /**
     * 登录
     *
     * @param usernamme 用户名
     * @param pwd       密码
     * @param callback  回调
     */
    public static void Login(String usernamme, String pwd, String token, final Callback callback) {

        // Logs in with user name and password. The result's class decides the outcome, and on
        // success the shared login state is set before the caller hears about it.
        if (checkNetwork()) {

            // A null or empty token is replaced with the literal "Login" before signing, so
            // tokenau is never empty. Both the map and the posted Tokenau use the replaced value.
            if (TextUtils.isEmpty(token)) {
                token = "Login";
            }
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("userName", usernamme);
            map.put("password", pwd);
            // The map key is lower-case tokenau while the post sends Tokenau, and only the map's
            // spelling reaches the signature. Sorted, the keys are a_key, password, timeStamp,
            // tokenau, userName ('i' 105 < 'o' 111). A capital 'T' (84) would instead put the
            // entry ahead of a_key and change the signed text.
            map.put("tokenau", token);

            String sign = null;
            try {
                sign = getSginature(map);
                System.out.println(sign);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/Login";

            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("userName", usernamme)
                    .addParams("password", pwd)
                    .addParams("timeStamp", times)
                    .addParams("Tokenau", token)
                    .build().execute(new Callback() {
                // Kept as a field so the JSONException branch can re-parse the same text after the
                // first attempt has failed.
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Gson gson = new Gson();
                    Object o = null;
                    try {
                        res = response.body().string();
                        System.out.println(res);
                        // A body that is not a JSON object throws here. Like a missing result, it
                        // ends in the LoginErrorBean branch.
                        JSONObject jsonObject = new JSONObject(res);
                        // 没有result对象时按登录失败解析
                        jsonObject.getJSONObject("result");
                        // Reached only when result exists and is an object; the whole body, not
                        // just result, is mapped onto LoginBean.
                        o = gson.fromJson(res, LoginBean.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The same text is mapped onto LoginErrorBean. A Gson failure at this
                        // point is not caught and leaves the method.
                        o = gson.fromJson(res, LoginErrorBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // IO failures are rethrown, not turned into a LoginErrorBean, so they
                        // leave parseNetworkResponse instead of producing a result.
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    callback.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    // Success is judged by the exact runtime class: LoginBean gives flag 1 and
                    // LoginErrorBean gives 0, and a subclass of LoginBean would count as 0. The
                    // flag overwrites the library's request id, so callers of Login read the int
                    // as the outcome.
                    if (o.getClass().toString().equals(LoginBean.class.toString())) {
                        i = 1;
                        //说明已经登陆成功
                        LoginBean loginBean = (LoginBean) o;
                        // These two writes happen before the caller's onResponse runs, so the
                        // caller already sees Config.isLogin true and the stored user.
                        Config.isLogin = true;
                        AppContext.setUserInfo(loginBean);
                    } else {
                        i = 0;
                    }
                    callback.onResponse(o, i);
                }
            });

        }
    }

    /**
     * 重置密码
     *
     * @param newPass
     * @param newRePass
     * @param Tokenau
     * @param callback
     */
    public static void resetPass(String newPass, String newRePass, String Tokenau, final Callback callback) {
        // Changes the password of the session named by Tokenau. Both new values are sent, with no
        // comparison on this side.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("newPass", newPass);
            map.put("newRePass", newRePass);
            // Signed under lower-case tokenau, posted as Tokenau; only the map spelling affects
            // where the entry lands in the sorted text.
            map.put("tokenau", Tokenau);

            String sign = null;
            try {
                sign = getSginature(map);
                System.out.println(sign);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/ResetPass";

            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("newPass", newPass)
                    .addParams("newRePass", newRePass)
                    .addParams("timeStamp", times)
                    .addParams("Tokenau", Tokenau)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Gson gson = new Gson();
                    Object o = null;
                    try {
                        res = response.body().string();
                        System.out.println(res);
                        // Any body Gson can read becomes a ResetPassBean, whether it reports
                        // success or failure. The flag is not changed here, so the caller tells
                        // them apart from the bean's fields.
                        o = gson.fromJson(res, ResetPassBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Read failures are logged and rethrown, never converted into an empty
                        // bean.
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    callback.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callback.onResponse(o, i);
                }
            });

        }
    }

    /**
     * 找回密码
     *
     * @param accountName 用户名或者手机号
     * @param password    新密码
     * @param newRePass   重复新密码
     * @param mobileVerifyCode 手机收到的验证码
     * @param callback
     */
    public static void findPass(String accountName, String password, String newRePass, String mobileVerifyCode, final Callback callback) {

        // Resets a password without a session token; the account is identified by accountName
        // together with the SMS code.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("password", password);
            map.put("newRePass", newRePass);
            map.put("accountName", accountName);
            // Sorted, these keys run a_key, accountName, mobileVerifyCode, newRePass, password,
            // timeStamp. a_key comes before accountName because '_' (95) is below 'c' (99).
            map.put("mobileVerifyCode", mobileVerifyCode);

            String sign = null;
            try {
                sign = getSginature(map);
                System.out.println(sign);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/FindPass";

            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("password", password)
                    .addParams("newRePass", newRePass)
                    .addParams("timeStamp", times)
                    .addParams("accountName", accountName)
                    .addParams("mobileVerifyCode", mobileVerifyCode)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Gson gson = new Gson();
                    Object o = null;
                    try {
                        res = response.body().string();
                        System.out.println(res);
                        // The reply is read as a plain BaseBean and passed on with the library's
                        // id.
                        o = gson.fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    callback.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callback.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 重置邮箱
     *
     * @param Tokenau 身份令牌
     * @param email   邮箱地址
     * @param callback
     */
    public static void resetEmail(String Tokenau, String email, final Callback callback) {

        // Same shape as resetPass: a signed token plus the new email, with the reply read as a
        // BaseBean.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("email", email);
            // tokenau sorts last among a_key, email, timeStamp, tokenau, since "ti" precedes "to".
            map.put("tokenau", Tokenau);

            String sign = null;
            try {
                sign = getSginature(map);
                System.out.println(sign);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/ResetEmail";

            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("email", email)
                    .addParams("Tokenau", Tokenau)
                    .addParams("timeStamp", times)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Gson gson = new Gson();
                    Object o = null;
                    try {
                        res = response.body().string();
                        System.out.println(res);
                        o = gson.fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    callback.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callback.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 重置手机号
     *
     * @param phone            新手机号
     * @param mobileVerifyCode 手机验证码
     * @param Tokenau          身份令牌
     * @param gklCallBack
     */
    public static void resetPhone(String phone, String mobileVerifyCode, String Tokenau, final GklCallBack gklCallBack) {

        // Replaces the account's phone number, with the SMS code sent to the new number as proof.
        // Results go to a GklCallBack, whose onError and onResponse get exactly the arguments the
        // library supplied.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("phone", phone);
            map.put("mobileVerifyCode", mobileVerifyCode);
            // The signed keys sort as a_key, mobileVerifyCode, phone, timeStamp, tokenau; the post
            // order differs, which does not matter.
            map.put("tokenau", Tokenau);

            String sign = null;
            try {
                sign = getSginature(map);
                System.out.println(sign);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/ResetPhone";

            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("mobileVerifyCode", mobileVerifyCode)
                    .addParams("phone", phone)
                    .addParams("Tokenau", Tokenau)
                    .addParams("timeStamp", times)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Gson gson = new Gson();
                    Object o = null;
                    try {
                        res = response.body().string();
                        System.out.println(res);
                        o = gson.fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    gklCallBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    gklCallBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 获取地址列表
     *
     * @param tokenau    身份令牌
     * @param gklCallBack
     */
    public static void getShipAddressList(String tokenau, final GklCallBack gklCallBack) {
        // Loads the shipping addresses of the session named by tokenau.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("tokenau", tokenau);

            String sign = null;
            try {
                sign = getSginature(map);
                System.out.println(sign);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/GetShipAddressList";

            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("Tokenau", tokenau)
                    .addParams("timeStamp", times)
                    .build().execute(new Callback() {
                // Held as a field so the JSONException branch can re-read the same text as a
                // BaseBean.
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Gson gson = new Gson();
                    Object o = null;
                    try {
                        res = response.body().string();
                        System.out.println(res);
                        // A successful reply is a JSON array of addresses. Anything else throws
                        // JSONException here and is re-read as a BaseBean in the catch below.
                        JSONArray jsonArray = new JSONArray(res);
                        List<AddressBean> addressBeanList = new ArrayList<>();
                        for (int index = 0; index < jsonArray.length(); index++) {
                            // Each element is turned back into text and mapped to its own
                            // AddressBean, so a list of N elements yields N beans in server order.
                            addressBeanList.add(gson.fromJson(jsonArray.get(index).toString(), AddressBean.class));
                        }
                        o = addressBeanList;
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The fallback object replaces any partial list, so the caller never
                        // receives a half-filled address list from a JSON failure.
                        o = gson.fromJson(res, BaseBean.class);
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    gklCallBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    // Flag 1 means the fallback BaseBean and 0 means a list of AddressBean
                    // arrived. That is the reverse of the convention in OilRechargeOrder,
                    // GetYouPin, GetAllCouponList and GetPickUpPoints, where BaseBean gives 0.
                    i = o.getClass().toString().equals(BaseBean.class.toString()) ? 1 : 0;
                    gklCallBack.onResponse(o, i);
                }
            });
        }
    }

    public static void getRegionsList(final GklCallBack callBack) {
        // Fetches the whole region tree with only the three common parameters: a_key, timeStamp
        // and sign.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);

            String sign = null;
            try {
                sign = getSginature(map);
                System.out.println(sign);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/GetRegionsList";

            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Gson gson = new Gson();
                    Object o = null;
                    try {
                        res = response.body().string();
                        // Logged through LogUtils under the tag "region:" rather than printed.
                        LogUtils.logE("region:", res);
                        JSONArray jsonArray = new JSONArray(res);
                        List<RegionBean> list = new ArrayList<RegionBean>();
                        for (int index = 0; index < jsonArray.length(); index++) {
                            // getJSONObject(index) requires each element to be an object. A
                            // non-object element throws JSONException, caught below, which leaves
                            // o null and discards the regions already added.
                            list.add(gson.fromJson(jsonArray.getJSONObject(index).toString(), RegionBean.class));
                        }
                        o = list;
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // null reaches the caller's onResponse when the body is not an array of
                    // objects.
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });

        }
    }

    /**
     * 添加地址
     *
     * @param regionId   所属区域
     * @param alias      地址别名
     * @param consignee  收货人姓名
     * @param mobile     手机号码
     * @param phone      电话号码
     * @param email      邮箱地址
     * @param zipcode    邮政编码
     * @param address    详细地址
     * @param isDefault  是否为默认地址
     * @param Tokenau    身份令牌
     * @param callBack
     */
    public static void addShipAddress(String regionId, String alias, String consignee, String mobile,
                                      String phone, String email, String zipcode, String address, boolean isDefault, String Tokenau, final GklCallBack callBack) {
        // Adds a shipping address for the session named by Tokenau, sending every field as given.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("regionId", regionId);
            map.put("alias", alias);
            map.put("consignee", consignee);
            map.put("mobile", mobile);
            map.put("phone", phone);
            map.put("email", email);
            map.put("zipcode", zipcode);
            map.put("address", address);
            // isDefault is sent as "1" or "0"; editShipAddress takes an int instead and sends its
            // decimal form.
            map.put("isDefault", isDefault ? "1" : "0");
            map.put("tokenau", Tokenau);
            // With twelve entries the signed order is a_key, address, alias, consignee, email,
            // isDefault, mobile, phone, regionId, timeStamp, tokenau, zipcode. '_' (95) precedes
            // 'd' (100), so a_key leads address.
            map.put("timeStamp", times);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/AddShipAddress";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("regionId", regionId)
                    .addParams("alias", alias)
                    .addParams("consignee", consignee)
                    .addParams("mobile", mobile)
                    .addParams("phone", phone)
                    .addParams("email", email)
                    .addParams("zipcode", zipcode)
                    .addParams("address", address)
                    .addParams("isDefault", isDefault ? "1" : "0")
                    .addParams("Tokenau", Tokenau)
                    .addParams("timeStamp", times)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Gson gson = new Gson();
                    Object o = null;
                    try {
                        res = response.body().string();
                        System.out.println(res);
                        // Only the BaseBean reply is produced; the caller sees the library's id,
                        // not a flag.
                        o = gson.fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    // Prints the message before forwarding, so failures show in the console even
                    // if the caller ignores them.
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 添加地址（含定位信息）
     *
     * @param regionId
     * @param alias
     * @param consignee
     * @param mobile
     * @param phone
     * @param email
     * @param zipcode
     * @param address
     * @param isDefault
     * @param Tokenau    身份令牌
     * @param GaoDeLat   纬度
     * @param GaoDeLng   经度
     * @param callBack
     */
    public static void AddGaoDeAddress(String regionId, String alias, String consignee, String mobile,
                                       String phone, String email, String zipcode, String address, boolean isDefault, String Tokenau, String GaoDeLat, String GaoDeLng, String locationAddress, final GklCallBack callBack) {
        // Adds an address like addShipAddress, plus a latitude, a longitude and a location
        // description.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("regionId", regionId);
            map.put("alias", alias);
            map.put("consignee", consignee);
            map.put("mobile", mobile);
            map.put("phone", phone);
            map.put("email", email);
            map.put("zipcode", zipcode);
            map.put("address", address);
            map.put("isDefault", isDefault ? "1" : "0");
            map.put("tokenau", Tokenau);
            map.put("timeStamp", times);
            map.put("gaodelat", GaoDeLat);
            map.put("locationAddress", locationAddress);
            // The map uses gaodelat, gaodelng and locationAddress in lower case while the post
            // capitalises them. In the signed order gaodelat and gaodelng fall between email and
            // isDefault, and locationAddress between isDefault and mobile; a capital 'G' (71)
            // would move an entry ahead of a_key.
            map.put("gaodelng", GaoDeLng);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/AddGaoDeAddress";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("regionId", regionId)
                    .addParams("alias", alias)
                    .addParams("consignee", consignee)
                    .addParams("mobile", mobile)
                    .addParams("phone", phone)
                    .addParams("email", email)
                    .addParams("zipcode", zipcode)
                    .addParams("address", address)
                    .addParams("isDefault", isDefault ? "1" : "0")
                    .addParams("Tokenau", Tokenau)
                    .addParams("timeStamp", times)
                    .addParams("GaoDeLat", GaoDeLat)
                    .addParams("LocationAddress", locationAddress)
                    .addParams("GaoDeLng", GaoDeLng)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Gson gson = new Gson();
                    Object o = null;
                    try {
                        res = response.body().string();
                        System.out.println(res);
                        o = gson.fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 更新收货地址
     *
     * @param saId       地址的主键Id
     * @param regionId   所属区域
     * @param alias      地址别名
     * @param consignee  收货人姓名
     * @param mobile     手机号码
     * @param phone      固定电话
     * @param email      邮箱地址
     * @param zipCode    邮政编码
     * @param address    详细地址
     * @param isDefault  是否为默认地址
     * @param token      身份令牌
     * @param callBack
     */
    public static void editShipAddress(int saId, String regionId, String alias, String consignee, String mobile,
                                       String phone, String email, String zipCode, String address, int isDefault, String token, final GklCallBack callBack) {

        // Updates address saId. It takes ints for saId and isDefault, unlike addShipAddress, and
        // converts them to decimal text for both map and post.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("saId", String.valueOf(saId));
            // regionId is already a String, so String.valueOf changes only a null, which becomes
            // the text "null".
            map.put("regionId", String.valueOf(regionId));
            map.put("alias", alias);
            map.put("consignee", consignee);
            map.put("mobile", mobile);
            map.put("phone", phone);
            map.put("email", email);
            map.put("zipcode", zipCode);
            map.put("address", address);
            // isDefault is sent as its decimal form, so 1 becomes "1"; no range is enforced here.
            map.put("isDefault", String.valueOf(isDefault));
            map.put("tokenau", token);
            map.put("timeStamp", times);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/EditShipAddress";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("saId", String.valueOf(saId))
                    .addParams("regionId", String.valueOf(regionId))
                    .addParams("alias", alias)
                    .addParams("consignee", consignee)
                    .addParams("mobile", mobile)
                    .addParams("phone", phone)
                    .addParams("email", email)
                    .addParams("zipcode", zipCode)
                    .addParams("address", address)
                    .addParams("isDefault", String.valueOf(isDefault))
                    .addParams("Tokenau", token)
                    .addParams("timeStamp", times)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Gson gson = new Gson();
                    Object o = null;
                    try {
                        res = response.body().string();
                        System.out.println(res);
                        o = gson.fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 编辑地址（含定位信息）
     *
     * @param saId
     * @param regionId
     * @param alias
     * @param consignee
     * @param mobile
     * @param phone
     * @param email
     * @param zipCode
     * @param address
     * @param isDefault
     * @param token
     * @param lat
     * @param lng
     * @param callBack
     */
    public static void EditGaoDeAddress(int saId, String regionId, String alias, String consignee, String mobile,
                                        String phone, String email, String zipCode, String address, int isDefault, String token, String lat, String lng, String locationaddress, final GklCallBack callBack) {
        // Edits an address like editShipAddress and adds coordinates and a location description.
        // The parameter order puts lat and lng after token, and locationaddress after them.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("saId", String.valueOf(saId));
            map.put("regionId", String.valueOf(regionId));
            map.put("alias", alias);
            map.put("consignee", consignee);
            map.put("mobile", mobile);
            map.put("phone", phone);
            map.put("email", email);
            map.put("zipcode", zipCode);
            map.put("address", address);
            map.put("gaodelat", lat);
            map.put("gaodelng", lng);
            map.put("isDefault", String.valueOf(isDefault));
            map.put("tokenau", token);
            // As in AddGaoDeAddress, the signed keys are lower-case while the posted names
            // GaoDeLat, GaoDeLng and LocationAddress are capitalised.
            map.put("locationAddress", locationaddress);
            map.put("timeStamp", times);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/EditGaoDeAddress";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("saId", String.valueOf(saId))
                    .addParams("regionId", String.valueOf(regionId))
                    .addParams("alias", alias)
                    .addParams("consignee", consignee)
                    .addParams("mobile", mobile)
                    .addParams("phone", phone)
                    .addParams("email", email)
                    .addParams("zipcode", zipCode)
                    .addParams("address", address)
                    .addParams("isDefault", String.valueOf(isDefault))
                    .addParams("Tokenau", token)
                    .addParams("timeStamp", times)
                    .addParams("GaoDeLat", lat)
                    .addParams("GaoDeLng", lng)
                    .addParams("LocationAddress", locationaddress)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Gson gson = new Gson();
                    Object o = null;
                    try {
                        res = response.body().string();
                        System.out.println(res);
                        o = gson.fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 删除收货地址
     *
     * @param saId       地址的主键Id
     * @param Tokenau    身份令牌
     * @param callBack
     */
    public static void delShipAddress(String saId, String Tokenau, final GklCallBack callBack) {
        // Deletes address saId. Here saId is a String, whereas editShipAddress takes an int.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("saId", saId);
            map.put("tokenau", Tokenau);
            map.put("timeStamp", times);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/DelShipAddress";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("saId", saId)
                    .addParams("Tokenau", Tokenau)
                    .addParams("timeStamp", times)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Gson gson = new Gson();
                    Object o = null;
                    try {
                        res = response.body().string();
                        System.out.println(res);
                        o = gson.fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 获取订单列表
     *
     * @param page         页号码
     * @param startAddTime 下单起始时间
     * @param endAddTime   下单结束时间
     * @param orderState   订单状态
     * @param token        身份令牌
     * @param callBack
     */
    public static void getOrderList(int page, String endAddTime, String startAddTime, int orderState, String token, final GklCallBack callBack) {
        // Loads one page of orders. The method takes endAddTime before startAddTime, so callers
        // pass the end of the date range first.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("page", String.valueOf(page));
            map.put("endAddTime", endAddTime);
            map.put("startAddTime", startAddTime);
            // orderState and page are ints converted with String.valueOf, e.g. 3 becomes "3".
            map.put("orderState", String.valueOf(orderState));
            map.put("tokenau", token);
            map.put("timeStamp", times);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/GetOrderList";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("page", String.valueOf(page))
                    .addParams("endAddTime", endAddTime)
                    .addParams("startAddTime", startAddTime)
                    .addParams("orderState", String.valueOf(orderState))
                    .addParams("Tokenau", token)
                    .addParams("timeStamp", times)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Gson gson = new Gson();
                    Object o = null;
                    try {
                        res = response.body().string();
                        System.out.println(res);
                        // The reply must be a JSON array of orders. Otherwise the JSONException
                        // branch leaves o null, and null is what the caller receives.
                        JSONArray jsonArray = new JSONArray(res);
                        List<OrderBean> list = new ArrayList<>();
                        for (int index = 0; index < jsonArray.length(); index++) {
                            list.add(gson.fromJson(jsonArray.get(index).toString(), OrderBean.class));
                        }
                        o = list;
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 静态资源url地址
     *
     * @param callBack
     */
    public static void StaticSrc(final GklCallBack callBack) {

        // Fetches the static-resource base address. Unlike the other requests it neither checks
        // the network nor signs, and it posts no parameters at all.
        String url = "http://www.shop.example/iosapiservice/StaticSrc";
        OkHttpUtils.post().url(url)
                .build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int i) throws Exception {
                Gson gson = new Gson();
                String res = response.body().string();
                System.out.println(res);
                // The body is mapped onto UrlBean and handed on without a flag.
                return gson.fromJson(res, UrlBean.class);
            }

            // Failures stop here, so callBack is not told about transport or parse errors.
            @Override
            public void onError(Call call, Exception e, int i) {
            }

            @Override
            public void onResponse(Object o, int i) {
                // Delivers through callBack.response, not the onResponse that most methods here
                // call.
                callBack.response(o, i);
            }
        });

    }

    /**
     * 获取分类列表
     *
     * @param callBack
     */
    public static void getNavList(final GklCallBack callBack) {

        // Loads the category navigation list with only the common parameters.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);


            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/GetNavList";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)

                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Gson gson = new Gson();
                    Object o = null;
                    try {
                        res = response.body().string();
                        System.out.println(res);
                        // A top-level array of categories is expected. Each element becomes a
                        // TypeBean, and a non-array body leaves o null for the caller.
                        JSONArray jsonArray = new JSONArray(res);
                        List<TypeBean> list = new ArrayList<>();
                        for (int index = 0; index < jsonArray.length(); index++) {
                            list.add(gson.fromJson(jsonArray.get(index).toString(), TypeBean.class));
                        }
                        o = list;
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 搜索商品
     *
     * @param keyword    查询关键字
     * @param pageSize   每页大小
     * @param pageNumber 页号码
     * @param callBack
     */
    public static void search(String keyword, int pageSize, int pageNumber, final GklCallBack callBack) {

        // Searches products by keyword, one page at a time.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("keyword", keyword);
            map.put("pageSize", String.valueOf(pageSize));
            map.put("pageNumber", String.valueOf(pageNumber));
            // Sorted, the keys are a_key, keyword, pageNumber, pageSize, timeStamp; pageNumber
            // precedes pageSize because 'N' (78) is below 'S' (83).
            map.put("timeStamp", times);


            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/Search";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("keyword", keyword)
                    .addParams("pageSize", String.valueOf(pageSize))
                    .addParams("pageNumber", String.valueOf(pageNumber))
                    .addParams("timeStamp", times)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Gson gson = new Gson();
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        // A JSON array of goods is expected; on JSONException o stays null and
                        // null is delivered.
                        JSONArray jsonArray = new JSONArray(res);
                        List<GoodsBean> list = new ArrayList<>();
                        for (int index = 0; index < jsonArray.length(); index++) {
                            list.add(gson.fromJson(jsonArray.get(index).toString(), GoodsBean.class));
                        }
                        o = list;
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });

        }

    }

    /**
     * 获取商品列表
     *
     * @param cateId        分类Id
     * @param sortColumn   排序字段
     * @param sortDirection 商品排序方向
     * @param page         页号码
     * @param callBack     回调
     */
    public static void productList(int cateId, int sortColumn, boolean sortDirection, int page, final GklCallBack callBack) {


        // Loads a page of products in category cateId with one sort column and direction.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("cateId", String.valueOf(cateId));
            // The filters are fixed: brand 0, price filter 0, an empty attribute filter, onlyStock
            // 0, and empty storeid and typeid. Only the category, sort column, direction and page
            // vary.
            map.put("brandId", "0");
            map.put("filterPrice", "0");
            // An empty value adds only its key to the signed text. After sorting, filterAttr with
            // "" and then filterPrice with "0" give "filterattrfilterprice0" once lowercased,
            // because 'A' (65) sorts before 'P' (80).
            map.put("filterAttr", "");
            map.put("onlyStock", "0");
            map.put("sortColumn", String.valueOf(sortColumn));
            // true maps to "1" and false to "0", in both the signed map and the post.
            map.put("sortDirection", sortDirection ? "1" : "0");
            map.put("page", String.valueOf(page));
            map.put("storeid", "");
            map.put("typeid", "");
            map.put("timeStamp", times);


            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/ProductList";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("cateId", String.valueOf(cateId))
                    .addParams("brandId", "0")
                    .addParams("filterPrice", "0")
                    .addParams("filterAttr", "")
                    .addParams("onlyStock", "0")
                    .addParams("sortColumn", String.valueOf(sortColumn))
                    .addParams("sortDirection", sortDirection ? "1" : "0")
                    .addParams("page", String.valueOf(page))
                    .addParams("storeid", "")
                    .addParams("typeid", "")
                    .addParams("timeStamp", times)
                    .build().execute(new Callback() {

                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Gson gson = new Gson();
                    Object o = null;
                    try {
                        res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        // The array is fetched only to confirm that a ProductList array is
                        // present, and its value is not used. A missing or non-array ProductList
                        // throws JSONException, and the reply is re-read as a BaseBean.
                        JSONArray jsonArray = jsonObject.getJSONArray("ProductList");

                        LogUtils.logE("res:", res);
                        // When the check passes, the whole body, not just the array, is mapped
                        // onto ProductBean.
                        o = gson.fromJson(res, ProductBean.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        o = gson.fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    // After the error is forwarded, the user is also prompted and sent to the
                    // login screen through UIHelper, whatever kind of exception occurred.
                    callBack.onError(call, e, i);
                    //说明没有登陆 或者 失败
                    Toast.makeText(AppContext.getInstance(), "请先登录", Toast.LENGTH_SHORT).show();
                    UIHelper.showLogin(AppContext.getInstance());
                }

                @Override
                public void onResponse(Object o, int i) {
                    // Flag 1 marks the BaseBean fallback and 0 a ProductBean; the library's
                    // request id is overwritten.
                    i = o.getClass().toString().equals(BaseBean.class.toString()) ? 1 : 0;
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 获取商品列表
     *
     * @param cateId
     * @param typeid
     * @param sortColumn
     * @param sortDirection
     * @param page
     * @param callBack
     */
    public static void productList(int cateId, String typeid, int sortColumn, boolean sortDirection, int page, final GklCallBack callBack) {


        // The same request as the other overload, except that typeid comes from the caller instead
        // of being empty.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("cateId", String.valueOf(cateId));
            map.put("brandId", "0");
            map.put("filterPrice", "0");
            map.put("filterAttr", "");
            map.put("onlyStock", "0");
            map.put("sortColumn", String.valueOf(sortColumn));
            map.put("sortDirection", sortDirection ? "1" : "0");
            map.put("page", String.valueOf(page));
            map.put("storeid", "");
            map.put("typeid", typeid);
            map.put("timeStamp", times);


            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/ProductList";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("cateId", String.valueOf(cateId))
                    .addParams("brandId", "0")
                    .addParams("filterPrice", "0")
                    .addParams("filterAttr", "")
                    .addParams("onlyStock", "0")
                    .addParams("sortColumn", String.valueOf(sortColumn))
                    .addParams("sortDirection", sortDirection ? "1" : "0")
                    .addParams("page", String.valueOf(page))
                    .addParams("storeid", "")
                    .addParams("typeid", typeid)
                    .addParams("timeStamp", times)
                    .build().execute(new Callback() {

                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Gson gson = new Gson();
                    Object o = null;
                    try {
                        res = response.body().string();
                        // This overload only checks that the body is a JSON object and does not
                        // look for ProductList. Any object is mapped to ProductBean, and only
                        // bodies that are not objects fall back to BaseBean.
                        JSONObject jsonObject = new JSONObject(res);
                        LogUtils.logE("res:", res);
                        o = gson.fromJson(res, ProductBean.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        o = gson.fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    callBack.onError(call, e, i);
                    //说明没有登陆 或者 失败
                    Toast.makeText(AppContext.getInstance(), "请先登录", Toast.LENGTH_SHORT).show();
                    UIHelper.showLogin(AppContext.getInstance());
                }

                @Override
                public void onResponse(Object o, int i) {
                    // Same polarity as the other overload: 1 for the BaseBean fallback, 0 for
                    // ProductBean.
                    i = o.getClass().toString().equals(BaseBean.class.toString()) ? 1 : 0;
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 获取订单商品列表
     *
     * @param oid
     * @param callBack
     */
    public static void getOrderProductList(int oid, final GklCallBack callBack) {


        // Lists the products in order oid. The order id is the only request-specific field, and no
        // token is sent.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("oid", String.valueOf(oid));
            map.put("timeStamp", times);


            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/GetOrderProductList";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("oid", String.valueOf(oid))
                    .addParams("timeStamp", times)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Gson gson = new Gson();
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        // An array of order lines is expected. Each element becomes an
                        // OrderProduct, and a non-array body yields null.
                        JSONArray jsonArray = new JSONArray(res);
                        List<OrderProduct> list = new ArrayList<>();
                        for (int index = 0; index < jsonArray.length(); index++) {
                            list.add(gson.fromJson(jsonArray.get(index).toString(), OrderProduct.class));
                        }
                        o = list;
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 获取订单详情
     *
     * @param oid
     * @param callBack
     */
    public static void getOrderDetailInfo(int oid, final GklCallBack callBack) {

        // Fetches the details of order oid. The whole body becomes one OrderDetail; only
        // IOException is caught and rethrown, so Gson errors pass straight out.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("oid", String.valueOf(oid));
            map.put("timeStamp", times);


            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/GetOrderDetailInfo";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("oid", String.valueOf(oid))
                    .addParams("timeStamp", times)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Gson gson = new Gson();
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        o = gson.fromJson(res, OrderDetail.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 获取商品详情信息
     *
     * @param pid        商品Id
     * @param uid        用户Id
     * @param callBack
     */
    public static void productDetail(int pid, String uid, final GklCallBack callBack) {

        // Fetches one product's detail page data; uid goes with the product id so the reply can be
        // user-specific.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("pid", String.valueOf(pid));
            // uid goes in unchanged. A null uid would be signed as the text "null", because
            // getParamStr appends values with StringBuilder.
            map.put("uid", uid);
            map.put("timeStamp", times);


            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/ProductDetail";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("uid", uid)
                    .addParams("pid", String.valueOf(pid))
                    .addParams("timeStamp", times)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Gson gson = new Gson();
                    Object o = null;
                    try {
                        res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        // Only checks that ProductInfo is a JSON object, and the value is
                        // discarded; the full body is then mapped to GoodsDetail. Without
                        // ProductInfo the body is read as a BaseBean.
                        JSONObject object = jsonObject.getJSONObject("ProductInfo");

                        LogUtils.logE("res:", res);
                        o = gson.fromJson(res, GoodsDetail.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        o = gson.fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    // Flag 1 means GoodsDetail and 0 the BaseBean fallback, the opposite of
                    // productList, where 1 marks the fallback.
                    i = o.getClass().toString().equals(GoodsDetail.class.toString()) ? 1 : 0;
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 获取商品评论列表
     *
     * @param pid        商品Id
     * @param reviewType 评论等级
     * @param page       页号码
     * @param callBack
     */
    public static void productReviewList(int pid, int reviewType, int page, final GklCallBack callBack) {

        // Loads one page of reviews for product pid, filtered by reviewType.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("pid", String.valueOf(pid));
            map.put("reviewType", String.valueOf(reviewType));
            map.put("page", String.valueOf(page));
            map.put("timeStamp", times);


            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/ProductReviewList";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("reviewType", String.valueOf(reviewType))
                    .addParams("page", String.valueOf(page))
                    .addParams("pid", String.valueOf(pid))
                    .addParams("timeStamp", times)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Gson gson = new Gson();
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        // A review array is expected, and each element becomes a CommentBean. A
                        // non-array body delivers null.
                        JSONArray jsonArray = new JSONArray(res);
                        List<CommentBean> list = new ArrayList<>();
                        for (int index = 0; index < jsonArray.length(); index++) {
                            list.add(gson.fromJson(jsonArray.get(index).toString(), CommentBean.class));
                        }
                        o = list;
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 提交订单
     *
     * @param uid           //用户Id
     * @param pidListJson   //购买商品列表 json
     * @param said          //地址Id
     * @param payCreditCount //使用积分数
     * @param fullcut       //满减Id
     * @param buyerRemark   //买家留言
     * @param shipType      //配送方式
     * @param consigneeTel  //配送电话
     * @param tokend        //登录标示
     * @param marketCode    //活动
     * @param point         //自提点Id
     * @param callBack
     */
    public static void SubmitOrder(String uid, String pidListJson, String said, int payCreditCount, int fullcut,
                                   String buyerRemark, int shipType, String consigneeTel, String tokend, String marketCode,
                                   String point, final GklCallBack callBack) {

        // Submits an order for the products described in pidListJson, with address, credits,
        // full-cut promotion, remark, shipping type, contact phone, promotion code and pickup
        // point.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            // Concatenating with "" turns a null into the text "null"; for a non-null String or
            // int it just gives its text, e.g. shipType 2 becomes "2".
            map.put("uid", "" + uid);
            map.put("pidListJson", pidListJson);
            map.put("saId", "" + said);
            map.put("payCreditCount", "" + payCreditCount);
            map.put("fullCut", "" + fullcut);
            map.put("buyerRemark", "" + buyerRemark);
            map.put("shipType", "" + shipType);
            map.put("consigneeTel", consigneeTel);
            map.put("tokenau", tokend);
            map.put("marketCode", "" + marketCode);
            // Sorted, the signed keys run a_key, buyerRemark, consigneeTel, fullCut, marketCode,
            // payCreditCount, pickupPointId, pidListJson, saId, shipType, timeStamp, tokenau, uid.
            // pickupPointId precedes pidListJson because 'c' (99) is below 'd' (100).
            map.put("pickupPointId", point);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/SubmitOrder";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("uid", uid)
                    .addParams("pidListJson", pidListJson)
                    .addParams("saId", "" + said)
                    .addParams("payCreditCount", "" + payCreditCount)
                    .addParams("fullCut", "" + fullcut)
                    .addParams("buyerRemark", "" + buyerRemark)
                    .addParams("shipType", "" + shipType)
                    .addParams("consigneeTel", "" + consigneeTel)
                    .addParams("Tokenau", tokend)
                    .addParams("marketCode", "" + marketCode)
                    .addParams("pickupPointId", point)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        // The reply is read as a BaseBean and forwarded with the library's id.
                        o = new Gson().fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }


    /**
     * 支付宝支付通知
     */
    public static void AlipayNotify(final GklCallBack callBack) {
        // Posts only a_key, sign and timeStamp, to the same SubmitOrder URL that SubmitOrder uses,
        // and reads the reply as a BaseBean.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);


            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/SubmitOrder";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        o = new Gson().fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 取消订单
     *
     * @param oid          //订单Id
     * @param Tokenau      //令牌
     * @param cancelReason //取消原因
     */
    public static void CancelOrder(int oid, String Tokenau, int cancelReason, final GklCallBack callBack) {

        // Cancels order oid for the session named by Tokenau, with cancelReason sent as its
        // decimal code.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("oid", String.valueOf(oid));
            map.put("tokenau", Tokenau);
            // Sorted: a_key, cancelReason, oid, timeStamp, tokenau.
            map.put("cancelReason", String.valueOf(cancelReason));

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/CancelOrder";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("oid", String.valueOf(oid))
                    .addParams("Tokenau", Tokenau)
                    .addParams("cancelReason", String.valueOf(cancelReason))
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        o = new Gson().fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 加油的初始化数据
     *
     * @param uid         //用户Id
     * @param tokenau     //令牌
     */
    public static void OilRecharge(String uid, String tokenau, final GklCallBack callBack) {

        // Loads the starting data for an oil-card top-up for user uid.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("uid", uid);
            map.put("tokenau", tokenau);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/OilRecharge";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("uid", uid)
                    .addParams("Tokenau", tokenau)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        // The body becomes an OilInformaion; the same class is used for the order
                        // reply in OilRechargeOrder.
                        o = new Gson().fromJson(res, OilInformaion.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 创建加油订单
     *
     * @param CardNo       //卡号
     * @param Mobile       //手机号
     * @param SelectTp     //所选充值名称
     * @param SelectAmount //所选金额
     * @param Tokenau        //令牌
     */
    public static void OilRechargeOrder(String CardNo, String Mobile, String SelectTp, Double SelectAmount, String Tokenau, final GklCallBack callBack) {

        // Creates an oil-card top-up order for card CardNo, with the chosen item name and amount.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("cardNo", CardNo);
            map.put("mobile", Mobile);
            map.put("selectTp", SelectTp);
            // SelectAmount is a boxed Double, so String.valueOf gives its Double.toString form:
            // 100.0 becomes "100.0" and a null amount becomes "null". The same text is posted, so
            // the signature and the post agree.
            map.put("selectAmount", String.valueOf(SelectAmount));
            map.put("tokenau", Tokenau);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/OilRechargeOrder";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("CardNo", CardNo)
                    .addParams("Mobile", Mobile)
                    .addParams("SelectTp", SelectTp)
                    .addParams("SelectAmount", String.valueOf(SelectAmount))
                    .addParams("Tokenau", Tokenau)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Object object = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        // The reply is parsed as OilInformaion, the same type OilRecharge returns.
                        object = new Gson().fromJson(res, OilInformaion.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return object;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    // BaseBean gives 0 and anything else 1. parseNetworkResponse here only yields
                    // an OilInformaion, so a delivered result carries 1.
                    i = o.getClass().toString().equals(BaseBean.class.toString()) ? 0 : 1;
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 移动充值信息
     *
     * @param callBack
     */
    public static void Chinamobile(final GklCallBack callBack) {

        // Fetches the phone top-up information with only the common parameters.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);


            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/Chinamobile";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        o = new Gson().fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }


    /**
     * 获取所选充值金额对应的销售价格
     *
     * @param itemvalue
     * @param callBack
     */
    public static void Getchinamobileamount(int itemvalue, final GklCallBack callBack) {

        // Asks for the sale price of the chosen top-up value, sent as the decimal text of
        // itemvalue.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("itemvalue", String.valueOf(itemvalue));

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/Getchinamobileamount";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("itemvalue", String.valueOf(itemvalue))
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        o = new Gson().fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 提交订单
     *
     * @param mobileNumber
     * @param SelectAmount
     * @param Tokenau
     * @param callBack
     */
    public static void Chinamobileorder(String mobileNumber, int SelectAmount, String Tokenau, final GklCallBack callBack) {

        // Creates a phone top-up order. Unlike the oil order the amount here is an int, so 50 is
        // sent as "50", not "50.0".
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("mobileNumber", mobileNumber);
            // Signed as selectAmount but posted as SelectAmount; only the lower-case form decides
            // the sorted position, after mobileNumber and before timeStamp.
            map.put("selectAmount", String.valueOf(SelectAmount));
            map.put("tokenau", Tokenau);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/Chinamobileorder";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("mobileNumber", mobileNumber)
                    .addParams("SelectAmount", String.valueOf(SelectAmount))
                    .addParams("Tokenau", Tokenau)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        o = new Gson().fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 获取一卡通信息
     *
     * @param cardNo
     * @param Mobile
     * @param callBack
     */
    public static void Getdeposit(String cardNo, String Mobile, final GklCallBack callBack) {

        // Looks up the card named by cardNo together with the holder's mobile number.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("cardNo", cardNo);
            map.put("mobile", Mobile);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/Getdeposit";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("cardNo", cardNo)
                    .addParams("Mobile", Mobile)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        o = new Gson().fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 创建一卡通订单
     *
     * @param PayMoney
     * @param Mobile
     * @param CardNo
     * @param Tokenau
     * @param callBack
     */
    public static void SaveOneCardOrder(double PayMoney, String Mobile, String CardNo, String Tokenau, final GklCallBack callBack) {

        // Creates a card payment order for PayMoney.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            // PayMoney is a primitive double, so 50 becomes "50.0" and 12.5 becomes "12.5", in
            // both map and post.
            map.put("payMoney", String.valueOf(PayMoney));
            map.put("mobile", Mobile);
            map.put("cardNo", CardNo);
            map.put("tokenau", Tokenau);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/SaveOneCardOrder";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("PayMoney", String.valueOf(PayMoney))
                    .addParams("Mobile", Mobile)
                    .addParams("CardNo", CardNo)
                    .addParams("Tokenau", Tokenau)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        o = new Gson().fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * @param cardno
     * @param mobile
     * @param callBack
     */
    public static void Sendonecardmobile(String cardno, String mobile, final GklCallBack callBack) {

        // Sends cardno and mobile, both signed under the same lower-case names they are posted
        // with.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("cardno", cardno);
            map.put("mobile", mobile);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/Sendonecardmobile";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("mobile", mobile)
                    .addParams("cardno", cardno)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        o = new Gson().fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 支付
     *
     * @param osn
     * @param cardno
     * @param mobile
     * @param mobileCode
     * @param tokenau
     * @param callBack
     */
    public static void OneCardPay(String osn, String cardno, String mobile, String mobileCode, String tokenau, final GklCallBack callBack) {

        // Pays order osn with the card, confirmed by the mobile code. tokenau is posted in lower
        // case here, matching its map key, whereas most other methods post Tokenau.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("osn", osn);
            map.put("cardno", cardno);
            map.put("mobile", mobile);
            map.put("mobileCode", mobileCode);
            // Sorted: a_key, cardno, mobile, mobileCode, osn, timeStamp, tokenau; mobile precedes
            // mobileCode because it is a prefix of it.
            map.put("tokenau", tokenau);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/OneCardPay";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("osn", osn)
                    .addParams("cardno", cardno)
                    .addParams("mobile", mobile)
                    .addParams("mobileCode", mobileCode)
                    .addParams("tokenau", tokenau)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        o = new Gson().fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 获取提交预支付单信息
     *
     * @param appId
     * @param mchId
     * @param ipAddress
     * @param OrderOSN
     * @param callBack
     */
    public static void Wxunifiedorder(String appId, String mchId, String ipAddress, String OrderOSN, final GklCallBack callBack) {

        // Requests prepayment data for order OrderOSN, signed with getSginature rather than
        // getWxSginature.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("orderOSN", OrderOSN);
            map.put("appid", appId);
            map.put("mch_id", mchId);
            // Sorted: a_key, appid, ip, mch_id, orderOSN, timeStamp. The map spells orderOSN while
            // the post sends OrderOSN; the lower-case 'o' puts it after mch_id.
            map.put("ip", ipAddress);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/Wxunifiedorder";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("OrderOSN", OrderOSN)
                    .addParams("appid", appId)
                    .addParams("mch_id", mchId)
                    .addParams("ip", ipAddress)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        // The body is mapped onto WxOrderBean and forwarded unchanged.
                        o = new Gson().fromJson(res, WxOrderBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 更新订单状态
     *
     * @param uid
     * @param oid
     * @param couponid
     * @param realName
     * @param idCard
     * @param payCreditCount
     * @param vipCode
     * @param marketCode
     * @param paymentNo
     * @param payMode
     * @param callBack
     */
    public static void AppSelPayment(String uid, int oid, String couponid, String realName, String idCard,
                                     int payCreditCount, String vipCode, String marketCode, String paymentNo, int payMode, final GklCallBack callBack) {

        // Records the chosen payment for order oid, with coupon, identity, credits, codes, payment
        // number and payment mode.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("uid", uid);
            map.put("oid", "" + oid);
            map.put("couponid", couponid);
            map.put("realName", realName);
            map.put("idCard", idCard);
            map.put("payCreditCount", String.valueOf(payCreditCount));
            map.put("vipCode", vipCode);
            map.put("marketCode", marketCode);
            map.put("paymentNo", paymentNo);
            // The signature uses paymode, the post payMode. Sorted, the keys are a_key, couponid,
            // idCard, marketCode, oid, payCreditCount, paymentNo, paymode, realName, timeStamp,
            // uid, vipCode. payCreditCount precedes paymentNo because 'C' (67) is below 'm' (109).
            map.put("paymode", String.valueOf(payMode));

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/AppSelPayment";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("uid", uid)
                    .addParams("oid", "" + oid)
                    .addParams("couponid", couponid)
                    .addParams("realName", realName)
                    .addParams("idCard", idCard)
                    .addParams("payCreditCount", String.valueOf(payCreditCount))
                    .addParams("vipCode", vipCode)
                    .addParams("marketCode", marketCode)
                    .addParams("paymentNo", paymentNo)
                    .addParams("payMode", String.valueOf(payMode))
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        o = new Gson().fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 获取有效的优惠券
     *
     * @param oid
     * @param uid
     * @param callBack
     */
    public static void GetValidCouponListByOrder(int oid, String uid, final GklCallBack callBack) {

        // Asks for the coupons that apply to order oid for user uid. The reply is read as a single
        // BaseBean, not as a list.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("uid", uid);
            map.put("oid", "" + oid);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/GetValidCouponListByOrder";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("uid", uid)
                    .addParams("oid", "" + oid)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        o = new Gson().fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 获取该用户下的所有油卡
     *
     * @param uid
     * @param callBack
     */
    public static void GetOilCards(String uid, final GklCallBack callBack) {

        // Lists the oil cards of user uid.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("uid", uid);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/GetOilCards";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("uid", uid)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        JSONArray jsonArray = new JSONArray(res);
                        List<OilCardBean> list = new ArrayList<OilCardBean>();
                        for (int index = 0; index < jsonArray.length(); index++) {
                            // getJSONObject(index) demands an object per element. Any other
                            // element throws JSONException, and the caller gets null instead of
                            // the cards already read.
                            list.add(new Gson().fromJson(jsonArray.getJSONObject(index).toString(), OilCardBean.class));
                        }
                        o = list;
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 卡信息的详细记录
     *
     * @param cardNo
     * @param callBack
     */
    public static void GetOilCardRecord(String cardNo, final GklCallBack callBack) {

        // Fetches the record history of one card; the body becomes an OilDetailBean.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("cardNo", cardNo);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/GetOilCardRecord";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("cardNo", cardNo)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        o = new Gson().fromJson(res, OilDetailBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 领取优惠卷
     *
     * @param uid
     * @param couponTypeId
     */
    public static void GetCoupon(String uid, String couponTypeId, final GklCallBack callBack) {

        // Claims coupon type couponTypeId for user uid; the reply is a BaseBean.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("uid", uid);
            map.put("couponTypeId", couponTypeId);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/GetCoupon";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("couponTypeId", couponTypeId)
                    .addParams("uid", uid)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        o = new Gson().fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 申请活动优惠卷
     *
     * @param uid
     * @param couponTypeId
     */
    public static void GetCouponInAct(String uid, String couponTypeId, final GklCallBack callBack) {

        // Same parameters and reply type as GetCoupon, sent to the GetCouponInAct endpoint
        // instead.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("uid", uid);
            map.put("couponTypeId", couponTypeId);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/GetCouponInAct";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("couponTypeId", couponTypeId)
                    .addParams("uid", uid)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        o = new Gson().fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 获取用户订单各个状态数量统计
     *
     * @param uid
     */
    public static void GetOrderStateCount(String uid, final GklCallBack callBack) {

        // Fetches the number of orders in each state for user uid.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("uid", uid);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/GetOrderStateCount";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("uid", uid)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        List<OrderStateBean> list = new ArrayList<OrderStateBean>();
                        // The reply must be an array of objects, each mapped to an OrderStateBean;
                        // otherwise null is delivered.
                        JSONArray jsonArray = new JSONArray(res);
                        for (int index = 0; index < jsonArray.length(); index++) {
                            list.add(new Gson().fromJson(jsonArray.getJSONObject(index).toString(), OrderStateBean.class));
                        }
                        o = list;
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 获取客户端版本信息
     */
    public static void GetAppVer(final GklCallBack callBack) {

        // Fetches the current client version information with only the common parameters.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/GetAppVer";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) {
                    Object o = null;
                    try {
                        // IOException is swallowed here, so a body read failure reaches onResponse
                        // as null instead of onError.
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        o = new Gson().fromJson(res, UpdateBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 关于APP使用信息收集，将信息Post给服务器
     *
     * @param appversion
     * @param appversionname
     * @param devicemodel
     * @param devicesystemversion
     */
    public static void SetAppInfoCollect(int appversion, String appversionname, String devicemodel, String devicesystemversion) {

        // Reports the app version code and name, device model and system version. It takes no
        // callback: a reply is parsed and dropped, and errors are only printed.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            // appversion is an int sent as decimal text. Sorted, the keys run a_key, appversion,
            // appversionname, devicemodel, devicesystemversion, timeStamp.
            map.put("appversion", String.valueOf(appversion));
            map.put("devicemodel", devicemodel);
            map.put("devicesystemversion", devicesystemversion);
            map.put("appversionname", appversionname);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/SetAppInfoCollect";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("appversion", String.valueOf(appversion))//app version code
                    .addParams("devicemodel", devicemodel)//phone mode
                    .addParams("devicesystemversion", devicesystemversion)//device system version
                    .addParams("appversionname", appversionname)//app version name
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        o = new Gson().fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                }

                @Override
                public void onResponse(Object o, int i) {

                }
            });
        }
    }

    /**
     * 立即购买快递费计算
     *
     * @param uid
     * @param said
     * @param pidListJson
     */
    public static void GetOrderProductShipFee(String uid, String said, String pidListJson) {

        // Posts user, address and product list to the shipping-fee endpoint; it takes no callback.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            // uid is already a String, so String.valueOf only changes a null into "null".
            map.put("uid", String.valueOf(uid));
            // Signed and posted as lower-case said, unlike the saId used by the order methods.
            map.put("said", said);
            map.put("pidListJson", pidListJson);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/GetOrderProductShipFee";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("uid", String.valueOf(uid))
                    .addParams("said", said)
                    .addParams("pidListJson", pidListJson)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        o = new Gson().fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                }

                @Override
                public void onResponse(Object o, int i) {

                }
            });
        }
    }

    /**
     * 到家广告
     */
    public static void daojiaAdvert(final GklCallBack callBack) {

        // Fetches the home-delivery adverts with only the common parameters.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);


            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/daojiaAdvert";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) {
                    Gson gson = new Gson();
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        o = gson.fromJson(res, ToHomeGuangGao.class);
                    } catch (Exception e) {
                        System.out.println("exception:" + e.toString());
                        e.printStackTrace();
                        System.out.println("return null");
                        o = null;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 首页分店显示
     *
     * @param lat
     * @param lng
     * @param page
     * @param rows
     * @param callBack
     */
    public static void StorePart(String lat, String lng, int page, int rows, final GklCallBack callBack) {

        // Loads one page of branch stores near the given coordinates, rows per page.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("lat", lat);
            map.put("lng", lng);
            map.put("page", "" + page);
            // Sorted: a_key, lat, lng, page, rows, timeStamp. lat and lng are Strings signed as
            // given, so a null coordinate becomes "null".
            map.put("rows", "" + rows);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/StorePart";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("lat", "" + lat)
                    .addParams("lng", "" + lng)
                    .addParams("page", "" + page)
                    .addParams("rows", "" + rows)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        List<StorePartBean> list = new ArrayList<StorePartBean>();
                        // An array of stores is expected. Any failure while reading, parsing or
                        // mapping drops to the catch below and delivers null.
                        JSONArray jsonArray = new JSONArray(res);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            list.add(new Gson().fromJson(jsonArray.get(j).toString(), StorePartBean.class));
                        }
                        o = list;
                    } catch (Exception e) {
                        System.out.println("exception:" + e.toString());
                        e.printStackTrace();
                        System.out.println("return null");
                        o = null;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 分店商品的分类显示
     *
     * @param storeid
     * @param callBack
     */
    public static void storecatelist(int storeid, final GklCallBack callBack) {

        // Loads the product categories of branch storeid.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("storeid", "" + storeid);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/storecatelist";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("storeid", "" + storeid)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        List<TohomeGoodsTypeBean> list = new ArrayList<TohomeGoodsTypeBean>();
                        // Each array element becomes a TohomeGoodsTypeBean; any exception yields
                        // null for the caller.
                        JSONArray jsonArray = new JSONArray(res);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            list.add(new Gson().fromJson(jsonArray.get(j).toString(), TohomeGoodsTypeBean.class));
                        }
                        o = list;
                    } catch (Exception e) {
                        System.out.println("exception:" + e.toString());
                        e.printStackTrace();
                        System.out.println("return null");
                        o = null;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }


    /**
     * 获取分类商品列表
     *
     * @param cateid
     * @param page
     * @param rows
     * @param storeid
     * @param callBack
     */
    public static void storecateproducts(int cateid, int page, int rows, int storeid, final GklCallBack callBack) {

        // Loads one page of products in category cateid of branch storeid.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("cateid", "" + cateid);
            map.put("page", "" + page);
            map.put("rows", "" + rows);
            // Sorted: a_key, cateid, page, rows, storeid, timeStamp.
            map.put("storeid", "" + storeid);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/storecateproducts";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("cateid", "" + cateid)
                    .addParams("page", "" + page)
                    .addParams("rows", "" + rows)
                    .addParams("storeid", "" + storeid)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        // The whole body becomes a ToHomeCateGoodsBean, and any exception gives
                        // null.
                        o = new Gson().fromJson(res, ToHomeCateGoodsBean.class);
                    } catch (Exception e) {
                        System.out.println("exception:" + e.toString());
                        e.printStackTrace();
                        System.out.println("return null");
                        o = null;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * 分店评论列表
     *
     * @param storeid
     * @param callBack
     */
    public static void storereview(int storeid, int page, int rows, final GklCallBack callBack) {

        // Loads one page of reviews for branch storeid, rows per page.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("page", "" + page);
            map.put("rows", "" + rows);
            map.put("storeid", "" + storeid);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/storereview";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("page", "" + page)
                    .addParams("rows", "" + rows)
                    .addParams("storeid", "" + storeid)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        List<ThGoodsCommentBean> list = new ArrayList<ThGoodsCommentBean>();
                        // The reviews array maps element by element to ThGoodsCommentBean; any
                        // exception delivers null.
                        JSONArray jsonArray = new JSONArray(res);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            list.add(new Gson().fromJson(jsonArray.get(j).toString(), ThGoodsCommentBean.class));
                        }
                        o = list;
                    } catch (Exception e) {
                        System.out.println("exception:" + e.toString());
                        e.printStackTrace();
                        System.out.println("return null");
                        o = null;
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     * Turns each map entry into its own two-entry map under the fixed keys "key" and "value",
     * giving a list that can be sorted. The source maps are HashMaps with no defined iteration
     * order, so this list's order carries no meaning until KeyComparator sorts it.
     */
    public static List getMapList(Map<String, String> map) {
        List<Map<String, String>> mapList = new ArrayList<>();

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            Map<String, String> keyValue = new HashMap<>();
            keyValue.put("key", key);
            keyValue.put("value", value);

            mapList.add(keyValue);
        }
        return mapList;
    }

    /**
     * 获取时间戳
     */
    public static String getTimeStamp() {
        // Formats the current time as 14 digits, year down to second, in the device's default time
        // zone. Calls within the same second return equal strings.
        Date date = new Date(System.currentTimeMillis());
        return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
    }

    /**
     * 根据参数生成字符串
     *
     * @param mapList
     */
    private static String getParamStr(List<Map<String, String>> mapList) {
        // Joins key then value for each entry with no separators, in list order, and lowercases
        // the whole result. For example, entries (a_key, K1) and (phone, 138) give
        // "a_keyk1phone138". A null value appends the text "null".
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < mapList.size(); i++) {
            str.append(mapList.get(i).get("key")).append(mapList.get(i).get("value"));
        }
        // Lowercasing covers values as well as keys, so "ABC" and "abc" contribute the same text.
        return str.toString().toLowerCase();
    }

    public static String getSginature(Map<String, String> map) throws NoSuchAlgorithmException {

        // The steps run in a fixed order: split into entries, sort by case-sensitive key, join and
        // lowercase, prepend Constant.SECRET, take the MD5, upper-case it. The sort must come
        // before the lowercasing because the comparator sees the original case: "Tokenau" would
        // sort before "a_key" ('T' is 84, 'a' is 97), while "tokenau" sorts after "timeStamp".
        List<Map<String, String>> mapList = getMapList(map);

        //根据ASCII进行排序
        Collections.sort(mapList, new KeyComparator());
        String strParam = getParamStr(mapList);
        // The secret is prefixed after lowercasing, so its own case survives in the hashed text.
        strParam = Constant.SECRET + strParam;
        // getBytes uses the platform default charset. MD5 gives 32 lowercase hex digits, which
        // become upper case here; if MD5 returned null, this call would throw
        // NullPointerException.
        return MD5(strParam.getBytes()).toUpperCase();
    }

    public static String getWxSginature(Map<String, String> map) throws NoSuchAlgorithmException {

        // Builds a "key=value" string joined by '&' in sorted key order, without lowercasing and
        // without the SECRET prefix. A fixed key parameter is then appended, and the digest from
        // the MD5 class in wxapi is upper-cased. For example, entries b=2 and a=1 give "a=1&b=2"
        // before that parameter is added.
        List<Map<String, String>> mapList = getMapList(map);

        //根据ASCII进行排序
        Collections.sort(mapList, new KeyComparator());
        StringBuilder str = new StringBuilder();

        for (int i = 0; i < mapList.size(); i++) {
            str.append(mapList.get(i).get("key")).append("=").append(mapList.get(i).get("value"));

            // The separator goes only between entries, so a single entry gives "a=1" with no
            // trailing '&'.
            if (i < mapList.size() - 1) {
                str.append("&");
            }
        }
        System.out.println("paramsstr:" + str.toString());
        String strParam = str.toString();
        strParam += "&key=YOUR_WX_API_KEY";
        return MD5.getMessageDigest(strParam.getBytes()).toUpperCase();
    }

    /**
     * A raw Comparator over the entry maps from getMapList. It casts both arguments and compares
     * their "key" values with String.compareTo, that is by UTF-16 code unit and case-sensitively.
     * Keys come from one Map, so two entries never compare equal.
     */
    public static class KeyComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            Map<String, String> p1 = (Map<String, String>) object1;
            Map<String, String> p2 = (Map<String, String>) object2;
            return p1.get("key").compareTo(p2.get("key"));
        }

    }

    public static final String MD5(byte[] source) {
        String s = null;
        // Lookup table from a nibble value 0-15 to its lowercase hex digit.
        char hexDigits[] = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
                'f'
        };
        try {
            java.security.MessageDigest md = java.security.MessageDigest
                    .getInstance("MD5");
            md.update(source);
            byte[] digest = md.digest();
            // The 16 digest bytes become 32 characters, each written high nibble first.
            char str[] = new char[32];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte digestByte = digest[i];
                // digestByte is sign-extended to int, but >>> 4 followed by & 0xf keeps only the
                // high nibble. For example, 0xAB (-85) becomes 0xFFFFFFAB, shifts to 0x0FFFFFFA
                // and masks to 0xA, giving 'a'; the low nibble 0xB then gives 'b'.
                str[k++] = hexDigits[digestByte >>> 4 & 0xf];
                str[k++] = hexDigits[digestByte & 0xf];
            }
            s = new String(str);
        } catch (Exception e) {
            // Any failure is only printed and leaves s null, so callers receive null.
            e.printStackTrace();
        }
        return s;
    }

    // MD5摘要后进行Base64编码
    public static String EncoderByMd5(String str) {
        // Digests the UTF-8 bytes of str and returns the Base64 text of the 16-byte digest instead
        // of hex. It returns null if MD5 or UTF-8 is unavailable.
        try {
            // 确定计算方法
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            BASE64Encoder base64en = new BASE64Encoder();
            // 编码后的字符串
            return base64en.encode(md5.digest(str.getBytes("utf-8")));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getMd5(String plainText) {
        String s = null;
        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes here uses the platform default charset, unlike EncoderByMd5, which names
            // UTF-8.
            md.update(plainText.getBytes());
            byte b[] = md.digest();
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                int i = b[offset];
                // Bytes are signed, so adding 256 maps -1 to 255. With the zero pad, 255 gives
                // "ff" and 10 gives "0a", keeping each byte at two digits and the result at 32
                // lowercase characters.
                if (i < 0) i += 256;
                if (i < 16) buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            s = buf.toString();

        } catch (NoSuchAlgorithmException e) {
            // On failure s stays null and null is returned.
            e.printStackTrace();
        }
        return s;
    }

    public static String string2MD5(String inStr) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            // Returns an empty string, not null, when MD5 is unavailable, unlike getMd5.
            return "";
        }
        char[] charArray = inStr.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        // Each char is narrowed to its low 8 bits instead of being encoded. 'A' (0x41) stays 0x41,
        // but U+4E2D keeps only 0x2D, so text outside 0-255 hashes differently from a UTF-8
        // digest.
        for (int i = 0; i < charArray.length; i++)
            byteArray[i] = (byte) charArray[i];
        byte[] md5Bytes = md5.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // & 0xff gives 0-255 from the signed byte, and values below 16 get a leading zero,
            // e.g. 7 becomes "07".
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16)
                hexValue.append("0");
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    /**
     * 向服务器上传log
     *
     * @param s
     * @param type
     */
    public static void SetAppLog(String s, String type) {

        // Uploads a log entry: desc carries the text s and type is sent as given. It takes no
        // callback, so errors are only printed.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("desc", s);
            // Sorted: a_key, desc, timeStamp, type; "ti" precedes "ty" because 'i' (105) is below
            // 'y' (121).
            map.put("type", type);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            String url = "http://www.shop.example/iosapiservice/SetAppLog";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("desc", s)
                    .addParams("type", type)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        o = new Gson().fromJson(res, BaseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                }

                @Override
                public void onResponse(Object o, int i) {
                }
            });
        }
    }


    /***
     * 获取确认订单信息
     *
     * @param uid // 用户id
     * @param pidListJson // 购买商品列表 json
     * @param saId // 配送地址Id
     * @param shipType // 配送方式
     * @param callBack // 回调函数
     */
    public static void GetConfirmOrder(String uid, String pidListJson, int saId, int shipType, String Tokenau, final GklCallBack callBack) {
        // Asks for the confirmation data of an order before submission: products, address,
        // shipping type and session.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("timeStamp", times);
            map.put("uid", uid);
            map.put("pidListJson", pidListJson);
            map.put("saId", "" + saId);
            map.put("shipType", "" + shipType);
            // Sorted: a_key, pidListJson, saId, shipType, timeStamp, tokenau, uid. saId precedes
            // shipType because 'a' is below 'h'.
            map.put("tokenau", Tokenau);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            String url = "http://www.shop.example/iosapiservice/GetConfirmOrder";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("timeStamp", times)
                    .addParams("uid", uid)
                    .addParams("pidListJson", pidListJson)
                    .addParams("saId", "" + saId)
                    .addParams("shipType", "" + shipType)
                    .addParams("Tokenau", Tokenau)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) throws IOException {
                    Object bean = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        // The reply is mapped onto FullCutBean, and Gson errors are not caught.
                        bean = new Gson().fromJson(res, FullCutBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    return bean;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    // Delivers through callBack.response, the same route StaticSrc uses, rather
                    // than onResponse.
                    callBack.response(o, i);
                }
            });
        }
    }


    /**
     * 搜索到家商品
     *
     * @param keyword    查询关键字
     * @param pageNumber 页号码
     * @param pageSize   每页大小
     * @param callBack
     */
    public static void SearchToHome(String keyword, int pageNumber, int pageSize, final GklCallBack callBack) {
        // Searches the home-delivery catalogue by keyword, a page at a time.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            // String.valueOf turns a null keyword into "null" in the signed map, while the post
            // sends keyword as given.
            map.put("keyword", String.valueOf(keyword));
            map.put("pagemumber", "" + pageNumber);
            // The map spells pagesize in lower case, and that spelling fixes the sorted order
            // a_key, keyword, pagemumber, pagesize, timeStamp. With a capital S it would sort
            // before pagemumber, because 'S' (83) is below 'm' (109), and the signed text would
            // change.
            map.put("pagesize", "" + pageSize);
            map.put("timeStamp", times);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            String url = "http://www.shop.example/iosapiservice/SearchToHome";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("keyword", keyword)
                    .addParams("pagemumber", "" + pageNumber)
                    .addParams("pageSize", "" + pageSize)
                    .addParams("timeStamp", times)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        // Both a read error and a non-array body are swallowed, so the caller
                        // receives null in onResponse, not an onError call.
                        JSONArray jsonArray = new JSONArray(res);
                        List<ThSearchResult> list = new ArrayList<>();
                        for (int index = 0; index < jsonArray.length(); index++) {
                            list.add(new Gson().fromJson(jsonArray.get(index).toString(), ThSearchResult.class));
                        }
                        o = list;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    callBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    callBack.onResponse(o, i);
                }
            });
        }
    }


    /**
     * 按距离计算运费
     *
     * @param distance  直线距离
     * @param pidListJson  购买商品列表 json
     */
    public static void GetShipFeeByDistance(int distance , String pidListJson , final GklCallBack gklCallBack){
        // Asks the shipping fee for a straight-line distance and the products in pidListJson.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("distance", ""+distance);
            // Concatenating with "" leaves a String unchanged except that a null becomes "null";
            // distance is an int, so 1500 becomes "1500".
            map.put("pidListJson", ""+pidListJson);
            map.put("timeStamp", times);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            String url = "http://www.shop.example/iosapiservice/GetShipFeeByDistance";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("distance", ""+distance)
                    .addParams("pidListJson", ""+pidListJson)
                    .addParams("timeStamp", times)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) {
                    double shipfee ;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        // Reads the "shipfee" number from a JSON object and returns it boxed as a
                        // Double. A missing key, a non-numeric value, a body that is not an
                        // object, or a read error all end at return null, which the caller's
                        // onResponse receives.
                        shipfee = new JSONObject(res).getDouble("shipfee");
                        //返回快递费
                        return shipfee;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    gklCallBack.onError(call ,e ,i );
                }

                @Override
                public void onResponse(Object o, int i) {
                    gklCallBack.onResponse(o , i );
                }
            });
        }
    }


    /**
     * 获取优品卡信息
     * @param cardNo//卡号
     * @param gklCallBack   回调接口
     */
    public static void GetYouPin(String cardNo , final GklCallBack gklCallBack){
        // Looks up the card information for cardNo.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("cardNo", ""+cardNo);
            map.put("timeStamp", times);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            String url = "http://www.shop.example/iosapiservice/GetYouPin";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("cardNo", ""+cardNo)
                    .addParams("timeStamp", times)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) {
                    Object o = null;

                    try {
                        // Unwraps an object that arrives as an escaped JSON string. Every
                        // backslash is removed, then a quote before '{' and after '}' is dropped.
                        // For example, {"body":"{\"a\":1}"} becomes {"body":"{"a":1}"}, then
                        // {"body":{"a":1}"}, then {"body":{"a":1}}.
                        res = response.body().string().replace("\\","")
                                .replace("\"{","{")
                                .replace("}\"","}");
                        LogUtils.logE("res:", res);

                        OildCardInfoBean oildCardInfoBean = new Gson().fromJson(res, OildCardInfoBean.class);
                        o = oildCardInfoBean;
                        // Falls back to BaseBean when the bean, its body, or the youpin text is
                        // null or empty; TextUtils.isEmpty covers both null and "".
                        if(o == null || oildCardInfoBean.getBody() == null || TextUtils.isEmpty(oildCardInfoBean.getBody().getYoupin())){
                            o =  new Gson().fromJson(res, BaseBean.class);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // The fallback re-parses the already cleaned text, so it sees the
                        // unwrapped object too.
                        o =  new Gson().fromJson(res, BaseBean.class);
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    gklCallBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    // BaseBean gives 0 and OildCardInfoBean gives 1; the flag replaces the
                    // library's request id.
                    i = o.getClass().toString().equals(BaseBean.class.toString()) ? 0 : 1;
                    gklCallBack.onResponse(o, i);
                }
            });
        }
    }


    /**
     *
     * 获取有效的优惠卷列表
     * @param uid //用户ID
     * @param gklCallBack   回调接口
     */
    public static void GetAllCouponList(String uid , final GklCallBack gklCallBack){
        // Fetches the valid coupons of user uid.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("uid", ""+uid);
            map.put("timeStamp", times);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            String url = "http://www.shop.example/iosapiservice/GetAllCouponList";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("uid", ""+uid)
                    .addParams("timeStamp", times)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        CouponListBean couponListBean = new Gson().fromJson(res, CouponListBean.class);
                        o = couponListBean;

                        // An empty coupon list also counts as failure: size 0 re-parses the body
                        // as BaseBean, so onResponse flags it 0 even when the reply was
                        // well-formed.
                        if(o ==null || couponListBean.getCouponList() == null || couponListBean.getCouponList().size() <= 0){
                            o = new Gson().fromJson(res, BaseBean.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        o = new Gson().fromJson(res, BaseBean.class);
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    gklCallBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    // 0 for the BaseBean fallback, 1 for a CouponListBean with at least one
                    // coupon.
                    i = o.getClass().toString().equals(BaseBean.class.toString()) ? 0 : 1;
                    gklCallBack.onResponse(o, i);
                }
            });
        }
    }

    /**
     *
     * 获取自提点
     * @param tokenau //令牌
     * @param storeid //分店ID
     * @param gklCallBack   回调接口
     */
    public static void GetPickUpPoints(String tokenau , int storeid , final GklCallBack gklCallBack){
        // Loads the pickup points of branch storeid for the session named by tokenau.
        if (checkNetwork()) {
            String times = getTimeStamp();

            Map<String, String> map = new HashMap<>();
            map.put("a_key", Constant.KEY);
            map.put("storeid", "" + storeid);
            map.put("timeStamp", times);
            // Sorted: a_key, storeid, timeStamp, tokenau.
            map.put("tokenau", tokenau);

            String sign = null;
            try {
                sign = getSginature(map);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            String url = "http://www.shop.example/iosapiservice/GetPickUpPoints";
            OkHttpUtils.post().url(url)
                    .addParams("a_key", Constant.KEY)
                    .addParams("sign", sign)
                    .addParams("storeid", ""  + storeid)
                    .addParams("timeStamp", times)
                    .addParams("Tokenau", tokenau)
                    .build().execute(new Callback() {
                private String res;

                @Override
                public Object parseNetworkResponse(Response response, int i) {
                    Object o = null;
                    try {
                        res = response.body().string();
                        LogUtils.logE("res:", res);
                        // A body that maps to PickUpStoreBean is accepted without further checks;
                        // any exception falls back to BaseBean.
                        o = new Gson().fromJson(res, PickUpStoreBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        o = new Gson().fromJson(res, BaseBean.class);
                    }
                    return o;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    System.out.println("error:" + e.getMessage());
                    gklCallBack.onError(call, e, i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    // 0 for the BaseBean fallback and 1 for PickUpStoreBean, the same polarity as
                    // GetYouPin and GetAllCouponList.
                    i = o.getClass().toString().equals(BaseBean.class.toString()) ? 0: 1;
                    gklCallBack.onResponse(o, i);
                }
            });
        }
    }

}
