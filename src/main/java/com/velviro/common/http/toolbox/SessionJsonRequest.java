/*
 * Base Volley request for the JSON endpoints: the constructor rewrites the URL through
 * ServerAddress, getHeaders adds the session cookie to each attempt, parseNetworkResponse saves
 * any session cookie from the response and parses the body into a JSONObject on Volley's worker
 * thread, and deliverResponse hands that object to the listener.
 */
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带登录会话的 JSONObject 请求：url 先经 ServerAddress.rewrite，请求带上 JSESSIONID cookie，
 * 响应中的 JSESSIONID 被保存，响应解析为 JSONObject。
 */
abstract class SessionJsonRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> mListener;

    SessionJsonRequest(int method, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Rewriting before Volley stores the URL means the request and its default cache key both
        // use the rewritten address.
        super(method, ServerAddress.rewrite(url), errorListener);
        mListener = listener;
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
            // The cookie is checked before parsing, so a session sent with a body that is not JSON
            // is still saved.
            BaseApplication.getInstance().checkSessionCookie(response.headers);
            // The charset comes from the Content-Type header, with UTF-8 when none is given.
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
