package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 消息与通知、我的信息：小区消息（分类、分页）、系统通知与个人消息（列表、标为已读、删除、发私信、回复）、
 * 自己的头像（查询、上传）。消息数与是否有未读见 MainRoutes。
 *
 * 表（seed.json）：
 * - messages：小区消息 {id, compoundsId, type（0 小区、1 专项、2 政务、3 云端培训）, title, context, createTime}；
 * - sms：通知/私信（见 MainRoutes），个人消息（categories "1"）另有往来记录 smsList[{id, context, createTime,
 *   categories, type, smsReports[{...同上}]}]；
 * - employees 上的 headPicUrl：头像地址。
 * 发私信、回复与头像以登录会话（cookie JSESSIONID）的用户为本人；没有会话时 code -1（app 重新登录后再发）。
 */
public class MessageRoutes {

    /** 上传的文件在本服务器上的地址前缀（app 经 ServerAddress 改到替身） */
    static final String FILE_HOST = "http://203.0.113.7:8080/";

    public static void register(Routes r) {
        r.add(MessageRoutes::messages, "/app/messageAction!getMessage.action", "/YGJ/messageAction!getMessage.action");
        r.add(MessageRoutes::notices, "/YGJ/smsAction!getSmsByFuzzyCondition.action");
        r.add(MessageRoutes::markRead, "/YGJ/smsAction!updateSmsToReadReportStatus.action");
        r.add(MessageRoutes::deleteReports, "/YGJ/smsAction!deleteSms.action");
        r.add(MessageRoutes::sendToOthers, "/YGJ/smsAction!sendSmsToOther.action");
        r.add(MessageRoutes::reply, "/YGJ/smsAction!replySms.action");
        r.add(MessageRoutes::headPic, "/YGJ/employeeAction!getHeadPicByMySelf.action");
        r.add(MessageRoutes::uploadHeadPic, "/YGJ/subHeadPic.action");
    }

    /** 小区消息：小区（compoundsId）中类别为 type 的消息，新的在前，按 page 分页；没给小区时为空 */
    static Object messages(Req req, Store db) {
        if (!req.has("compoundsId")) {
            return Reply.ok(new JsonArray());
        }
        List<JsonObject> rows = db.filter("messages", req, "compoundsId", "type");
        rows.sort(newestFirst());
        return Reply.ok(Store.array(Store.page(rows, req)));
    }

    /**
     * 通知列表：设备（code）的用户收到或发出的、类别为 categories 的通知，新的在前，按 page 分页；
     * 每条只带与该用户有关的送达记录
     */
    static Object notices(Req req, Store db) {
        List<JsonObject> rows = noticesOf(req, db);
        rows.sort(newestFirst());
        return Reply.ok(Store.array(Store.page(rows, req)));
    }

