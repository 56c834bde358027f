/*
 * Holds one bound community as read from JSON: id, name, address, office phone and nested company,
 * all read-only through getters.
 */
package com.velviro.base.ui.bean;

/**
 * 用户绑定的小区/项目，登录回答里 UserBean.compoundsList 的元素：
 * {"id": "11", "name": "滨江花园", "address": "滨江路88号", "managerPhone": "...", "company": {CompanyBean}}
 */
public class CompoundsBean {

    /**
     * Kept as a string as in the JSON, not as a number.
     */
    private String id;
    private String name;
    private String address;
    /** 小区管理处电话 */
    private String managerPhone;
    /** 小区所属公司 */
    private CompanyBean company;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getManagerPhone() {
        return managerPhone;
    }

    public CompanyBean getCompany() {
        return company;
    }
}
