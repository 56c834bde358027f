package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 随手拍、内部投诉：维修类型与分类，提交随手拍（可带派工信息）与内部投诉，我的随手拍与我的内部投诉（数量与分页），投诉评价。
 * 部门列表（deptAction!getAllDepts）在 MainRoutes。收货界面不请求服务器。
 *
 * 表（seed.json）：
 * - maintenanceTypes：维修类型 {id, bid, name}；
 * - maintenanceClasses：维修分类 {id, bid, maintenanceTypeId, name}；
 * - tickets（见 MainRoutes）：随手拍是种类（categories）"5" 的工单，内部投诉是种类 "4" 的工单，
 *   另有 employee {id, name, phone}（提交的员工）、compoundsId、maintenanceClassId（随手拍）、managerPhone（投诉）。
 */
public class PhotoComplaintsRoutes {

    /** 工单种类（TicketCategories）：内部投诉、随手拍 */
    static final String COMPLAINT = "4";
    static final String PHENOMENON = "5";

    /** app 认得的服务器地址，上传的照片以它为前缀存进 picUrls（app 经 ServerAddress 取回） */
    static final String PIC_HOST = "http://203.0.113.10:8080/";

    public static void register(Routes r) {
        r.add(PhotoComplaintsRoutes::maintenanceTypes, "/YGJ/getMaintenanceType.action");
        r.add(PhotoComplaintsRoutes::maintenanceClasses, "/YGJ/getMaintenanceClass.action");
        r.add(PhotoComplaintsRoutes::subPhenomenon, "/YGJ/subPhenomenon.action");
        r.add(PhotoComplaintsRoutes::phenomenonCounts, "/YGJ/getPhenomenonCounts.action");
        r.add(PhotoComplaintsRoutes::phenomena, "/YGJ/getPhenomenon.action");
        r.add(PhotoComplaintsRoutes::subComplaint, "/YGJ/subComplaintMessByEmployee.action");
        r.add(PhotoComplaintsRoutes::complaintCounts, "/YGJ/getComplaintEmployeeTicketCounts.action");
        r.add(PhotoComplaintsRoutes::complaints, "/YGJ/getComplaintEmployeeTickets.action");
        r.add(PhotoComplaintsRoutes::evaluate, "/YGJ/ticketCommonAction!evaluateTicket.action");
    }

    /** 公司（bid）的维修类型 */
    static Object maintenanceTypes(Req req, Store db) {
        return Reply.model(Store.array(db.filter("maintenanceTypes", req, "bid")));
    }

    /** 公司（bid）某维修类型（maintenanceTypeId）下的分类 */
    static Object maintenanceClasses(Req req, Store db) {
        return Reply.model(Store.array(db.filter("maintenanceClasses", req, "bid", "maintenanceTypeId")));
    }

    /**
     * 提交随手拍（JsonResultModel）：没有描述时 code 0；否则存为种类 5 的工单，回答新单号。
     * 带派工信息（distributeInfos：DistributeInfoBean 的 JSON 串组成的数组）时直接进入执行，每个被指派的员工一条处理记录。
     */
    static Object subPhenomenon(Req req, Store db) {
        if (!req.has("context")) {
            return Reply.model(0, null);
        }
        JsonObject ticket = newTicket(req, db, PHENOMENON, "SP");
        Store.set(ticket, req, "maintenanceClassId");
        JsonArray reports = ticket.getAsJsonArray("ticketReports");
        if (req.has("distributeInfos")) {
            for (JsonElement e : new JsonParser().parse(req.get("distributeInfos")).getAsJsonArray()) {
                JsonObject info = Store.parseMaybeString(e).getAsJsonObject();
                reports.add(TaskRoutes.newReport(db, ticket.get("id").getAsString() + "-" + (reports.size() + 1),
                        Store.str(info, "categories"), TaskRoutes.UNTREATED, Store.str(info, "employeeId"), ticket.get("getTime").getAsString()));
            }
            ticket.addProperty("status", "1");
        }
        return Reply.model(ticketCode(ticket));
    }

