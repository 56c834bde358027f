/*
 * Holds one community message as Gson fills it, with read-only getters. It also turns a whole list
 * response into these objects through GsonUtil and JsonResultList.
 */
package com.velviro.message.bean;

import com.google.gson.reflect.TypeToken;
import com.velviro.common.parsejson.util.JsonResultList;
import com.velviro.common.util.GsonUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区消息（messageAction!getMessage.action 的 result 元素）：
 * {"id": "1", "title": "...", "context": "...", "createTime": "2024-05-06 09:00:00"}
 */
public class MessagerBean {

    private String id;
    private String title;
    private String context;
    private String createTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContext() {
        return context;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * 将消息列表的回答 {"code": "1", "result": [...]} 解析为消息列表
     *
     * @param response 回答
     * @return 消息列表，没有 result 时返回空列表
     */
    public static List<MessagerBean> formatMessageData(JSONObject response) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // MessagerBean objects rather than generic maps.
        JsonResultList<MessagerBean> result = GsonUtil.fromJson(response.toString(), new TypeToken<JsonResultList<MessagerBean>>() {
        }.getType());
        // A null parse result and a missing result list both end as a new empty list, so callers
        // can iterate without null checks.
        List<MessagerBean> messages = result == null ? null : result.getResult();
        return messages == null ? new ArrayList<MessagerBean>() : messages;
    }
}
