package com.velviro.handcar.bean;

/**
 * 行动轨迹的一步（ApiService.queryActionTrack 的 result 元素）：
 * {"areaName": "一号楼", "time": "2018-05-02 09:30:00"}
 */
public class ActionTrackBean {

    private String areaName;
    private String time;

    public String getAreaName() {
        return areaName;
    }

    public String getTime() {
        return time;
    }
}
