// A small replacement of the shop server, written for this project's tests and start.
// Orders (pricing with ship fee, full cut and tax, pick-up points, submit, lists by state, detail,
// cancel), payment through the Billing service, coupons, oil cards and oil recharge, phone recharge,
// prepaid (one-card) cards, and the to-home ship fee by distance.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopserver.Data.array;
import static shopserver.Data.d;
import static shopserver.Data.i;
import static shopserver.Data.obj;
import static shopserver.Data.pick;
import static shopserver.Data.round2;
import static shopserver.Data.s;
import static shopserver.ShopServer.OK;
import static shopserver.ShopServer.env;

class OrderApi {

    static final int UNPAID = 30, PAID = 70, CANCELLED = 200;
    private final ShopServer server;
    private final Data data;

    OrderApi(ShopServer server) {
        this.server = server;
        this.data = server.data;
        for (JsonObject seed : data.list("orders")) seed(seed);
    }

    void register(Map<String, ShopServer.Api> m) {
        m.put("GetConfirmOrder", this::confirmOrder);
        m.put("GetOrderProductShipFee", this::orderShipFee);
        m.put("GetPickUpPoints", this::pickUpPoints);
        m.put("SubmitOrder", this::submitOrder);
        m.put("GetOrderList", this::orderList);
        m.put("GetOrderDetailInfo", this::orderDetail);
        m.put("GetOrderStateCount", this::stateCount);
        m.put("CancelOrder", this::cancelOrder);
        m.put("AppSelPayment", this::selPayment);
        m.put("Wxunifiedorder", this::wxUnifiedOrder);
        m.put("GetAllCouponList", this::allCoupons);
        m.put("GetValidCouponListByOrder", this::validCoupons);
        m.put("GetCoupon", r -> takeCoupon(r, false));
        m.put("GetCouponInAct", r -> takeCoupon(r, true));
        m.put("OilRecharge", this::oilRecharge);
        m.put("GetYouPin", this::youPin);
        m.put("OilRechargeOrder", this::oilRechargeOrder);
        m.put("GetOilCards", this::oilCards);
        m.put("GetOilCardRecord", this::oilCardRecord);
        m.put("Getdeposit", this::deposit);
        m.put("SaveOneCardOrder", this::oneCardOrder);
        m.put("Sendonecardmobile", this::sendCardCode);
        m.put("OneCardPay", this::oneCardPay);
        m.put("Chinamobile", r -> env(OK, "", ShopServer.GSON.toJson(data.root.get("phoneItems"))));
        m.put("Getchinamobileamount", r -> env(OK, "", ShopServer.GSON.toJson(phoneItem(r.num("itemvalue", -1)))));
        m.put("Chinamobileorder", this::phoneOrder);
        m.put("GetShipFeeByDistance", this::shipFeeByDistance);
    }

    // ---- pricing ----

