/*
 * One stage-to-employee assignment for ticket distribution; both fields are ints, and the class
 * exposes setters only.
 */
package com.velviro.task.bean;

/**
 * 工单分配的一项：处理环节（TicketReportCategories 的值）与员工 id
 */
public class DistributeInfoBean {

    private int categories;
    private int employeeId;

    public void setCategories(int categories) {
        this.categories = categories;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }
}
