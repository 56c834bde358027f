/*
 * Stand-in for AlertView (com.bigkoo.alertview): only what this app's screens call, written from
 * those callers.
 */
package com.bigkoo.alertview;

/**
 * 按钮点击回调：o 为 AlertView 本身；position 为 -1 表示取消按钮，其余按钮从 0 起依次编号
 * （先 destructive，后 others）
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
