// A small replacement of the shop server, written for this project's tests and start.
// Accounts (verify codes, register, login by password or token, password, e-mail and phone changes),
// shipping addresses and regions.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static shopserver.Data.i;
import static shopserver.Data.obj;
import static shopserver.Data.s;
import static shopserver.ShopServer.OK;
import static shopserver.ShopServer.env;

class AccountApi {

    private final Data data;

    AccountApi(Data data) {
        this.data = data;
    }

    void register(Map<String, ShopServer.Api> m) {
        m.put("SendVerifyCode", this::sendVerifyCode);
        m.put("CheckVerifyCode", this::checkVerifyCode);
        m.put("Register", this::registerUser);
        m.put("Login", this::login);
        m.put("ResetPass", this::resetPass);
        m.put("FindPass", this::findPass);
        m.put("ResetEmail", this::resetEmail);
        m.put("ResetPhone", this::resetPhone);
        m.put("GetShipAddressList", this::addressList);
        m.put("GetRegionsList", this::regionsList);
        m.put("AddShipAddress", r -> saveAddress(r, false, false));
        m.put("AddGaoDeAddress", r -> saveAddress(r, false, true));
        m.put("EditShipAddress", r -> saveAddress(r, true, false));
        m.put("EditGaoDeAddress", r -> saveAddress(r, true, true));
        m.put("DelShipAddress", this::deleteAddress);
    }

    static String mobile(ShopServer.Req r, String name) {
        String phone = r.need(name, "手机号不能为空");
        if (!phone.matches("1\\d{10}")) throw new ShopServer.Fail("100003", "请输入正确的手机号");
        return phone;
    }

    private boolean mobileUsed(String phone, int exceptUid) {
        for (JsonObject u : data.users) if (s(u, "Mobile").equals(phone) && i(u, "Uid") != exceptUid) return true;
        return false;
    }

    // ---- accounts ----

    Object sendVerifyCode(ShopServer.Req r) {
        String phone = mobile(r, "phone");
        if (r.get("checkPhone").equals("1") && mobileUsed(phone, 0)) throw new ShopServer.Fail("100001", "该手机号已注册");
        data.sendCode(phone, phone);
        return env(OK, "验证码已发送", "");
    }

    /** Throws unless code is the live code last sent to phone. */
    private void checkCode(String phone, String code) {
        String live = data.liveCode(phone);
        if (live == null || !live.equals(code.trim())) throw new ShopServer.Fail("100005", "验证码错误或已过期");
    }

    Object checkVerifyCode(ShopServer.Req r) {
        checkCode(mobile(r, "phone"), r.get("mobileVerifyCode"));
        return env(OK, "验证码正确", null);
    }

    Object registerUser(ShopServer.Req r) {
        try {
            String name = r.need("userName", "用户名不能为空");
            String password = r.need("password", "密码不能为空");
            if (!password.equals(r.get("repassword").trim())) throw new ShopServer.Fail("100003", "两次输入的密码不一致");
            String phone = mobile(r, "phone");
            checkCode(phone, r.get("mobileVerifyCode"));
            if (data.userByAccount(name) != null) throw new ShopServer.Fail("100001", "用户名已存在");
            if (mobileUsed(phone, 0)) throw new ShopServer.Fail("100001", "该手机号已注册");
            int uid = ++data.nextUid;
            data.users.add(obj("Uid", uid, "UserName", name, "Password", password, "Mobile", phone, "Email", "", "PayCredits", 0));
            data.dropCode(phone);
            return env(OK, "注册成功", "" + uid);
        } catch (ShopServer.Fail f) {
            return env(f.code, f.getMessage(), "0");
        }
    }

    Object login(ShopServer.Req r) {
        String name = r.get("userName").trim();
        String token = r.get("Tokenau").trim();
        JsonObject user;
        if (name.isEmpty() && !token.isEmpty() && !token.equals("Login")) {
            user = data.userByToken(token);
        } else {
            String password = r.need("password", "请输入用户名和密码");
            user = data.userByAccount(name);
            if (name.isEmpty() || user == null || !s(user, "Password").equals(password)) {
                JsonObject fail = env("100002", "用户名或密码错误", null);
                fail.addProperty("SubCode", "LOGIN_FAILED");
                return fail;
            }
            token = data.newToken(i(user, "Uid"));
        }
        return obj("result", obj("Code", OK, "Message", "登录成功", "Body", token),
                "UserInfoJson", Data.pick(user, "Uid", "UserName", "Mobile", "Email", "PayCredits"));
    }

    Object resetPass(ShopServer.Req r) {
        JsonObject user = data.userByToken(r.get("Tokenau"));
        String password = r.need("newPass", "新密码不能为空");
        if (!password.equals(r.get("newRePass").trim())) throw new ShopServer.Fail("100003", "两次输入的密码不一致");
        user.addProperty("Password", password);
        data.revokeTokens(i(user, "Uid"));
        return env(OK, "密码修改成功", data.newToken(i(user, "Uid")));
    }

    Object findPass(ShopServer.Req r) {
        JsonObject user = data.userByAccount(r.need("accountName", "请输入账号"));
        if (user == null) throw new ShopServer.Fail("100006", "账号不存在");
        String password = r.need("password", "新密码不能为空");
        if (!password.equals(r.get("newRePass").trim())) throw new ShopServer.Fail("100003", "两次输入的密码不一致");
        String phone = s(user, "Mobile");
        checkCode(phone, r.get("mobileVerifyCode"));
        user.addProperty("Password", password);
        data.revokeTokens(i(user, "Uid"));
        data.dropCode(phone);
        return env(OK, "密码已重置，请重新登录", null);
    }

