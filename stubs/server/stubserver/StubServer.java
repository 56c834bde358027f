package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's back-end (the servers at 203.0.113.x and their "YGJ", "app", "CJY-shop" paths):
 * one small HTTP server on 127.0.0.1 with one route table (Routes) and records held in memory (Store),
 * loaded from the seed file stubs/server/seed.json. Answers are computed from the stored records and
 * the request's values; shapes are the ones the app's own parsers read (Reply).
 *
 * start() binds a free port and sets the system property "ygj.server" to "127.0.0.1:port", through
 * which the app (com.velviro.common.http.ServerAddress) sends every server address here.
 * reset() reloads the seed. main() runs it alone: java stubserver.StubServer [port].
 *
 * 加一个功能区的路由和表（做法）：
 * 1. 写 stubs/server/stubserver/&lt;Area&gt;Routes.java，内含 public static void register(Routes r)，
 *    每个 app 调用的路径登记一个处理器 (req, db) -&gt; 回答；路径是 host:port 之后的部分，
 *    同一处理器可登记几个路径（如 "/YGJ/x.action" 与 "/app/x.action"）。例：
 * <pre>
 *     public static void register(Routes r) {
 *         r.add(TaskRoutes::list, "/YGJ/getTicketsByCategoriesAndStatus.action");
 *         r.add(TaskRoutes::finish, "/YGJ/finishTicketByMySelf.action");
 *     }
 *     static Object list(Req req, Store db) {      // 列表：按请求的字段过滤，再按 page 分页
 *         return Reply.ok(Store.array(Store.page(db.filter("tickets", req, "compoundsId", "status"), req)));
 *     }
 *     static Object finish(Req req, Store db) {    // 写入：存下送来的值，之后的读取看得到
 *         JsonObject t = db.find("tickets", "id", req.get("ticketId"));
 *         if (t == null) return Reply.code("0");
 *         Store.set(t, req, "remarks", "status");
 *         for (Req.Upload u : req.files) t.addProperty("picUrls", db.saveUpload(u));
 *         return Reply.code("1");
 *     }
 * </pre>
 *    回答的形状照 app 的解析代码：Volley 调用方用 Reply.ok / code / counts（{"code":"1","result":...}，
 *    数量为 result.totalCounts），ApiService 调用方用 Reply.model（JsonResultModel：{"code":1,"result":...}）。
 *    不写固定的回答：列表按请求字段过滤并分页，数量数记录，详情按 id 查，写入存进表。
 *    小工具在 Store：filter（条件 "请求字段" 或 "请求字段=记录路径"，空的请求字段不过滤）、matches、
 *    find / findAll、page、insert（给新 id）、set / fromReq（从请求取字段）、delete、children（嵌套数组）、
 *    copy（回答里要加字段时先拷贝）、saveUpload（multipart 上传的文件，GET /upload/... 取回）。
 * 2. 在 registerAreas 里加一行 XxxRoutes.register(r);
 * 3. 表加进唯一的种子文件 stubs/server/seed.json（表名 -&gt; 记录数组；id 用字符串），
 *    已有的表（companies、compounds、departments、employees、versions、sms、tickets，见 MainRoutes）
 *    可以加记录、加字段，不改已有记录的含义。
 * 4. 测试里 StubServer.db() 查服务器存着什么；AppTestBase 每个测试前 reset()。
 */
public class StubServer {

    /** 种子文件：系统属性 ygj.seed，否则为工程目录下的 stubs/server/seed.json */
    static final Path SEED = Paths.get(System.getProperty("ygj.seed", "stubs/server/seed.json"));

    private static final Store store = new Store();
    private static final Routes routes = new Routes();
    private static HttpServer server;
    private static String address;
    private static final AtomicInteger inFlight = new AtomicInteger();
    private static volatile long lastDone = System.currentTimeMillis();

    /** 各功能区登记自己的路由（每区一行，做法见类注释） */
    static void registerAreas(Routes r) {
        MainRoutes.register(r);
        BaseUiRoutes.register(r);
        PhotoComplaintsRoutes.register(r);
        HandcarPatrolRoutes.register(r);
        ShopRoutes.register(r);
        SssbRoutes.register(r);
        TaskRoutes.register(r);
        MessageRoutes.register(r);
        OnDutyRoutes.register(r);
        MeetingRoutes.register(r);
        DocApproveRoutes.register(r);
        PurchaseOrderRoutes.register(r);
        DocViewerRoutes.register(r);
    }

    /** 启动（已启动时不再启动），返回 "127.0.0.1:port" */
    public static synchronized String start() {
        return start(0);
    }

