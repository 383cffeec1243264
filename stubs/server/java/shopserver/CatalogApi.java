// A small replacement of the shop server, written for this project's tests and start.
// The catalogue (category tree, lists by category or type with sorting and paging, search, detail with
// SKUs, reviews), to-home stores near a point with their categories, goods and reviews, adverts, app
// version, logs, and the plain pages of the shop that the app's web views open.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static shopserver.Data.array;
import static shopserver.Data.d;
import static shopserver.Data.i;
import static shopserver.Data.obj;
import static shopserver.Data.page;
import static shopserver.Data.pick;
import static shopserver.Data.s;
import static shopserver.ShopServer.OK;
import static shopserver.ShopServer.env;

class CatalogApi {

    static final String SHOP = "http://www.shop.example";
    private final Data data;

    CatalogApi(Data data) {
        this.data = data;
    }

    void register(Map<String, ShopServer.Api> m) {
        m.put("StaticSrc", r -> data.root.get("staticSrc"));
        m.put("GetNavList", this::navList);
        m.put("Search", this::search);
        m.put("ProductList", this::productList);
        m.put("ProductDetail", this::productDetail);
        m.put("ProductReviewList", this::reviewList);
        m.put("AdvertList", this::advertList);
        m.put("GetAppVer", r -> data.root.get("appVersion"));
        m.put("SetAppLog", r -> log(r, "desc", "type"));
        m.put("SetAppInfoCollect", r -> log(r, "appversion", "appversionname", "devicemodel", "devicesystemversion"));
        m.put("daojiaAdvert", r -> data.root.get("tohomeAds"));
        m.put("StorePart", this::storePart);
        m.put("storecatelist", this::storeCates);
        m.put("storecateproducts", this::storeCateProducts);
        m.put("storereview", this::storeReviews);
        m.put("SearchToHome", this::searchToHome);
    }

    // ---- catalogue ----

    /** Layer-3 categories link to their goods list (list-0-<id>) or, with a Keyword, to a search. */
    String categoryUrl(JsonObject c, int layer) {
        if (layer < 3) return "";
        if (c.has("Keyword")) return SHOP + "/mob/catalog/search?keyword=" + s(c, "Keyword");
        return SHOP + "/mob/catalog/list-0-" + i(c, "Id");
    }

    int layer(JsonObject c) {
        int layer = 1;
        for (JsonObject p = data.categories.get(i(c, "Pid")); p != null; p = data.categories.get(i(p, "Pid"))) layer++;
        return layer;
    }

    /** True when category cateId is c or one of c's ancestors. */
    boolean inCategory(int cateId, int c) {
        for (JsonObject x = data.categories.get(c); x != null; x = data.categories.get(i(x, "Pid"))) if (i(x, "Id") == cateId) return true;
        return false;
    }

