package com.velviro.base.ui.bean;

import com.google.gson.reflect.TypeToken;
import com.velviro.common.parsejson.util.JsonResultList;

import java.util.List;

/**
 * 小区的部门（deptAction!getAllDepts.action）：{"code": "1", "result": [{"id": "21", "name": "工程部"}]}
 */
public class DepartmentTypeBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * 将部门列表接口的回答解析为部门列表
     *
     * @param json 回答的整个 json 字符串
     * @return 部门列表，没有 result 时返回空列表
     */
    public static List<DepartmentTypeBean> formatDepartListData(String json) {
        return JsonResultList.parse(json, new TypeToken<JsonResultList<DepartmentTypeBean>>() {}.getType());
    }
}
