package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 签到点、会议与会议签到、考勤。
 *
 * 表（seed.json）：
 * - signPoints：签到点 {id, bid, compoundsId, name, address, code（二维码内容）, major, minor（蓝牙信标）}；
 * - meetings：会议 {id, bid, compoundsId, code, name, description, address, signPointId, startTime, endTime,
 *   isNeedAuthorize（0/1，1 时只有 employeeIds 中的员工可签到）, employeeIds[]}；
 *   状态由时间算出："0" 未开始、"1" 进行中、"2" 已结束；
 * - meetingSigns：会议签到 {id, meetingId, employeeId, signTime, address（经度,纬度）}；
 * - attendances：考勤 {id, bid, compoundsId, employeeId, signPointId, address（经度,纬度）, categories（0 上班、1 下班）,
 *   type（0 正常、1 远程）, description（远程原因）, signTime, photos[]}。
 * 签到、考勤和本人的考勤记录按会话（cookie JSESSIONID）认人，没有会话时 code -1。
 */
public class MeetingRoutes {

    public static void register(Routes r) {
        r.add(MeetingRoutes::signPointBySome, "/YGJ/signPointAction!getSignPointBySome.action");
        r.add(MeetingRoutes::signPointsByCompounds, "/YGJ/meetingAction!getSignPointByCompounds.action");
        r.add(MeetingRoutes::meetingCounts, "/YGJ/meetingAction!queryMeetingCountsByCondition.action");
        r.add(MeetingRoutes::meetings, "/YGJ/meetingAction!queryMeetingsByCondition.action");
        r.add(MeetingRoutes::addMeeting, "/YGJ/meetingAction!addMeeting.action");
        r.add(MeetingRoutes::updateMeeting, "/YGJ/meetingAction!updateMeeting.action");
        r.add(MeetingRoutes::joinEmployees, "/YGJ/meetingAction!getJoinEmployee.action");
        r.add(MeetingRoutes::updateJoinEmployees, "/YGJ/meetingAction!updateJoinEmployee.action");
        r.add(MeetingRoutes::couldJoin, "/YGJ/meetingAction!queryCouldJoinMeetingBySignPoint.action");
        r.add(MeetingRoutes::sign, "/YGJ/meetingAction!sign.action");
        r.add(MeetingRoutes::isHaveSign, "/YGJ/meetingAction!isHaveSign.action");
        r.add(MeetingRoutes::signRecords, "/app/meetingAction!getMeetingSignRecordByMeetingId.action",
                "/YGJ/meetingAction!getMeetingSignRecordByMeetingId.action");
        r.add(MeetingRoutes::attendance, "/YGJ/attendance.action");
        r.add(MeetingRoutes::myAttendances, "/YGJ/queryAttendanceRecordByMonth.action");
        r.add(MeetingRoutes::manageAttendances, "/YGJ/manageAttendanceRecord.action");
    }

    /*---------------------签到点---------------------*/

    /** 签到点：flag "0" 按二维码内容 code，"1" 按信标 code（"major,minor"）；没有时 code 0 */
    static Object signPointBySome(Req req, Store db) {
        String code = req.get("code");
        for (JsonObject p : db.filter("signPoints", req, "bid")) {
            String key = "1".equals(req.get("flag")) ? HandcarPatrolRoutes.beacon(p) : Store.str(p, "code");
            if (code != null && code.equals(key)) {
                return Reply.ok(signPointView(p));
            }
        }
        return Reply.code("0");
    }

    /** 小区（compoundsId）的签到点 */
    static Object signPointsByCompounds(Req req, Store db) {
        if (!req.has("compoundsId")) {
            return Reply.model(0, null);
        }
        JsonArray result = new JsonArray();
        for (JsonObject p : db.filter("signPoints", req, "bid", "compoundsId")) {
            result.add(signPointView(p));
        }
        return Reply.model(result);
    }

