/*
 * Holds one maintenance class with its id and its name; only the name is shown.
 */
package com.velviro.casuallyphoto.bean;

/**
 * 某维修类型下的维修分类（ApiService.queryMaintenanceClass，getMaintenanceClass.action）：
 * {"code": 1, "result": [{"id": "11", "name": "随手拍", "maintenanceTypeId": "1"}]}
 */
public class MaintenanceClassBean {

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
        // Returns null when the JSON had no name.
        return name;
    }
}
