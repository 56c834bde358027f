/*
 * Holds a location fix: latitude, longitude, city, city code, district and area code. Coordinates
 * start at 0.0 and strings at null until the setters fill them; only city has a getter.
 */
package com.velviro.base.ui.bean;

/**
 * 定位结果（ServiceActivity 从定位 SDK 复制过来，存入 GlobalVariables.globalLocationBean）
 */
public class LocationBean {

    private double latitude;
    private double longitude;
    private String city;
    private String cityCode;
    private String district;
    private String adCode;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}
