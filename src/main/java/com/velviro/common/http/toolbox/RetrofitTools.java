/*
 * Gives callers the ApiService Retrofit interface by asking the shared RetroFactory instance to
 * create it on each call.
 */
package com.velviro.common.http.toolbox;

import com.velviro.common.http.ApiService;
import com.velviro.retrofitrxjavalibrary.RetroFactory;

/**
 * 取得 ApiService（由 BaseApplication 初始化的 RetroFactory 创建）
 */
public class RetrofitTools {

    public static ApiService getApiService() {
        return RetroFactory.getInstance().create(ApiService.class);
    }
}
