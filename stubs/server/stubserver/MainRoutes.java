package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动与主界面：设备码登录、软件可用标志与版本检查、推送 client id、监控与蓝牙功能配置、人脸数据、
 * 未读消息与消息数、部门列表、任务页的工单数。
 *
 * 表（seed.json）：
 * - companies：公司，id 即请求里的 bid；
 * - compounds：小区/项目 {id, bid, name, address, appFlag, monitor, btfConfig}；
 * - departments：部门 {id, compoundsId, ...}；
 * - employees：用户 {id, bid, code（设备码）, name, phone, authorities[], compoundsIds[], departmentId, clientId, faceData}；
 * - versions：已发布的版本 {bid, version, url}；
 * - sms：消息 {id, categories, ..., smsReports[{id, status（"1" 已读）, receiveEmployee{id}, senderEmployee{id}}]}；
 * - tickets：工单 {id, ..., ticketReports[{id, categories, status, employee{id, name}, ...}]}。
 */
public class MainRoutes {

    public static void register(Routes r) {
        r.add(MainRoutes::login, "/YGJ/employeeAction!employeeLogin.action");
        r.add(MainRoutes::appFlag, "/YGJ/softwareManage!selectAppFlag.action");
        r.add(MainRoutes::latestVersion, "/YGJ/softwareManage!getLatestVersion.action");
        r.add(MainRoutes::updateClientId, "/YGJ/pushConfigAction!updateClientId.action");
        r.add(MainRoutes::monitorSelect, "/YGJ/softwareManage!selectMonitor.action");
        r.add(MainRoutes::btfSelect, "/YGJ/softwareManage!selectBluetoothConfig.action");
        r.add(MainRoutes::faceData, "/YGJ/employeeAction!getFaceData.action");
        r.add(MainRoutes::updateFaceData, "/YGJ/employeeAction!updateFaceData.action");
        r.add(MainRoutes::haveUnreadSms, "/YGJ/smsAction!isHaveUnreadSms.action");
        r.add(MainRoutes::smsCounts, "/YGJ/smsAction!getSmsCountsByFuzzyCondition.action");
        r.add(MainRoutes::departments, "/YGJ/deptAction!getAllDepts.action");
        r.add(MainRoutes::ticketCounts, "/YGJ/getTicketsCountsByCategoriesAndStatus.action",
                "/app/getTicketsCountsByCategoriesAndStatus.action");
    }

    /** 设备码登录：该公司里设备码为 code 的用户（连同其小区、公司、部门），并为第一个用户开会话（cookie JSESSIONID）；没有则 code 0 */
    static Object login(Req req, Store db) {
        List<JsonObject> users = db.filter("employees", req, "bid", "code");
        if (!req.has("code") || users.isEmpty()) {
            return Reply.code("0");
        }
        JsonArray result = new JsonArray();
        for (JsonObject u : users) {
            result.add(userView(u, db));
        }
        req.newSession = db.openSession(Store.str(users.get(0), "id"));
        return Reply.ok(result);
    }

