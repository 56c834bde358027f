/*
 * Holds one patrol project, parsed from the project list response by formatPatrolData. It can pass
 * between screens as a Parcelable, whose parcel form is the id string followed by the name.
 */
package com.velviro.patrol.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.velviro.common.parsejson.util.JsonResultList;

import java.util.List;

/**
 * 巡查点某类别下的一个巡查项目（inspectionAction!getInspectionProject.action 的 result 元素）：
 * {"inspectionPointsProjectId": "501", "name": "灭火器压力正常"}
 */
public class PatrolBean implements Parcelable {

    /**
     * Kept as a String, matching the quoted value in the response example.
     */
    private String inspectionPointsProjectId;
    private String name;

    public String getInspectionPointsProjectId() {
        return inspectionPointsProjectId;
    }

    public String getName() {
        return name;
    }

    /**
     * 将巡查项目接口的回答 {"code": "1", "result": [...]} 解析为项目列表（没有时为空列表）
     */
    public static List<PatrolBean> formatPatrolData(String json) {
        // The anonymous TypeToken subclass captures the full generic type, so the parser can build
        // PatrolBean elements rather than generic maps.
        return JsonResultList.parse(json, new TypeToken<JsonResultList<PatrolBean>>() {}.getType());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.inspectionPointsProjectId);
        dest.writeString(this.name);
    }

    public PatrolBean() {
    }

    /**
     * Reads in the same order writeToParcel writes: id, then name.
     */
    protected PatrolBean(Parcel in) {
        this.inspectionPointsProjectId = in.readString();
        this.name = in.readString();
    }

    public static final Creator<PatrolBean> CREATOR = new Creator<PatrolBean>() {
        @Override
        public PatrolBean createFromParcel(Parcel source) {
            return new PatrolBean(source);
        }

        @Override
        public PatrolBean[] newArray(int size) {
            return new PatrolBean[size];
        }
    };
}
