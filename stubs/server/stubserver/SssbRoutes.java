package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 设施设备：小区的设施类型，类型下的设备，按编码（扫码）或名称找设备，设备的保养/维修记录日期与某日的记录，
 * 添加保养/维修记录（内容与照片）。全部是 ApiService 调用（JsonResultModel 形状）。
 *
 * 表（seed.json）：
 * - facilityTypes：设施类型 {id, bid, compoundsId, name}；
 * - facilities：设备 {id, bid, compoundsId, code, name, facility_type_id, facility_type_name, model, parameters,
 *   purpose, status, installationTime, manufacturer, installationPosition, remarks, workInstruction,
 *   picUrls（";" 分隔）}；
 * - facilityMaintenances：保养/维修记录 {id, bid, facilityId, facilityCode, maintenanceType（"1" 保养，"2" 维修）,
 *   maintenanceTime（"yyyy-MM-dd HH:mm:ss"）, employeeId, employeeName, status, report, picUrls（";" 分隔）}。
 */
public class SssbRoutes {

    /** app 认得的服务器地址，上传的照片以它为前缀存进 picUrls（app 经 ServerAddress 取回） */
    static final String PIC_HOST = "http://203.0.113.10:8080/";

    public static void register(Routes r) {
        r.add(SssbRoutes::types, "/YGJ/getFacilityTypes.action");
        r.add(SssbRoutes::byType, "/YGJ/getFacilitiesByType.action");
        r.add(SssbRoutes::byCode, "/YGJ/getFacilitiesByCondition.action");
        r.add(SssbRoutes::byName, "/YGJ/seachFacilities.action");
        r.add(SssbRoutes::dates, "/YGJ/getFacilityMaintenancesDate.action");
        r.add(SssbRoutes::records, "/YGJ/getFacilityMaintenance.action");
        r.add(SssbRoutes::add, "/YGJ/addFacilityMaintenace.action");
    }

    /** 公司（bid）、小区（compoundsId）的设施类型 */
    static Object types(Req req, Store db) {
        return Reply.model(Store.array(db.filter("facilityTypes", req, "bid", "compoundsId")));
    }

    /** 小区里某类型（typeId）的设备 */
    static Object byType(Req req, Store db) {
        return Reply.model(Store.array(db.filter("facilities", req, "bid", "compoundsId", "typeId=facility_type_id")));
    }

    /** 小区里编码为 facilityCode 的设备；没有时 code 0 */
    static Object byCode(Req req, Store db) {
        if (!req.has("facilityCode")) {
            return Reply.model(0, null);
        }
        List<JsonObject> found = db.filter("facilities", req, "bid", "compoundsId", "facilityCode=code");
        return found.isEmpty() ? Reply.model(0, null) : Reply.model(found.get(0));
    }

    /** 小区里名称含 name 的设备 */
    static Object byName(Req req, Store db) {
        String name = req.get("name", "").trim();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : db.filter("facilities", req, "bid", "compoundsId")) {
            String n = Store.str(f, "name");
            if (n != null && n.contains(name)) {
                out.add(f);
            }
        }
        return Reply.model(Store.array(out));
    }

    /** 设备（facilityId）某类记录（maintenanceType）的日期（yyyy-MM-dd，不重复），新的在前 */
    static Object dates(Req req, Store db) {
        List<String> dates = new ArrayList<>();
        for (JsonObject m : ofFacility(req, db)) {
            String day = day(m);
            if (!dates.contains(day)) {
                dates.add(day);
            }
        }
        Collections.sort(dates, Collections.reverseOrder());
        JsonArray a = new JsonArray();
        for (String d : dates) {
            a.add(d);
        }
        return Reply.model(a);
    }

    /** 设备某类记录中 selectDate 那天的，按时间先后 */
    static Object records(Req req, Store db) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : ofFacility(req, db)) {
            if (day(m).equals(req.get("selectDate", "").trim())) {
                out.add(m);
            }
        }
        Collections.sort(out, (a, b) -> Store.str(a, "maintenanceTime").compareTo(Store.str(b, "maintenanceTime")));
        return Reply.model(Store.array(out));
    }

    /**
     * 添加保养/维修记录（multipart：facilityId、facilityCode、employeeId、maintenanceType、report，照片 filePhotos）。
     * 没有内容、类型不是 1 或 2、或设备不存在时 code 0；否则以当前时间存下，回答新记录的 id。
     */
    static Object add(Req req, Store db) {
        String type = req.get("maintenanceType", "").trim();
        JsonObject facility = db.find("facilities", "id", req.get("facilityId"));
        if (!req.has("report") || !("1".equals(type) || "2".equals(type)) || facility == null) {
            return Reply.model(0, null);
        }
        JsonObject m = Store.fromReq(req, "bid", "facilityId", "facilityCode", "employeeId", "maintenanceType", "report");
        m.addProperty("maintenanceTime", Store.now());
        JsonObject employee = db.find("employees", "id", req.get("employeeId"));
        m.addProperty("employeeName", employee == null ? "" : Store.str(employee, "name"));
        m.addProperty("status", Store.str(facility, "status"));
        List<Req.Upload> photos = new ArrayList<>();
        for (Req.Upload u : req.files) {
            if (u.bytes.length > 0) {
                photos.add(u);
            }
        }
        m.addProperty("picUrls", db.saveUploads(photos, PIC_HOST, ";"));
        db.insert("facilityMaintenances", m);
        return Reply.model(Store.str(m, "id"));
    }

    private static List<JsonObject> ofFacility(Req req, Store db) {
        return db.filter("facilityMaintenances", req, "bid", "facilityId", "maintenanceType");
    }

    private static String day(JsonObject m) {
        String t = Store.str(m, "maintenanceTime");
        return t == null ? "" : t.length() > 10 ? t.substring(0, 10) : t;
    }
}
