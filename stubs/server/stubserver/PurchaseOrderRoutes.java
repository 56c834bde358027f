package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 申购单的详情、收货签收与审批（表 purchaseOrders，见 DocApproveRoutes）。
 * 审批流程 cSglcmsList 中状态为 "审批" 的一级是当前一级，其审批人即申购单的 approver；
 * 审批通过的最后一级之后申购单转为 "回执"（待收货），签收后为 "已收货"；退单到制单人后为 "退回"。
 * 请求以申购单号 skey 与一级的 sn 指明所办的单与级；回答 {"code": "1"}，详情为 {"code": "1", "result": 申购单}，
 * 单号、级或状态不符为 code "0"。
 */
public class PurchaseOrderRoutes {

    public static void register(Routes r) {
        r.add(PurchaseOrderRoutes::detail, "/YGJ/purchaseOrderApprovalAction/queryPurchaseOrderApprovalDetail.action",
                "/YGJ/purchaseOrderReceipt/queryPurchaseOrderReceiptDetail.action");
        r.add(PurchaseOrderRoutes::sign, "/YGJ/purchaseOrderReceipt/sign.action");
        r.add(PurchaseOrderRoutes::approve, "/app/purchaseOrderApprovalAction/approve.action");
        r.add(PurchaseOrderRoutes::backToDrafter, "/app/purchaseOrderApprovalAction/purchaseOrderBackToTheDrafters.action");
        r.add(PurchaseOrderRoutes::cancelToLast, "/app/purchaseOrderApprovalAction/purchaseOrderCancelTheOrderToLast.action");
    }

    static Object detail(Req req, Store db) {
        JsonObject p = order(req, db);
        return p == null ? Reply.code("0") : Reply.ok(p);
    }

    /** 收货签收：待收货且收货人为 fmen 时记为已收货 */
    static Object sign(Req req, Store db) {
        JsonObject p = order(req, db);
        if (p == null || !"回执".equals(Store.str(p, "状态")) || !req.get("fmen", "").equals(Store.str(p, "receiver"))) {
            return Reply.code("0");
        }
        p.addProperty("状态", "已收货");
        return Reply.code("1");
    }

    /**
     * 审批通过：当前一级记为 "同意"，存下意见 ps 与物品 csgmListStr（物品 JSON 文本的数组）；
     * isLastflag 为 "1" 时申购单转为待收货，否则下一级成为当前一级
     */
    static Object approve(Req req, Store db) {
        JsonObject p = order(req, db);
        List<JsonObject> steps = p == null ? null : Store.children(p, "cSglcmsList");
        int i = current(req, steps);
        if (i < 0) {
            return Reply.code("0");
        }
        if (req.has("csgmListStr")) {
            JsonArray items = new JsonArray();
            for (JsonElement s : new JsonParser().parse(req.get("csgmListStr")).getAsJsonArray()) {
                items.add(new JsonParser().parse(s.getAsString()));
            }
            p.add("cSgms", items);
        }
        close(steps.get(i), "同意", req);
        if ("1".equals(req.get("isLastflag")) || i + 1 >= steps.size()) {
            p.addProperty("状态", "回执");
            p.addProperty("approver", "");
        } else {
            steps.get(i + 1).addProperty("状态", "审批");
            p.addProperty("approver", Store.str(steps.get(i + 1), "审批人"));
        }
        return Reply.code("1");
    }

    /** 退单到制单人：当前一级记为 "退单"，申购单为 "退回"，没有审批人 */
    static Object backToDrafter(Req req, Store db) {
        JsonObject p = order(req, db);
        List<JsonObject> steps = p == null ? null : Store.children(p, "cSglcmsList");
        int i = current(req, steps);
        if (i < 0) {
            return Reply.code("0");
        }
        close(steps.get(i), "退单", req);
        p.addProperty("状态", "退回");
        p.addProperty("approver", "");
        return Reply.code("1");
    }

    /** 退单到上一级：当前一级存下意见后空出，上一级重新成为当前一级；已是第一级时同退单到制单人 */
    static Object cancelToLast(Req req, Store db) {
        JsonObject p = order(req, db);
        List<JsonObject> steps = p == null ? null : Store.children(p, "cSglcmsList");
        int i = current(req, steps);
        if (i == 0) {
            return backToDrafter(req, db);
        }
        if (i < 0) {
            return Reply.code("0");
        }
        close(steps.get(i), "", req);
        steps.get(i - 1).addProperty("状态", "审批");
        p.addProperty("approver", Store.str(steps.get(i - 1), "审批人"));
        return Reply.code("1");
    }

    /*---------------------小工具---------------------*/

    /** 本单位单号为 skey 的申购单；没有时为 null */
    static JsonObject order(Req req, Store db) {
        JsonObject p = db.find("purchaseOrders", "申购单号", req.get("skey"));
        return p != null && Store.matches(p, req, "compoundsId") ? p : null;
    }

    /** sn 所指的一级在流程中的下标；它不是当前待审批的一级（或申购单不在审批中）时为 -1 */
    static int current(Req req, List<JsonObject> steps) {
        for (int i = 0; steps != null && i < steps.size(); i++) {
            if (Store.str(steps.get(i), "sn").equals(req.get("sn")) && "审批".equals(Store.str(steps.get(i), "状态"))) {
                return i;
            }
        }
        return -1;
    }

    /** 这一级记为 state，存下意见 ps 与时间 */
    static void close(JsonObject step, String state, Req req) {
        step.addProperty("状态", state);
        step.addProperty("意见", req.get("ps", ""));
        step.addProperty("时间", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
    }
}
