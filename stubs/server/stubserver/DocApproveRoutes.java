package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 公文审批：权限验证、公告、待处理公文、待签收公文、申购单。
 *
 * 表（seed.json）：
 * - oaUsers：有公文审批权限的人 {id, compoundsId, username, deptName, phone（明文；请求里是 RC4 密文）}；
 * - announcements：公告 {rowguid, compoundsId, fno, ftitle, fdate, fbm, fps, fcon, fstate, fclass, fmj,
 *   fmen1, fmen2, fcurmen, fstmStr（正文文件地址，可空）}；
 * - documents：公文 {fno, rowguid, compoundsId, ftitle, fdate, fbm, fps, fcon, fstate, fclass, fmj,
 *   fmen1（起草人）, fmen2, fcurmen（当前处理人）, fsp（签批人，"\r\n" 分隔）, ffb（发放部门，"\r\n" 分隔）, fstmStr}；
 * - documentSigns：待签收 {id, compoundsId, fno, username, state（"0" 未签收，"1" 已签收）}；
 * - purchaseOrders：申购单 {申购单号, compoundsId, date, 申购人, 部门, 申购原因, 状态（"审批" 待审批，"回执" 待收货）,
 *   approver（当前审批人）, receiver（收货人）, cSgms[物品], cSglcmsList[审批流程]}。
 * 回答的形状：{"code": "1", "result": ...}，数量为 result.totalCounts；没有权限为 code "0"。
 */
public class DocApproveRoutes {

    public static void register(Routes r) {
        r.add(DocApproveRoutes::authentication, "/YGJ/documentReceipt/authentication.action");
        r.add(DocApproveRoutes::announcementCounts, "/YGJ/announcement/queryTotalCounts.action");
        r.add(DocApproveRoutes::processingCounts, "/YGJ/documentProcessing/queryDocumentProcessingTotalCounts.action");
        r.add(DocApproveRoutes::signCounts, "/YGJ/documentReceipt/queryOfficialDocumentSignCounts.action");
        r.add(DocApproveRoutes::purchaseApprovalCounts, "/YGJ/purchaseOrderApprovalAction/queryPurchaseOrderApprovalCounts.action");
        r.add(DocApproveRoutes::purchaseReceiptCounts, "/YGJ/purchaseOrderReceipt/queryPurchaseOrderReceiptCounts.action");
        r.add(DocApproveRoutes::announcements, "/app/announcement/queryAll.action");
        r.add(DocApproveRoutes::processing, "/app/documentProcessing/queryDocumentProcessing.action");
        r.add(DocApproveRoutes::signs, "/app/documentReceipt/queryOfficialDocumentSign.action");
        r.add(DocApproveRoutes::signAll, "/app/documentReceipt/signAll.action");
        r.add(DocApproveRoutes::purchaseApprovals, "/app/purchaseOrderApprovalAction/queryPurchaseOrderApproval.action");
        r.add(DocApproveRoutes::purchaseReceipts, "/app/purchaseOrderReceipt/queryPurchaseOrderReceipts.action");
        r.add(DocApproveRoutes::announcementDetail, "/YGJ/announcement/queryDetail.action");
        r.add(DocApproveRoutes::documentDetail, "/YGJ/documentProcessing/queryDocumentProcessingDetail.action",
                "/YGJ/documentReceipt/queryOfficialDocumentSignDetail.action");
        r.add(DocApproveRoutes::signOne, "/YGJ/documentReceipt/officialDocumentSign.action");
        r.add(DocApproveRoutes::approve, "/YGJ/documentProcessing/documentProcessingApprove.action");
        r.add(DocApproveRoutes::backToDrafter, "/YGJ/documentProcessing/backToTheDrafters.action");
        r.add(DocApproveRoutes::cancelToLast, "/YGJ/documentProcessing/cancelTheOrderToLast.action");
        r.add(DocApproveRoutes::updateFsp, "/YGJ/documentProcessing/updateFsp.action");
        r.add(DocApproveRoutes::oaPeople, "/YGJ/announcement/queryOaPeople.action");
    }

    /*---------------------权限与数量---------------------*/

