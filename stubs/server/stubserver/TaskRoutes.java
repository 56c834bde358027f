package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 工单：按处理环节与状态的工单列表（任务页、任务列表页、全部工单共用），接单、派单（分配）、提交处理（multipart，带照片与回访评分）；
 * 物料领用：物料列表与数量、提交领用单、领用单明细、审批与派送，按 id 查员工。
 * 工单数（getTicketsCountsByCategoriesAndStatus）与部门列表在 MainRoutes，按姓名查员工在 BaseUiRoutes。
 *
 * 表（seed.json）：
 * - tickets（见 MainRoutes）：工单 {id, bid, compoundsId, code, categories（TicketCategories）, status（TicketStatus）,
 *   getTime, finishTime, user{name}（业主）或 employee{id, name, phone}（提交的员工）, ticketScore,
 *   materialTicketCode（有领用单时）, ticketReports[{id, categories（环节：0 派单 1 执行 2 验收 3 督导 4 回访）,
 *   status（0 未处理 1 处理中 2 已处理）, employee{id, name}, startTime, disposeTime, report, picUrls}]}；
 * - materials：物料 {id, bid, name, model, unit, store（库存）}；
 * - materialTickets：领用单 {id, bid, materialTicketCode, ticketId, ticketCode, status（0 编辑 1 待审批 2 待派送 3 完成）,
 *   submitEmployeeId, approveEmployeeId, deliveryEmployeeId, remarks, createTime, endTime, details[{cinId, numbers}]}。
 */
public class TaskRoutes {

    /** 处理记录的环节（TicketReportCategories） */
    static final String DISPATCH = "0";
    static final String EXECUTION = "1";
    static final String SUPERVISION = "3";
    static final String RETURNVISIT = "4";
    /** 处理记录的状态（TicketReportStatus） */
    static final String UNTREATED = "0";
    static final String TREATMENT = "1";
    static final String PROCESSED = "2";
    /** 工单状态（TicketStatus）：完成 */
    static final String FINISH = "4";
    /** 工单种类（TicketCategories）：领料 */
    static final String PICKING = "10";
    /** 领用单状态 */
    static final int PICKING_APPROVE = 1;
    static final int PICKING_SEND = 2;
    static final int PICKING_FINISH = 3;

    /** app 认得的服务器地址，上传的照片以它为前缀存进 picUrls（app 经 ServerAddress 取回） */
    static final String PIC_HOST = "http://203.0.113.7:8080/";

    public static void register(Routes r) {
        r.add(TaskRoutes::tickets, "/app/getTicketsByCategoriesAndStatus.action",
                "/YGJ/getTicketsByCategoriesAndStatus.action");
        r.add(TaskRoutes::receive, "/service/getTicketByMySelf.action");
        r.add(TaskRoutes::distribute, "/YGJ/distributeTickets.action");
        r.add(TaskRoutes::finish, "/YGJ/finishTicketByMySelf.action");
        r.add(TaskRoutes::materials, "/YGJ/dictipAction!queryAll.action");
        r.add(TaskRoutes::materialCount, "/YGJ/dictipAction!queryTotalCount.action");
        r.add(TaskRoutes::submitMaterialTicket, "/YGJ/MaterialTicketAction!subMaterialTicket.action");
        r.add(TaskRoutes::materialTicketDetail, "/YGJ/MaterialTicketAction!getMaterialTicketDetail.action");
        r.add(TaskRoutes::approveMaterialTicket, "/YGJ/MaterialTicketAction!approvalMaterialTicket.action");
        r.add(TaskRoutes::employeeById, "/YGJ/employeeAction!findEmployeeInfoById.action");
    }

    /*---------------------工单---------------------*/

    /**
     * 工单列表，新的（getTime 晚的）在前，按 page 分页。条件（请求没给的不参与）：
     * 某条处理记录属于 employeeId、环节为 reportCategories、状态为 status；
     * 工单的小区 compoundsId、种类 ticketCategories、状态 ticketStatus，getTime 在 beginTime 与 endTime 之间。
     */
    static Object tickets(Req req, Store db) {
        List<JsonObject> rows = matching(req, db);
        Collections.sort(rows, (a, b) -> String.valueOf(Store.str(b, "getTime")).compareTo(String.valueOf(Store.str(a, "getTime"))));
        JsonArray result = new JsonArray();
        for (JsonObject ticket : Store.page(rows, req)) {
            result.add(view(ticket, db));
        }
        return Reply.ok(result);
    }

