package com.velviro.meetsign.bean;

import com.google.gson.reflect.TypeToken;
import com.velviro.common.parsejson.util.JsonResultList;

import java.util.List;

/**
 * 签到点上可参加的会议（meetingAction!queryCouldJoinMeetingBySignPoint.action 的 result 元素）：
 * {"id": "8", "name": "周例会"}
 */
public class MeetingBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * 选择器的一行显示名称
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * 将会议列表的回答 {"code": "1", "result": [...]} 解析为会议列表
     *
     * @param json 回答的整个 json 字符串
     * @return 会议列表，没有 result 时返回空列表
     */
    public static List<MeetingBean> formatMeetingBeanData(String json) {
        return JsonResultList.parse(json, new TypeToken<JsonResultList<MeetingBean>>() {}.getType());
    }
}
