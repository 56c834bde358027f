package com.velviro.common.util;

import android.content.Context;

import com.velviro.common.http.ServerAddress;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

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
        if (!StringUtils.isBlank(GlobalVariables.sessionID)) {
            connection.setRequestProperty("Cookie", "JSESSIONID=" + GlobalVariables.sessionID);
        }
        return connection;
    }
}
