// Stand-in for SmartRefreshLayout 1.0 (com.scwang.smartrefresh): only what this app's screens call, written from those callers.
package com.scwang.smartrefresh.layout.api;

/**
 * 刷新布局: 监听回调里用来判断当前是下拉刷新还是上拉加载
 */
public interface RefreshLayout {

    boolean isRefreshing();

    boolean isLoading();
}
