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
 * POST 请求：params 作为表单字段（application/x-www-form-urlencoded，UTF-8）发送，响应解析为 JSONObject。
 * 请求带上 JSESSIONID cookie，响应中的 JSESSIONID 被保存。
 */
public class JsonObjectDefaultPostRequest extends Request<JSONObject> {

    private final Map<String, String> mParams;

    private final Response.Listener<JSONObject> mListener;

    public JsonObjectDefaultPostRequest(String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, ServerAddress.rewrite(url), errorListener);
        mParams = params;
        mListener = listener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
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
