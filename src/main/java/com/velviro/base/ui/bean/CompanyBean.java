/*
 * Holds a company's name and address read from JSON, with getters only.
 */
package com.velviro.base.ui.bean;

/**
 * 小区所属公司，CompoundsBean.company：{"name": "...", "address": "..."}
 */
public class CompanyBean {

    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
