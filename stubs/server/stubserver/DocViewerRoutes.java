package stubserver;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

/**
 * Stand-in for the outside document-viewer service (http://api.idocv.com/...) that the document detail
 * screen uploads a document's body to and shows in a web page: doc/upload, session, view, doc/delete.
 *
 * 表 viewerDocs：收下的文档 {id, uuid, session（最近一次开的会话，可无）, name（文件名）, data（内容，Base64）}。
 * 回答的形状照 app 的解析：{"code": "1", "uuid"/"session": ...}，失败为 {"code": "0", "desc": 说明}；
 * view 回答一个网页。
 */
public class DocViewerRoutes {

    public static void register(Routes r) {
        r.add(DocViewerRoutes::upload, "/doc/upload");
        r.add(DocViewerRoutes::session, "/session/");
        r.add(DocViewerRoutes::view, "/view/");
        r.add(DocViewerRoutes::delete, "/doc/delete/");
    }

    /** 上传：multipart 的 file，或参数 url 所指的文件（203.0.113.x 上的即本替身存着的上传文件，否则经 HTTP 取） */
    static Object upload(Req req, Store db) throws Exception {
        Req.Upload u = req.file("file");
        String name = u == null ? null : u.fileName;
        byte[] bytes = u == null ? null : u.bytes;
        if (u == null && req.has("url")) {
            String url = req.get("url");
            name = url.substring(url.lastIndexOf('/') + 1);
            if (url.matches("^http://203\\.0\\.113\\.\\d+(:\\d+)?/.*")) {
                Req.Upload kept = db.upload(url.replaceFirst("^http://[^/]+/", ""));
                bytes = kept == null ? null : kept.bytes;
            } else {
                try (InputStream in = new URL(url).openStream()) {
                    bytes = StubServer.readAll(in);
                } catch (Exception e) {
                    bytes = null;
                }
            }
        }
        if (bytes == null) {
            return fail(req.has("url") ? "取不到文件：" + req.get("url") : "没有上传文件");
        }
        JsonObject doc = new JsonObject();
        doc.addProperty("uuid", newId());
        doc.addProperty("name", name);
        doc.addProperty("data", Base64.getEncoder().encodeToString(bytes));
        db.insert("viewerDocs", doc);
        JsonObject o = Reply.code("1");
        o.addProperty("uuid", Store.str(doc, "uuid"));
        return o;
    }

    /** 为收下的文档开一个会话 */
    static Object session(Req req, Store db) {
        JsonObject doc = db.find("viewerDocs", "uuid", lastPart(req));
        if (doc == null) {
            return fail("文档不存在");
        }
        doc.addProperty("session", newId());
        JsonObject o = Reply.code("1");
        o.addProperty("session", Store.str(doc, "session"));
        return o;
    }

    /** 预览页：文件名，文本文件还有其内容；按 uuid 或会话找 */
    static Object view(Req req, Store db) {
        String id = lastPart(req);
        JsonObject doc = db.find("viewerDocs", "uuid", id);
        doc = doc != null ? doc : db.find("viewerDocs", "session", id);
        String body;
        if (doc == null) {
            body = "<h3>文档不存在：" + escape(id) + "</h3>";
        } else {
            String name = Store.str(doc, "name");
            body = "<h3>" + escape(name) + "</h3>";
            if (String.valueOf(URLConnection.guessContentTypeFromName(name)).startsWith("text/")) {
                byte[] bytes = Base64.getDecoder().decode(Store.str(doc, "data"));
                body += "<pre>" + escape(new String(bytes, StandardCharsets.UTF_8)) + "</pre>";
            }
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body>" + body + "</body></html>";
        return Reply.raw(page.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
    }

    static Object delete(Req req, Store db) {
        return db.delete("viewerDocs", "uuid", lastPart(req)) > 0 ? Reply.code("1") : fail("文档不存在");
    }

    private static JsonObject fail(String desc) {
        JsonObject o = Reply.code("0");
        o.addProperty("desc", desc);
        return o;
    }

    private static String lastPart(Req req) {
        return req.path.substring(req.path.lastIndexOf('/') + 1);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
