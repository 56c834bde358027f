/*
 * Callback contract for a request's outcomes: data, completion, error codes, failure.
 */
package com.velviro.lhk.mvp.base;

public interface MvpCallback<T> {

    void onSuccess(T t);

    void onComplete();

    void onCodeError();


    void onOtherCode(int code);


    void onFailure();
}