    /** The order lines of pidListJson ([{"pid","buycount","field3"}]), checked against the goods and their stock. */
    List<JsonObject> lines(String pidListJson) {
        JsonArray a;
        try {
            a = new JsonParser().parse(pidListJson).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ShopServer.Fail("100003", "请选择要购买的商品");
        }
        if (a.size() == 0) throw new ShopServer.Fail("100003", "请选择要购买的商品");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) {
            JsonObject line = e.getAsJsonObject();
            JsonObject g = data.goods.get(i(line, "pid"));
            if (g == null) throw new ShopServer.Fail("100006", "商品不存在：" + i(line, "pid"));
            if (i(g, "OffShelf") == 1) throw new ShopServer.Fail("100000", s(g, "Name") + " 已下架");
            if (i(line, "buycount") < 1) throw new ShopServer.Fail("100003", "购买数量不正确");
            if (i(line, "buycount") > i(g, "Stock")) throw new ShopServer.Fail("100008", s(g, "Name") + " 库存不足");
            out.add(line);
        }
        return out;
    }

    /** The lines grouped by the store of their goods (one order per store). */
    Map<Integer, List<JsonObject>> byStore(List<JsonObject> lines) {
        Map<Integer, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject line : lines) {
            int store = i(data.goods.get(i(line, "pid")), "StoreId");
            if (!groups.containsKey(store)) groups.put(store, new ArrayList<JsonObject>());
            groups.get(store).add(line);
        }
        return groups;
    }

    /** Ship fee of a to-home order by distance band; free from toHomeFreeOver; fails beyond the last band. */
    int distanceFee(double metres, double amount) {
        JsonArray bands = data.rules.getAsJsonArray("distanceFees");
        for (JsonElement band : bands) {
            if (metres < i(band.getAsJsonObject(), "upTo")) return amount >= d(data.rules, "toHomeFreeOver") ? 0 : i(band.getAsJsonObject(), "fee");
        }
        throw new ShopServer.Fail("100010", "不在配送范围，请选择其他地址");
    }

    /** The amounts of one store's order: products, ship fee, full cut, tax, total, count, weight. */
    JsonObject amounts(int storeId, List<JsonObject> lines, JsonObject address, int shipType) {
        double product = 0, tax = 0;
        int count = 0, weight = 0;
        boolean allSelf = true;
        for (JsonObject line : lines) {
            JsonObject g = data.goods.get(i(line, "pid"));
            int n = i(line, "buycount");
            product += d(g, "ShopPrice") * n;
            tax += d(g, "ShopPrice") * n * d(g, "TaxRate");
            count += n;
            weight += i(g, "Weight") * n;
            allSelf &= i(line, "field3") == 1;
        }
        JsonObject store = data.store(storeId);
        int ship = 0, cut = 0;
        if (data.toHome(store)) {
            if (shipType == 0) {
                if (address == null || s(address, "GaoDeLat").isEmpty() || s(address, "GaoDeLng").isEmpty()) {
                    throw new ShopServer.Fail("100010", "不在配送范围，请选择其他地址");
                }
                ship = distanceFee(Data.distance(d(store, "gaodelat"), d(store, "gaodelng"), d(address, "GaoDeLat"), d(address, "GaoDeLng")), product);
            }
        } else {
            if (shipType == 0 && !allSelf && i(store, "SelfOnly") == 0 && product < d(data.rules, "freeShipOver")) ship = i(data.rules, "expressFee");
            for (JsonElement rule : data.rules.getAsJsonArray("fullCut")) {
                if (product >= d(rule.getAsJsonObject(), "over")) cut = Math.max(cut, i(rule.getAsJsonObject(), "cut"));
            }
        }
        product = round2(product);
        tax = round2(tax);
        return obj("ProductAmount", product, "ShipFee", ship, "FullCut", cut, "Tax", tax, "OrderAmount", round2(product + ship + tax - cut),
                "Count", count, "Weight", weight);
    }

    JsonObject address(JsonObject user, String saId) {
        for (JsonObject a : data.addresses) if (i(a, "Uid") == i(user, "Uid") && s(a, "SAId").equals(saId.trim())) return a;
        return null;
    }

    /** The user of the token, who must also be the uid sent (when one is sent). */
    JsonObject user(ShopServer.Req r) {
        JsonObject user = data.userByToken(r.get("Tokenau"));
        if (!r.get("uid").trim().isEmpty() && !r.get("uid").trim().equals(s(user, "Uid"))) throw new ShopServer.Fail("100004", "登录已过期，请重新登录");
        return user;
    }

    Object confirmOrder(ShopServer.Req r) {
        JsonObject user = user(r);
        int shipType = r.num("shipType", 0);
        JsonObject address = address(user, r.get("saId"));
        if (address == null && shipType == 0) throw new ShopServer.Fail("100006", "请选择收货地址");
        double product = 0, tax = 0, total = 0;
        int ship = 0, cut = 0, count = 0, weight = 0;
        for (Map.Entry<Integer, List<JsonObject>> group : byStore(lines(r.get("pidListJson"))).entrySet()) {
            JsonObject a = amounts(group.getKey(), group.getValue(), address, shipType);
            product += d(a, "ProductAmount");
            ship += i(a, "ShipFee");
            cut += i(a, "FullCut");
            tax += d(a, "Tax");
            total += d(a, "OrderAmount");
            count += i(a, "Count");
            weight += i(a, "Weight");
        }
        return obj("AllShipFee", ship, "AllFullCut", cut, "AllProductAmount", round2(product), "AllOrderAmount", round2(total),
                "AllTotalCount", count, "AllTotalWeight", weight, "AllOrderTax", round2(tax));
    }

    Object orderShipFee(ShopServer.Req r) {
        JsonObject user = data.userByUid(r.get("uid"));
        JsonObject address = address(user, r.get("said"));
        int ship = 0;
        for (Map.Entry<Integer, List<JsonObject>> group : byStore(lines(r.get("pidListJson"))).entrySet()) {
            ship += i(amounts(group.getKey(), group.getValue(), address, 0), "ShipFee");
        }
        return env(OK, "", "" + ship);
    }

    Object pickUpPoints(ShopServer.Req r) {
        data.userByToken(r.get("Tokenau"));
        JsonObject store = data.store(r.num("storeid", -1));
        JsonArray points = new JsonArray(), regions = new JsonArray();
        List<Integer> seen = new ArrayList<>();
        if (store != null && store.has("pickup")) {
            for (JsonElement e : store.getAsJsonArray("pickup")) {
                JsonObject p = e.getAsJsonObject();
                JsonObject point = pick(p, "pointid", "regionid", "pointname", "address", "state");
                point.addProperty("StoreId", i(store, "StoreId"));
                points.add(point);
                // the point's region and, for a street (layer 4), its district too
                for (JsonObject g = data.regions.get(i(p, "regionid")); g != null && data.layer(g) >= 3; g = data.regions.get(i(g, "ParentId"))) {
                    if (seen.contains(i(g, "RegionId"))) continue;
                    seen.add(i(g, "RegionId"));
                    regions.add(pickUpRegion(g));
                }
            }
        }
        return obj("pickuplist", points, "regionlist", regions);
    }

    private JsonObject pickUpRegion(JsonObject g) {
        int layer = data.layer(g);
        JsonObject district = layer == 4 ? data.regions.get(i(g, "ParentId")) : g;
        JsonObject city = data.regions.get(i(district, "ParentId"));
        JsonObject province = data.regions.get(i(city, "ParentId"));
        return obj("layer", layer, "regionid", i(g, "RegionId"), "name", s(g, "Name"), "provinceid", i(province, "RegionId"),
                "provincename", s(province, "Name"), "cityid", i(city, "RegionId"), "cityname", s(city, "Name"),
                "areaid", layer == 4 ? i(district, "RegionId") : 0, "areaname", layer == 4 ? s(district, "Name") : "", "areacode", s(city, "AreaCode"));
    }

    // ---- orders ----

    /** A new order in state 30 (or the seed's state) with its items, amounts and first action. */
    JsonObject newOrder(int oid, JsonObject user, int storeId, String kind, JsonArray items, JsonObject amounts, String addTime) {
        JsonObject store = data.store(storeId);
        JsonObject o = obj("oid", oid, "OSN", addTime.replaceAll("\\D", "") + String.format("%06d", oid), "Uid", i(user, "Uid"),
                "StoreId", storeId, "StoreName", s(store, "Name"), "Kind", kind, "OrderState", UNPAID,
                "ProductAmount", d(amounts, "ProductAmount"), "ShipFee", d(amounts, "ShipFee"), "PayFee", d(amounts, "FullCut"),
                "CouponMoney", 0.0, "Tax", d(amounts, "Tax"), "OrderAmount", d(amounts, "OrderAmount"), "SurplusMoney", d(amounts, "OrderAmount"),
                "AddTime", addTime, "ShipTime", "", "Consignee", s(user, "UserName"), "Mobile", s(user, "Mobile"), "Address", "", "RegionId", 0,
                "PayFriendName", "", "DeliveryCode", "", "Items", items, "Actions", new JsonArray());
        action(o, "您提交了订单，等待付款", addTime);
        data.orders.add(o);
        data.nextOid = Math.max(data.nextOid, oid + 1);
        return o;
    }

    static void action(JsonObject order, String text, String time) {
        order.getAsJsonArray("Actions").add(obj("ActionDes", text, "ActionTime", time));
    }

    JsonArray items(List<JsonObject> lines) {
        JsonArray items = new JsonArray();
        for (JsonObject line : lines) {
            JsonObject g = data.goods.get(i(line, "pid"));
            JsonObject item = pick(g, "Pid", "Name", "ShopPrice", "StoreId", "ShowImg");
            item.addProperty("BuyCount", i(line, "buycount"));
            items.add(item);
        }
        return items;
    }

    JsonArray item(int pid, String name, double price) {
        JsonObject g = data.goods.get(pid);
        JsonArray items = new JsonArray();
        items.add(obj("Pid", pid, "Name", name, "ShopPrice", price, "StoreId", i(g, "StoreId"), "ShowImg", s(g, "ShowImg"), "BuyCount", 1));
        return items;
    }

    void shipTo(JsonObject order, JsonObject address) {
        order.addProperty("Consignee", s(address, "Consignee"));
        order.addProperty("Mobile", s(address, "Mobile"));
        order.addProperty("Address", s(address, "Address"));
        order.addProperty("RegionId", i(address, "RegionId"));
    }

    /** An order of data.json's "orders": priced like a new one, then given the seed's state, times and actions. */
    void seed(JsonObject seed) {
        JsonObject user = data.user(i(seed, "Uid"));
        JsonObject address = address(user, s(seed, "SAId"));
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("Lines")) lines.add(e.getAsJsonObject());
        int storeId = i(data.goods.get(i(lines.get(0), "pid")), "StoreId");
        JsonObject o = newOrder(i(seed, "oid"), user, storeId, "goods", items(lines), amounts(storeId, lines, address, i(seed, "ShipType")), s(seed, "AddTime"));
        shipTo(o, address);
        JsonObject coupon = seed.has("CouponId") ? coupon(i(seed, "CouponId")) : null;
        double couponMoney = coupon == null ? 0 : i(couponType(coupon), "Money");
        for (String k : new String[]{"OrderState", "ShipTime", "PayFriendName", "Actions"}) o.add(k, seed.get(k));
        o.addProperty("CouponMoney", couponMoney);
        o.addProperty("SurplusMoney", 0.0);
    }

    List<JsonObject> ordersOf(int uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : data.orders) if (i(o, "Uid") == uid) out.add(0, o);
        return out;
    }

    /** The user's order oid; fails for an unknown one. */
    JsonObject orderOf(JsonObject user, int oid) {
        JsonObject o = data.order(oid);
        if (o == null || i(o, "Uid") != i(user, "Uid")) throw new ShopServer.Fail("100006", "订单不存在");
        return o;
    }

    Object submitOrder(ShopServer.Req r) {
        JsonObject user = user(r);
        List<JsonObject> lines = lines(r.get("pidListJson"));
        int shipType = r.num("shipType", 0);
        JsonObject address = null, point = null;
        if (shipType == 0) {
            address = address(user, r.get("saId"));
            if (address == null) throw new ShopServer.Fail("100006", "请选择收货地址");
        }
        Map<Integer, List<JsonObject>> groups = byStore(lines);
        String pointId = r.get("pickupPointId").trim();
        if (shipType == 1 && !pointId.isEmpty()) {
            for (int storeId : groups.keySet()) {
                JsonObject store = data.store(storeId);
                if (store.has("pickup")) for (JsonElement p : store.getAsJsonArray("pickup")) if (s(p.getAsJsonObject(), "pointid").equals(pointId)) point = p.getAsJsonObject();
            }
            if (point == null) throw new ShopServer.Fail("100006", "自提点不存在");
        }
        List<JsonObject> amounts = new ArrayList<>();
        for (Map.Entry<Integer, List<JsonObject>> group : groups.entrySet()) amounts.add(amounts(group.getKey(), group.getValue(), address, shipType));
        StringBuilder oids = new StringBuilder(), osns = new StringBuilder();
        int k = 0;
        for (Map.Entry<Integer, List<JsonObject>> group : groups.entrySet()) {
            JsonObject o = newOrder(data.nextOid, user, group.getKey(), "goods", items(group.getValue()), amounts.get(k++), Data.now());
            if (address != null) {
                shipTo(o, address);
            } else {
                o.addProperty("DeliveryCode", String.format("%06d", (int) (Math.random() * 1000000)));
                if (!r.get("consigneeTel").trim().isEmpty()) o.addProperty("Mobile", r.get("consigneeTel").trim());
                if (point != null) {
                    o.addProperty("Address", s(point, "pointname") + " " + s(point, "address"));
                    o.addProperty("RegionId", i(point, "regionid"));
                }
            }
            o.addProperty("BuyerRemark", r.get("buyerRemark"));
            o.addProperty("MarketCode", r.get("marketCode"));
            o.addProperty("PayCreditCount", r.num("payCreditCount", 0));
            for (JsonObject line : group.getValue()) {
                JsonObject g = data.goods.get(i(line, "pid"));
                g.addProperty("Stock", i(g, "Stock") - i(line, "buycount"));
            }
            oids.append(oids.length() == 0 ? "" : ",").append(i(o, "oid"));
            osns.append(osns.length() == 0 ? "" : ",").append(s(o, "OSN"));
        }
        return env(OK, oids.toString(), osns.toString());
    }

    Object orderList(ShopServer.Req r) {
        JsonObject user = data.userByToken(r.get("Tokenau"));
        int state = r.num("orderState", 0);
        String from = r.get("startAddTime").trim(), to = r.get("endAddTime").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : ordersOf(i(user, "Uid"))) {
            String day = s(o, "AddTime").replace('T', ' ');
            if (state > 0 && i(o, "OrderState") != state) continue;
            if (!from.isEmpty() && day.compareTo(from.replace('T', ' ')) < 0) continue;
            if (!to.isEmpty() && day.substring(0, Math.min(day.length(), to.length())).compareTo(to.replace('T', ' ')) > 0) continue;
            found.add(o);
        }
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject o : Data.page(found, r.num("page", 1), 10)) {
            rows.add(obj("oid", i(o, "oid"), "osn", s(o, "OSN"), "orderstate", i(o, "OrderState"), "orderamount", d(o, "OrderAmount"),
                    "addtime", s(o, "AddTime"), "storeid", i(o, "StoreId"), "storename", s(o, "StoreName")));
        }
        return array(rows);
    }

    Object orderDetail(ShopServer.Req r) {
        JsonObject o = data.order(r.num("oid", -1));
        if (o == null) throw new ShopServer.Fail("100006", "订单不存在");
        String[] names = data.regionNames(i(o, "RegionId"));
        return obj("OrderInfo", pick(o, "oid", "OSN", "OrderState", "OrderAmount", "ProductAmount", "ShipFee", "PayFee", "CouponMoney", "Tax",
                        "SurplusMoney", "AddTime", "ShipTime", "Consignee", "Mobile", "Address", "PayFriendName", "StoreId", "StoreName"),
                "RegionInfo", obj("ProvinceName", names[0], "CityName", names[1], "AreaName", names[2]),
                "OrderProductList", o.get("Items"), "OrderActionList", o.get("Actions"), "DeliveryCode", s(o, "DeliveryCode"));
    }

    Object stateCount(ShopServer.Req r) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        counts.put(UNPAID, 0);
        counts.put(PAID, 0);
        counts.put(110, 0);
        JsonObject user = r.get("uid").trim().matches("\\d+") ? data.user(Integer.parseInt(r.get("uid").trim())) : null;
        if (user != null) {
            for (JsonObject o : ordersOf(i(user, "Uid"))) {
                Integer n = counts.get(i(o, "OrderState"));
                counts.put(i(o, "OrderState"), n == null ? 1 : n + 1);
            }
        }
        JsonArray rows = new JsonArray();
        for (Map.Entry<Integer, Integer> en : counts.entrySet()) rows.add(obj("State", en.getKey(), "Count", en.getValue()));
        return rows;
    }

    Object cancelOrder(ShopServer.Req r) {
        JsonObject o = orderOf(data.userByToken(r.get("Tokenau")), r.num("oid", -1));
        if (i(o, "OrderState") != UNPAID) throw new ShopServer.Fail("100007", "该订单不能取消");
        o.addProperty("OrderState", CANCELLED);
        if (s(o, "Kind").equals("goods")) {
            for (JsonElement e : o.getAsJsonArray("Items")) {
                JsonObject g = data.goods.get(i(e.getAsJsonObject(), "Pid"));
                g.addProperty("Stock", i(g, "Stock") + i(e.getAsJsonObject(), "BuyCount"));
            }
        }
        action(o, "您取消了订单", Data.now());
        return env(OK, "订单已取消", null);
    }

    // ---- payment ----

    static String payName(int payMode) {
        return payMode == 1 ? "支付宝" : payMode == 2 ? "微信支付" : payMode == 3 ? "一卡通" : "在线支付";
    }

    JsonObject payable(JsonObject o) {
        if (i(o, "OrderState") != UNPAID) throw new ShopServer.Fail("100007", "订单不是待付款状态");
        return o;
    }

    /** Hands the payment to the billing service; the order is paid only when it says so. */
    void pay(JsonObject o, double amount, String payName) {
        if (!server.billing.pay(s(o, "OSN"), amount, payName)) throw new ShopServer.Fail("100009", "支付未完成，订单仍待付款");
        String now = Data.now();
        o.addProperty("OrderState", PAID);
        o.addProperty("SurplusMoney", 0.0);
        o.addProperty("PayFriendName", payName);
        action(o, "您已使用" + payName + "付款 ¥" + round2(amount), now);
        String kind = s(o, "Kind");
        if (kind.equals("goods")) {
            for (JsonElement e : o.getAsJsonArray("Items")) {
                JsonObject g = data.goods.get(i(e.getAsJsonObject(), "Pid"));
                g.addProperty("SaleCount", i(g, "SaleCount") + i(e.getAsJsonObject(), "BuyCount"));
            }
        } else if (kind.equals("oil")) {
            JsonObject card = data.oilCard(s(o, "CardNo"));
            double before = d(card, "cardamount"), add = d(o, "FaceValue");
            card.addProperty("cardamount", round2(before + add));
            JsonArray records = card.getAsJsonArray("ChongZhiList");
            records.add(obj("jkid", records.size() + 1, "cardno", s(card, "cardno"), "youpin", s(o, "OilTp").replace("#", ""), "jk_pre", before,
                    "jk_amount", add, "jk_last", round2(before + add), "jk_date", now, "jk_time", now.substring(11), "remarkOsn", s(o, "OSN")));
            action(o, "油卡 " + s(card, "cardno") + " 已充值 ¥" + add, now);
        } else if (kind.equals("onecard")) {
            JsonObject card = data.oneCard(s(o, "CardNo"));
            card.addProperty("deposit", round2(d(card, "deposit") + d(o, "OrderAmount")));
            action(o, "一卡通 " + s(card, "cardNo") + " 已充值 ¥" + d(o, "OrderAmount"), now);
        } else if (kind.equals("phone")) {
            action(o, "话费已充值到 " + s(o, "Mobile"), now);
        }
    }

    Object selPayment(ShopServer.Req r) {
        JsonObject user = data.userByUid(r.get("uid"));
        JsonObject o = payable(orderOf(user, r.num("oid", -1)));
        String cid = r.get("couponid").trim();
        JsonObject coupon = null;
        if (!cid.isEmpty() && !cid.equals("0")) {
            for (JsonObject c : validCoupons(user, o)) if (s(c, "CouponId").equals(cid)) coupon = c;
            if (coupon == null) throw new ShopServer.Fail("100007", "该优惠券不可用");
        }
        double money = coupon == null ? 0 : Math.min(i(couponType(coupon), "Money"), d(o, "OrderAmount"));
        pay(o, d(o, "OrderAmount") - money, payName(r.num("payMode", 0)));
        if (coupon != null) {
            coupon.addProperty("State", 1);
            coupon.addProperty("Oid", i(o, "oid"));
            o.addProperty("CouponMoney", money);
        }
        return env(OK, "支付成功", s(o, "OSN"));
    }

    Object wxUnifiedOrder(ShopServer.Req r) {
        JsonObject o = null;
        for (JsonObject x : data.orders) if (s(x, "OSN").equals(r.get("OrderOSN").trim())) o = x;
        if (o == null) throw new ShopServer.Fail("100006", "订单不存在");
        payable(o); // the prepay only: AppSelPayment hands the payment to billing
        return env(OK, "", s(o, "OSN"));
    }

    Object oneCardPay(ShopServer.Req r) {
        JsonObject user = data.userByToken(r.get("tokenau"));
        JsonObject o = null;
        for (JsonObject x : ordersOf(i(user, "Uid"))) if (s(x, "OSN").equals(r.get("osn").trim())) o = x;
        if (o == null) throw new ShopServer.Fail("100006", "订单不存在");
        payable(o);
        JsonObject card = cardWithMobile(r.need("cardno", "请输入卡号"), r.need("mobile", "请输入手机号"));
        String key = "card:" + s(card, "cardNo") + ":" + s(card, "mobile");
        String code = data.liveCode(key);
        if (code == null || !code.equals(r.get("mobileCode").trim())) throw new ShopServer.Fail("100005", "验证码错误或已过期");
        if (d(card, "deposit") < d(o, "SurplusMoney")) throw new ShopServer.Fail("100008", "一卡通余额不足");
        double amount = d(o, "SurplusMoney");
        pay(o, amount, "一卡通");
        card.addProperty("deposit", round2(d(card, "deposit") - amount));
        data.dropCode(key);
        return env(OK, "支付成功", s(o, "OSN"));
    }

    // ---- coupons ----

    JsonObject coupon(int couponId) {
        for (JsonObject c : data.coupons) if (i(c, "CouponId") == couponId) return c;
        return null;
    }

    JsonObject couponType(JsonObject coupon) {
        return data.couponTypes.get(i(coupon, "CouponTypeId"));
    }

    /** The user's unused, in-date coupons that the order's amount and store allow. */
    List<JsonObject> validCoupons(JsonObject user, JsonObject order) {
        List<JsonObject> out = new ArrayList<>();
        String now = Data.now();
        for (JsonObject c : data.coupons) {
            JsonObject t = couponType(c);
            if (i(c, "Uid") != i(user, "Uid") || i(c, "State") != 0 || now.compareTo(s(t, "EffectiveStartTime")) < 0 || now.compareTo(s(t, "EffectiveEndTime")) > 0) continue;
            if (d(order, "ProductAmount") < i(t, "OrderAmountLower")) continue;
            if (!s(t, "StoreIds").isEmpty() && !("," + s(t, "StoreIds") + ",").contains("," + i(order, "StoreId") + ",")) continue;
            out.add(c);
        }
        return out;
    }

    JsonObject couponRow(JsonObject c) {
        JsonObject row = pick(couponType(c), "CouponTypeId", "Name", "Money", "UserRankLower", "OrderAmountLower", "LimitStoreCid", "LimitProduct",
                "EffectiveStartTime", "EffectiveEndTime", "StoreIds", "StoreName", "UseRange");
        row.addProperty("CouponId", i(c, "CouponId"));
        row.addProperty("CouponSn", "C" + i(c, "CouponTypeId") + "-" + String.format("%04d", i(c, "CouponId")));
        boolean expired = Data.now().compareTo(s(couponType(c), "EffectiveEndTime")) > 0;
        row.addProperty("State", i(c, "State") == 0 && expired ? 2 : i(c, "State"));
        return row;
    }

    Object allCoupons(ShopServer.Req r) {
        JsonObject user = data.userByUid(r.get("uid"));
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject c : data.coupons) if (i(c, "Uid") == i(user, "Uid")) rows.add(couponRow(c));
        return obj("CouponList", array(rows));
    }

    Object validCoupons(ShopServer.Req r) {
        JsonObject user = data.userByUid(r.get("uid"));
        JsonObject o = payable(orderOf(user, r.num("oid", -1)));
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject c : validCoupons(user, o)) rows.add(couponRow(c));
        return env(OK, "", ShopServer.GSON.toJson(array(rows)));
    }

    Object takeCoupon(ShopServer.Req r, boolean inAct) {
        if (r.get("uid").trim().isEmpty()) throw new ShopServer.Fail("100004", "请先登录");
        JsonObject user = data.userByUid(r.get("uid"));
        JsonObject t = data.couponTypes.get(r.num("couponTypeId", -1));
        if (t == null || (i(t, "InAct") == 1) != inAct) throw new ShopServer.Fail("100006", "优惠券不存在");
        String now = Data.now();
        if (now.compareTo(s(t, "EffectiveStartTime")) < 0 || now.compareTo(s(t, "EffectiveEndTime")) > 0) throw new ShopServer.Fail("100007", "优惠券不在领取时间内");
        int mine = 0, all = 0;
        for (JsonObject c : data.coupons) {
            if (i(c, "CouponTypeId") != i(t, "CouponTypeId")) continue;
            all++;
            if (i(c, "Uid") == i(user, "Uid")) mine++;
        }
        if (mine >= Math.max(i(t, "PerUser"), 1)) throw new ShopServer.Fail("100007", "您已领取过该优惠券");
        if (all >= i(t, "Total")) throw new ShopServer.Fail("100007", "优惠券已领完");
        data.coupons.add(obj("CouponId", ++data.nextCouponId, "Uid", i(user, "Uid"), "CouponTypeId", i(t, "CouponTypeId"), "State", 0));
        return env(OK, "领取成功：" + s(t, "Name"), "" + data.nextCouponId);
    }

    // ---- oil cards ----

    JsonObject oilItem(String tp, int amount) {
        for (JsonObject it : data.list("oilItems")) if (s(it, "OilTp").equals(tp) && i(it, "Amount") == amount) return it;
        return null;
    }

    Object oilRecharge(ShopServer.Req r) {
        JsonObject user = user(r);
        JsonObject card = data.oilCard(s(user, "LastOilCard"));
        for (JsonObject c : data.oilCards) if (card == null && i(c, "Uid") == i(user, "Uid")) card = c;
        List<JsonObject> items = data.list("oilItems");
        JsonObject chosen = items.get(0);
        for (JsonObject it : items) {
            if (card != null && s(it, "OilTp").equals(s(card, "youpin") + "#")) {
                chosen = it;
                break;
            }
        }
        JsonObject body = obj("CardNo", card == null ? "" : s(card, "cardno"), "HisCardNo", s(user, "LastOilCard"), "Mobile", s(user, "Mobile"),
                "PayMoney", d(chosen, "PayMoney"), "SelectAmount", i(chosen, "Amount"), "SelectPrice", d(chosen, "Price"), "SelectTp", s(chosen, "OilTp"),
                "StrAmount", s(chosen, "Amount"), "OilList", ShopServer.GSON.toJson(data.root.get("oilItems")));
        return env(OK, "", ShopServer.GSON.toJson(body));
    }

    Object youPin(ShopServer.Req r) {
        JsonObject card = data.oilCard(r.get("cardNo"));
        if (card == null || s(card, "youpin").isEmpty()) throw new ShopServer.Fail("100006", "油卡不存在");
        return env(OK, "", obj("uId", s(card, "Uid"), "youpin", s(card, "youpin"), "uMobile", s(card, "mobile")));
    }

    Object oilRechargeOrder(ShopServer.Req r) {
        JsonObject user = data.userByToken(r.get("Tokenau"));
        JsonObject card = data.oilCard(r.need("CardNo", "请输入油卡号"));
        if (card == null) throw new ShopServer.Fail("100006", "油卡不存在");
        String mobile = AccountApi.mobile(r, "Mobile");
        String tp = r.need("SelectTp", "请选择油品");
        if (!s(card, "youpin").isEmpty() && !tp.equals(s(card, "youpin") + "#")) throw new ShopServer.Fail("100003", "该油卡只能充值" + s(card, "youpin") + "#");
        JsonObject item = oilItem(tp, r.num("SelectAmount", -1));
        if (item == null) throw new ShopServer.Fail("100003", "请选择充值金额");
        double price = d(item, "PayMoney");
        JsonObject o = newOrder(data.nextOid, user, 1, "oil", item(1611, "油卡 " + s(card, "cardno") + " 充值 " + tp + " " + i(item, "Amount") + "元", price),
                obj("ProductAmount", price, "OrderAmount", price), Data.now());
        o.addProperty("Mobile", mobile);
        o.addProperty("CardNo", s(card, "cardno"));
        o.addProperty("OilTp", tp);
        o.addProperty("FaceValue", i(item, "Amount"));
        user.addProperty("LastOilCard", s(card, "cardno"));
        return env(OK, "下单成功", s(o, "OSN"));
    }

    Object oilCards(ShopServer.Req r) {
        JsonArray rows = new JsonArray();
        for (JsonObject c : data.oilCards) {
            if (s(c, "Uid").equals(r.get("uid").trim()) && !r.get("uid").trim().isEmpty()) rows.add(pick(c, "cardno", "cardamount", "youpin"));
        }
        return rows;
    }

    Object oilCardRecord(ShopServer.Req r) {
        JsonObject card = data.oilCard(r.get("cardNo"));
        if (card == null) {
            JsonObject fail = env("100006", "油卡不存在", null);
            fail.add("ChongZhiList", new JsonArray());
            fail.add("JiaYouList", new JsonArray());
            return fail;
        }
        return pick(card, "ChongZhiList", "JiaYouList");
    }

    // ---- prepaid (one-card) cards and phone recharge ----

    JsonObject cardWithMobile(String cardNo, String mobile) {
        JsonObject card = data.oneCard(cardNo);
        if (card == null) throw new ShopServer.Fail("100006", "一卡通卡号不存在");
        if (!s(card, "mobile").equals(mobile.trim())) throw new ShopServer.Fail("100003", "手机号与卡号不符");
        return card;
    }

    Object deposit(ShopServer.Req r) {
        JsonObject card = cardWithMobile(r.need("cardNo", "请输入卡号"), r.need("Mobile", "请输入手机号"));
        return env(OK, "", ShopServer.GSON.toJson(obj("cardNo", s(card, "cardNo"), "cardDeposit", String.format("%.2f", d(card, "deposit")))));
    }

    Object oneCardOrder(ShopServer.Req r) {
        JsonObject user = data.userByToken(r.get("Tokenau"));
        JsonObject card = cardWithMobile(r.need("CardNo", "请输入卡号"), r.need("Mobile", "请输入手机号"));
        double money;
        try {
            money = round2(Double.parseDouble(r.get("PayMoney").trim()));
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (money <= 0) throw new ShopServer.Fail("100003", "请输入充值金额");
        JsonObject o = newOrder(data.nextOid, user, 1, "onecard", item(4379, "一卡通 " + s(card, "cardNo") + " 充值 " + money + "元", money),
                obj("ProductAmount", money, "OrderAmount", money), Data.now());
        o.addProperty("Mobile", s(card, "mobile"));
        o.addProperty("CardNo", s(card, "cardNo"));
        return env(OK, "下单成功", s(o, "OSN"));
    }

    Object sendCardCode(ShopServer.Req r) {
        String cardNo = r.need("cardno", "请输入卡号");
        String mobile = AccountApi.mobile(r, "mobile");
        JsonObject card = data.oneCard(cardNo);
        String cardMobile = card != null ? s(card, "mobile") : data.oilCard(cardNo) != null ? s(data.oilCard(cardNo), "mobile") : null;
        if (cardMobile == null) throw new ShopServer.Fail("100006", "卡号不存在");
        if (!cardMobile.equals(mobile)) throw new ShopServer.Fail("100003", "手机号与卡号不符");
        return env(OK, "验证码已发送", data.sendCode("card:" + cardNo + ":" + mobile, mobile));
    }

    JsonObject phoneItem(int setItem) {
        for (JsonObject it : data.list("phoneItems")) if (i(it, "SetItem") == setItem) return it;
        throw new ShopServer.Fail("100006", "充值面额不存在");
    }

    Object phoneOrder(ShopServer.Req r) {
        JsonObject user = data.userByToken(r.get("Tokenau"));
        String mobile = AccountApi.mobile(r, "mobileNumber");
        JsonObject item = phoneItem(r.num("SelectAmount", -1));
        double price = d(item, "SetValue");
        JsonObject o = newOrder(data.nextOid, user, 1, "phone", item(5071, "话费充值 " + i(item, "SetItem") + "元 " + mobile, price),
                obj("ProductAmount", price, "OrderAmount", price), Data.now());
        o.addProperty("Mobile", mobile);
        return env(OK, "下单成功", s(o, "OSN"));
    }

    Object shipFeeByDistance(ShopServer.Req r) {
        double amount = 0;
        if (!r.get("pidListJson").trim().isEmpty()) {
            for (JsonObject line : lines(r.get("pidListJson"))) amount += d(data.goods.get(i(line, "pid")), "ShopPrice") * i(line, "buycount");
        }
        int metres = r.num("distance", -1);
        if (metres < 0) throw new ShopServer.Fail("100003", "距离不正确");
        return obj("shipfee", (double) distanceFee(metres, amount));
    }
}
