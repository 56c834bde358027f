/*
 * Stand-in for AnimShopButton (com.mcxtzhang.lib): only what this app's screens call, written from
 * those callers.
 */
package com.mcxtzhang.lib;

/**
 * 加减按钮的结果回调
 */
public interface IOnAddDelListener {

    enum FailType {
        /** 已到最大数量 */
        COUNT_MAX,
        /** 已为 0 */
        COUNT_MIN
    }

    void onAddSuccess(int count);

    void onAddFailed(int count, FailType failType);

    void onDelSuccess(int count);

    void onDelFaild(int count, FailType failType);
}
