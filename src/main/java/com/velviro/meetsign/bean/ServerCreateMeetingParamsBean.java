/*
 * Collects the values entered for a new meeting as strings, through plain getters and setters, so
 * they can be sent as request parameters. isNeedAuthorize is held as text here, unlike the int in
 * QueryMeetingBean. The chosen attendees travel as the single string employeeIdListStr, not as a
 * list.
 */
package com.velviro.meetsign.bean;

/**
 * 新建会议时填写的各项，提交时作为 meetingAction!addMeeting.action 的参数
 */
public class ServerCreateMeetingParamsBean {

    private String name;
    private String description;
    private String startTime;
    private String endTime;
    /**
     * Only the sign-in point's id is kept, not its name or code.
     */
    private String signPointId;
    private String address;
    private String isNeedAuthorize;
    private String employeeIdListStr;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getSignPointId() {
        return signPointId;
    }

    public void setSignPointId(String signPointId) {
        this.signPointId = signPointId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIsNeedAuthorize() {
        return isNeedAuthorize;
    }

    public void setIsNeedAuthorize(String isNeedAuthorize) {
        this.isNeedAuthorize = isNeedAuthorize;
    }

    public String getEmployeeIdListStr() {
        return employeeIdListStr;
    }

    public void setEmployeeIdListStr(String employeeIdListStr) {
        this.employeeIdListStr = employeeIdListStr;
    }
}
