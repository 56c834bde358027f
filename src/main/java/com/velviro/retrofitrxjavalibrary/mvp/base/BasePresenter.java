/*
 * Keeps a view and its activity lifecycle between attachView and detachView. detachView nulls
 * both, so afterwards getView and getLifeProvider return null and isViewAttached is false. A late
 * callback can use that check before touching the view.
 */
package com.velviro.retrofitrxjavalibrary.mvp.base;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * Presenter 基类：attachView 与 detachView 之间持有 View 及其生命周期
 */
public class BasePresenter<V extends IBaseView> {

    private V mView;

    private LifecycleProvider<ActivityEvent> mProvider;

    public void attachView(V view, LifecycleProvider<ActivityEvent> provider) {
        mView = view;
        mProvider = provider;
    }

    public void detachView() {
        mView = null;
        mProvider = null;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    public V getView() {
        return mView;
    }

    public LifecycleProvider<ActivityEvent> getLifeProvider() {
        return mProvider;
    }
}
