/*
 * Volley GET request that turns params into an encoded query string on the URL and relies on
 * SessionJsonRequest for the session cookie and JSON parsing.
 */
package com.velviro.common.http.toolbox;

import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * GET 请求：params 以 key=value（UTF-8 URL 编码，&amp; 连接）接在 url 后面，响应解析为 JSONObject。
 * 请求带上 JSESSIONID cookie，响应中的 JSESSIONID 被保存。
 */
public class JsonObjectDefaultGetRequest extends SessionJsonRequest {

    public JsonObjectDefaultGetRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        this(url, null, listener, errorListener);
    }

    public JsonObjectDefaultGetRequest(String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // appendParams is static so it can run inside the super(...) call; SessionJsonRequest then
        // rewrites the finished URL.
        super(Method.GET, appendParams(url, params), listener, errorListener);
    }

    private static String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // A separator is added only if the URL does not already end with one: "?" when it has no
        // query yet, "&" when it has one.
        if (!url.endsWith("?") && !url.endsWith("&")) {
            builder.append(url.contains("?") ? "&" : "?");
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // 值为 null 的参数不发送
                if (entry.getValue() == null) {
                    continue;
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        // Drops the trailing '&' after the last pair; e.g. "a?x=1" with {k: "v w"} becomes
        // "a?x=1&k=v+w", since URLEncoder turns a space into '+'.
        return builder.substring(0, builder.length() - 1);
    }
}