    /** 用户记录连同它的小区列表、公司、部门（登录等回答里的用户） */
    public static JsonObject userView(JsonObject user, Store db) {
        JsonObject u = Store.copy(user);
        JsonArray compounds = new JsonArray();
        JsonElement ids = user.get("compoundsIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject c = db.find("compounds", "id", id.getAsString());
                if (c != null) {
                    compounds.add(compoundView(c, db));
                }
            }
        }
        u.remove("compoundsIds");
        u.add("compoundsList", compounds);
        JsonObject company = db.find("companies", "id", Store.str(user, "bid"));
        if (company != null) {
            u.add("company", company);
        }
        JsonObject dept = db.find("departments", "id", Store.str(user, "departmentId"));
        if (dept != null) {
            u.add("department", dept);
        }
        return u;
    }

    static JsonObject compoundView(JsonObject compound, Store db) {
        JsonObject c = Store.copy(compound);
        JsonObject company = db.find("companies", "id", Store.str(compound, "bid"));
        if (company != null) {
            c.add("company", company);
        }
        return c;
    }

    /** 软件可用标志：小区的 appFlag */
    static Object appFlag(Req req, Store db) {
        JsonObject c = db.find("compounds", "id", req.get("compoundsId"));
        return c == null ? Reply.code("0") : Reply.ok(c.get("appFlag"));
    }

    /** 最新版本：该公司已发布的最高版本比请求的 version 新时回答它（code 1），否则 code 0 */
    static Object latestVersion(Req req, Store db) {
        JsonObject latest = null;
        for (JsonObject v : db.filter("versions", req, "bid")) {
            if (latest == null || compareVersions(Store.str(v, "version"), Store.str(latest, "version")) > 0) {
                latest = v;
            }
        }
        if (latest != null && compareVersions(Store.str(latest, "version"), req.get("version", "0")) > 0) {
            return Reply.ok(latest);
        }
        return Reply.code("0");
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 推送 client id：存到设备码为 code 的用户上 */
    static Object updateClientId(Req req, Store db) {
        List<JsonObject> users = db.filter("employees", req, "bid", "code");
        if (!req.has("code") || users.isEmpty()) {
            return Reply.code("0");
        }
        for (JsonObject u : users) {
            Store.set(u, req, "clientId");
        }
        return Reply.code("1");
    }

    /** 监控选项：小区的 monitor */
    static Object monitorSelect(Req req, Store db) {
        JsonObject c = db.find("compounds", "id", req.get("compoundsId"));
        return c == null ? Reply.model(0, null) : Reply.model(c.get("monitor"));
    }

    /** 考勤、会议、值班、巡查开关：小区的 btfConfig */
    static Object btfSelect(Req req, Store db) {
        JsonObject c = db.find("compounds", "id", req.get("compoundsId"));
        return c == null ? Reply.model(0, null) : Reply.model(c.get("btfConfig"));
    }

    /** 人脸数据：用户（ids）的 faceData */
    static Object faceData(Req req, Store db) {
        JsonObject u = db.find("employees", "id", req.get("ids"));
        if (u == null) {
            return Reply.model(0, null);
        }
        JsonObject face = new JsonObject();
        face.addProperty("faceData", Store.str(u, "faceData"));
        return Reply.model(face);
    }

    static Object updateFaceData(Req req, Store db) {
        JsonObject u = db.find("employees", "id", req.get("ids"));
        if (u == null) {
            return Reply.model(0, null);
        }
        Store.set(u, req, "faceData");
        return Reply.model(null);
    }

    /** 设备码为 code 的用户的 id */
    static List<String> userIdsOfCode(Req req, Store db) {
        List<String> ids = new ArrayList<>();
        for (JsonObject u : db.findAll("employees", "code", req.get("code"))) {
            ids.add(Store.str(u, "id"));
        }
        return ids;
    }

    /** 是否有未读消息：设备的用户收到的消息中有未读的为 code 1，没有为 code 0 */
    static Object haveUnreadSms(Req req, Store db) {
        List<String> ids = userIdsOfCode(req, db);
        for (JsonObject sms : db.table("sms")) {
            for (JsonObject report : Store.children(sms, "smsReports")) {
                if (ids.contains(Store.str(report, "receiveEmployee.id")) && !"1".equals(Store.str(report, "status"))) {
                    return Reply.code("1");
                }
            }
        }
        return Reply.code("0");
    }

    /** 消息数：设备的用户收到或发出的、类别为 categories 的消息数 */
    static Object smsCounts(Req req, Store db) {
        return Reply.counts(MessageRoutes.noticesOf(req, db).size());
    }

    /** 部门列表：小区的部门 */
    static Object departments(Req req, Store db) {
        return Reply.ok(Store.array(db.filter("departments", req, "compoundsId")));
    }

    /**
     * 工单数：有一条处理记录（ticketReports）属于该用户（employeeId），且类别（reportCategories）
     * 与状态（status）相符的工单数；请求没给类别或状态时不按它过滤。
     * 全部工单另按工单的小区、种类、状态与时间段过滤（TaskRoutes.ticketMatches，与工单列表相同）。
     * 与工单列表不同，请求没给处理记录的条件时也要有处理记录（TaskRoutes.anyReportMatches）。
     */
    static Object ticketCounts(Req req, Store db) {
        int n = 0;
        for (JsonObject ticket : db.table("tickets")) {
            if (TaskRoutes.ticketMatches(ticket, req) && TaskRoutes.anyReportMatches(ticket, req)) {
                n++;
            }
        }
        return Reply.counts(n);
    }
}
