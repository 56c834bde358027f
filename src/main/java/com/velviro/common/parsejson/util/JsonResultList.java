package com.velviro.common.parsejson.util;

import com.velviro.common.util.GsonUtil;
import com.velviro.common.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表接口的返回结构 {"code": 1, "result": [...]}，由 Gson 按字段名解析
 */
public class JsonResultList<T> {

    private List<T> result;

    public List<T> getResult() {
        return result;
    }

    /**
     * 将列表接口的回答 {"code": "1", "result": [...]} 解析为 result 列表
     *
     * @param json 回答的整个 json 字符串
     * @param type 回答的类型，即 new TypeToken&lt;JsonResultList&lt;X&gt;&gt;() {}.getType()
     * @return result 列表，json 为空或没有 result 时返回空列表
     */
    public static <T> List<T> parse(String json, Type type) {
        List<T> list = null;
        if (!StringUtils.isBlank(json)) {
            JsonResultList<T> result = GsonUtil.fromJson(json, type);
            list = result.getResult();
        }
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * 将详情接口的回答 {"code": "1", "result": {...}} 中的 result 对象解析为 type 的实例
     *
     * @param json 回答的整个 json 字符串
     * @param type result 对象的类
     * @return result 对象，json 为空、没有 result 或 json 无法解析时返回 null
     */
    public static <T> T parseResult(String json, Class<T> type) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        try {
            JSONObject result = new JSONObject(json).optJSONObject("result");
            return result == null ? null : GsonUtil.<T>fromJson(result.toString(), type);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