    Object navList(ShopServer.Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : data.categories.values()) {
            int layer = layer(c);
            rows.add(obj("Id", i(c, "Id"), "Pid", i(c, "Pid"), "Layer", layer, "Name", s(c, "Name"), "Url", categoryUrl(c, layer),
                    "Title", s(c, "Name"), "Target", "_self", "DisplayOrder", i(c, "DisplayOrder")));
        }
        Collections.sort(rows, Comparator.comparingInt((JsonObject o) -> i(o, "Layer")).thenComparingInt(o -> i(o, "DisplayOrder")));
        return array(rows);
    }

    /** The mall's goods on sale (not off the shelf, not a to-home store's). */
    List<JsonObject> mallGoods() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : data.goods.values()) if (i(g, "OffShelf") == 0 && !data.toHome(data.store(i(g, "StoreId")))) out.add(g);
        return out;
    }

    boolean matches(JsonObject g, String keyword) {
        String k = keyword.toLowerCase(Locale.ROOT);
        if (s(g, "Name").toLowerCase(Locale.ROOT).contains(k) || s(g, "Brand").toLowerCase(Locale.ROOT).contains(k)) return true;
        for (JsonObject c = data.categories.get(i(g, "CateId")); c != null; c = data.categories.get(i(c, "Pid"))) {
            if (s(c, "Name").toLowerCase(Locale.ROOT).contains(k)) return true;
        }
        return false;
    }

    int reviewCount(int pid) {
        int n = 0;
        for (JsonObject v : data.reviews) if (i(v, "pid") == pid) n++;
        return n;
    }

    static JsonObject goodsRow(JsonObject g) {
        JsonObject row = pick(g, "Pid", "Name", "CateId", "StoreId", "ShowImg", "ShopPrice", "MarketPrice");
        row.addProperty("DiscountPrice", d(g, "DiscountPrice"));
        row.addProperty("SaleCount", i(g, "SaleCount"));
        return row;
    }

    static List<JsonElement> rows(List<JsonObject> goods) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject g : goods) out.add(goodsRow(g));
        return out;
    }

    static void bySales(List<JsonObject> goods) {
        Collections.sort(goods, Comparator.comparingInt((JsonObject g) -> -i(g, "SaleCount")).thenComparingInt(g -> i(g, "Pid")));
    }

    Object search(ShopServer.Req r) {
        String keyword = r.get("keyword").trim();
        List<JsonObject> found = new ArrayList<>();
        if (!keyword.isEmpty()) for (JsonObject g : mallGoods()) if (matches(g, keyword)) found.add(g);
        bySales(found);
        return array(rows(page(found, r.num("pageNumber", 1), Math.min(r.num("pageSize", 20), 100))));
    }

    Object productList(ShopServer.Req r) {
        String typeId = r.get("typeid").trim();
        int cateId = r.num("cateId", 0);
        String storeId = r.get("storeid").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : mallGoods()) {
            if (!typeId.isEmpty() ? !typeId.equals(s(g, "TypeId")) : cateId > 0 && !inCategory(cateId, i(g, "CateId"))) continue;
            if (!storeId.isEmpty() && !storeId.equals(s(g, "StoreId"))) continue;
            if (r.get("onlyStock").equals("1") && i(g, "Stock") <= 0) continue;
            found.add(g);
        }
        final int column = r.num("sortColumn", 0);
        Comparator<JsonObject> order = Comparator.comparingDouble((JsonObject g) ->
                column == 1 ? d(g, "ShopPrice") : column == 2 ? reviewCount(i(g, "Pid")) : column == 4 ? i(g, "Visits") : i(g, "SaleCount"));
        if (r.get("sortDirection").equals("1")) order = order.reversed();
        Collections.sort(found, order.thenComparingInt(g -> i(g, "Pid")));
        return obj("ProductList", array(rows(page(found, r.num("page", 1), 20))));
    }

    Object productDetail(ShopServer.Req r) {
        JsonObject g = data.goods.get(r.num("pid", -1));
        if (g == null) throw new ShopServer.Fail("100006", "商品不存在");
        if (i(g, "OffShelf") == 1) throw new ShopServer.Fail("100000", "该商品已下架");
        g.addProperty("Visits", i(g, "Visits") + 1);
        JsonObject store = data.store(i(g, "StoreId"));
        JsonObject info = pick(g, "Pid", "Name", "CateId", "StoreId", "ShowImg", "ShopPrice", "MarketPrice", "SaleCount");
        info.addProperty("IsPayTaxes", i(g, "IsPayTaxes"));
        info.addProperty("Stock", i(g, "Stock"));
        info.addProperty("Description", "<p>" + html(s(g, "Name")) + "</p><p>" + html(s(store, "Name")) + " 发货，市场价 ¥" + d(g, "MarketPrice")
                + "</p><img src=\"" + SHOP + "/upload/store/" + i(g, "StoreId") + "/product/show/thumb350_350/" + s(g, "ShowImg") + "\"/>");
        JsonArray images = new JsonArray();
        JsonArray names = g.has("Images") ? g.getAsJsonArray("Images") : new JsonArray();
        if (names.size() == 0) names.add(s(g, "ShowImg"));
        for (JsonElement n : names) images.add(obj("StoreId", i(g, "StoreId"), "ShowImg", n.getAsString()));
        boolean selfOnly = i(store, "SelfOnly") == 1 || i(g, "MustSelf") == 1;
        return obj("ProductInfo", info, "DiscountPrice", d(g, "DiscountPrice"), "ProductImageList", images, "ProductSKUList", skuList(g),
                "ProductrecordInfo", obj("Field3", g.has("Field3") ? s(g, "Field3") : "0"), "StoreInfo", obj("Name", s(store, "Name")),
                "mustdelivermyself", selfOnly ? "1" : "0");
    }

    /** One row per attribute of every on-sale variant of g's SKU group, variant by variant, attributes in a fixed order. */
    JsonArray skuList(JsonObject g) {
        JsonArray rows = new JsonArray();
        if (i(g, "SKUGid") == 0) return rows;
        for (JsonObject v : data.goods.values()) {
            if (i(v, "SKUGid") != i(g, "SKUGid") || i(v, "OffShelf") == 1) continue;
            for (JsonElement valueId : v.getAsJsonArray("Attrs")) {
                for (JsonElement a : data.root.getAsJsonArray("attributes")) {
                    for (JsonElement value : a.getAsJsonObject().getAsJsonArray("Values")) {
                        if (i(value.getAsJsonObject(), "AttrValueId") != valueId.getAsInt()) continue;
                        rows.add(obj("RecordId", rows.size() + 1, "SKUGid", i(g, "SKUGid"), "Pid", i(v, "Pid"),
                                "AttrId", i(a.getAsJsonObject(), "AttrId"), "AttrName", s(a.getAsJsonObject(), "AttrName"),
                                "AttrValueId", valueId.getAsInt(), "AttrValue", s(value.getAsJsonObject(), "AttrValue"),
                                "AttrShowType", 0, "IsInput", 0, "InputValue", "", "ShowImg", ""));
                    }
                }
            }
        }
        return rows;
    }

    Object reviewList(ShopServer.Req r) {
        int pid = r.num("pid", -1), type = r.num("reviewType", 0);
        JsonObject g = data.goods.get(pid);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject v : data.reviews) {
            int star = i(v, "star");
            boolean fits = type == 1 ? star >= 4 : type == 2 ? star == 3 : type == 3 ? star <= 2 : true;
            if (i(v, "pid") == pid && fits) found.add(v);
        }
        Collections.sort(found, Comparator.comparing((JsonObject v) -> s(v, "reviewtime")).reversed());
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject v : page(found, r.num("page", 1), 10)) {
            JsonObject row = pick(v, "reviewid", "nickname", "reviewtime", "star", "message", "buytime");
            row.addProperty("pname", g == null ? "" : s(g, "Name"));
            rows.add(row);
        }
        return array(rows);
    }

    Object advertList(ShopServer.Req r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : data.list("adverts")) if (s(a, "adPosId").equals(r.get("adPosId").trim())) found.add(a);
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject a : page(found, r.num("pageNumber", 1), Math.max(r.num("pageSize", 5), 1))) rows.add(pick(a, "imgsrc", "body", "url"));
        return array(rows);
    }

    Object log(ShopServer.Req r, String... names) {
        JsonObject row = obj("time", Data.now());
        for (String n : names) row.addProperty(n, r.get(n));
        data.logs.add(row);
        return env(OK, "已记录", null);
    }

    // ---- to-home stores ----

    List<JsonObject> toHomeStores() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : data.stores.values()) if (data.toHome(st)) out.add(st);
        return out;
    }

    Object storePart(ShopServer.Req r) {
        final double lat, lng;
        try {
            lat = Double.parseDouble(r.get("lat").trim());
            lng = Double.parseDouble(r.get("lng").trim());
        } catch (NumberFormatException e) {
            return new JsonArray();
        }
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject st : toHomeStores()) {
            double m = Data.distance(lat, lng, d(st, "gaodelat"), d(st, "gaodelng"));
            if (m > i(data.rules, "nearbyRadius")) continue;
            JsonObject row = obj("storeid", i(st, "StoreId"), "name", s(st, "Name"), "logo", s(st, "logo"), "distance", Math.round(m * 10) / 10.0);
            row.add("coupons", st.get("coupons"));
            for (String k : new String[]{"sepoint", "shpoint", "depoint", "gaodelat", "gaodelng"}) row.add(k, st.get(k));
            near.add(row);
        }
        Collections.sort(near, Comparator.comparingDouble((JsonObject o) -> d(o, "distance")));
        return array(page(near, r.num("page", 1), Math.max(r.num("rows", 10), 1)));
    }

    Object storeCates(ShopServer.Req r) {
        JsonObject st = data.store(r.num("storeid", -1));
        return data.toHome(st) ? st.get("cates") : new JsonArray();
    }

    /** A to-home store's product as storecateproducts and SearchToHome give it. */
    JsonObject storeRow(JsonObject g) {
        JsonObject row = pick(g, "Pid", "StoreId", "Name", "ShopPrice", "MarketPrice", "SaleCount", "ShowImg");
        row.addProperty("PSN", "TH" + i(g, "Pid"));
        row.addProperty("CateId", i(g, "StoreCateId"));
        row.addProperty("BrandId", 0);
        row.addProperty("StoreName", s(data.store(i(g, "StoreId")), "Name"));
        row.addProperty("SimpleDescription", s(g, "SimpleDescription"));
        row.addProperty("CostPrice", d(g, "CostPrice"));
        row.addProperty("DiscountPrice", d(g, "DiscountPrice"));
        return row;
    }

    Object storeCateProducts(ShopServer.Req r) {
        int storeId = r.num("storeid", -1), cateId = r.num("cateid", -1);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : data.goods.values()) {
            if (i(g, "StoreId") == storeId && i(g, "StoreCateId") == cateId && i(g, "OffShelf") == 0) found.add(g);
        }
        bySales(found);
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject g : page(found, r.num("page", 1), Math.max(r.num("rows", 999), 1))) rows.add(storeRow(g));
        return obj("total", found.size(), "list", array(rows));
    }

    Object storeReviews(ShopServer.Req r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject v : data.storeReviews) if (i(v, "storeid") == r.num("storeid", -1)) found.add(v);
        Collections.sort(found, Comparator.comparing((JsonObject v) -> s(v, "reviewtime")).reversed());
        return array(page(found, r.num("page", 1), Math.max(r.num("rows", 10), 1)));
    }

    Object searchToHome(ShopServer.Req r) {
        String keyword = r.get("keyword").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : data.goods.values()) {
            if (!keyword.isEmpty() && data.toHome(data.store(i(g, "StoreId"))) && i(g, "OffShelf") == 0
                    && s(g, "Name").toLowerCase(Locale.ROOT).contains(keyword)) found.add(g);
        }
        bySales(found);
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject g : page(found, r.num("pagemumber", 1), Math.max(r.num("pageSize", 20), 1))) rows.add(storeRow(g));
        return array(rows);
    }

    // ---- the shop's pages for the web views ----

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private String link(String href, String text) {
        return "<a href=\"" + href + "\">" + html(text) + "</a>\n";
    }

    private String goodsLinks(List<JsonObject> goods) {
        StringBuilder sb = new StringBuilder("<ul class=\"goods\">\n");
        for (JsonObject g : goods) {
            sb.append("<li><a href=\"").append(SHOP).append("/mob/catalog/product?pid=").append(i(g, "Pid")).append("\"><img src=\"")
                    .append(SHOP).append("/upload/store/").append(i(g, "StoreId")).append("/product/show/thumb100_100/").append(s(g, "ShowImg"))
                    .append("\"/>").append(html(s(g, "Name"))).append(" ¥").append(d(g, "ShopPrice")).append("</a></li>\n");
        }
        return sb.append("</ul>\n").toString();
    }

    private JsonObject topic(String id) {
        for (JsonObject t : data.list("topics")) if (s(t, "id").equals(id)) return t;
        return null;
    }

    /** The page for a /mob or /tp path: its links computed from the data, in the URL forms the app's web views route to native screens. */
    String webPage(String path, ShopServer.Req q) {
        StringBuilder b = new StringBuilder();
        String title;
        if (path.equals("/mob") || path.equals("/mob/")) {
            title = "示例商城";
            for (JsonObject banner : data.list("homeBanners")) {
                b.append("<a href=\"").append(s(banner, "url")).append("\"><img class=\"banner\" src=\"http://shop.example/upload/banner/")
                        .append(s(banner, "img")).append("\"/></a>\n");
            }
            b.append("<h2>分类</h2>\n");
            for (JsonObject c : data.categories.values()) if (layer(c) == 2) b.append(link(SHOP + "/mob/catalog/list?cateId=" + i(c, "Id"), s(c, "Name")));
            b.append("<h2>热搜</h2>\n");
            for (JsonElement k : data.root.getAsJsonArray("hotKeywords")) b.append(link(SHOP + "/mob/catalog/search?keyword=" + k.getAsString(), k.getAsString()));
            b.append("<h2>服务</h2>\n").append(link(SHOP + "/mob/oilcard/recharge", "加油卡充值")).append(link(SHOP + "/mob/cardpay/chinamobile", "话费充值"))
                    .append(link(SHOP + "/mob/daojia", "到家")).append(link(SHOP + "/mob/topicpage/bookindex", "领券中心"));
            List<JsonObject> hot = mallGoods();
            bySales(hot);
            b.append("<h2>热卖</h2>\n").append(goodsLinks(page(hot, 1, 8)));
        } else if (path.startsWith("/mob/catalog/product")) {
            JsonObject g = data.goods.get(q.num("pid", -1));
            title = g == null ? "商品不存在" : s(g, "Name");
            if (g != null) b.append(goodsLinks(Collections.singletonList(g))).append("<p>市场价 ¥").append(d(g, "MarketPrice")).append("</p>\n");
        } else if (path.startsWith("/mob/catalog/search")) {
            String keyword = q.get("keyword").trim();
            title = "搜索：" + keyword;
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject g : mallGoods()) if (!keyword.isEmpty() && matches(g, keyword)) found.add(g);
            bySales(found);
            b.append(goodsLinks(found));
        } else if (path.startsWith("/mob/catalog/")) {
            int cateId = q.num("cateId", -1);
            if (path.matches("/mob/catalog/list-\\d+-\\d+")) cateId = Integer.parseInt(path.substring(path.lastIndexOf('-') + 1));
            JsonObject c = data.categories.get(cateId);
            title = c == null ? "分类不存在" : s(c, "Name");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject g : mallGoods()) if (inCategory(cateId, i(g, "CateId"))) found.add(g);
            bySales(found);
            b.append(goodsLinks(found));
        } else if (path.startsWith("/mob/topicpage/") || path.startsWith("/tp/")) {
            String id = path.substring(path.lastIndexOf('/') + 1).replace(".htm", "");
            JsonObject t = topic(id);
            title = t == null ? "专题" : s(t, "title");
            if (t != null) {
                List<JsonObject> goods = new ArrayList<>();
                for (JsonElement pid : t.getAsJsonArray("pids")) if (data.goods.containsKey(pid.getAsInt())) goods.add(data.goods.get(pid.getAsInt()));
                b.append(goodsLinks(goods)).append("<h2>领券</h2>\n");
                for (JsonElement couponTypeId : t.getAsJsonArray("coupons")) {
                    b.append(link(SHOP + "/mob/coupon?getcoupon=" + couponTypeId.getAsInt(), s(data.couponTypes.get(couponTypeId.getAsInt()), "Name")));
                }
                for (JsonElement couponTypeId : t.getAsJsonArray("actCoupons")) {
                    b.append(link(SHOP + "/mob/coupon?getcouponinact=" + couponTypeId.getAsInt(), s(data.couponTypes.get(couponTypeId.getAsInt()), "Name")));
                }
                for (JsonElement type : t.getAsJsonArray("types")) {
                    for (JsonObject ty : data.list("types")) {
                        if (s(ty, "TypeId").equals(type.getAsString())) b.append(link("javascript:JsMethod.searchByTypeId('" + s(ty, "TypeId") + "')", s(ty, "Name")));
                    }
                }
            }
        } else if (path.startsWith("/mob/daojia")) {
            title = "到家";
            for (JsonObject st : toHomeStores()) b.append("<p>").append(html(s(st, "Name"))).append("</p>\n");
        } else if (path.startsWith("/mob/coupon")) {
            title = "领券";
            b.append("<p>").append(html(q.get("getcoupon").isEmpty() && q.get("getcouponinact").isEmpty() ? "请选择优惠券" : "领取结果见提示")).append("</p>\n");
        } else {
            title = path.startsWith("/mob/oilcard") ? "加油卡充值" : path.startsWith("/mob/cardpay") ? "话费充值" : "示例商城";
        }
        if (!path.equals("/mob") && !path.equals("/mob/")) b.append("<p>").append(link(SHOP + "/mob", "返回首页")).append("</p>\n");
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + html(title)
                + "</title><style>img{width:100px}img.banner{width:100%}a{display:block;margin:6px 0}ul.goods{list-style:none;padding:0}</style></head>\n<body><h1>"
                + html(title) + "</h1>\n" + b + "</body></html>\n";
    }
}
