/*
 * Plain holder for one left-menu entry on the device-detail page. contentItemType records which
 * content item type the entry stands for, and every field is set and read through plain accessors.
 */
package com.velviro.sssb.Facilitydetail.bean;

/**
 * 设备详情左侧菜单的一项：序号、名称与对应的内容类型（ItemType）
 */
public class ViewDetailVerticalListBean {

    private long id;
    private String name;
    private int contentItemType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getContentItemType() {
        return contentItemType;
    }

    public void setContentItemType(int contentItemType) {
        this.contentItemType = contentItemType;
    }
}
