package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/**
 * 值班排班：某小区某天的值班人、某员工已排的值班日、当班换人。
 *
 * 表（seed.json）：
 * - dutyPlans：值班 {id, compounds_id, duty_date（"yyyy-MM-dd"）, employee_id, remarks}，值班人的姓名电话取自 employees。
 */
public class OnDutyRoutes {

    public static void register(Routes r) {
        r.add(OnDutyRoutes::dutyInfo, "/YGJ/dutyAction!queryDutyInfo.action");
        r.add(OnDutyRoutes::dutyDates, "/YGJ/dutyAction!queryDutyPlan.action");
        r.add(OnDutyRoutes::changeShift, "/YGJ/dutyAction!upadteDutyPlan.action");
    }

    /** 小区（compoundsId）在 queryTime 那天的值班：{id, duty_date, name, phone}；没给小区或日期时 code 0 */
    static Object dutyInfo(Req req, Store db) {
        if (!req.has("compoundsId") || !req.has("queryTime")) {
            return Reply.code("0");
        }
        JsonArray result = new JsonArray();
        for (JsonObject plan : db.filter("dutyPlans", req, "compoundsId=compounds_id", "queryTime=duty_date")) {
            JsonObject view = new JsonObject();
            view.addProperty("id", Store.str(plan, "id"));
            view.addProperty("duty_date", Store.str(plan, "duty_date"));
            JsonObject employee = db.find("employees", "id", Store.str(plan, "employee_id"));
            view.addProperty("name", employee == null ? "" : Store.str(employee, "name"));
            view.addProperty("phone", employee == null ? "" : Store.str(employee, "phone"));
            result.add(view);
        }
        return Reply.ok(result);
    }

    /** 员工（employeeId）已排的值班日，按日期先后：{id, compounds_id, duty_date}；没给员工时 code 0 */
    static Object dutyDates(Req req, Store db) {
        if (!req.has("employeeId")) {
            return Reply.code("0");
        }
        List<JsonObject> plans = db.filter("dutyPlans", req, "employeeId=employee_id");
        plans.sort(Comparator.comparing((JsonObject p) -> String.valueOf(Store.str(p, "duty_date"))));
        JsonArray result = new JsonArray();
        for (JsonObject plan : plans) {
            JsonObject view = new JsonObject();
            view.addProperty("id", Store.str(plan, "id"));
            view.addProperty("compounds_id", Store.str(plan, "compounds_id"));
            view.addProperty("duty_date", Store.str(plan, "duty_date"));
            result.add(view);
        }
        return Reply.ok(result);
    }

    /**
     * 当班换人（POST）：小区 compoundsId 的值班 dutyId 原由 user_id1 值班，改由 user_id2，记下 remarks；
     * 值班不存在、不属于该小区或 user_id1、替班人不存在或与当班人相同、没有备注时 code 0
     */
    static Object changeShift(Req req, Store db) {
        JsonObject plan = db.find("dutyPlans", "id", req.get("dutyId"));
        if (plan == null || !req.has("remarks") || !req.has("user_id1") || !req.has("compoundsId")
                || !Store.matches(plan, req, "compoundsId=compounds_id", "user_id1=employee_id")) {
            return Reply.code("0");
        }
        String replacement = req.get("user_id2");
        if (db.find("employees", "id", replacement) == null || replacement.equals(req.get("user_id1"))) {
            return Reply.code("0");
        }
        plan.addProperty("employee_id", replacement);
        Store.set(plan, req, "remarks");
        return Reply.code("1");
    }
}