    public static synchronized String start(int port) {
        if (server != null) {
            return address;
        }
        try {
            if (routes.size() == 0) {
                registerAreas(routes);
            }
            store.load(SEED);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(pool);
            server.createContext("/", StubServer::serve);
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
        address = "127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("ygj.server", address);
        return address;
    }

    /** 重新载入种子（测试之间调用），已存的写入和上传都丢掉 */
    public static synchronized void reset() {
        try {
            store.load(SEED);
        } catch (IOException e) {
            throw new IllegalStateException("seed not loaded: " + SEED.toAbsolutePath(), e);
        }
    }

    /** 存着的记录（测试据此查看服务器收到了什么） */
    public static Store db() {
        return store;
    }

    /** 最后一个请求处理完后过去的毫秒数；有请求正在处理时为 0（测试据此等网络安静下来） */
    public static long quietMillis() {
        return inFlight.get() > 0 ? 0 : System.currentTimeMillis() - lastDone;
    }

    /** "127.0.0.1:port"，未启动时为 null */
    public static String address() {
        return address;
    }

    public static void main(String[] args) throws Exception {
        String a = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server on http://" + a + " (" + routes.size() + " routes, seed " + SEED.toAbsolutePath() + ")");
        Thread.currentThread().join();
    }

    private static void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(ex);
        } finally {
            lastDone = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private static void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Req req = new Req(ex.getRequestMethod(), path);
        req.session = sessionCookie(ex.getRequestHeaders().getFirst("Cookie"));
        byte[] out;
        String type = "application/json;charset=UTF-8";
        int status = 200;
        try {
            parse(ex, req);
            Object result;
            Req.Upload upload = path.startsWith("/upload/") ? store.upload(path.substring(1)) : null;
            Routes.Handler h = routes.get(path);
            if (upload != null) {
                result = Reply.raw(upload.bytes, upload.contentType);
            } else if (h != null) {
                result = h.handle(req, store);
            } else {
                System.err.println("stub server: no route for " + req);
                result = null;
                status = 404;
            }
            if (result instanceof Reply.Raw) {
                out = ((Reply.Raw) result).bytes;
                type = ((Reply.Raw) result).contentType;
            } else {
                out = (result == null ? "{}" : Reply.GSON.toJson(Reply.tree(result))).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            System.err.println("stub server: error in " + req);
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain;charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        // 不让 Volley 缓存回答：写入之后的读取须看到新记录
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        if (req.newSession != null) {
            ex.getResponseHeaders().set("Set-Cookie", "JSESSIONID=" + req.newSession + "; Path=/");
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        ex.close();
    }

    /** Cookie 头中 JSESSIONID 的值，没有时为 null */
    private static String sessionCookie(String cookie) {
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            String t = part.trim();
            if (t.startsWith("JSESSIONID=")) {
                return t.substring("JSESSIONID=".length());
            }
        }
        return null;
    }

    /** 查询串、表单、multipart、JSON 体，都放进 req */
    private static void parse(HttpExchange ex, Req req) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, req);
        }
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) {
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase();
        if (lower.startsWith("multipart/")) {
            parseMultipart(body, headerParam(type, "boundary"), req);
        } else if (lower.contains("json")) {
            JsonElement json = new JsonParser().parse(new String(body, charset(type)));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    req.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else {
            parseForm(new String(body, StandardCharsets.ISO_8859_1), req);
        }
    }

    private static void parseForm(String form, Req req) throws UnsupportedEncodingException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            req.params.put(k, v);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String disposition = null;
            String partType = null;
            for (String line : head.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String name = line.substring(0, colon).trim().toLowerCase();
                if (name.equals("content-disposition")) {
                    disposition = line.substring(colon + 1);
                } else if (name.equals("content-type")) {
                    partType = line.substring(colon + 1).trim();
                }
            }
            String name = disposition == null ? null : headerParam(disposition, "name");
            String fileName = disposition == null ? null : headerParam(disposition, "filename");
            if (name != null) {
                if (fileName != null) {
                    req.files.add(new Req.Upload(name, fileName, partType, content));
                } else {
                    req.params.put(name, new String(content, charset(partType)));
                }
            }
            pos = next;
        }
    }

    /** 头部值中的参数，如 boundary=xyz、name="a" */
    private static String headerParam(String header, String key) {
        for (String p : header.split(";")) {
            String t = p.trim();
            if (t.toLowerCase().startsWith(key + "=")) {
                String v = t.substring(key.length() + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static Charset charset(String contentType) {
        String cs = contentType == null ? null : headerParam(contentType, "charset");
        try {
            return cs == null ? StandardCharsets.UTF_8 : Charset.forName(cs);
        } catch (Exception e) {
            return StandardCharsets.UTF_8;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