    /**
     * 满足列表条件的工单：工单本身的条件（ticketMatches），且请求给了处理记录的条件时有一条记录相符（anyReportMatches）。
     * 工单数接口（MainRoutes.ticketCounts）总是要求有一条相符的记录，没有处理记录的工单不计。
     */
    public static List<JsonObject> matching(Req req, Store db) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ticket : db.filter("tickets", req)) {
            if (ticketMatches(ticket, req) && hasReport(ticket, req)) {
                out.add(ticket);
            }
        }
        return out;
    }

    /** 工单本身的条件（小区、种类、状态、时间段）是否满足 */
    public static boolean ticketMatches(JsonObject ticket, Req req) {
        return Store.matches(ticket, req, "compoundsId", "ticketCategories=categories", "ticketStatus=status") && inTimeRange(ticket, req);
    }

    private static boolean inTimeRange(JsonObject ticket, Req req) {
        String time = Store.str(ticket, "getTime");
        if (req.has("beginTime") && (time == null || time.compareTo(req.get("beginTime").trim()) < 0)) {
            return false;
        }
        return !req.has("endTime") || (time != null && time.compareTo(req.get("endTime").trim()) <= 0);
    }

    /** 请求没给处理记录的条件（employeeId、reportCategories、status）时为 true，否则同 anyReportMatches */
    private static boolean hasReport(JsonObject ticket, Req req) {
        if (!req.has("employeeId") && !req.has("reportCategories") && !req.has("status")) {
            return true;
        }
        return anyReportMatches(ticket, req);
    }

    /** 工单是否有一条处理记录属于 employeeId、环节为 reportCategories、状态为 status（请求没给的不参与） */
    public static boolean anyReportMatches(JsonObject ticket, Req req) {
        for (JsonObject report : Store.children(ticket, "ticketReports")) {
            if (Store.matches(report, req, "employeeId=employee.id", "reportCategories=categories", "status")) {
                return true;
            }
        }
        return false;
    }

    /** 回答里的工单：处理人带上电话，带上领用单（没有时为编辑中的空单） */
    static JsonObject view(JsonObject ticket, Store db) {
        JsonObject t = Store.copy(ticket);
        for (JsonObject report : Store.children(t, "ticketReports")) {
            JsonObject e = report.getAsJsonObject("employee");
            if (e != null) {
                report.add("employee", employeeRef(db, Store.str(e, "id")));
            }
        }
        JsonObject material = db.find("materialTickets", "materialTicketCode", Store.str(ticket, "materialTicketCode"));
        JsonObject m;
        if (material == null) {
            m = new JsonObject();
            m.addProperty("status", 0);
        } else {
            m = Store.copy(material);
            m.remove("details");
        }
        t.remove("materialTicketCode");
        t.add("materialTickets", m);
        return t;
    }

    /** 员工的 {id, name, phone}（没有该员工时只有 id） */
    static JsonObject employeeRef(Store db, String employeeId) {
        JsonObject ref = new JsonObject();
        ref.addProperty("id", employeeId);
        JsonObject e = db.find("employees", "id", employeeId);
        if (e != null) {
            ref.addProperty("name", Store.str(e, "name"));
            ref.addProperty("phone", Store.str(e, "phone"));
        }
        return ref;
    }

    /** ticketIds（逗号分隔）中找得到的工单 */
    static List<JsonObject> ticketsOf(Req req, Store db) {
        List<JsonObject> out = new ArrayList<>();
        if (req.has("ticketIds")) {
            for (String id : req.get("ticketIds").split(",")) {
                JsonObject t = db.find("tickets", "id", id.trim());
                if (t != null) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    /** 工单中第一条未处理完的处理记录，没有时为 null */
    static JsonObject currentReport(JsonObject ticket) {
        for (JsonObject report : Store.children(ticket, "ticketReports")) {
            if (!PROCESSED.equals(Store.str(report, "status"))) {
                return report;
            }
        }
        return null;
    }

    /**
     * 接单：每张工单当前的记录须为未处理的执行记录，改为处理中，工单进入执行；有一张不能接时 code 0，都不改
     */
    static Object receive(Req req, Store db) {
        List<JsonObject> tickets = ticketsOf(req, db);
        for (JsonObject t : tickets) {
            JsonObject report = currentReport(t);
            if (report == null || !EXECUTION.equals(Store.str(report, "categories")) || !UNTREATED.equals(Store.str(report, "status"))) {
                return Reply.code("0");
            }
        }
        if (tickets.isEmpty()) {
            return Reply.code("0");
        }
        for (JsonObject t : tickets) {
            JsonObject report = currentReport(t);
            report.addProperty("status", TREATMENT);
            report.addProperty("startTime", Store.now());
            t.addProperty("status", EXECUTION);
        }
        return Reply.code("1");
    }

    /**
     * 派单（分配）：distributeInfos 为 DistributeInfoBean（环节 categories、员工 employeeId）的 JSON 串组成的数组，须含执行人。
     * 每张工单：未处理的派单记录改为已处理；每个环节有未处理完的记录时换成新员工（重新开始），否则加一条未处理的记录；
     * 待派单的工单进入执行。没有执行人或没有工单时 code 0。
     */
    static Object distribute(Req req, Store db) {
        List<JsonObject> tickets = ticketsOf(req, db);
        if (tickets.isEmpty() || !req.has("distributeInfos")) {
            return Reply.code("0");
        }
        List<JsonObject> infos = new ArrayList<>();
        boolean hasExecutor = false;
        for (JsonElement e : new JsonParser().parse(req.get("distributeInfos")).getAsJsonArray()) {
            JsonObject info = Store.parseMaybeString(e).getAsJsonObject();
            infos.add(info);
            hasExecutor |= EXECUTION.equals(Store.str(info, "categories"));
        }
        if (!hasExecutor) {
            return Reply.code("0");
        }
        String now = Store.now();
        for (JsonObject t : tickets) {
            if (!t.has("ticketReports")) {
                t.add("ticketReports", new JsonArray());
            }
            JsonArray reports = t.getAsJsonArray("ticketReports");
            for (JsonObject report : Store.children(t, "ticketReports")) {
                if (DISPATCH.equals(Store.str(report, "categories")) && !PROCESSED.equals(Store.str(report, "status"))) {
                    report.addProperty("status", PROCESSED);
                    report.addProperty("disposeTime", now);
                }
            }
            for (JsonObject info : infos) {
                String categories = Store.str(info, "categories");
                JsonObject report = null;
                for (JsonObject r : Store.children(t, "ticketReports")) {
                    if (categories.equals(Store.str(r, "categories")) && !PROCESSED.equals(Store.str(r, "status"))) {
                        report = r;
                    }
                }
                if (report == null) {
                    report = new JsonObject();
                    report.addProperty("id", Store.str(t, "id") + "-" + (reports.size() + 1));
                    report.addProperty("categories", categories);
                    reports.add(report);
                }
                assign(report, db, UNTREATED, Store.str(info, "employeeId"), now);
            }
            if (DISPATCH.equals(Store.str(t, "status"))) {
                t.addProperty("status", EXECUTION);
            }
        }
        return Reply.code("1");
    }

    /**
     * 提交处理（multipart：ticketIds、report、returnVisitScore、compoundsId，照片 filePhotos）：
     * 工单当前的记录（处理中的执行记录，或未处理的验收、督导、回访记录）存下处理情况与照片并改为已处理；
     * 回访时评分存为工单的 ticketScore；工单状态随下一条未处理完的记录（执行、验收、回访），都处理完为完成。
     * 没有处理情况、工单不在可处理的环节，或回访没有评分时 code 0。
     */
    static Object finish(Req req, Store db) {
        List<JsonObject> tickets = ticketsOf(req, db);
        if (tickets.isEmpty() || !req.has("report")) {
            return Reply.code("0");
        }
        for (JsonObject t : tickets) {
            JsonObject report = currentReport(t);
            String categories = report == null ? null : Store.str(report, "categories");
            if (report == null || DISPATCH.equals(categories)
                    || (EXECUTION.equals(categories) && !TREATMENT.equals(Store.str(report, "status")))
                    || (RETURNVISIT.equals(categories) && !req.has("returnVisitScore"))) {
                return Reply.code("0");
            }
        }
        String pics = db.saveUploads(req.files, PIC_HOST, ",");
        String now = Store.now();
        for (JsonObject t : tickets) {
            JsonObject report = currentReport(t);
            report.addProperty("status", PROCESSED);
            report.addProperty("report", req.get("report"));
            report.addProperty("picUrls", pics);
            report.addProperty("disposeTime", now);
            if (RETURNVISIT.equals(Store.str(report, "categories"))) {
                t.addProperty("ticketScore", req.get("returnVisitScore"));
            }
            advance(t, now);
        }
        return Reply.code("1");
    }

    /** 工单状态随下一条未处理完的执行、验收、回访记录（派单 0、执行 1、验收 2、回访 3）；都处理完为完成 */
    static void advance(JsonObject ticket, String now) {
        for (JsonObject report : Store.children(ticket, "ticketReports")) {
            String categories = Store.str(report, "categories");
            if (PROCESSED.equals(Store.str(report, "status")) || SUPERVISION.equals(categories)) {
                continue;
            }
            ticket.addProperty("status", RETURNVISIT.equals(categories) ? "3" : categories);
            return;
        }
        ticket.addProperty("status", FINISH);
        ticket.addProperty("finishTime", now);
    }

    /*---------------------物料领用---------------------*/

    /** 物料列表（JsonResultModel）：该公司（bid）的物料 */
    static Object materials(Req req, Store db) {
        return Reply.model(Store.array(db.filter("materials", req, "bid")));
    }

    static Object materialCount(Req req, Store db) {
        return Reply.model(db.filter("materials", req, "bid").size());
    }

    /**
     * 提交领用单：details 为所选物料（id、numbers）的 JSON 数组。须有工单、审批人、仓管与至少一样物料，数量在 1 到库存之间，
     * 否则 code 0。存为待审批的领用单（单号 WL + 日期 + id），工单记下单号；另建一张领料工单，由审批人处理中。
     */
    static Object submitMaterialTicket(Req req, Store db) {
        JsonObject ticket = db.find("tickets", "id", req.get("ticketId"));
        if (ticket == null || !req.has("approveEmployeeId") || !req.has("deliveryEmployeeId") || !req.has("details")) {
            return Reply.model(0, null);
        }
        JsonArray details = details(req.get("details"), db);
        if (details == null || details.size() == 0) {
            return Reply.model(0, null);
        }
        String now = Store.now();
        JsonObject m = Store.fromReq(req, "bid", "ticketId", "ticketCode", "submitEmployeeId", "approveEmployeeId",
                "deliveryEmployeeId", "remarks", "compoundsId");
        for (String f : new String[]{"ticketId", "submitEmployeeId", "approveEmployeeId", "deliveryEmployeeId"}) {
            m.addProperty(f, Integer.parseInt(req.get(f).trim()));
        }
        m.addProperty("status", PICKING_APPROVE);
        m.addProperty("createTime", now);
        m.addProperty("endTime", "");
        m.add("details", details);
        db.insert("materialTickets", m);
        String code = "WL" + now.substring(0, 10).replace("-", "") + Store.str(m, "id");
        m.addProperty("materialTicketCode", code);
        m.addProperty("id", Integer.parseInt(Store.str(m, "id")));
        ticket.addProperty("materialTicketCode", code);

        JsonObject picking = new JsonObject();
        picking.addProperty("bid", req.get("bid"));
        picking.addProperty("compoundsId", Store.str(ticket, "compoundsId"));
        picking.addProperty("categories", PICKING);
        picking.addProperty("status", EXECUTION);
        picking.addProperty("context", "物料领用：" + Store.str(ticket, "code"));
        picking.addProperty("address", Store.str(ticket, "address"));
        picking.addProperty("getTime", now);
        picking.addProperty("finishTime", "");
        picking.addProperty("picUrls", "");
        picking.add("employee", employeeRef(db, req.get("submitEmployeeId")));
        picking.addProperty("subUserPhone", Store.str(picking, "employee.phone"));
        picking.addProperty("materialTicketCode", code);
        JsonArray reports = new JsonArray();
        reports.add(newReport(db, "1", EXECUTION, TREATMENT, req.get("approveEmployeeId"), now));
        picking.add("ticketReports", reports);
        db.insert("tickets", picking);
        picking.addProperty("code", "LL" + now.substring(0, 10).replace("-", "") + Store.str(picking, "id"));
        return Reply.model(null);
    }

    /** 新的处理记录 {id, categories, 以及 assign 写的字段} */
    static JsonObject newReport(Store db, String id, String categories, String status, String employeeId, String startTime) {
        JsonObject report = new JsonObject();
        report.addProperty("id", id);
        report.addProperty("categories", categories);
        assign(report, db, status, employeeId, startTime);
        return report;
    }

    /** 处理记录交给员工重新开始：status、employee{id, name, phone}、startTime，清空 disposeTime、report、picUrls */
    static void assign(JsonObject report, Store db, String status, String employeeId, String startTime) {
        report.addProperty("status", status);
        report.add("employee", employeeRef(db, employeeId));
        report.addProperty("startTime", startTime);
        report.addProperty("disposeTime", "");
        report.addProperty("report", "");
        report.addProperty("picUrls", "");
    }

    /** 所选物料的 JSON（[{id, numbers}]）转为明细 [{cinId, numbers}]；物料不存在或数量不在 1 到库存之间时为 null */
    private static JsonArray details(String json, Store db) {
        JsonArray out = new JsonArray();
        for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            JsonObject material = db.find("materials", "id", Store.str(item, "id"));
            int numbers;
            try {
                numbers = Integer.parseInt(Store.str(item, "numbers"));
            } catch (NumberFormatException ex) {
                return null;
            }
            if (material == null || numbers < 1 || numbers > material.get("store").getAsInt()) {
                return null;
            }
            JsonObject d = new JsonObject();
            d.addProperty("cinId", Long.parseLong(Store.str(material, "id")));
            d.addProperty("numbers", numbers);
            out.add(d);
        }
        return out;
    }

    /** 领用单明细（JsonResultModel）：没有该单时 code 0 */
    static Object materialTicketDetail(Req req, Store db) {
        JsonObject m = db.find("materialTickets", "materialTicketCode", req.get("materialTicketCode"));
        return m == null ? Reply.model(0, null) : Reply.model(m.get("details"));
    }

    /**
     * 审批与派送：待审批的单（可带改过的 details）变为待派送，领料工单转给仓管；
     * 待派送的单变为完成，领料物料从库存扣除，领料工单完成。其它状态或没有该单时 code 0。
     */
    static Object approveMaterialTicket(Req req, Store db) {
        JsonObject m = db.find("materialTickets", "materialTicketCode", req.get("materialTicketCode"));
        if (m == null) {
            return Reply.model(0, null);
        }
        int status = m.get("status").getAsInt();
        JsonObject picking = null;
        for (JsonObject t : db.findAll("tickets", "materialTicketCode", Store.str(m, "materialTicketCode"))) {
            if (PICKING.equals(Store.str(t, "categories"))) {
                picking = t;
            }
        }
        String now = Store.now();
        if (status == PICKING_APPROVE) {
            if (req.has("details")) {
                JsonArray details = details(req.get("details"), db);
                if (details == null || details.size() == 0) {
                    return Reply.model(0, null);
                }
                m.add("details", details);
            }
            m.addProperty("status", PICKING_SEND);
            if (picking != null) {
                closeReport(picking, req.get("remarks", ""), now);
                picking.getAsJsonArray("ticketReports").add(newReport(db, String.valueOf(picking.getAsJsonArray("ticketReports").size() + 1),
                        EXECUTION, TREATMENT, Store.str(m, "deliveryEmployeeId"), now));
            }
        } else if (status == PICKING_SEND) {
            for (JsonObject d : Store.children(m, "details")) {
                JsonObject material = db.find("materials", "id", Store.str(d, "cinId"));
                if (material != null) {
                    material.addProperty("store", material.get("store").getAsInt() - d.get("numbers").getAsInt());
                }
            }
            m.addProperty("status", PICKING_FINISH);
            m.addProperty("endTime", now);
            if (picking != null) {
                closeReport(picking, req.get("remarks", ""), now);
                advance(picking, now);
            }
        } else {
            return Reply.model(0, null);
        }
        return Reply.model(null);
    }

    /** 工单当前的处理记录改为已处理，记下处理情况与时间 */
    private static void closeReport(JsonObject ticket, String report, String now) {
        JsonObject current = currentReport(ticket);
        current.addProperty("status", PROCESSED);
        current.addProperty("report", report);
        current.addProperty("disposeTime", now);
    }

    /** 按 id（ids）查员工（JsonResultModel）：{id, name, phone}；没有时 code 0 */
    static Object employeeById(Req req, Store db) {
        JsonObject e = db.find("employees", "id", req.get("ids"));
        return e == null ? Reply.model(0, null) : Reply.model(employeeRef(db, req.get("ids")));
    }
}
