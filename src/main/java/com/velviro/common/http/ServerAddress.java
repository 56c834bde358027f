/*
 * Points a URL at the server named by the ygj.server system property when its scheme and host
 * match HOST, keeping the path and query after matcher.end(); any other URL is returned unchanged.
 */
package com.velviro.common.http;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 服务器地址设置：系统属性 ygj.server（如 127.0.0.1:18080）设置后，
 * http://203.0.113.N:PORT/... 与文档预览服务 http://api.idocv.com/... 的地址改为 http://&lt;ygj.server&gt;/...；
 * 未设置时地址不变。
 */
public class ServerAddress {

    private static final Pattern HOST = Pattern.compile("^http://(203\\.0\\.113\\.\\d+(:\\d+)?|api\\.idocv\\.com)(?=[/?]|$)");

    public static String rewrite(String url) {
        // Read on every call, so setting or clearing the property affects the next request.
        String server = System.getProperty("ygj.server");
        if (url == null || server == null || server.length() == 0) {
            return url;
        }
        Matcher matcher = HOST.matcher(url);
        return matcher.find() ? "http://" + server + url.substring(matcher.end()) : url;
    }
}
