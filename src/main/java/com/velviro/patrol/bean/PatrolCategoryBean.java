/*
 * Holds one patrol category: its display name and the value used to look up that category's
 * projects. It is parsed from the category list response and can pass between screens as a
 * Parcelable.
 */
package com.velviro.patrol.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.velviro.common.parsejson.util.JsonResultList;

import java.util.List;

/**
 * 巡查类别（inspectionAction!getAllInspectionCategories.action 的 result 元素）：
 * {"name": "消防设施", "value": "1"}，value 用来查该类别的巡查项目
 */
public class PatrolCategoryBean implements Parcelable {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * 将类别接口的回答 {"code": "1", "result": [...]} 解析为类别列表（没有时为空列表）
     */
    public static List<PatrolCategoryBean> formatPatrolCategoryData(String json) {
        // The anonymous TypeToken subclass keeps the element type, so the result array becomes
        // PatrolCategoryBean objects.
        return JsonResultList.parse(json, new TypeToken<JsonResultList<PatrolCategoryBean>>() {}.getType());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.value);
    }

    public PatrolCategoryBean() {
    }

    /**
     * Reads name then value, the order writeToParcel writes them; swapping either side alone would
     * swap the two strings.
     */
    protected PatrolCategoryBean(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
    }

    public static final Creator<PatrolCategoryBean> CREATOR = new Creator<PatrolCategoryBean>() {
        @Override
        public PatrolCategoryBean createFromParcel(Parcel source) {
            return new PatrolCategoryBean(source);
        }

        @Override
        public PatrolCategoryBean[] newArray(int size) {
            return new PatrolCategoryBean[size];
        }
    };
}
