package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 商城（"CJY-shop"，ApiService 调用方，回答为 JsonResultModel）：店铺、商品、营业时间、店员、订单（预订单、预约单、
 * 取消、完成、退款、发货、付款状态）、收货地址、商品评价。
 *
 * 表（seed.json；数字也可写作字符串）：
 * - shops：店铺 {shopId, compoundsId, shopName, shopCategory（0 购买，2 预约）, fixAddress, shopAddress[]}；
 * - shopGoods：商品 {itemId, shopId, itemName, itemDesc, imgUrl, itemPrice, newItemPrice, itemStocks, itemSeq}；
 * - shopWorkTimes：营业时间 {shopId, workDate, week, beginTime, endTime}；
 * - shopEmployees：店员 {employeeId（employees 的 id）, shopId, can_deliver（1 可发货）}；
 * - shopOrders：订单 {orderId, orderNo, shopId, shopName, userPhone, orderStatus（0 未付款，1 已付款，2 已完成，
 *   3 已取消，4 申请退款，5 已退款）, orderCategory, orderPayWay, orderTotalPrice, orderRemark, orderCreateTime,
 *   orderBookTime, orderDeliveryUsername, orderDeliveryPhone, orderDeliveryAddress, refundReason, txnTime,
 *   items[{orderDetailId, itemId, itemName, itemPrice, itemNumbers, itemNumbersFloat}]}；
 *   statusName 在回答时由 orderStatus 算出，明细的 isEvalute 为下单人是否评价过该商品；
 * - shopDeliveries：收货地址 {userDeliveryAddrId, userPhone（所属用户）, userDeliveryAddrUsername,
 *   userDeliveryAddrPhone, userDeliveryAddrAddress}；
 * - shopEvaluates：商品评价 {id, itemId, star, description, userName, userPhone, createTime}。
 */
public class ShopRoutes {

    /** 订单状态的名称，下标即 orderStatus */
    static final String[] STATUS_NAMES = {"未付款", "已付款", "已完成", "已取消", "申请退款", "已退款"};

    /** 业务码：库存不足、订单状态不对 */
    static final int CODE_STATE = 2;

    /** 后台接收支付结果的地址（预订单的支付参数） */
    static final String NOTIFY_URL = "http://203.0.113.7:8080/CJY-shop/payment/notify";

    public static void register(Routes r) {
        r.add(ShopRoutes::goodsCounts, "/CJY-shop/item/getNewsListCounts");
        r.add(ShopRoutes::goodsList, "/CJY-shop/item/getNewsList");
        r.add(ShopRoutes::goodsById, "/CJY-shop/item/selectItemById");
        r.add(ShopRoutes::searchGoods, "/CJY-shop/item/searchItem");
        r.add(ShopRoutes::shops, "/CJY-shop/market/getShopsList");
        r.add(ShopRoutes::shopById, "/CJY-shop/market/selectMarketById");
        r.add(ShopRoutes::workTimes, "/CJY-shop/market/getShopWorkTime");
        r.add(ShopRoutes::employeeShops, "/CJY-shop/employee/getShopEmployeeList");
        r.add(ShopRoutes::orderItems, "/CJY-shop/order/itemDetail");
        r.add(ShopRoutes::userOrders, "/CJY-shop/order/getOrderList");
        r.add(ShopRoutes::shopOrders, "/CJY-shop/order/selectOrderByShopIdAndStatus");
        r.add(ShopRoutes::shopOrderCounts, "/CJY-shop/order/getOrderListCountsByShopIdAndStatus");
        r.add(ShopRoutes::cancelOrder, "/CJY-shop/order/cjyOrderDelete");
        r.add(ShopRoutes::finishOrder, "/CJY-shop/order/orderFinish");
        r.add(ShopRoutes::refundOrder, "/CJY-shop/order/orderRefund");
        r.add(ShopRoutes::shipOrder, "/CJY-shop/order/orderShipments");
        r.add(ShopRoutes::preOrder, "/CJY-shop/order/preOrderAdd");
        r.add(ShopRoutes::subOrder, "/CJY-shop/order/subOrderAdd");
        r.add(ShopRoutes::deliveries, "/CJY-shop/delivery/deliveryList");
        r.add(ShopRoutes::addDelivery, "/CJY-shop/delivery/addDelivery");
        r.add(ShopRoutes::deleteDelivery, "/CJY-shop/delivery/deleteDelivery");
        r.add(ShopRoutes::updateDelivery, "/CJY-shop/delivery/updateDelivery");
        r.add(ShopRoutes::evaluates, "/CJY-shop/evaluate/evaluateList");
        r.add(ShopRoutes::addEvaluate, "/CJY-shop/evaluate/addEvaluate");
        r.add(ShopRoutes::paid, "/CJY-shop/payment/updateOrderStatus.do");
        r.add(ShopRoutes::unionVerify, "/CJY-shop/payment/unionpayVerifyAppData");
        r.add(ShopRoutes::unionStatus, "/CJY-shop/payment/unionpayOrderStatus");
    }

