/*
 * Holds one patrol point looked up by code, with its id, code and name. formatPatrolPointData
 * parses a single-object response, unlike the list parsers in the other beans. The class is
 * Parcelable so the point can be passed between screens.
 */
package com.velviro.patrol.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.velviro.common.util.GsonUtil;
import com.velviro.common.util.StringUtils;
import com.velviro.retrofitrxjavalibrary.http.bean.JsonResultModel;

/**
 * 巡查点（inspectionAction!getInspectionPointNameByCode.action 的 result）：
 * {"id": "41", "code": "XC-001", "name": "一号楼配电房"}
 */
public class PatrolPointBean implements Parcelable {

    private String id;
    private String code;
    private String name;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * 将巡查点接口的回答 {"code": "1", "result": {...}} 解析为巡查点
     *
     * @param json 回答的整个 json 字符串
     * @return 巡查点，没有 result 时返回 null
     */
    public static PatrolPointBean formatPatrolPointData(String json) {
        // Blank input returns null before Gson runs, so callers get the same null for an empty
        // body as for a missing result.
        if (StringUtils.isBlank(json)) {
            return null;
        }
        // The TypeToken keeps JsonResultModel's type argument, so result is built as a
        // PatrolPointBean instead of a generic map.
        JsonResultModel<PatrolPointBean> result = GsonUtil.fromJson(json, new TypeToken<JsonResultModel<PatrolPointBean>>() {
        }.getType());
        return result.getResult();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.code);
        dest.writeString(this.name);
    }

    public PatrolPointBean() {
    }

    /**
     * Reads id, code, then name, in the order writeToParcel writes them.
     */
    protected PatrolPointBean(Parcel in) {
        this.id = in.readString();
        this.code = in.readString();
        this.name = in.readString();
    }

    public static final Creator<PatrolPointBean> CREATOR = new Creator<PatrolPointBean>() {
        @Override
        public PatrolPointBean createFromParcel(Parcel source) {
            return new PatrolPointBean(source);
        }

        @Override
        public PatrolPointBean[] newArray(int size) {
            return new PatrolPointBean[size];
        }
    };
}
