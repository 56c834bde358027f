package com.velviro.retrofitrxjavalibrary.http.bean;

import io.reactivex.Observable;

/**
 * session 失效（code -1）时重新登录的实现，由应用通过 RetroFactory.setRetryLoginImpl 设置
 */
public interface RetryLoginI {

    Observable<?> retryLogin();
}