    static JsonObject signPointView(JsonObject p) {
        JsonObject v = new JsonObject();
        v.addProperty("id", Store.str(p, "id"));
        v.addProperty("name", Store.str(p, "name"));
        v.addProperty("address", Store.str(p, "address"));
        v.addProperty("code", Store.str(p, "code"));
        JsonObject compounds = new JsonObject();
        compounds.addProperty("id", Store.str(p, "compoundsId"));
        v.add("compounds", compounds);
        return v;
    }

    /*---------------------会议---------------------*/

    /** 会议数：{totalCounts} */
    static Object meetingCounts(Req req, Store db) {
        JsonObject result = new JsonObject();
        result.addProperty("totalCounts", queryMeetings(req, db).size());
        return Reply.model(result);
    }

    /** 会议列表，开始时间晚的在前，按 page 分页（每页 10 条） */
    static Object meetings(Req req, Store db) {
        JsonArray result = new JsonArray();
        for (JsonObject m : Store.page(queryMeetings(req, db), req)) {
            result.add(meetingView(m, db));
        }
        return Reply.model(result);
    }

    /**
     * 小区（compoundsId）中满足条件的会议：名称含 name、签到点 signPointId、开始不早于 startTime、结束不晚于 endTime、
     * 状态 status（"-1" 或不给为全部）
     */
    static List<JsonObject> queryMeetings(Req req, Store db) {
        List<JsonObject> out = new ArrayList<>();
        String now = Store.now();
        for (JsonObject m : db.filter("meetings", req, "bid", "compoundsId", "signPointId")) {
            if (req.has("name") && !Store.str(m, "name").contains(req.get("name"))) {
                continue;
            }
            if (req.has("startTime") && Store.str(m, "startTime").compareTo(req.get("startTime")) < 0) {
                continue;
            }
            if (req.has("endTime") && Store.str(m, "endTime").compareTo(req.get("endTime")) > 0) {
                continue;
            }
            String status = req.get("status", "-1");
            if (!"-1".equals(status) && !status.equals(status(m, now))) {
                continue;
            }
            out.add(m);
        }
        out.sort(Comparator.comparing((JsonObject m) -> Store.str(m, "startTime")).reversed());
        return out;
    }

    /** 会议状态："0" 未开始、"1" 进行中、"2" 已结束 */
    static String status(JsonObject meeting, String now) {
        if (now.compareTo(Store.str(meeting, "startTime")) < 0) {
            return "0";
        }
        return now.compareTo(Store.str(meeting, "endTime")) > 0 ? "2" : "1";
    }

    static JsonObject meetingView(JsonObject m, Store db) {
        JsonObject v = new JsonObject();
        for (String f : new String[]{"id", "code", "name", "description", "address", "startTime", "endTime"}) {
            v.addProperty(f, Store.str(m, f));
        }
        v.addProperty("status", status(m, Store.now()));
        v.add("isNeedAuthorize", m.get("isNeedAuthorize"));
        JsonObject point = db.find("signPoints", "id", Store.str(m, "signPointId"));
        JsonObject signPoint = new JsonObject();
        signPoint.addProperty("name", point == null ? null : Store.str(point, "name"));
        signPoint.addProperty("code", point == null ? null : Store.str(point, "code"));
        v.add("signPoint", signPoint);
        return v;
    }

    /**
     * 新建会议（POST）：会议属于签到点 signPointId 所在的小区；没有名称或描述、签到点不存在、时间不全或结束早于开始、
     * 要授权（isNeedAuthorize 1）却没有参会员工（employeeIdListStr，员工 id 的 JSON 数组）或有不认识的员工时 code 0
     */
    static Object addMeeting(Req req, Store db) {
        JsonObject point = db.find("signPoints", "id", req.get("signPointId"));
        if (point == null || !req.has("name") || !req.has("description") || !validTimes(req.get("startTime"), req.get("endTime"))) {
            return Reply.model(0, null);
        }
        int authorize = "1".equals(req.get("isNeedAuthorize")) ? 1 : 0;
        JsonArray employees = new JsonArray();
        if (authorize == 1) {
            employees = employeeIds(req.get("employeeIdListStr"), db);
            if (employees == null || employees.size() == 0) {
                return Reply.model(0, null);
            }
        }
        JsonObject m = Store.fromReq(req, "bid", "name", "description", "address", "signPointId", "startTime", "endTime");
        m.addProperty("compoundsId", Store.str(point, "compoundsId"));
        m.addProperty("isNeedAuthorize", authorize);
        m.add("employeeIds", employees);
        db.insert("meetings", m);
        m.addProperty("code", String.format("HY%04d", Integer.parseInt(Store.str(m, "id"))));
        return Reply.model(null);
    }

