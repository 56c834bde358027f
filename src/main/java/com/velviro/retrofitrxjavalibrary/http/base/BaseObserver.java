/*
 * Routes each decoded response by its code to onSuccess, onCodeError or onOtherCode. It also turns
 * the stream's terminal events into onFailure and onRequestComplete, so subclasses need to
 * implement only the three abstract callbacks.
 */
package com.velviro.retrofitrxjavalibrary.http.base;

import com.velviro.retrofitrxjavalibrary.http.bean.JsonResultModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 按 JsonResultModel 的 code 分发结果：1 -> onSuccess，0 -> onCodeError，其它 -> onOtherCode；
 * 网络或解析异常 -> onFailure。请求结束（完成或异常）后回调 onRequestComplete。
 */
public abstract class BaseObserver<T> implements Observer<JsonResultModel<T>> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(JsonResultModel<T> model) {
        // When no RetryLoginI is set, a code -1 response reaches here unchanged and falls to the
        // default branch, so it arrives as onOtherCode(-1).
        switch (model.getCode()) {
            case JsonResultModel.CODE_SUCCESS:
                onSuccess(model.getResult());
                break;
            case JsonResultModel.CODE_ERROR:
                onCodeError(model.getResult());
                break;
            default:
                onOtherCode(model.getCode());
                break;
        }
    }

    @Override
    public void onError(Throwable e) {
        // onFailure runs before onRequestComplete, so a subclass can show the error before closing
        // its loading state; onRequestComplete fires on whichever terminal event the stream ends
        // with.
        onFailure(e);
        onRequestComplete();
    }

    @Override
    public void onComplete() {
        onRequestComplete();
    }

    public abstract void onSuccess(T t);

    public abstract void onCodeError(T t);

    public abstract void onFailure(Throwable e);

    /**
     * 业务码（非 1、0），需要时子类处理
     */
    public void onOtherCode(int code) {
    }

    /**
     * 请求结束，需要时子类处理
     */
    public void onRequestComplete() {
    }
}