    /** 权限：本单位 oaUsers 中有该姓名且手机号（RC4 解开）相同的人时 code 1，否则 code 0 */
    static Object authentication(Req req, Store db) {
        String phone = BaseUiRoutes.phone(req);
        for (JsonObject u : db.filter("oaUsers", req, "compoundsId", "username")) {
            if (req.has("username") && phone != null && phone.equals(Store.str(u, "phone"))) {
                return Reply.code("1");
            }
        }
        return Reply.code("0");
    }

    static Object announcementCounts(Req req, Store db) {
        return Reply.counts(db.filter("announcements", req, "compoundsId").size());
    }

    /** 待处理公文数：当前处理人为 username 的公文 */
    static Object processingCounts(Req req, Store db) {
        return Reply.counts(processingOf(req, db).size());
    }

    /** 待签收公文数：username 未签收的 */
    static Object signCounts(Req req, Store db) {
        return Reply.counts(unsignedOf(req, db).size());
    }

    static Object purchaseApprovalCounts(Req req, Store db) {
        return Reply.counts(purchaseOf(req, db, "审批", "approver").size());
    }

    static Object purchaseReceiptCounts(Req req, Store db) {
        return Reply.counts(purchaseOf(req, db, "回执", "receiver").size());
    }

    /*---------------------列表---------------------*/

    /** 公告，按 page 分页 */
    static Object announcements(Req req, Store db) {
        return Reply.ok(listView(Store.page(db.filter("announcements", req, "compoundsId"), req)));
    }

    static Object processing(Req req, Store db) {
        return Reply.ok(listView(processingOf(req, db)));
    }

    static Object signs(Req req, Store db) {
        JsonArray result = new JsonArray();
        for (JsonObject s : unsignedOf(req, db)) {
            JsonObject doc = db.find("documents", "fno", Store.str(s, "fno"));
            if (doc != null) {
                result.add(itemView(doc));
            }
        }
        return Reply.ok(result);
    }

    static Object purchaseApprovals(Req req, Store db) {
        return Reply.ok(Store.array(Store.page(purchaseOf(req, db, "审批", "approver"), req)));
    }

    static Object purchaseReceipts(Req req, Store db) {
        return Reply.ok(Store.array(Store.page(purchaseOf(req, db, "回执", "receiver"), req)));
    }

    /*---------------------详情与签收---------------------*/

    static Object announcementDetail(Req req, Store db) {
        JsonObject a = db.find("announcements", "rowguid", req.get("rowguid"));
        return a == null ? Reply.code("0") : Reply.ok(a);
    }

    static Object documentDetail(Req req, Store db) {
        JsonObject d = db.find("documents", "fno", req.get("fno"));
        return d == null ? Reply.code("0") : Reply.ok(d);
    }

    /** 签收一份：username 的该公文未签收时记为已签收，否则 code 0 */
    static Object signOne(Req req, Store db) {
        for (JsonObject s : unsignedOf(req, db)) {
            if (Store.str(s, "fno").equals(req.get("fno"))) {
                s.addProperty("state", "1");
                return Reply.code("1");
            }
        }
        return Reply.code("0");
    }

    /** 全部签收：username 未签收的都记为已签收 */
    static Object signAll(Req req, Store db) {
        for (JsonObject s : unsignedOf(req, db)) {
            s.addProperty("state", "1");
        }
        return Reply.code("1");
    }

    /*---------------------批示与修改签批人---------------------*/

    /**
     * 批准：存下批示意见 fps、签批人 fsp 与发放部门 ffb，公文转给签批人中 fmen 的下一位；
     * fmen 是最后一位时公文发布（fstate "已发布"，没有当前处理人）
     */
    static Object approve(Req req, Store db) {
        JsonObject d = handledBy(req, db);
        if (d == null) {
            return Reply.code("0");
        }
        Store.set(d, req, "fps", "fsp", "ffb");
        List<String> signers = lines(Store.str(d, "fsp"));
        int i = signers.indexOf(req.get("fmen"));
        if (i >= 0 && i + 1 < signers.size()) {
            d.addProperty("fcurmen", signers.get(i + 1));
        } else {
            d.addProperty("fcurmen", "");
            d.addProperty("fstate", "已发布");
        }
        return Reply.code("1");
    }

    /** 退单到起草人：存下批示意见，公文转给起草人 fmen1 */
    static Object backToDrafter(Req req, Store db) {
        JsonObject d = handledBy(req, db);
        if (d == null) {
            return Reply.code("0");
        }
        Store.set(d, req, "fps");
        d.addProperty("fcurmen", Store.str(d, "fmen1"));
        return Reply.code("1");
    }