    /**
     * 修改会议（POST）：名称、描述，未开始的会议还可改时间；会议不存在或已结束、名称或描述为空、
     * 改了已开始会议的时间、时间不全或结束早于开始时 code 0
     */
    static Object updateMeeting(Req req, Store db) {
        JsonObject m = db.find("meetings", "id", req.get("meetingId"));
        if (m == null || "2".equals(status(m, Store.now())) || !req.has("name") || !req.has("description")
                || !validTimes(req.get("startTime"), req.get("endTime"))) {
            return Reply.model(0, null);
        }
        boolean timesChanged = !req.get("startTime").equals(Store.str(m, "startTime")) || !req.get("endTime").equals(Store.str(m, "endTime"));
        if (timesChanged && !"0".equals(status(m, Store.now()))) {
            return Reply.model(0, null);
        }
        Store.set(m, req, "name", "description", "startTime", "endTime");
        return Reply.model(null);
    }

    /** 会议的参会员工 {id, name, state}：state 1 已签到、2 未签到；会议不存在时 code 0 */
    static Object joinEmployees(Req req, Store db) {
        JsonObject m = db.find("meetings", "id", req.get("meetingId"));
        if (m == null) {
            return Reply.model(0, null);
        }
        JsonArray result = new JsonArray();
        for (JsonObject e : participants(m, db)) {
            JsonObject v = new JsonObject();
            v.addProperty("id", Store.str(e, "id"));
            v.addProperty("name", Store.str(e, "name"));
            v.addProperty("state", hasSigned(m, Store.str(e, "id"), db) ? 1 : 2);
            result.add(v);
        }
        return Reply.model(result);
    }

    /**
     * 参会员工：要授权的会议为 employeeIds 中的员工，不要授权的为小区的全部员工
     */
    static List<JsonObject> participants(JsonObject m, Store db) {
        List<JsonObject> out = new ArrayList<>();
        if (isAuthorized(m)) {
            for (JsonElement id : m.getAsJsonArray("employeeIds")) {
                JsonObject e = db.find("employees", "id", id.getAsString());
                if (e != null) {
                    out.add(e);
                }
            }
        } else {
            out.addAll(compoundEmployees(Store.str(m, "compoundsId"), db));
        }
        return out;
    }

    /** 修改参会员工（POST）：employeeIdListStr 为员工 id 的 JSON 数组；会议不存在或已结束、没有员工或有不认识的员工时 code 0 */
    static Object updateJoinEmployees(Req req, Store db) {
        JsonObject m = db.find("meetings", "id", req.get("meetingId"));
        JsonArray employees = employeeIds(req.get("employeeIdListStr"), db);
        if (m == null || "2".equals(status(m, Store.now())) || employees == null || employees.size() == 0) {
            return Reply.model(0, null);
        }
        m.add("employeeIds", employees);
        return Reply.model(null);
    }

    /** 员工 id 的 JSON 数组（如 "[101,102]"）转成 id 字符串数组；不是数组或有不认识的 id 时为 null */
    static JsonArray employeeIds(String json, Store db) {
        List<JsonObject> employees = MessageRoutes.employeesOf(json == null ? "" : json, db);
        if (employees == null) {
            return null;
        }
        JsonArray out = new JsonArray();
        for (JsonObject e : employees) {
            out.add(Store.str(e, "id"));
        }
        return out;
    }

