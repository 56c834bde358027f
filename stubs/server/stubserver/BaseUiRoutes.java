/*
 * Serves the registration, device and staff-lookup requests listed in register. Each handler reads
 * request parameters, matches employee or version rows in the Store limited to the request's bid,
 * and picks a numeric result code that answer wraps in whichever reply shape the caller reads.
 * Phone numbers pass through phone and rc4Decrypt first, which rebuild the RC4 key schedule on
 * every call, so handlers compare plaintext with plaintext. Device codes are set by calling
 * addProperty on the employee object the Store returned. downloadApp throws instead of answering
 * with a code when no file is stored.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velviro.common.config.AppConfig;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;

/**
 * base.ui 的界面：注册（验证码、新增员工、登记设备）、更换设备、按姓名查员工、新版本安装包的下载。
 *
 * 手机号在请求里是 RC4 密文（app 的 RC4.rc4(phone, "")：密钥 AppConfig.RC4_key，结果为十六进制），
 * 这里解回明文再与记录比较；employees 记录里存明文。
 *
 * 表（seed.json）：
 * - employees（MainRoutes 的表）：注册时新增 {id, bid, name, phone, remarks（填写的公司）, code, compoundsIds[]}，
 *   code 为登记的设备码，更换设备改写它；
 * - captchas：发出的验证码 {bid, phone（明文）, captcha}；
 * - versions（MainRoutes 的表）：可带 file（安装包内容，Base64）与 contentType，由下载地址取回。
 */
public class BaseUiRoutes {

    /** 下载安装包的路径：?id=versions 记录的 id */
    static final String DOWNLOAD_PATH = "/YGJ/softwareManage!downloadApp.action";

    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(Routes r) {
        r.add(BaseUiRoutes::captcha, "/YGJ/terminalAction!getCaptcha.action");
        r.add(BaseUiRoutes::addEmployee, "/YGJ/employeeAction!registeEmployee.action");
        r.add(BaseUiRoutes::registerDevice, "/YGJ/employeeAction!employeeRegiste.action");
        r.add(BaseUiRoutes::updateCode, "/YGJ/terminalAction!updateCode.action");
        r.add(BaseUiRoutes::employeesByName, "/YGJ/employeeAction!getEmployeesByUncertainName.action");
        r.add(BaseUiRoutes::downloadApp, DOWNLOAD_PATH);
    }

    /** Volley 调用方读 {"code": "1"|"0", "result"}，ApiService 调用方读 JsonResultModel */
    static Object answer(Req req, int code, Object result) {
        return req.isVolley() ? Reply.code(String.valueOf(code), result) : Reply.model(code, result);
    }

