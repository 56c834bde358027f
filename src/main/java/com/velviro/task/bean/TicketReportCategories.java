/*
 * Processing stages, each with its wire value and display label. getName returns the label, unlike
 * the built-in Enum.name(), which returns the constant's identifier such as DISPATCH.
 */
package com.velviro.task.bean;

/**
 * 工单处理记录的环节，value 为接口参数 reportCategories 的取值
 */
public enum TicketReportCategories {
    DISPATCH("0", "派单"),
    EXECUTION("1", "执行"),
    CHECKING("2", "验收"),
    SUPERVISION("3", "督导"),
    RETURNVISIT("4", "回访"),
    ;
    private String value;
    private String name;

    private TicketReportCategories(String value, String name) {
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
