// Stand-in for the cundong RecyclerView header/footer library (com.cundong.recyclerview): only what ShopListActivity calls, written from that caller.
package com.cundong.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 滑到列表最后一个条目时回调 onBottom: 向下滚动到底时, 以及滚动停止时已在底部
 */
public abstract class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    public abstract void onBottom();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && isAtBottom(recyclerView)) {
            onBottom();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && isAtBottom(recyclerView)) {
            onBottom();
        }
    }

    private boolean isAtBottom(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager) || manager.getItemCount() == 0) {
            return false;
        }
        return ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= manager.getItemCount() - 1;
    }
}
