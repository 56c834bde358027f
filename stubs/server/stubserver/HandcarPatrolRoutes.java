package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 手推车盘点与巡检、巡查点检与巡更记录、保洁评价点。
 *
 * 表（seed.json）：
 * - handcarAreas：手持区域 {id, compoundsId, name, major, minor}，区域信标的 major 为 30000；
 * - handcarDevices：手推车 {id, compoundsId, name, major, minor}，手推车信标的 major 为 30001；
 * - handcarBadges：员工胸牌信标 {id, employeeId, major, minor}（与手推车同为 30001，盘点时一并上传）；
 * - handcarUploadIntervals：小区的盘点上传间隔 {compoundsId, minutes}；
 * - handcarInspections：上传的盘点记录 {id, compoundsId, areaId, major, minor, distance, coordinate, inspectionTime（毫秒）}；
 * - inspectionPoints：巡查点 {id, compoundsId, code（二维码）, name, major, minor（蓝牙信标）}；
 * - inspectionCategories：巡查类别 {id, bid, name, value}；
 * - inspectionPointsProjects：巡查点的巡查项目 {id, pointId, categoryValue, name}；
 * - inspectionTickets：提交的巡查（打卡）{id, compoundsId, pointId, createTime, coordinates, projects[{projectId, name, status}]}；
 * - evaluatePoints：保洁评价点 {id, compoundsId, name}；
 * - evaluationLevels：评价等级 {name, total（perfect / great / good）, color}；
 * - evaluations：评价 {id, evaluatePointId, evaluattion（等级名）, timeOfevaluation（yyyy-MM-ddTHH:mm:ss）, employeeName}。
 *
 * 巡检统计：某时刻每辆手推车（或每个胸牌）在它当天到该时刻（含该分钟）为止最后一次被盘点到的区域；
 * 轨迹为当天到该时刻的各次盘点。
 */
public class HandcarPatrolRoutes {

    public static void register(Routes r) {
        r.add(HandcarPatrolRoutes::areas, "/YGJ/employeeAction!getHandcarAreas.action");
        r.add(HandcarPatrolRoutes::areaByBluetooth, "/YGJ/employeeAction!getHandcarAreaByBluetooth.action");
        r.add(HandcarPatrolRoutes::uploadInterval, "/YGJ/employeeAction!getPreconcertedUploadTimeInterval.action");
        r.add(HandcarPatrolRoutes::upload, "/YGJ/employeeAction!uploadHandcarInspections.action");
        r.add(HandcarPatrolRoutes::areaCounts, "/YGJ/employeeAction!getHandcarInspectionsCountsView.action");
        r.add(HandcarPatrolRoutes::areaDevices, "/YGJ/employeeAction!getHandcarInspectionDevicesView.action");
        r.add(HandcarPatrolRoutes::areaEmployees, "/YGJ/employeeAction!getEmployeeCountsView.action");
        r.add(HandcarPatrolRoutes::actionTrack, "/YGJ/employeeAction!getActionTrack.action");

        r.add(HandcarPatrolRoutes::pointByCode, "/YGJ/inspectionAction!getInspectionPointNameByCode.action");
        r.add(HandcarPatrolRoutes::categories, "/YGJ/inspectionAction!getAllInspectionCategories.action");
        r.add(HandcarPatrolRoutes::projects, "/YGJ/inspectionAction!getInspectionProject.action");
        r.add(HandcarPatrolRoutes::subReport, "/YGJ/inspectionAction!subInspectionReport.action");
        r.add(HandcarPatrolRoutes::ticketCounts, "/YGJ/inspectionAction!getInspectionTicketCountsGroupByPointByDate.action");
        r.add(HandcarPatrolRoutes::tickets, "/YGJ/inspectionAction!getInspectionTicketListGroupByPointByDateTime.action");

        r.add(HandcarPatrolRoutes::evaluatePoints, "/YGJ/estimationAction!queryEvaluatePoints.action");
        r.add(HandcarPatrolRoutes::evaluations, "/YGJ/estimationAction!queryTotalEvaluationsListByEvaluatePoint.action");
    }

    // ---------------- 手推车 ----------------

