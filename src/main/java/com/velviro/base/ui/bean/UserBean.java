package com.velviro.base.ui.bean;

import com.google.gson.reflect.TypeToken;
import com.velviro.common.parsejson.util.JsonResultList;

import java.util.List;

/**
 * 设备码登录得到的用户（一台设备可绑定多个用户）。
 * 登录接口（employeeLogin.action）的回答，Volley 与 ApiService.login 相同：
 * <pre>
 * {"code": "1",
 *  "result": [{"id": "101", "name": "张伟", "phone": "13800000101", "authorities": ["GJ10401", "GJ10402"],
 *              "compoundsList": [{"id": "11", "name": "滨江花园", "address": "滨江路88号", "managerPhone": "...",
 *                                 "company": {"name": "...", "address": "..."}}]}]}
 * </pre>
 * compoundsList 的元素见 CompoundsBean，company 见 CompanyBean。
 */
public class UserBean {

    private String id;
    private String name;
    private String phone;
    /** 权限码，如 "GJ10401" */
    private List<String> authorities;
    private List<CompoundsBean> compoundsList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public List<String> getAuthorities() {
        return authorities;
    }

    public List<CompoundsBean> getCompoundsList() {
        return compoundsList;
    }

    /**
     * 将登录回答解析为用户列表
     *
     * @param json 登录接口回答的整个 json 字符串
     * @return 用户列表，没有 result 时返回空列表
     */
    public static List<UserBean> formatUserData(String json) {
        return JsonResultList.parse(json, new TypeToken<JsonResultList<UserBean>>() {}.getType());
    }
}
