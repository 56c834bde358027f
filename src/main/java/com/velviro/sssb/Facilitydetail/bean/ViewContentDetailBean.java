/*
 * One row of a multi-type list on the device-detail content page. getItemType comes from
 * MultiItemEntity, so the list adapter can pick a row layout by the stored itemType. The row also
 * carries a device ContentBean and a type name, each set through its setter.
 */
package com.velviro.sssb.Facilitydetail.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velviro.sssb.FacilityType.bean.ContentBean;

/**
 * 设备详情内容页的一行：条目类型（ItemType）、设备与设备类型名称
 */
public class ViewContentDetailBean implements MultiItemEntity {

    private int itemType;
    private ContentBean contentBean;
    private String typeName;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public ContentBean getContentBean() {
        return contentBean;
    }

    public void setContentBean(ContentBean contentBean) {
        this.contentBean = contentBean;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
