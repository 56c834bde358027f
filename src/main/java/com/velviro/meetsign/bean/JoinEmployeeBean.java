package com.velviro.meetsign.bean;

import com.velviro.base.ui.bean.DistributionEmployeeBean;

/**
 * 参会员工（ApiService.queryMeetingJoinEmployeeList 的 result 元素）：
 * {"id": "101", "name": "张伟", "state": 1}
 * state：1 已签到，2 未签到。
 */
public class JoinEmployeeBean extends DistributionEmployeeBean {

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
