// Stand-in for SmartRefreshLayout 1.0 (com.scwang.smartrefresh): only what this app's screens call, written from those callers.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/**
 * 全局默认 Footer 构建器
 */
public interface DefaultRefreshFooterCreater {

    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