    Object resetEmail(ShopServer.Req r) {
        JsonObject user = data.userByToken(r.get("Tokenau"));
        String email = r.need("email", "邮箱不能为空");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ShopServer.Fail("100003", "邮箱格式不正确");
        user.addProperty("Email", email);
        return env(OK, "邮箱修改成功", null);
    }

    Object resetPhone(ShopServer.Req r) {
        JsonObject user = data.userByToken(r.get("Tokenau"));
        String phone = mobile(r, "phone");
        checkCode(phone, r.get("mobileVerifyCode"));
        if (mobileUsed(phone, i(user, "Uid"))) throw new ShopServer.Fail("100001", "该手机号已被使用");
        user.addProperty("Mobile", phone);
        data.dropCode(phone);
        return env(OK, "手机号修改成功", null);
    }

    // ---- addresses and regions ----

    /** An address as GetShipAddressList gives it: the stored fields and its region names. */
    JsonObject addressRow(JsonObject a) {
        JsonObject row = Data.pick(a, "SAId", "RegionId", "Alias", "Consignee", "Mobile", "Phone", "Email", "ZipCode", "Address", "IsDefault");
        String[] names = data.regionNames(i(a, "RegionId"));
        row.addProperty("ProvinceName", names[0]);
        row.addProperty("CityName", names[1]);
        row.addProperty("CountyName", names[2]);
        row.add("GaoDeLat", a.get("GaoDeLat"));
        row.add("GaoDeLng", a.get("GaoDeLng"));
        row.add("LocationAddress", a.get("LocationAddress"));
        return row;
    }

    List<JsonObject> addressesOf(int uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : data.addresses) if (i(a, "Uid") == uid) out.add(a);
        return out;
    }

    Object addressList(ShopServer.Req r) {
        JsonObject user = data.userByToken(r.get("Tokenau"));
        JsonArray rows = new JsonArray();
        for (JsonObject a : addressesOf(i(user, "Uid"))) rows.add(addressRow(a));
        return rows;
    }

    Object regionsList(ShopServer.Req r) {
        JsonArray rows = new JsonArray();
        for (JsonObject g : data.regions.values()) {
            rows.add(obj("RegionId", i(g, "RegionId"), "ParentId", i(g, "ParentId"), "Name", s(g, "Name"), "Layer", data.layer(g)));
        }
        return rows;
    }

    Object saveAddress(ShopServer.Req r, boolean edit, boolean withMap) {
        JsonObject user = data.userByToken(r.get("Tokenau"));
        int uid = i(user, "Uid");
        JsonObject a = null;
        if (edit) {
            for (JsonObject x : addressesOf(uid)) if (i(x, "SAId") == r.num("saId", -1)) a = x;
            if (a == null) throw new ShopServer.Fail("100006", "收货地址不存在");
        }
        String consignee = r.need("consignee", "请填写收货人");
        String mobile = r.need("mobile", "请填写手机号码");
        String address = r.need("address", "请填写详细地址");
        int regionId = r.num("regionId", 0);
        if (!data.regions.containsKey(regionId)) throw new ShopServer.Fail("100003", "请选择所在地区");
        String lat = r.get("GaoDeLat").trim(), lng = r.get("GaoDeLng").trim();
        if (withMap) {
            try {
                Double.parseDouble(lat);
                Double.parseDouble(lng);
            } catch (NumberFormatException e) {
                throw new ShopServer.Fail("100003", "请在地图上选择位置");
            }
        }
        if (a == null) {
            a = obj("SAId", ++data.nextSAId, "Uid", uid, "GaoDeLat", "", "GaoDeLng", "", "LocationAddress", "");
            data.addresses.add(a);
        }
        boolean isDefault = r.get("isDefault").trim().equals("1") || addressesOf(uid).size() == 1;
        if (isDefault) for (JsonObject x : addressesOf(uid)) x.addProperty("IsDefault", 0);
        a.addProperty("RegionId", regionId);
        a.addProperty("Alias", r.get("alias").trim());
        a.addProperty("Consignee", consignee);
        a.addProperty("Mobile", mobile);
        a.addProperty("Phone", r.get("phone").trim());
        a.addProperty("Email", r.get("email").trim());
        a.addProperty("ZipCode", r.get("zipcode").trim());
        a.addProperty("Address", address);
        a.addProperty("IsDefault", isDefault ? 1 : 0);
        if (withMap) {
            a.addProperty("GaoDeLat", lat);
            a.addProperty("GaoDeLng", lng);
            a.addProperty("LocationAddress", r.get("LocationAddress").trim());
        }
        return env(OK, edit ? "收货地址已修改" : "收货地址已添加", "" + i(a, "SAId"));
    }

    Object deleteAddress(ShopServer.Req r) {
        JsonObject user = data.userByToken(r.get("Tokenau"));
        int uid = i(user, "Uid");
        for (Iterator<JsonObject> it = data.addresses.iterator(); it.hasNext(); ) {
            JsonObject a = it.next();
            if (i(a, "Uid") == uid && i(a, "SAId") == r.num("saId", -1)) {
                it.remove();
                List<JsonObject> rest = addressesOf(uid);
                if (i(a, "IsDefault") == 1 && !rest.isEmpty()) rest.get(0).addProperty("IsDefault", 1);
                return env(OK, "删除成功", null);
            }
        }
        throw new ShopServer.Fail("100006", "收货地址不存在");
    }
}
