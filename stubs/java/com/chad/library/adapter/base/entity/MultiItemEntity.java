// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): only what this app's adapters and screens call, written from those callers.
package com.chad.library.adapter.base.entity;

/**
 * 多类型列表的条目: getItemType 决定用 addItemType 登记的哪个布局
 */
public interface MultiItemEntity {

    int getItemType();
}
