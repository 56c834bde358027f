package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一次请求：路径、方法，以及合在一起的参数（GET 查询串、POST 表单、multipart 文本字段、JSON 体的顶层字段）
 * 和 multipart 上传的文件（按到达的顺序；同名字段可有多个文件）。
 */
public class Req {

    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final List<Upload> files = new ArrayList<>();
    /** 请求带的会话 id（cookie JSESSIONID），没有时为 null */
    public String session;
    /** 处理器新开的会话 id（登录时）：回答带上 Set-Cookie: JSESSIONID */
    public String newSession;

    public Req(String method, String path) {
        this.method = method;
        this.path = path;
    }

    /** 参数值，没有时为 null */
    public String get(String name) {
        return params.get(name);
    }

    /** 参数值，没有或为空时取 def */
    public String get(String name, String def) {
        String v = params.get(name);
        return v == null || v.trim().isEmpty() ? def : v;
    }

    /** 参数是否有非空值 */
    public boolean has(String name) {
        String v = params.get(name);
        return v != null && !v.trim().isEmpty() && !"null".equals(v);
    }

    /** 字段名为 name 的第一个上传文件，没有时为 null */
    public Upload file(String name) {
        for (Upload u : files) {
            if (u.name.equals(name)) {
                return u;
            }
        }
        return null;
    }

    public int getInt(String name, int def) {
        try {
            return Integer.parseInt(get(name, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Volley 的调用地址都带 "async=y&"，Retrofit 的不带；同一路径被两种调用方使用时据此选回答的形状。
     */
    public boolean isVolley() {
        return "y".equals(params.get("async"));
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params + (files.isEmpty() ? "" : " files=" + files.size());
    }

    /** multipart 上传的一个文件 */
    public static class Upload {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        public Upload(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }
}
