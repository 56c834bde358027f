package com.velviro.onduty.bean;

import com.google.gson.reflect.TypeToken;
import com.velviro.common.parsejson.util.JsonResultList;

import java.util.List;

/**
 * 某天的一条值班（dutyAction!queryDutyInfo.action 的 result 元素）：
 * {"id": "1", "duty_date": "2024-05-06", "name": "张伟"（值班人）, "phone": "13800000101"}
 */
public class OnDutyPlanBean {

    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * 将值班列表的回答 {"code": "1", "result": [...]} 解析为值班列表
     *
     * @param json 回答的整个 json 字符串
     * @return 值班列表，没有 result 时返回空列表
     */
    public static List<OnDutyPlanBean> formatOnDutyPlanDataList(String json) {
        return JsonResultList.parse(json, new TypeToken<JsonResultList<OnDutyPlanBean>>() {}.getType());
    }
}
