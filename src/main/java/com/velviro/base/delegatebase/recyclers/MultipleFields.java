/*
 * Keys for a MultipleItemEntity's field map, such as item type and span size.
 */
package com.velviro.base.delegatebase.recyclers;

/**
 * 多数据类型枚举常量（建立中间表）
 */
public enum MultipleFields {
    ITEM_TYPE,
    TITLE,
    TEXT,
    BANNERS,
    SPAN_SIZE,
    ID,
    TAG,
    CONTENT_ITEMTYPE,
}