    /** 提交内部投诉（Volley 形状）：没有内容时 code 0；否则存为种类 4 的工单，回答新单号 */
    static Object subComplaint(Req req, Store db) {
        if (!req.has("context")) {
            return Reply.code("0");
        }
        JsonObject ticket = newTicket(req, db, COMPLAINT, "NT");
        Store.set(ticket, req, "managerPhone");
        return Reply.ok(ticketCode(ticket));
    }

    /** 会话的员工的随手拍数；没有会话时 code -1 */
    static Object phenomenonCounts(Req req, Store db) {
        List<JsonObject> mine = mine(req, db, PHENOMENON);
        return mine == null ? Reply.code("-1") : Reply.counts(mine.size());
    }

    /** 会话的员工的随手拍按页（page），新提交的在前；没有会话时 code -1 */
    static Object phenomena(Req req, Store db) {
        List<JsonObject> mine = mine(req, db, PHENOMENON);
        return mine == null ? Reply.code("-1") : Reply.ok(Store.array(Store.page(mine, req)));
    }

    /** 会话的员工的内部投诉数；没有会话时 code -1 */
    static Object complaintCounts(Req req, Store db) {
        List<JsonObject> mine = mine(req, db, COMPLAINT);
        return mine == null ? Reply.code("-1") : Reply.counts(mine.size());
    }

    /** 会话的员工的内部投诉按页（page），新提交的在前；没有会话时 code -1 */
    static Object complaints(Req req, Store db) {
        List<JsonObject> mine = mine(req, db, COMPLAINT);
        return mine == null ? Reply.code("-1") : Reply.ok(Store.array(Store.page(mine, req)));
    }

    /** 评价：把评分（ticketScore）存到 ticketIds（逗号分隔）的工单上；一张也没找到时 code 0 */
    static Object evaluate(Req req, Store db) {
        if (!req.has("ticketIds") || !req.has("ticketScore")) {
            return Reply.code("0");
        }
        List<JsonObject> tickets = TaskRoutes.ticketsOf(req, db);
        for (JsonObject ticket : tickets) {
            Store.set(ticket, req, "ticketScore");
        }
        return Reply.code(tickets.isEmpty() ? "0" : "1");
    }

    /** 会话的员工提交的（employee.id）、种类为 categories 的工单，id 大的（新的）在前；没有会话时为 null */
    static List<JsonObject> mine(Req req, Store db, String categories) {
        String me = db.sessionUser(req);
        if (me == null) {
            return null;
        }
        List<JsonObject> rows = db.findAll("tickets", "categories", categories);
        rows.removeIf(t -> !me.equals(Store.str(t, "employee.id")));
        Collections.sort(rows, (a, b) -> Long.compare(Store.number(Store.str(b, "id")), Store.number(Store.str(a, "id"))));
        return rows;
    }

    /** 由请求建一张待派单的工单（提交人、小区、内容、照片），给新 id 与单号（前缀 + 日期 + id） */
    static JsonObject newTicket(Req req, Store db, String categories, String codePrefix) {
        Date now = new Date();
        JsonObject ticket = Store.fromReq(req, "bid", "compoundsId", "context", "subUserPhone");
        ticket.addProperty("categories", categories);
        JsonObject compound = db.find("compounds", "id", req.get("compoundsId"));
        ticket.addProperty("address", compound == null ? "" : Store.str(compound, "address"));
        ticket.addProperty("getTime", Store.time(now));
        ticket.addProperty("finishTime", "");
        ticket.addProperty("bespeakTime", "");
        ticket.addProperty("status", "0");
        ticket.addProperty("picUrls", db.saveUploads(req.files, PIC_HOST, ","));
        ticket.addProperty("remarks", "");
        ticket.addProperty("ticketScore", "");
        ticket.add("employee", TaskRoutes.employeeRef(db, req.get("employeeId")));
        ticket.add("ticketReports", new JsonArray());
        db.insert("tickets", ticket);
        ticket.addProperty("code", codePrefix + new SimpleDateFormat("yyyyMMdd").format(now) + ticket.get("id").getAsString());
        return ticket;
    }

    private static JsonObject ticketCode(JsonObject ticket) {
        JsonObject r = new JsonObject();
        r.addProperty("ticketCode", Store.str(ticket, "code"));
        return r;
    }
}
