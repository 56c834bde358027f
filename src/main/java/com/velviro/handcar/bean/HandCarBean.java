/*
 * Holds one scanned hand cart reading: major, minor, distance, area id, coordinate and an
 * inspection time. Every value is a string except the time, which is a long. area_id, coordinate
 * and inspection_time have only setters, so nothing in this class reads them back; they are set in
 * order to be serialized.
 */
package com.velviro.handcar.bean;

/**
 * 扫描到的一辆手推车（HandCarSearchActivity 记录，按区域缓存后以 JSON 上传）：
 * {"major": "30001", "minor": "7", "distance": "1.2", "area_id": "5", "coordinate": "120.1,30.2", "inspection_time": 1525224600000}
 */
public class HandCarBean {

    private String major;
    private String minor;
    private String distance;
    private String area_id;
    private String coordinate;
    /**
     * Stays 0 unless setInspection_time is called before the bean is serialized.
     */
    private long inspection_time;

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public void setInspection_time(long inspection_time) {
        this.inspection_time = inspection_time;
    }
}