    /** 验证码：手机号须为 1 开头的 11 位数字；生成 4 位验证码，存下并回答 {captcha} */
    static Object captcha(Req req, Store db) {
        String phone = phone(req);
        if (phone == null || !phone.matches("^1\\d{10}$")) {
            return answer(req, 0, null);
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        JsonObject row = new JsonObject();
        row.addProperty("bid", req.get("bid"));
        row.addProperty("phone", phone);
        row.addProperty("captcha", code);
        db.insert("captchas", row);
        JsonObject result = new JsonObject();
        result.addProperty("captcha", code);
        return answer(req, 1, result);
    }

    /**
     * 新增员工（bid, code 设备码, phone, name, remarks 公司）：
     * 设备码已属某员工为 2；手机号已有员工且已登记设备为 3，未登记设备为 4（接着去登记）；
     * 否则新增该员工（尚未登记设备）为 1。
     */
    static Object addEmployee(Req req, Store db) {
        String phone = phone(req);
        if (phone == null || !req.has("name") || !req.has("code")) {
            return answer(req, 0, null);
        }
        if (!db.filter("employees", req, "bid", "code").isEmpty()) {
            return answer(req, 2, null);
        }
        JsonObject existing = employeeByPhone(req, db, phone);
        if (existing != null) {
            return answer(req, isBlank(Store.str(existing, "code")) ? 4 : 3, null);
        }
        JsonObject row = Store.fromReq(req, "bid", "name", "remarks");
        row.addProperty("phone", phone);
        row.addProperty("code", "");
        row.add("compoundsIds", new JsonArray());
        db.insert("employees", row);
        return answer(req, 1, null);
    }

    /**
     * 登记设备（bid, code, phone）：手机号没有员工为 0；该员工已登记本设备为 1；已登记别的设备为 3；
     * 本设备码已属别的员工为 2；否则把设备码存到该员工上，为 1。
     */
    static Object registerDevice(Req req, Store db) {
        String phone = phone(req);
        JsonObject employee = phone == null ? null : employeeByPhone(req, db, phone);
        if (employee == null || !req.has("code")) {
            return answer(req, 0, null);
        }
        String code = req.get("code");
        String current = Store.str(employee, "code");
        if (code.equals(current)) {
            return answer(req, 1, null);
        }
        if (!isBlank(current)) {
            return answer(req, 3, null);
        }
        if (!db.filter("employees", req, "bid", "code").isEmpty()) {
            return answer(req, 2, null);
        }
        employee.addProperty("code", code);
        return answer(req, 1, null);
    }

    /** 更换设备（bid, phone, code）：手机号的员工改用新设备码 code；没有该员工为 0 */
    static Object updateCode(Req req, Store db) {
        String phone = phone(req);
        JsonObject employee = phone == null ? null : employeeByPhone(req, db, phone);
        if (employee == null || !req.has("code")) {
            return answer(req, 0, null);
        }
        employee.addProperty("code", req.get("code"));
        return answer(req, 1, null);
    }

    /**
     * 按姓名查员工（bid, compoundsId, dept, name）：小区里的、部门为 dept 的、姓名含 name 的员工 {id, name}；
     * 没给的条件不过滤
     */
    static Object employeesByName(Req req, Store db) {
        JsonArray result = new JsonArray();
        for (JsonObject e : db.filter("employees", req, "bid", "dept=departmentId")) {
            if (req.has("compoundsId") && !inCompounds(e, req.get("compoundsId").trim())) {
                continue;
            }
            if (req.has("name") && (Store.str(e, "name") == null || !Store.str(e, "name").contains(req.get("name").trim()))) {
                continue;
            }
            JsonObject view = new JsonObject();
            view.addProperty("id", Store.str(e, "id"));
            view.addProperty("name", Store.str(e, "name"));
            result.add(view);
        }
        return Reply.ok(result);
    }

    /** 安装包：versions 中 id 的记录的 file（Base64）；没有该文件时出错（HTTP 500） */
    static Object downloadApp(Req req, Store db) {
        JsonObject v = db.find("versions", "id", req.get("id"));
        if (v == null || isBlank(Store.str(v, "file"))) {
            throw new IllegalArgumentException("no installation file for version id " + req.get("id"));
        }
        String type = Store.str(v, "contentType");
        return Reply.raw(Base64.getDecoder().decode(Store.str(v, "file")),
                type == null ? "application/vnd.android.package-archive" : type);
    }

    /** 员工的小区（compoundsIds）中是否有 compoundsId */
    static boolean inCompounds(JsonObject employee, String compoundsId) {
        JsonElement ids = employee.get("compoundsIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                if (compoundsId.equals(id.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 该公司里手机号为 phone（明文）的员工，没有时为 null */
    static JsonObject employeeByPhone(Req req, Store db, String phone) {
        List<JsonObject> rows = db.filter("employees", req, "bid");
        for (JsonObject e : rows) {
            if (phone.equals(Store.str(e, "phone"))) {
                return e;
            }
        }
        return null;
    }

    /** 请求里 phone 的明文（RC4 十六进制密文解开）；没有时为 null */
    static String phone(Req req) {
        return req.has("phone") ? rc4Decrypt(req.get("phone").trim()) : null;
    }

    /** app 的 RC4.rc4 的逆：十六进制还原成字节，用 AppConfig.RC4_key 再做一次 RC4；不是十六进制时原样返回 */
    static String rc4Decrypt(String hex) {
        if (hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]*")) {
            return hex;
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        byte[] key = AppConfig.RC4_key.getBytes(StandardCharsets.UTF_8);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xFF]);
        }
        return new String(out, StandardCharsets.UTF_8);
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
