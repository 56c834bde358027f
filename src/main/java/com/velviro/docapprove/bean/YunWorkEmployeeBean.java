/*
 * Holds one person or department name from the OA people query, and offers a static helper that
 * parses the whole list response into these beans.
 */
package com.velviro.docapprove.bean;

import com.google.gson.reflect.TypeToken;
import com.velviro.common.parsejson.util.JsonResultList;

import java.util.List;

/**
 * OA 人员或部门（queryOaPeople.action 的 result 元素）：{"name": "张三"}
 */
public class YunWorkEmployeeBean {

    private String name;

    public String getName() {
        return name;
    }

    /**
     * 将 {"code": "1", "result": [...]} 解析为人员列表（没有时为空列表）
     */
    public static List<YunWorkEmployeeBean> formatYunWorkEmployeeBeanData(String json) {
        // The TypeToken keeps the element type at runtime so that the parser yields
        // YunWorkEmployeeBean elements.
        return JsonResultList.parse(json, new TypeToken<JsonResultList<YunWorkEmployeeBean>>() {}.getType());
    }
}
