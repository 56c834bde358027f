/*
 * Subclass of SmartRefreshLayout that adds only pass-through methods: each *Cjy method calls the
 * matching SmartRefreshLayout method and returns its result unchanged.
 */
package com.velviro.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * 刷新布局：SmartRefreshLayout 加上以 Cjy 结尾的同名操作，界面只经由这些方法控制刷新与加载
 */
public class CjySmartRefreshLayout extends SmartRefreshLayout {

    /**
     * 下拉刷新与上拉加载的监听
     */
    public interface RefreshListenerCjy extends OnRefreshLoadmoreListener {
    }

    /**
     * Both constructors only call super, so the view can be built in code or inflated from XML.
     */
    public CjySmartRefreshLayout(Context context) {
        super(context);
    }

    public CjySmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean autoRefreshCjy() {
        return autoRefresh();
    }

    public boolean isRefreshingCjy() {
        return isRefreshing();
    }

    public void finishRefreshCjy(boolean success) {
        finishRefresh(success);
    }

    public void finishLoadmoreCjy(boolean success) {
        finishLoadmore(success);
    }

    public void setLoadmoreFinishedCjy(boolean finished) {
        setLoadmoreFinished(finished);
    }
}
