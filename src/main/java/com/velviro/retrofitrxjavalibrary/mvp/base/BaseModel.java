/*
 * Base for request objects that callers configure by chaining params and lifecycleProvider, then
 * run with execute, which delivers the outcome through the given BaseObserver. Both setters return
 * this, and the stored values are left for subclasses to read in execute.
 */
package com.velviro.retrofitrxjavalibrary.mvp.base;

import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * Model 基类：保存请求参数与生命周期，execute 发出请求并把结果交给 callback
 */
public abstract class BaseModel<T> {

    protected String[] mParams;

    protected LifecycleProvider<ActivityEvent> mProvider;

    public BaseModel<T> params(String... args) {
        mParams = args;
        return this;
    }

    public BaseModel<T> lifecycleProvider(LifecycleProvider<ActivityEvent> provider) {
        mProvider = provider;
        return this;
    }

    public abstract void execute(BaseObserver<T> callback);
}
