/*
 * Stand-in for AlertView (com.bigkoo.alertview): only what this app's screens call, written from
 * those callers.
 */
package com.bigkoo.alertview;

/**
 * AlertView 关闭时回调，o 为关闭的 AlertView
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