    /*---------------------商品---------------------*/

    /** 店铺（cid）的商品，店铺须在小区 villageId 中（给出时） */
    static List<JsonObject> goodsOfShop(Req req, Store db, String shopId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : db.findAll("shopGoods", "shopId", shopId)) {
            if (inVillage(req, db, g)) {
                out.add(g);
            }
        }
        return out;
    }

    static boolean inVillage(Req req, Store db, JsonObject goods) {
        JsonObject shop = db.find("shops", "shopId", Store.str(goods, "shopId"));
        return shop != null && (!req.has("villageId") || req.get("villageId").equals(Store.str(shop, "compoundsId")));
    }

    static Object goodsCounts(Req req, Store db) {
        return Reply.model(goodsOfShop(req, db, req.get("cid")).size());
    }

    /** 第 page 页（每页 10 条） */
    static Object goodsList(Req req, Store db) {
        return Reply.model(Store.array(Store.page(goodsOfShop(req, db, req.get("cid")), req)));
    }

    static Object goodsById(Req req, Store db) {
        JsonObject g = db.find("shopGoods", "itemId", req.get("itemId"));
        return g == null || !inVillage(req, db, g) ? Reply.model(0, null) : Reply.model(g);
    }

    /** 店铺（marketId）中名称含 itemName 的商品 */
    static Object searchGoods(Req req, Store db) {
        JsonArray out = new JsonArray();
        String key = req.get("itemName", "").trim();
        for (JsonObject g : goodsOfShop(req, db, req.get("marketId"))) {
            if (Store.str(g, "itemName").contains(key)) {
                out.add(g);
            }
        }
        return Reply.model(out);
    }

    /*---------------------店铺---------------------*/

    /** 小区（compoundsId）中类别为 category 的店铺（-1 为全部） */
    static Object shops(Req req, Store db) {
        JsonArray out = new JsonArray();
        for (JsonObject s : db.filter("shops", req, "compoundsId")) {
            if ("-1".equals(req.get("category")) || Store.matches(s, req, "category=shopCategory")) {
                out.add(s);
            }
        }
        return Reply.model(out);
    }

    static Object shopById(Req req, Store db) {
        JsonObject s = db.find("shops", "shopId", req.get("shopId"));
        return s == null ? Reply.model(0, null) : Reply.model(s);
    }

    static Object workTimes(Req req, Store db) {
        return Reply.model(Store.array(db.filter("shopWorkTimes", req, "shopId")));
    }

    /** 员工（employeeId）所在的店铺及其发货权限 */
    static Object employeeShops(Req req, Store db) {
        if (!req.has("employeeId")) {
            return Reply.model(0, null);
        }
        return Reply.model(Store.array(db.filter("shopEmployees", req, "employeeId")));
    }

    /*---------------------订单---------------------*/

    /** 回答里的订单：加上状态名，不带明细 */
    static JsonObject orderView(JsonObject order) {
        JsonObject o = Store.copy(order);
        o.remove("items");
        o.addProperty("statusName", STATUS_NAMES[status(order)]);
        return o;
    }

    static int status(JsonObject order) {
        return Integer.parseInt(Store.str(order, "orderStatus"));
    }

    /** 订单按 orderId 排序，新的订单在前 */
    static List<JsonObject> newestFirst(List<JsonObject> orders) {
        List<JsonObject> sorted = new ArrayList<>(orders);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Long.parseLong(Store.str(b, "orderId")), Long.parseLong(Store.str(a, "orderId")));
            }
        });
        return sorted;
    }

    /** 订单依次转为回答里的订单（orderView） */
    static JsonArray orderViews(List<JsonObject> orders) {
        JsonArray out = new JsonArray();
        for (JsonObject o : orders) {
            out.add(orderView(o));
        }
        return out;
    }

    /** 下单人（userPhone）的订单 */
    static Object userOrders(Req req, Store db) {
        if (!req.has("userPhone")) {
            return Reply.model(0, null);
        }
        return Reply.model(orderViews(newestFirst(db.filter("shopOrders", req, "userPhone"))));
    }

    /** 店铺（orderShopId）中状态为 orderStatus（-1 为全部）的订单 */
    static List<JsonObject> ordersOfShop(Req req, Store db) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : db.findAll("shopOrders", "shopId", req.get("orderShopId"))) {
            if ("-1".equals(req.get("orderStatus")) || Store.matches(o, req, "orderStatus")) {
                out.add(o);
            }
        }
        return out;
    }

    /** 店铺的订单，新的在前，按 page 分页 */
    static Object shopOrders(Req req, Store db) {
        return Reply.model(orderViews(Store.page(newestFirst(ordersOfShop(req, db)), req)));
    }

    static Object shopOrderCounts(Req req, Store db) {
        return Reply.model(ordersOfShop(req, db).size());
    }

    /** 订单（id）的商品明细；isEvalute：下单人已评价过该商品 */
    static Object orderItems(Req req, Store db) {
        JsonObject order = db.find("shopOrders", "orderId", req.get("id"));
        if (order == null) {
            return Reply.model(0, null);
        }
        JsonArray out = new JsonArray();
        for (JsonObject item : Store.children(order, "items")) {
            JsonObject i = Store.copy(item);
            i.addProperty("orderId", Store.str(order, "orderId"));
            boolean evaluated = false;
            for (JsonObject e : db.findAll("shopEvaluates", "itemId", Store.str(item, "itemId"))) {
                evaluated |= Store.str(order, "userPhone").equals(Store.str(e, "userPhone"));
            }
            i.addProperty("isEvalute", evaluated);
            out.add(i);
        }
        return Reply.model(out);
    }

    /** 把订单（字段 field 的值）从状态 from 之一改为 to；订单不存在时 code 0，状态不对时业务码 2 */
    static Object changeStatus(Store db, String field, String id, int to, int... from) {
        JsonObject order = db.find("shopOrders", field, id);
        if (order == null) {
            return Reply.model(0, "");
        }
        for (int f : from) {
            if (status(order) == f) {
                order.addProperty("orderStatus", to);
                return Reply.model("");
            }
        }
        return Reply.model(CODE_STATE, "");
    }

    /** 取消：未付款的订单 */
    static Object cancelOrder(Req req, Store db) {
        return changeStatus(db, "orderId", req.get("id"), 3, 0);
    }

    /** 确认收货：未付款或已付款的订单 */
    static Object finishOrder(Req req, Store db) {
        return changeStatus(db, "orderId", req.get("id"), 2, 0, 1);
    }

    /** 申请退款：下单人（userPhone）已付款的订单，须有理由；回答新的状态 */
    static Object refundOrder(Req req, Store db) {
        JsonObject order = db.find("shopOrders", "orderId", req.get("orderId"));
        if (order == null || !req.has("refundReason") || status(order) != 1
                || !Store.matches(order, req, "userPhone")) {
            return Reply.model(0, null);
        }
        order.addProperty("orderStatus", 4);
        Store.set(order, req, "refundReason");
        return Reply.model(4);
    }

    /** 发货：操作人（userPhone）须是订单所在店铺可发货的店员，订单须已付款 */
    static Object shipOrder(Req req, Store db) {
        JsonObject order = db.find("shopOrders", "orderId", req.get("orderId"));
        JsonObject user = db.find("employees", "phone", req.get("userPhone"));
        if (order == null || user == null) {
            return Reply.model(0, "");
        }
        boolean canDeliver = false;
        for (JsonObject e : db.findAll("shopEmployees", "employeeId", Store.str(user, "id"))) {
            canDeliver |= Store.str(order, "shopId").equals(Store.str(e, "shopId")) && "1".equals(Store.str(e, "can_deliver"));
        }
        if (!canDeliver) {
            return Reply.model(0, "");
        }
        return changeStatus(db, "orderId", req.get("orderId"), 2, 1);
    }

    /**
     * 建一张未付款的订单：商品（itemIds，GoodsBean 的 JSON 数组，数量在 itemNumbers 或 itemNumbersFloat）须属于店铺 shopId，
     * 数量不超过库存（否则业务码 2）。价格取店铺的现价，金额存送来的 totalPrice。出错时回答 Reply.model（带 code），否则回答新订单。
     */
    static JsonObject createOrder(Req req, Store db) {
        JsonObject shop = db.find("shops", "shopId", req.get("shopId"));
        if (shop == null || !req.has("userPhone") || !req.has("totalPrice") || !req.has("itemIds")) {
            return Reply.model(0, null);
        }
        JsonArray goods;
        try {
            goods = new JsonParser().parse(req.get("itemIds")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Reply.model(0, null);
        }
        if (goods.size() == 0) {
            return Reply.model(0, null);
        }
        List<JsonObject> orders = db.table("shopOrders");
        long orderId = db.nextId("shopOrders", "orderId");
        long detailId = 0;
        for (JsonObject o : orders) {
            for (JsonObject i : Store.children(o, "items")) {
                detailId = Math.max(detailId, Long.parseLong(Store.str(i, "orderDetailId")));
            }
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : goods) {
            JsonObject sent = e.getAsJsonObject();
            JsonObject g = db.find("shopGoods", "itemId", Store.str(sent, "itemId"));
            if (g == null || !Store.str(g, "shopId").equals(Store.str(shop, "shopId"))) {
                return Reply.model(0, null);
            }
            String numbers = Store.str(sent, "itemNumbers");
            String numbersFloat = Store.str(sent, "itemNumbersFloat");
            BigDecimal amount = new BigDecimal(numbers != null ? numbers : numbersFloat != null ? numbersFloat : "0");
            if (amount.signum() <= 0 || amount.compareTo(new BigDecimal(Store.str(g, "itemStocks"))) > 0) {
                return Reply.model(CODE_STATE, null);
            }
            JsonObject item = new JsonObject();
            item.addProperty("orderDetailId", String.valueOf(++detailId));
            item.addProperty("itemId", Store.str(g, "itemId"));
            item.addProperty("itemName", Store.str(g, "itemName"));
            item.addProperty("itemPrice", Store.str(g, "newItemPrice"));
            item.addProperty("itemNumbers", numbers != null ? numbers : "0");
            item.addProperty("itemNumbersFloat", numbersFloat != null ? numbersFloat : "");
            items.add(item);
        }
        Date now = new Date();
        String txnTime = new SimpleDateFormat("yyyyMMddHHmmss").format(now);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", String.valueOf(orderId));
        order.addProperty("orderNo", txnTime + orderId);
        order.addProperty("shopId", Store.str(shop, "shopId"));
        order.addProperty("shopName", Store.str(shop, "shopName"));
        order.addProperty("orderStatus", 0);
        order.addProperty("orderCategory", req.get("orderCategory", "0"));
        order.addProperty("orderPayWay", req.get("payWay", "0"));
        order.addProperty("orderTotalPrice", req.get("totalPrice"));
        order.addProperty("orderCreateTime", Store.time(now));
        order.addProperty("txnTime", txnTime);
        Store.set(order, req, "userPhone", "remark=orderRemark", "bookTime=orderBookTime",
                "deliveryName=orderDeliveryUsername", "phone=orderDeliveryPhone", "address=orderDeliveryAddress");
        order.add("items", items);
        orders.add(order);
        return order;
    }

    /** 预订单（待付款），回答支付参数：支付宝、微信用 out_trade_no 与 notifyUrl，银联用 tn、orderId、txnTime */
    static Object preOrder(Req req, Store db) {
        JsonObject order = createOrder(req, db);
        if (order.has("code")) {
            return order;
        }
        String orderNo = Store.str(order, "orderNo");
        JsonObject params = new JsonObject();
        params.addProperty("out_trade_no", orderNo);
        params.addProperty("notifyUrl", NOTIFY_URL);
        params.addProperty("orderId", orderNo);
        params.addProperty("tn", "TN" + orderNo);
        params.addProperty("txnTime", Store.str(order, "txnTime"));
        return Reply.model(params);
    }

    /** 预约单（到店付款） */
    static Object subOrder(Req req, Store db) {
        JsonObject created = createOrder(req, db);
        return created.has("code") ? created : Reply.model(null);
    }

    /*---------------------付款---------------------*/

    /** 付款成功：订单号为 orderNo 的未付款订单改为已付款 */
    static Object paid(Req req, Store db) {
        return changeStatus(db, "orderNo", req.get("orderNo"), 1, 0);
    }

    /** 银联回传数据（unjson，其中 orderId 为订单号）验签：存到订单上 */
    static Object unionVerify(Req req, Store db) {
        JsonObject order = null;
        try {
            JsonObject data = new JsonParser().parse(req.get("unjson", "")).getAsJsonObject();
            order = db.find("shopOrders", "orderNo", Store.str(data, "orderId"));
        } catch (RuntimeException e) {
            // 不是 JSON：验签失败
        }
        if (order == null) {
            return Reply.model(0, null);
        }
        Store.set(order, req, "unjson=unionPayData");
        return Reply.model(null);
    }

    /** 银联订单状态：订单（orderNo、txnTime）有验签过的银联数据时为已付款（code 1） */
    static Object unionStatus(Req req, Store db) {
        JsonObject order = db.find("shopOrders", "orderNo", req.get("orderNo"));
        if (order == null || !order.has("unionPayData") || !Store.matches(order, req, "txnTime")) {
            return Reply.model(0, null);
        }
        return Reply.model(null);
    }

    /*---------------------收货地址---------------------*/

    static Object deliveries(Req req, Store db) {
        if (!req.has("phone")) {
            return Reply.model(0, null);
        }
        return Reply.model(Store.array(db.filter("shopDeliveries", req, "phone=userPhone")));
    }

    /** 新增：收货人、电话、地址、所属用户都须有值 */
    static Object addDelivery(Req req, Store db) {
        if (!req.has("address") || !req.has("name") || !req.has("deliveryPhone") || !req.has("userPhone")) {
            return Reply.model(0, "");
        }
        JsonObject d = Store.fromReq(req, "userPhone", "name=userDeliveryAddrUsername",
                "deliveryPhone=userDeliveryAddrPhone", "address=userDeliveryAddrAddress");
        d.addProperty("userDeliveryAddrId", String.valueOf(db.nextId("shopDeliveries", "userDeliveryAddrId")));
        db.table("shopDeliveries").add(d);
        return Reply.model("");
    }

    static Object deleteDelivery(Req req, Store db) {
        return db.delete("shopDeliveries", "userDeliveryAddrId", req.get("deliveryId")) == 0
                ? Reply.model(0, "") : Reply.model("");
    }

    static Object updateDelivery(Req req, Store db) {
        JsonObject d = db.find("shopDeliveries", "userDeliveryAddrId", req.get("deliveryId"));
        if (d == null || !req.has("address") || !req.has("name") || !req.has("deliveryPhone")) {
            return Reply.model(0, "");
        }
        Store.set(d, req, "name=userDeliveryAddrUsername", "deliveryPhone=userDeliveryAddrPhone",
                "address=userDeliveryAddrAddress");
        return Reply.model("");
    }

    /*---------------------评价---------------------*/

    /** 商品（itemId）的评价，新的在前 */
    static Object evaluates(Req req, Store db) {
        List<JsonObject> rows = db.filter("shopEvaluates", req, "itemId");
        Collections.reverse(rows);
        return Reply.model(Store.array(rows));
    }

    /** 评价：商品须存在，星级 1-5，须有内容 */
    static Object addEvaluate(Req req, Store db) {
        int star = req.getInt("star", 0);
        if (db.find("shopGoods", "itemId", req.get("itemId")) == null || star < 1 || star > 5 || !req.has("description")) {
            return Reply.model(0, null);
        }
        JsonObject e = Store.fromReq(req, "itemId", "star", "description", "userName", "userPhone");
        e.addProperty("createTime", Store.now());
        db.insert("shopEvaluates", e);
        return Reply.model(null);
    }
}
