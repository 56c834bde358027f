package com.velviro.common.http.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.velviro.base.BaseApplication;
import com.velviro.common.http.ServerAddress;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET 请求：params 以 key=value（UTF-8 URL 编码，&amp; 连接）接在 url 后面，响应解析为 JSONObject。
 * 请求带上 JSESSIONID cookie，响应中的 JSESSIONID 被保存。
 */
public class JsonObjectDefaultGetRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> mListener;

    public JsonObjectDefaultGetRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        this(url, null, listener, errorListener);
    }

    public JsonObjectDefaultGetRequest(String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, ServerAddress.rewrite(appendParams(url, params)), errorListener);
        mListener = listener;
    }

    private static String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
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
        return builder.substring(0, builder.length() - 1);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        BaseApplication.getInstance().addSessionCookie(headers);
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            BaseApplication.getInstance().checkSessionCookie(response.headers);
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
}
