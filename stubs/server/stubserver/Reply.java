package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * 回答的形状，照 app 自己的解析代码：
 * - Volley 调用方读 response.getString("code")（"1" 成功，"0" 失败，"-1" 会话过期）和 "result"；
 * - ApiService（Retrofit）调用方读 JsonResultModel：{"code": 1, "result": ...}（1 成功，0 失败，其它为业务码）。
 */
public class Reply {

    static final Gson GSON = new Gson();

    /** Volley：成功，带 result */
    public static JsonObject ok(Object result) {
        return code("1", result);
    }

    /** Volley：只有 code */
    public static JsonObject code(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    /** Volley：code 和 result */
    public static JsonObject code(String code, Object result) {
        JsonObject o = code(code);
        o.add("result", tree(result));
        return o;
    }

    /** Volley：数量，调用方读 result.totalCounts */
    public static JsonObject counts(int n) {
        JsonObject r = new JsonObject();
        r.addProperty("totalCounts", String.valueOf(n));
        return ok(r);
    }

    /** JsonResultModel：成功，带 result */
    public static JsonObject model(Object result) {
        return model(1, result);
    }

    /** JsonResultModel：给定 code（0 失败，或接口自己的业务码）和 result */
    public static JsonObject model(int code, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.add("result", tree(result));
        return o;
    }

    /** 原样的字节（如取回上传的文件） */
    public static Raw raw(byte[] bytes, String contentType) {
        return new Raw(bytes, contentType);
    }

    static JsonElement tree(Object o) {
        if (o == null) {
            return JsonNull.INSTANCE;
        }
        return o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o);
    }

    public static class Raw {
        final byte[] bytes;
        final String contentType;

        Raw(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }
}
