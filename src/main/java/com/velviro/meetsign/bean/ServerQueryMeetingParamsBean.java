/*
 * Carries the meeting-list filter as plain strings, times and status included, with nothing
 * converted or checked here. A filter that is never set stays null.
 */
package com.velviro.meetsign.bean;

/**
 * 会议列表的筛选条件（会议名称、签到点、开始/结束时间、状态），未设置的条件为 null
 */
public class ServerQueryMeetingParamsBean {

    private String name;
    private String signPointId;
    private String startTime;
    private String endTime;
    private String status;

    public String getName() {
        return name;
    }

    public String getSignPointId() {
        return signPointId;
    }

    public void setSignPointId(String signPointId) {
        this.signPointId = signPointId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