    /** 签到点（signPointId）上未结束的会议 {id, name}，开始早的在前 */
    static Object couldJoin(Req req, Store db) {
        if (!req.has("signPointId")) {
            return Reply.code("0");
        }
        String now = Store.now();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : db.filter("meetings", req, "signPointId")) {
            if (!"2".equals(status(m, now))) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparing((JsonObject m) -> Store.str(m, "startTime")));
        JsonArray result = new JsonArray();
        for (JsonObject m : list) {
            JsonObject v = new JsonObject();
            v.addProperty("id", Store.str(m, "id"));
            v.addProperty("name", Store.str(m, "name"));
            result.add(v);
        }
        return Reply.ok(result);
    }

    /**
     * 会议签到：会话的员工签到会议 meetingId，记下时间与位置 address。
     * code：1 签到成功，2 已经签到过，3 要授权的会议而不在参会员工中，4 会议已结束；会议不存在时 0
     */
    static Object sign(Req req, Store db) {
        String me = db.sessionUser(req);
        if (me == null) {
            return Reply.code("-1");
        }
        JsonObject m = db.find("meetings", "id", req.get("meetingId"));
        if (m == null) {
            return Reply.code("0");
        }
        if ("2".equals(status(m, Store.now()))) {
            return Reply.code("4");
        }
        if (isAuthorized(m) && !m.getAsJsonArray("employeeIds").toString().contains("\"" + me + "\"")) {
            return Reply.code("3");
        }
        if (hasSigned(m, me, db)) {
            return Reply.code("2");
        }
        JsonObject s = new JsonObject();
        s.addProperty("meetingId", Store.str(m, "id"));
        s.addProperty("employeeId", me);
        s.addProperty("signTime", Store.now());
        s.addProperty("address", req.get("address", ""));
        db.insert("meetingSigns", s);
        return Reply.code("1");
    }

    /** 会话的员工是否已签到会议 meetingId：已签到 code 1，未签到 code 2；会议不存在时 0 */
    static Object isHaveSign(Req req, Store db) {
        String me = db.sessionUser(req);
        if (me == null) {
            return Reply.code("-1");
        }
        JsonObject m = db.find("meetings", "id", req.get("meetingId"));
        if (m == null) {
            return Reply.code("0");
        }
        return Reply.code(hasSigned(m, me, db) ? "1" : "2");
    }

    /** 会议（meetingId）的签到记录 {id, name, signTime}，按签到先后；会议不存在时 code 0 */
    static Object signRecords(Req req, Store db) {
        JsonObject m = db.find("meetings", "id", req.get("meetingId"));
        if (m == null) {
            return Reply.code("0");
        }
        List<JsonObject> signs = db.findAll("meetingSigns", "meetingId", Store.str(m, "id"));
        signs.sort(Comparator.comparing((JsonObject s) -> Store.str(s, "signTime")));
        JsonArray result = new JsonArray();
        for (JsonObject s : signs) {
            JsonObject e = db.find("employees", "id", Store.str(s, "employeeId"));
            JsonObject v = new JsonObject();
            v.addProperty("id", Store.str(s, "id"));
            v.addProperty("name", e == null ? "" : Store.str(e, "name"));
            v.addProperty("signTime", Store.str(s, "signTime"));
            result.add(v);
        }
        return Reply.ok(result);
    }

    static boolean isAuthorized(JsonObject m) {
        return "1".equals(Store.str(m, "isNeedAuthorize")) && m.get("employeeIds") != null && m.get("employeeIds").isJsonArray();
    }

    static boolean hasSigned(JsonObject m, String employeeId, Store db) {
        for (JsonObject s : db.findAll("meetingSigns", "meetingId", Store.str(m, "id"))) {
            if (employeeId.equals(Store.str(s, "employeeId"))) {
                return true;
            }
        }
        return false;
    }

    /*---------------------考勤---------------------*/

    /**
     * 考勤打卡（multipart，照片字段 filePhotos）：会话的员工在小区 compoundsId 上班（categories 0）或下班（1）打卡。
     * 正常考勤（type 0）须有签到点 signPointId 且属于该小区；远程考勤（type 1）须有原因 description。不合时 code 0
     */
    static Object attendance(Req req, Store db) {
        String me = db.sessionUser(req);
        if (me == null) {
            return Reply.code("-1");
        }
        String type = req.get("type", "0");
        String categories = req.get("categories", "");
        if (!req.has("compoundsId") || !(categories.equals("0") || categories.equals("1"))) {
            return Reply.code("0");
        }
        if ("1".equals(type)) {
            if (!req.has("description")) {
                return Reply.code("0");
            }
        } else {
            JsonObject point = db.find("signPoints", "id", req.get("signPointId"));
            if (point == null || !req.get("compoundsId").equals(Store.str(point, "compoundsId"))) {
                return Reply.code("0");
            }
        }
        JsonObject a = Store.fromReq(req, "bid", "compoundsId", "signPointId", "address", "categories", "type", "description");
        a.addProperty("employeeId", me);
        a.addProperty("signTime", Store.now());
        JsonArray photos = new JsonArray();
        for (Req.Upload u : req.files) {
            photos.add(db.saveUpload(u));
        }
        a.add("photos", photos);
        db.insert("attendances", a);
        return Reply.code("1");
    }

    /** 会话的员工在 queryTime（"yyyy-MM"）那个月的考勤，时间早的在前 */
    static Object myAttendances(Req req, Store db) {
        String me = db.sessionUser(req);
        if (me == null) {
            return Reply.code("-1");
        }
        if (!req.has("queryTime")) {
            return Reply.code("0");
        }
        return Reply.ok(records(me, null, req.get("queryTime"), db));
    }

    /** 小区 compoundsId 每位员工在 queryTime（"yyyy-MM"）那个月的考勤：{employeeId, name, records[]} */
    static Object manageAttendances(Req req, Store db) {
        if (!req.has("compoundsId") || !req.has("queryTime")) {
            return Reply.code("0");
        }
        JsonArray result = new JsonArray();
        for (JsonObject e : compoundEmployees(req.get("compoundsId"), db)) {
            JsonObject v = new JsonObject();
            v.addProperty("employeeId", Store.str(e, "id"));
            v.addProperty("name", Store.str(e, "name"));
            v.add("records", records(Store.str(e, "id"), req.get("compoundsId"), req.get("queryTime"), db));
            result.add(v);
        }
        return Reply.ok(result);
    }

    /** 员工在某月（小区 compoundsId 不为 null 时只算该小区）的考勤 {signTime, categories, type, address（签到点名称）, description} */
    static JsonArray records(String employeeId, String compoundsId, String month, Store db) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : db.findAll("attendances", "employeeId", employeeId)) {
            if (Store.str(a, "signTime").startsWith(month) && (compoundsId == null || compoundsId.equals(Store.str(a, "compoundsId")))) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparing((JsonObject a) -> Store.str(a, "signTime")));
        JsonArray out = new JsonArray();
        for (JsonObject a : list) {
            JsonObject point = db.find("signPoints", "id", Store.str(a, "signPointId"));
            JsonObject v = new JsonObject();
            v.addProperty("signTime", Store.str(a, "signTime"));
            v.addProperty("categories", Store.str(a, "categories"));
            v.addProperty("type", Store.str(a, "type"));
            v.addProperty("address", point == null ? "" : Store.str(point, "name"));
            v.addProperty("description", Store.str(a, "description"));
            out.add(v);
        }
        return out;
    }

    /** 小区的员工（employees.compoundsIds 含该小区；没有小区时没有员工） */
    static List<JsonObject> compoundEmployees(String compoundsId, Store db) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : db.table("employees")) {
            if (compoundsId != null && BaseUiRoutes.inCompounds(e, compoundsId)) {
                out.add(e);
            }
        }
        return out;
    }

    static boolean validTimes(String start, String end) {
        return start != null && end != null && !start.isEmpty() && !end.isEmpty() && start.compareTo(end) <= 0;
    }
}
