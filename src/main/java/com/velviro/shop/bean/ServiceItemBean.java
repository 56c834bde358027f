/*
 * Holds one grid entry for the service screen: a drawable resource id and a title, both set by the
 * caller through the setters before the item is shown.
 */
package com.velviro.shop.bean;

/**
 * 服务界面（ServiceActivity）网格中的一个功能项：图标和名称
 */
public class ServiceItemBean {

    private int resDrawable;
    private String itemTitle;

    public int getResDrawable() {
        return resDrawable;
    }

    public void setResDrawable(int resDrawable) {
        this.resDrawable = resDrawable;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }
}
