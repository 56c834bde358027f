package com.velviro.meetsign.bean;

import com.google.gson.reflect.TypeToken;
import com.velviro.common.parsejson.util.JsonResultList;

import java.util.List;

/**
 * 会议签到记录（meetingAction!getMeetingSignRecordByMeetingId.action 的 result 元素）：
 * {"id": "3", "name": "张伟"（签到人）, "signTime": "2018-05-02 08:55:00"}
 */
public class SignRecordBean {

    private String name;
    private String signTime;

    public String getName() {
        return name;
    }

    public String getSignTime() {
        return signTime;
    }

    /**
     * 将签到记录的回答 {"code": "1", "result": [...]} 解析为签到记录列表
     *
     * @param json 回答的整个 json 字符串
     * @return 签到记录列表，没有 result 时返回空列表
     */
    public static List<SignRecordBean> formatSignRecordBeanData(String json) {
        return JsonResultList.parse(json, new TypeToken<JsonResultList<SignRecordBean>>() {}.getType());
    }
}
