/*
 * Volley POST request whose form fields are the params map passed to the constructor, with session
 * handling and JSON parsing inherited from SessionJsonRequest.
 */
package com.velviro.common.http.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.Map;

import org.json.JSONObject;

/**
 * POST 请求：params 作为表单字段（application/x-www-form-urlencoded，UTF-8）发送，响应解析为 JSONObject。
 * 请求带上 JSESSIONID cookie，响应中的 JSESSIONID 被保存。
 */
public class JsonObjectDefaultPostRequest extends SessionJsonRequest {

    private final Map<String, String> mParams;

    public JsonObjectDefaultPostRequest(String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley encodes this map as the request body; null or empty params send no body.
        return mParams;
    }
}