    /** 设备（code）的用户收到或发出的、类别为 categories 的通知（未排序），每条只带与该用户有关的送达记录 */
    static List<JsonObject> noticesOf(Req req, Store db) {
        List<String> ids = MainRoutes.userIdsOfCode(req, db);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sms : db.filter("sms", req, "categories")) {
            JsonArray mine = new JsonArray();
            for (JsonObject report : Store.children(sms, "smsReports")) {
                if (ids.contains(Store.str(report, "receiveEmployee.id")) || ids.contains(Store.str(report, "senderEmployee.id"))) {
                    mine.add(report);
                }
            }
            if (mine.size() > 0) {
                JsonObject view = Store.copy(sms);
                view.add("smsReports", mine);
                rows.add(view);
            }
        }
        return rows;
    }

    /** 标为已读：送达记录（smsReportIds，逗号分隔）的 status 为 "1"，记下阅读时间；一条也没找到时 code 0 */
    static Object markRead(Req req, Store db) {
        List<JsonObject> reports = reportsOf(req, db);
        for (JsonObject report : reports) {
            report.addProperty("status", "1");
            report.addProperty("readTime", Store.now());
        }
        return Reply.code(reports.isEmpty() ? "0" : "1");
    }

    /** 删除：去掉送达记录（smsReportIds），没有送达记录的通知一并删去；一条也没找到时 code 0 */
    static Object deleteReports(Req req, Store db) {
        List<String> wanted = idList(req.get("smsReportIds"));
        int n = 0;
        for (Iterator<JsonObject> it = db.table("sms").iterator(); it.hasNext(); ) {
            JsonObject sms = it.next();
            JsonElement reports = sms.get("smsReports");
            if (reports == null || !reports.isJsonArray()) {
                continue;
            }
            for (Iterator<JsonElement> r = reports.getAsJsonArray().iterator(); r.hasNext(); ) {
                JsonElement report = r.next();
                if (report.isJsonObject() && wanted.contains(Store.str(report.getAsJsonObject(), "id"))) {
                    r.remove();
                    n++;
                }
            }
            if (reports.getAsJsonArray().size() == 0) {
                it.remove();
            }
        }
        return Reply.code(n > 0 ? "1" : "0");
    }

    /**
     * 发私信：本人发给 employeeIdList（员工 id 的 JSON 数组）中每人一条个人消息，内容 mess；
     * 没有内容、没有收信人或有不认识的收信人时 code 0
     */
    static Object sendToOthers(Req req, Store db) {
        JsonObject me = sessionEmployee(req, db);
        if (me == null) {
            return Reply.code("-1");
        }
        List<JsonObject> receivers = receivers(req, db);
        if (!req.has("mess") || receivers == null || receivers.isEmpty()) {
            return Reply.code("0");
        }
        String time = Store.now();
        for (JsonObject receiver : receivers) {
            JsonObject sms = newMessage(db, null, me, receiver, req.get("mess"), time);
            db.insert("sms", sms);
            JsonObject first = Store.copy(sms);
            JsonArray history = new JsonArray();
            history.add(first);
            sms.add("smsList", history);
        }
        return Reply.code("1");
    }

    /**
     * 回复：本人在个人消息 smsId 的往来记录后加一条给 employeeIdList 中的人的消息 mess，
     * 收信人在该会话的送达记录重为未读；没有该会话、内容或收信人时 code 0
     */
    static Object reply(Req req, Store db) {
        JsonObject me = sessionEmployee(req, db);
        if (me == null) {
            return Reply.code("-1");
        }
        JsonObject sms = db.find("sms", "id", req.get("smsId"));
        List<JsonObject> receivers = receivers(req, db);
        if (sms == null || !"1".equals(Store.str(sms, "categories")) || !req.has("mess") || receivers == null || receivers.isEmpty()) {
            return Reply.code("0");
        }
        JsonElement history = sms.get("smsList");
        if (history == null || !history.isJsonArray()) {
            history = new JsonArray();
            sms.add("smsList", history);
        }
        String time = Store.now();
        for (JsonObject receiver : receivers) {
            String id = Store.str(sms, "id") + "-" + (history.getAsJsonArray().size() + 1);
            history.getAsJsonArray().add(newMessage(db, id, me, receiver, req.get("mess"), time));
            for (JsonObject report : Store.children(sms, "smsReports")) {
                if (Store.str(receiver, "id").equals(Store.str(report, "receiveEmployee.id"))) {
                    report.addProperty("status", "0");
                }
            }
        }
        return Reply.code("1");
    }

    /** 本人的头像：{headPicUrl}（没有时为 ""） */
    static Object headPic(Req req, Store db) {
        JsonObject me = sessionEmployee(req, db);
        if (me == null) {
            return Reply.code("-1");
        }
        JsonObject result = new JsonObject();
        String url = Store.str(me, "headPicUrl");
        result.addProperty("headPicUrl", url == null ? "" : url);
        return Reply.ok(result);
    }

    /** 上传本人的头像（multipart，文件字段 filePhotos）：存下文件，头像地址指向它；没有文件时 code 0 */
    static Object uploadHeadPic(Req req, Store db) {
        JsonObject me = sessionEmployee(req, db);
        if (me == null) {
            return Reply.code("-1");
        }
        Req.Upload file = req.file("filePhotos");
        if (file == null) {
            return Reply.code("0");
        }
        me.addProperty("headPicUrl", FILE_HOST + db.saveUpload(file));
        return Reply.code("1");
    }

    /** 会话的用户记录，没有会话时为 null */
    static JsonObject sessionEmployee(Req req, Store db) {
        String id = db.sessionUser(req);
        return id == null ? null : db.find("employees", "id", id);
    }

    /** employeeIdList（JSON 数组）中的员工；数组不对或有不认识的 id 时为 null */
    static List<JsonObject> receivers(Req req, Store db) {
        return employeesOf(req.get("employeeIdList", "[]"), db);
    }

    /** 员工 id 的 JSON 数组（如 "[101,102]"）中的员工；不是数组或有不认识的 id 时为 null */
    static List<JsonObject> employeesOf(String json, Store db) {
        List<JsonObject> out = new ArrayList<>();
        try {
            for (JsonElement id : new JsonParser().parse(json).getAsJsonArray()) {
                JsonObject e = db.find("employees", "id", id.getAsString());
                if (e == null) {
                    return null;
                }
                out.add(e);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return out;
    }

    /**
     * 新的个人消息 {id（给出时）, title, context, createTime, categories, type, smsReports[一条给 receiver 的送达记录]}；
     * 没给 id 时由插入的表给
     */
    static JsonObject newMessage(Store db, String id, JsonObject sender, JsonObject receiver, String context, String time) {
        JsonObject message = new JsonObject();
        if (id != null) {
            message.addProperty("id", id);
        }
        message.addProperty("title", "");
        message.addProperty("context", context);
        message.addProperty("createTime", time);
        message.addProperty("categories", "1");
        message.addProperty("type", "1");
        JsonArray reports = new JsonArray();
        reports.add(newReport(db, sender, receiver, time));
        message.add("smsReports", reports);
        return message;
    }

    /** 新的送达记录（id 为全部送达记录中最大的 + 1），未读 */
    static JsonObject newReport(Store db, JsonObject sender, JsonObject receiver, String time) {
        long max = 0;
        for (JsonObject sms : db.table("sms")) {
            for (JsonObject report : Store.children(sms, "smsReports")) {
                max = Math.max(max, Store.number(Store.str(report, "id")));
            }
            for (JsonObject message : Store.children(sms, "smsList")) {
                for (JsonObject report : Store.children(message, "smsReports")) {
                    max = Math.max(max, Store.number(Store.str(report, "id")));
                }
            }
        }
        JsonObject report = new JsonObject();
        report.addProperty("id", String.valueOf(max + 1));
        report.addProperty("status", "0");
        report.addProperty("readTime", "");
        report.addProperty("sendTime", time);
        report.addProperty("receivePhone", Store.str(receiver, "phone"));
        report.add("receiveEmployee", ref(receiver));
        report.add("senderEmployee", ref(sender));
        return report;
    }

    static JsonObject ref(JsonObject employee) {
        JsonObject ref = new JsonObject();
        ref.addProperty("id", Store.str(employee, "id"));
        ref.addProperty("name", Store.str(employee, "name"));
        return ref;
    }

    /** 送达记录 smsReportIds（逗号分隔）对应的记录 */
    static List<JsonObject> reportsOf(Req req, Store db) {
        List<String> wanted = idList(req.get("smsReportIds"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sms : db.table("sms")) {
            for (JsonObject report : Store.children(sms, "smsReports")) {
                if (wanted.contains(Store.str(report, "id"))) {
                    out.add(report);
                }
            }
        }
        return out;
    }

    static List<String> idList(String ids) {
        List<String> out = new ArrayList<>();
        if (ids != null) {
            for (String id : Arrays.asList(ids.split(","))) {
                if (!id.trim().isEmpty()) {
                    out.add(id.trim());
                }
            }
        }
        return out;
    }

    /** createTime 新的在前，同时的 id 大的在前 */
    static Comparator<JsonObject> newestFirst() {
        return Comparator.comparing((JsonObject o) -> String.valueOf(Store.str(o, "createTime")))
                .thenComparingLong(o -> Store.number(Store.str(o, "id"))).reversed();
    }
}
