/*
 * Declares the loading, toast and error operations a presenter can call on its view, with String
 * and resource-id overloads, plus the view's Context.
 */
package com.velviro.retrofitrxjavalibrary.mvp.base;

import android.content.Context;

/**
 * MVP 中 View 的公共操作：加载框、提示、错误
 */
public interface IBaseView {

    void showLoading();

    void showLoading(String msg);

    void showLoading(int resId);

    void hideLoading();

    void showToast(String msg);

    void showToast(int resId);

    void showErr();

    Context getContext();
}
