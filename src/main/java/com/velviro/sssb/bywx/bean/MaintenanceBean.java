package com.velviro.sssb.bywx.bean;

/**
 * 设备的一条保养/维修记录（ApiService.queryFacilityMaintenance 的 result 元素）：
 * <pre>
 * {"maintenanceTime": "2018-05-02 09:30:00", "employeeName": "张伟", "status": "正常",
 *  "report": "...", "picUrls": "http://.../1.jpg;http://.../2.jpg"}
 * </pre>
 * picUrls 为以 ";" 分隔的图片地址。
 */
public class MaintenanceBean {

    private String maintenanceTime;
    private String employeeName;
    private String status;
    private String report;
    private String picUrls;

    public String getMaintenanceTime() {
        return maintenanceTime;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getStatus() {
        return status;
    }

    public String getReport() {
        return report;
    }

    public String getPicUrls() {
        return picUrls;
    }
}
