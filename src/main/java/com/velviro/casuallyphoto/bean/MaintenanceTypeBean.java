/*
 * Holds one maintenance type with its id and its name; toString gives the name for display.
 */
package com.velviro.casuallyphoto.bean;

/**
 * 维修类型（ApiService.queryMaintenanceType，getMaintenanceType.action）：
 * {"code": 1, "result": [{"id": "1", "name": "随手拍"}]}
 */
public class MaintenanceTypeBean {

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
        // The text the picker shows is this name, so a missing name gives a null label.
        return name;
    }
}
