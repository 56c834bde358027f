/*
 * Holds one project result to be sent as JSON; it has setters but no getters, so its values are
 * only read when it is serialized.
 */
package com.velviro.patrol.bean;

/**
 * 提交巡查时一个项目的结果，以 json 送出：{"inspectionPointsProjectId": 501, "status": 1}（1 合格，0 不合格）
 */
public class InspectionTicketBean {

    private int inspectionPointsProjectId;
    private int status;

    public void setInspectionPointsProjectId(int inspectionPointsProjectId) {
        this.inspectionPointsProjectId = inspectionPointsProjectId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
