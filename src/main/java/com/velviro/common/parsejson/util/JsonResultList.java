package com.velviro.common.parsejson.util;

import java.util.List;

/**
 * 列表接口的返回结构 {"code": 1, "result": [...]}，由 Gson 按字段名解析
 */
public class JsonResultList<T> {

    private List<T> result;

    public List<T> getResult() {
        return result;
    }
}