    /** 退单到上一级：存下批示意见，公文转给签批人中 fmen 的上一位；fmen 是第一位时转给起草人 */
    static Object cancelToLast(Req req, Store db) {
        JsonObject d = handledBy(req, db);
        if (d == null) {
            return Reply.code("0");
        }
        Store.set(d, req, "fps");
        List<String> signers = lines(Store.str(d, "fsp"));
        int i = signers.indexOf(req.get("fmen"));
        d.addProperty("fcurmen", i > 0 ? signers.get(i - 1) : Store.str(d, "fmen1"));
        return Reply.code("1");
    }

    /** 修改签批人与发放部门：存下 newFsp、newFfb（"\r\n" 分隔） */
    static Object updateFsp(Req req, Store db) {
        JsonObject d = handledBy(req, db);
        if (d == null) {
            return Reply.code("0");
        }
        Store.set(d, req, "newFsp=fsp", "newFfb=ffb");
        d.addProperty("fsp", Store.str(d, "fsp").trim());
        d.addProperty("ffb", Store.str(d, "ffb").trim());
        return Reply.code("1");
    }

    /** 本单位 OA 人员的姓名与部门中含 name 的，[{name}]，不重复 */
    static Object oaPeople(Req req, Store db) {
        String key = req.get("name", "");
        List<String> names = new ArrayList<>();
        for (JsonObject u : db.filter("oaUsers", req, "compoundsId")) {
            for (String n : new String[]{Store.str(u, "username"), Store.str(u, "deptName")}) {
                if (n != null && n.contains(key) && !names.contains(n)) {
                    names.add(n);
                }
            }
        }
        JsonArray result = new JsonArray();
        for (String n : names) {
            JsonObject o = new JsonObject();
            o.addProperty("name", n);
            result.add(o);
        }
        return Reply.ok(result);
    }

    /*---------------------小工具---------------------*/

    /** 本单位编号为 fno、当前处理人为 fmen 的公文；没有时为 null */
    static JsonObject handledBy(Req req, Store db) {
        JsonObject d = db.find("documents", "fno", req.get("fno"));
        boolean ok = d != null && req.has("fmen") && req.get("fmen").equals(Store.str(d, "fcurmen"))
                && Store.matches(d, req, "compoundsId");
        return ok ? d : null;
    }

    /** "\r\n" 分隔的各行（去空白，不含空行） */
    static List<String> lines(String text) {
        List<String> out = new ArrayList<>();
        for (String s : (text == null ? "" : text).split("\r\n")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    /** 当前处理人为 username 的公文（没有 username 时为空） */
    static List<JsonObject> processingOf(Req req, Store db) {
        if (!req.has("username")) {
            return new ArrayList<>();
        }
        return db.filter("documents", req, "compoundsId", "username=fcurmen");
    }

    /** username 未签收的记录（没有 username 时为空） */
    static List<JsonObject> unsignedOf(Req req, Store db) {
        if (!req.has("username")) {
            return new ArrayList<>();
        }
        List<JsonObject> rows = db.filter("documentSigns", req, "compoundsId", "username");
        rows.removeIf(s -> !"0".equals(Store.str(s, "state")));
        return rows;
    }

    /** 状态为 state 且 person 字段为 username 的申购单（没有 username 时为空） */
    static List<JsonObject> purchaseOf(Req req, Store db, String state, String person) {
        if (!req.has("username")) {
            return new ArrayList<>();
        }
        List<JsonObject> rows = db.filter("purchaseOrders", req, "compoundsId", "username=" + person);
        rows.removeIf(p -> !state.equals(Store.str(p, "状态")));
        return rows;
    }

    static JsonArray listView(List<JsonObject> docs) {
        JsonArray out = new JsonArray();
        for (JsonObject d : docs) {
            out.add(itemView(d));
        }
        return out;
    }

    /** 列表的一项 */
    static JsonObject itemView(JsonObject d) {
        JsonObject v = new JsonObject();
        for (String f : new String[]{"rowguid", "fno", "ftitle", "fdate", "fbm"}) {
            if (d.has(f)) {
                v.add(f, d.get(f));
            }
        }
        return v;
    }
}
