/*
 * Pairs a status value used in a meeting query with its display label. toString returns the label,
 * so a picker that shows objects as text lists the names.
 */
package com.velviro.meetsign.bean;

/**
 * 会议状态筛选项：keyStatus 为查询用的状态值（"-1" 所有），valueStatus 为显示的名称
 */
public class MeetingStatusBean {

    private String keyStatus;
    private String valueStatus;

    public MeetingStatusBean(String keyStatus, String valueStatus) {
        this.keyStatus = keyStatus;
        this.valueStatus = valueStatus;
    }

    public String getKeyStatus() {
        return keyStatus;
    }

    public String getValueStatus() {
        return valueStatus;
    }

    /**
     * 选择器的一行显示名称
     */
    @Override
    public String toString() {
        return valueStatus;
    }
}
