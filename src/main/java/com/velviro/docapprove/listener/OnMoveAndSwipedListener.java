package com.velviro.docapprove.listener;

/**
 * 已选列表拖动排序与滑动删除的回调
 */
public interface OnMoveAndSwipedListener {

    /**
     * 把 fromPosition 的一项移到 toPosition
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * 删除 position 的一项
     */
    void onItemDismiss(int position);

    /**
     * position 的一项是否为当前用户（当前用户不可移动、删除）
     */
    boolean checkCurrentPosition(int position);
}
