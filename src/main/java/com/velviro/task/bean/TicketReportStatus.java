/*
 * Record states, each with its string wire value and label. Values are compared with equals
 * against a record's status string, as TaskProgressListAdapter does for PROCESSED.
 */
package com.velviro.task.bean;

/**
 * 工单处理记录的状态，value 为接口参数 status 的取值
 */
public enum TicketReportStatus {
    UNTREATED("0", "未处理"),
    TREATMENT("1", "处理中"),
    PROCESSED("2", "已处理"),
    ;
    private String value;
    private String name;

    private TicketReportStatus(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