    /** 小区的手持区域 */
    static Object areas(Req req, Store db) {
        return Reply.model(Store.array(db.filter("handcarAreas", req, "compoundsId")));
    }

    /** 小区里信标为 major,minor 的区域；没有时 result 为 null */
    static Object areaByBluetooth(Req req, Store db) {
        for (JsonObject a : db.filter("handcarAreas", req, "compoundsId")) {
            if (sameBeacon(a, req.get("major"), req.get("minor"))) {
                return Reply.model(a);
            }
        }
        return Reply.model(null);
    }

    /** 小区的上传间隔（分钟）；没有设定时 code 0 */
    static Object uploadInterval(Req req, Store db) {
        JsonObject i = db.find("handcarUploadIntervals", "compoundsId", req.get("compoundsId"));
        return i == null ? Reply.model(0, null) : Reply.model(i.get("minutes").getAsInt());
    }

    /**
     * 上传盘点：handcarInspectionsJsonStr 为 {区域 id: "[\"{手推车}\", ...]"}，每辆车存一条记录，回答存下的条数；
     * 不是这种形状，或区域不属于该小区时 code 0
     */
    static Object upload(Req req, Store db) {
        List<JsonObject> rows = new ArrayList<>();
        try {
            JsonObject byArea = new JsonParser().parse(req.get("handcarInspectionsJsonStr")).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : byArea.entrySet()) {
                JsonObject area = db.find("handcarAreas", "id", e.getKey());
                if (area == null || !Store.str(area, "compoundsId").equals(req.get("compoundsId"))) {
                    return Reply.model(0, null);
                }
                for (JsonElement carJson : Store.parseMaybeString(e.getValue()).getAsJsonArray()) {
                    JsonObject car = Store.parseMaybeString(carJson).getAsJsonObject();
                    JsonObject row = new JsonObject();
                    row.addProperty("compoundsId", req.get("compoundsId"));
                    row.addProperty("areaId", e.getKey());
                    row.addProperty("major", Store.str(car, "major"));
                    row.addProperty("minor", Store.str(car, "minor"));
                    row.addProperty("distance", Store.str(car, "distance"));
                    row.addProperty("coordinate", Store.str(car, "coordinate"));
                    row.addProperty("inspectionTime", car.get("inspection_time").getAsLong());
                    rows.add(row);
                }
            }
        } catch (RuntimeException e) {
            return Reply.model(0, null);
        }
        for (JsonObject row : rows) {
            db.insert("handcarInspections", row);
        }
        return Reply.model(rows.size());
    }

    /** 小区每个区域在 dateTime 时的手推车：数量与车辆 */
    static Object areaCounts(Req req, Store db) throws ParseException {
        Map<String, JsonObject> last = lastSightings(db, req.get("compoundsId"), req.get("dateTime"));
        JsonArray out = new JsonArray();
        for (JsonObject area : db.filter("handcarAreas", req, "compoundsId")) {
            JsonArray devices = new JsonArray();
            for (JsonObject device : db.filter("handcarDevices", req, "compoundsId")) {
                JsonObject seen = last.get(beacon(device));
                if (seen != null && Store.str(seen, "areaId").equals(Store.str(area, "id"))) {
                    JsonObject d = Store.copy(device);
                    d.addProperty("code", beacon(device));
                    devices.add(d);
                }
            }
            JsonObject a = new JsonObject();
            a.addProperty("areaId", Store.str(area, "id"));
            a.addProperty("areaName", Store.str(area, "name"));
            a.addProperty("inspectionCount", devices.size());
            a.add("devices", devices);
            out.add(a);
        }
        return Reply.model(out);
    }

    /** 在 dateTime 时位于区域 areaId 的手推车 */
    static Object areaDevices(Req req, Store db) throws ParseException {
        JsonObject area = db.find("handcarAreas", "id", req.get("areaId"));
        if (area == null) {
            return Reply.model(0, null);
        }
        String compoundsId = Store.str(area, "compoundsId");
        Map<String, JsonObject> last = lastSightings(db, compoundsId, req.get("dateTime"));
        JsonArray out = new JsonArray();
        for (JsonObject device : db.findAll("handcarDevices", "compoundsId", compoundsId)) {
            JsonObject seen = last.get(beacon(device));
            if (seen != null && Store.str(seen, "areaId").equals(Store.str(area, "id"))) {
                JsonObject d = new JsonObject();
                d.addProperty("deviceId", Store.str(device, "id"));
                d.addProperty("deviceName", Store.str(device, "name"));
                out.add(d);
            }
        }
        return Reply.model(out);
    }

    /** 小区每个区域在 dateTime 时的员工（按胸牌信标） */
    static Object areaEmployees(Req req, Store db) throws ParseException {
        Map<String, JsonObject> last = lastSightings(db, req.get("compoundsId"), req.get("dateTime"));
        JsonArray out = new JsonArray();
        for (JsonObject area : db.filter("handcarAreas", req, "compoundsId")) {
            JsonArray employees = new JsonArray();
            for (JsonObject badge : db.table("handcarBadges")) {
                JsonObject seen = last.get(beacon(badge));
                JsonObject employee = db.find("employees", "id", Store.str(badge, "employeeId"));
                if (seen != null && employee != null && Store.str(seen, "areaId").equals(Store.str(area, "id"))) {
                    employees.add(TaskRoutes.employeeRef(db, Store.str(employee, "id")));
                }
            }
            JsonObject a = new JsonObject();
            a.addProperty("areaName", Store.str(area, "name"));
            a.add("employees", employees);
            out.add(a);
        }
        return Reply.model(out);
    }

    /**
     * 轨迹：bid 为 "1" 时 ids 是手推车 id，为 "2" 时是员工 id；当天到 dateTime 为止该车（胸牌）的各次盘点，按时间先后
     */
    static Object actionTrack(Req req, Store db) throws ParseException {
        List<String> beacons = new ArrayList<>();
        for (String id : req.get("ids", "").split(",")) {
            if ("1".equals(req.get("bid"))) {
                JsonObject device = db.find("handcarDevices", "id", id.trim());
                if (device != null) {
                    beacons.add(beacon(device));
                }
            } else {
                for (JsonObject badge : db.findAll("handcarBadges", "employeeId", id.trim())) {
                    beacons.add(beacon(badge));
                }
            }
        }
        List<JsonObject> seen = new ArrayList<>();
        for (JsonObject row : sightingsOfDay(db, req.get("compoundsId"), req.get("dateTime"))) {
            if (beacons.contains(beacon(row))) {
                seen.add(row);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject row : seen) {
            JsonObject area = db.find("handcarAreas", "id", Store.str(row, "areaId"));
            JsonObject step = new JsonObject();
            step.addProperty("areaName", area == null ? "" : Store.str(area, "name"));
            step.addProperty("time", Store.time(new Date(row.get("inspectionTime").getAsLong())));
            out.add(step);
        }
        return Reply.model(out);
    }

    /** 小区当天 0 点到 dateTime 那一分钟结束（app 送来的时间只到分钟）的盘点记录，按时间先后 */
    private static List<JsonObject> sightingsOfDay(Store db, String compoundsId, String dateTime) throws ParseException {
        long end = new SimpleDateFormat(Store.TIME).parse(dateTime).getTime() + 60 * 1000;
        long start = new SimpleDateFormat("yyyy-MM-dd").parse(dateTime.substring(0, 10)).getTime();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : db.findAll("handcarInspections", "compoundsId", compoundsId)) {
            long t = row.get("inspectionTime").getAsLong();
            if (t >= start && t < end) {
                rows.add(row);
            }
        }
        Collections.sort(rows, (a, b) -> Long.compare(a.get("inspectionTime").getAsLong(), b.get("inspectionTime").getAsLong()));
        return rows;
    }

    /** 信标 "major,minor" -> 它当天到 dateTime 为止最后一次的盘点记录 */
    private static Map<String, JsonObject> lastSightings(Store db, String compoundsId, String dateTime) throws ParseException {
        Map<String, JsonObject> last = new LinkedHashMap<>();
        for (JsonObject row : sightingsOfDay(db, compoundsId, dateTime)) {
            last.put(beacon(row), row);
        }
        return last;
    }

    /** 记录的信标 "major,minor" */
    static String beacon(JsonObject row) {
        return Store.str(row, "major") + "," + Store.str(row, "minor");
    }

    private static boolean sameBeacon(JsonObject row, String major, String minor) {
        return beacon(row).equals(major + "," + minor);
    }

    // ---------------- 巡查 ----------------

    /** 巡查点：flag 为 "1" 时 code 是信标 "major,minor"，否则是巡查点的二维码；没有时 result 为 null */
    static Object pointByCode(Req req, Store db) {
        String code = req.get("code", "");
        for (JsonObject p : db.table("inspectionPoints")) {
            boolean match = "1".equals(req.get("flag")) ? beacon(p).equals(code) : code.equals(Store.str(p, "code"));
            if (match) {
                JsonObject point = new JsonObject();
                point.addProperty("id", Store.str(p, "id"));
                point.addProperty("code", Store.str(p, "code"));
                point.addProperty("name", Store.str(p, "name"));
                return Reply.ok(point);
            }
        }
        return Reply.ok(null);
    }

    /** 巡查点（id）有巡查项目的类别 */
    static Object categories(Req req, Store db) {
        JsonArray out = new JsonArray();
        for (JsonObject c : db.filter("inspectionCategories", req, "bid")) {
            boolean used = false;
            for (JsonObject p : db.findAll("inspectionPointsProjects", "pointId", req.get("id"))) {
                used |= Store.str(c, "value").equals(Store.str(p, "categoryValue"));
            }
            if (used) {
                JsonObject category = new JsonObject();
                category.addProperty("name", Store.str(c, "name"));
                category.addProperty("value", Store.str(c, "value"));
                out.add(category);
            }
        }
        return Reply.ok(out);
    }

    /** 二维码为 inspectionPointCode 的巡查点在类别 inspectionCategories 下的巡查项目 */
    static Object projects(Req req, Store db) {
        JsonObject point = db.find("inspectionPoints", "code", req.get("inspectionPointCode"));
        if (point == null) {
            return Reply.code("0");
        }
        JsonArray out = new JsonArray();
        for (JsonObject p : db.findAll("inspectionPointsProjects", "pointId", Store.str(point, "id"))) {
            if (Store.str(p, "categoryValue").equals(req.get("inspectionCategories"))) {
                JsonObject project = new JsonObject();
                project.addProperty("inspectionPointsProjectId", Store.str(p, "id"));
                project.addProperty("name", Store.str(p, "name"));
                out.add(project);
            }
        }
        return Reply.ok(out);
    }

    /**
     * 提交巡查：inspectionProjectsStatus 为 "{inspectionPointsProjectId, status}" 的 JSON 串组成的数组；
     * 按项目所属的巡查点，每点存一次打卡（时间为收到时）。没有项目，或有不存在的项目时 code 0
     */
    static Object subReport(Req req, Store db) {
        Map<String, JsonObject> byPoint = new LinkedHashMap<>();
        String now = Store.now();
        try {
            for (JsonElement e : new JsonParser().parse(req.get("inspectionProjectsStatus")).getAsJsonArray()) {
                JsonObject status = Store.parseMaybeString(e).getAsJsonObject();
                JsonObject project = db.find("inspectionPointsProjects", "id", Store.str(status, "inspectionPointsProjectId"));
                if (project == null) {
                    return Reply.code("0");
                }
                String pointId = Store.str(project, "pointId");
                JsonObject ticket = byPoint.get(pointId);
                if (ticket == null) {
                    ticket = new JsonObject();
                    ticket.addProperty("compoundsId", req.get("compoundsId"));
                    ticket.addProperty("pointId", pointId);
                    ticket.addProperty("createTime", now);
                    ticket.addProperty("coordinates", req.get("coordinates", ""));
                    ticket.add("projects", new JsonArray());
                    byPoint.put(pointId, ticket);
                }
                JsonObject item = new JsonObject();
                item.addProperty("projectId", Store.str(project, "id"));
                item.addProperty("name", Store.str(project, "name"));
                item.addProperty("status", status.get("status").getAsInt());
                ticket.getAsJsonArray("projects").add(item);
            }
        } catch (RuntimeException e) {
            return Reply.code("0");
        }
        if (byPoint.isEmpty()) {
            return Reply.code("0");
        }
        for (JsonObject ticket : byPoint.values()) {
            db.insert("inspectionTickets", ticket);
        }
        return Reply.code("1");
    }

    /** 小区每个巡查点在 startTime 到 endTime 之间每小时（0 到 23 点）的打卡次数 */
    static Object ticketCounts(Req req, Store db) {
        JsonArray out = new JsonArray();
        for (JsonObject point : db.filter("inspectionPoints", req, "compoundsId")) {
            int[] counts = new int[24];
            for (JsonObject t : ticketsBetween(db, Store.str(point, "id"), req)) {
                counts[hourOf(t)]++;
            }
            JsonArray hours = new JsonArray();
            for (int c : counts) {
                hours.add(c);
            }
            JsonObject log = new JsonObject();
            log.addProperty("id", Store.str(point, "id"));
            log.addProperty("name", Store.str(point, "name"));
            log.add("hourTicketCounts", hours);
            out.add(log);
        }
        return Reply.ok(out);
    }

    /** 巡查点 id 在 startTime 到 endTime 之间、hour 点的各次打卡 */
    static Object tickets(Req req, Store db) {
        JsonArray out = new JsonArray();
        for (JsonObject t : ticketsBetween(db, req.get("id"), req)) {
            if (hourOf(t) == req.getInt("hour", -1)) {
                JsonObject ticket = new JsonObject();
                ticket.addProperty("id", Store.str(t, "id"));
                ticket.addProperty("createTime", Store.str(t, "createTime"));
                ticket.addProperty("coordinates", Store.str(t, "coordinates"));
                JsonArray projects = new JsonArray();
                for (JsonObject p : Store.children(t, "projects")) {
                    JsonObject project = new JsonObject();
                    project.addProperty("name", Store.str(p, "name"));
                    project.add("status", p.get("status"));
                    projects.add(project);
                }
                ticket.add("projects", projects);
                out.add(ticket);
            }
        }
        return Reply.ok(out);
    }

    /** 巡查点的打卡中 createTime 在 [startTime, endTime] 的，按时间先后 */
    private static List<JsonObject> ticketsBetween(Store db, String pointId, Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : db.findAll("inspectionTickets", "pointId", pointId)) {
            String time = Store.str(t, "createTime");
            if (time.compareTo(req.get("startTime", "")) >= 0 && time.compareTo(req.get("endTime", "")) <= 0) {
                out.add(t);
            }
        }
        Collections.sort(out, (a, b) -> Store.str(a, "createTime").compareTo(Store.str(b, "createTime")));
        return out;
    }

    private static int hourOf(JsonObject ticket) {
        return Integer.parseInt(Store.str(ticket, "createTime").substring(11, 13));
    }

    // ---------------- 保洁评价 ----------------

    /** 小区的评价点 */
    static Object evaluatePoints(Req req, Store db) {
        return Reply.model(Store.array(db.filter("evaluatePoints", req, "compoundsId")));
    }

    /** 评价点在 queryTime（yyyy-MM）月的评价：各等级的数量与每条评价（新的在前，带等级的颜色） */
    static Object evaluations(Req req, Store db) {
        JsonObject out = new JsonObject();
        out.addProperty("totalPerfectNum", 0);
        out.addProperty("totalGreatNum", 0);
        out.addProperty("totalGoodNum", 0);
        List<JsonObject> month = new ArrayList<>();
        for (JsonObject e : db.findAll("evaluations", "evaluatePointId", req.get("evaluatePointId"))) {
            if (Store.str(e, "timeOfevaluation").startsWith(req.get("queryTime", "") + "-")) {
                month.add(e);
            }
        }
        Collections.sort(month, (a, b) -> Store.str(b, "timeOfevaluation").compareTo(Store.str(a, "timeOfevaluation")));
        JsonArray details = new JsonArray();
        for (JsonObject e : month) {
            JsonObject level = db.find("evaluationLevels", "name", Store.str(e, "evaluattion"));
            JsonObject d = Store.copy(e);
            if (level != null) {
                String total = "total" + capitalize(Store.str(level, "total")) + "Num";
                out.addProperty(total, out.get(total).getAsInt() + 1);
                d.addProperty("evaluattionBgColor", Store.str(level, "color"));
            }
            details.add(d);
        }
        out.add("details", details);
        return Reply.model(out);
    }

    private static String capitalize(String s) {
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }
}
