// Stand-in for SmartRefreshLayout 1.0 (com.scwang.smartrefresh): only what this app's screens call, written from those callers.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * 加载底部: 由 SmartRefreshLayout 放在内容下方, 加载时显示
 */
public interface RefreshFooter {

    View getView();

    /** 开始加载 */
    void onStartLoad();
}
