package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 内存中的记录：具名的表（表名 -> 记录列表），记录是 JSON 对象，由种子文件载入。
 * 另有几样通用的小工具（按请求字段过滤、分页、按字段查找、插入并给新 id、存上传文件、当前时间），让处理器写得短。
 *
 * 字段路径可用点号进入嵌套对象，如 "employee.id"。
 * 过滤条件写作 "请求字段" 或 "请求字段=记录路径"，如 "employeeId=employee.id"：
 * 请求里该字段为空时不参与过滤，否则记录上的值（作字符串比较）须相等。
 */
public class Store {

    /** 列表接口未给每页条数时的条数 */
    public static final int PAGE_SIZE = 10;

    /** 记录里的时间格式 */
    public static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, Req.Upload> uploads = new LinkedHashMap<>();
    /** 会话 id -> 登录的用户 id */
    private final Map<String, String> sessions = new LinkedHashMap<>();

    /** 清空后从种子文件载入全部表，并把种子文件旁 files 文件夹里的文件载入上传文件（"upload/文件名"） */
    public synchronized void load(Path seed) throws IOException {
        tables.clear();
        uploads.clear();
        sessions.clear();
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
                tables.put(e.getKey(), rows);
            }
        }
        Path files = seed.resolveSibling("files");
        if (Files.isDirectory(files)) {
            try (DirectoryStream<Path> dir = Files.newDirectoryStream(files)) {
                for (Path f : dir) {
                    String name = f.getFileName().toString();
                    uploads.put("upload/" + name, new Req.Upload("file", name, URLConnection.guessContentTypeFromName(name), Files.readAllBytes(f)));
                }
            }
        }
    }

    /** 表的记录（活的列表；没有该表时建一张空表） */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** 为登录的用户开一个会话，返回会话 id（登录的回答用它设 cookie JSESSIONID） */
    public synchronized String openSession(String userId) {
        String id = "S" + (sessions.size() + 1) + "-" + userId;
        sessions.put(id, userId);
        return id;
    }

    /** 请求的会话（cookie JSESSIONID）所属用户的 id；没有会话或会话不认识时为 null（app 据 code -1 重新登录） */
    public synchronized String sessionUser(Req req) {
        return req.session == null ? null : sessions.get(req.session);
    }

    /** 表中满足全部条件的记录 */
    public synchronized List<JsonObject> filter(String table, Req req, String... conditions) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (matches(row, req, conditions)) {
                out.add(row);
            }
        }
        return out;
    }

    /** 记录是否满足全部条件（条件写法见类注释） */
    public static boolean matches(JsonObject row, Req req, String... conditions) {
        for (String c : conditions) {
            int eq = c.indexOf('=');
            String param = eq < 0 ? c : c.substring(0, eq);
            String path = eq < 0 ? c : c.substring(eq + 1);
            if (!req.has(param)) {
                continue;
            }
            if (!req.get(param).trim().equals(str(row, path))) {
                return false;
            }
        }
        return true;
    }

    /** 表中 path 的值等于 value 的第一条记录，没有时为 null */
    public synchronized JsonObject find(String table, String path, String value) {
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(str(row, path))) {
                return row;
            }
        }
        return null;
    }

    /** 表中 path 的值等于 value 的全部记录 */
    public synchronized List<JsonObject> findAll(String table, String path, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(str(row, path))) {
                out.add(row);
            }
        }
        return out;
    }

    /** 插入记录；没有 id 时给一个新 id（nextId(table, "id")，作字符串） */
    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!row.has("id") || row.get("id").isJsonNull()) {
            row.addProperty("id", String.valueOf(nextId(table, "id")));
        }
        table(table).add(row);
        return row;
    }

    /** 新 id：表中字段 field 最大的数字 + 1（非数字的值不参与；空表为 1） */
    public synchronized long nextId(String table, String field) {
        long max = 0;
        for (JsonObject r : table(table)) {
            max = Math.max(max, number(str(r, field)));
        }
        return max + 1;
    }

    /** 字符串作数字（如数字 id），null 或不是数字时为 0 */
    public static long number(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 删除 path 的值等于 value 的记录，返回删除的条数 */
    public synchronized int delete(String table, String path, String value) {
        int n = 0;
        for (Iterator<JsonObject> it = table(table).iterator(); it.hasNext(); ) {
            if (value != null && value.equals(str(it.next(), path))) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    /** 由请求的给出字段建一条记录（"请求字段=记录字段" 可改名） */
    public static JsonObject fromReq(Req req, String... fields) {
        return set(new JsonObject(), req, fields);
    }

    /** 把请求中有值的字段写到记录上（"请求字段=记录字段" 可改名） */
    public static JsonObject set(JsonObject row, Req req, String... fields) {
        for (String f : fields) {
            int eq = f.indexOf('=');
            String param = eq < 0 ? f : f.substring(0, eq);
            String name = eq < 0 ? f : f.substring(eq + 1);
            if (req.params.containsKey(param)) {
                row.addProperty(name, req.get(param));
            }
        }
        return row;
    }

    /** 第 page 页（从 1 起），每页 size 条 */
    public static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        if (from >= rows.size()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** 按请求的 page（或 pageNumber）和 pageSize 分页 */
    public static <T> List<T> page(List<T> rows, Req req) {
        int page = req.getInt("page", req.getInt("pageNumber", 1));
        return page(rows, page, req.getInt("pageSize", PAGE_SIZE));
    }

    /** 路径处的值作字符串（对象/数组给 JSON 文本），没有时为 null */
    public static String str(JsonObject row, String path) {
        JsonElement e = get(row, path);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** 路径处的元素，没有时为 null */
    public static JsonElement get(JsonObject row, String path) {
        JsonElement cur = row;
        for (String part : path.split("\\.")) {
            if (cur == null || !cur.isJsonObject()) {
                return null;
            }
            cur = cur.getAsJsonObject().get(part);
        }
        return cur;
    }

    /** 记录里 path 处的对象数组（如工单的 ticketReports），没有时为空列表 */
    public static List<JsonObject> children(JsonObject row, String path) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement a = get(row, path);
        if (a != null && a.isJsonArray()) {
            for (JsonElement e : a.getAsJsonArray()) {
                if (e.isJsonObject()) {
                    out.add(e.getAsJsonObject());
                }
            }
        }
        return out;
    }

    /** 值本身是 JSON 文本的字符串时解析它，否则原样 */
    public static JsonElement parseMaybeString(JsonElement e) {
        return e.isJsonPrimitive() ? new JsonParser().parse(e.getAsString()) : e;
    }

    /** 记录的深拷贝（要在回答里加字段时用，免得改动存着的记录） */
    public static JsonObject copy(JsonObject row) {
        return row.deepCopy();
    }

    /** 当前时间，"yyyy-MM-dd HH:mm:ss" */
    public static String now() {
        return time(new Date());
    }

    /** 时间写成 TIME（"yyyy-MM-dd HH:mm:ss"） */
    public static String time(Date date) {
        return new SimpleDateFormat(TIME, Locale.CHINA).format(date);
    }

    /** 记录列表转成 JSON 数组 */
    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r);
        }
        return a;
    }

    /** 存下一个上传文件，返回它在本服务器上的相对路径（如 "upload/3.jpg"），GET 该路径取回文件 */
    public synchronized String saveUpload(Req.Upload upload) {
        String name = upload.fileName == null ? "" : upload.fileName;
        int dot = name.lastIndexOf('.');
        String key = "upload/" + (uploads.size() + 1) + (dot < 0 ? "" : name.substring(dot));
        uploads.put(key, upload);
        return key;
    }

    /** 依次存下上传文件，回答 host + 相对路径，以 separator 连接（没有文件时为 ""） */
    public synchronized String saveUploads(List<Req.Upload> files, String host, String separator) {
        StringBuilder urls = new StringBuilder();
        for (Req.Upload u : files) {
            urls.append(urls.length() == 0 ? "" : separator).append(host).append(saveUpload(u));
        }
        return urls.toString();
    }

    public synchronized Req.Upload upload(String key) {
        return uploads.get(key);
    }
}
