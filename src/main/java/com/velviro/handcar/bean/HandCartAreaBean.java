package com.velviro.handcar.bean;

/**
 * 手持区域（ApiService.queryHandcarAreas 的 result 元素，queryHandcarAreasByBluetooth 的 result）：
 * {"id": "5", "name": "一号楼"}
 */
public class HandCartAreaBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * 选择器的一行显示名称
     */
    @Override
    public String toString() {
        return name;
    }
}
