// Stand-in for SmartRefreshLayout 1.0 (com.scwang.smartrefresh): only what this app's screens call, written from those callers.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * 刷新头部: 由 SmartRefreshLayout 放在内容上方, 刷新时显示
 */
public interface RefreshHeader {

    View getView();

    /** 开始刷新 */
    void onStartRefresh();

    /** 刷新结束 */
    void onFinish(boolean success);
}
