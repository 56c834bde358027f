/*
 * Universal Image Loader downloader that opens each connection on the rewritten URL and adds the
 * session cookie, so image URLs that need a login load with the same session as the JSON requests.
 */
package com.velviro.common.util;

import android.content.Context;

import com.velviro.base.BaseApplication;
import com.velviro.common.http.ServerAddress;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * ImageLoader 的图片下载器：地址先经 ServerAddress.rewrite，请求带上登录会话的 JSESSIONID。
 */
public class AuthImageDownloader extends BaseImageDownloader {

    public AuthImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection connection = super.createConnection(ServerAddress.rewrite(url), extra);
        Map<String, String> headers = new HashMap<String, String>();
        BaseApplication.getInstance().addSessionCookie(headers);
        // addSessionCookie fills a temporary map; the header is set only when it produced a
        // "Cookie" entry, so without a session no Cookie header is sent.
        if (headers.containsKey("Cookie")) {
            connection.setRequestProperty("Cookie", headers.get("Cookie"));
        }
        return connection;
    }
}
