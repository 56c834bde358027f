/*
 * Holds one scheduled duty day from the plan response and can travel in an Intent or Bundle as a
 * Parcelable. The field names mirror the JSON keys, underscores included.
 */
package com.velviro.onduty.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.velviro.common.parsejson.util.JsonResultList;

import java.util.List;

/**
 * 用户已排的一个值班日（dutyAction!queryDutyPlan.action 的 result 元素）：
 * {"id": 1, "compounds_id": 11, "duty_date": "2024-05-06"}
 */
public class PlanDateBean implements Parcelable {

    private int id;
    private int compounds_id;
    private String duty_date;

    public int getId() {
        return id;
    }

    public int getCompounds_id() {
        return compounds_id;
    }

    public String getDuty_date() {
        return duty_date;
    }

    /**
     * 将值班日列表的回答 {"code": "1", "result": [...]} 解析为值班日列表
     *
     * @param json 回答的整个 json 字符串
     * @return 值班日列表，没有 result 时返回空列表
     */
    public static List<PlanDateBean> formatPlanDateBeanDataList(String json) {
        return JsonResultList.parse(json, new TypeToken<JsonResultList<PlanDateBean>>() {}.getType());
    }

    public PlanDateBean() {
    }

    /**
     * Reads id, compounds_id, then duty_date. Changing the order or a type here without the same
     * change in writeToParcel would mix the values up after unparcelling.
     */
    protected PlanDateBean(Parcel in) {
        this.id = in.readInt();
        this.compounds_id = in.readInt();
        this.duty_date = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.compounds_id);
        dest.writeString(this.duty_date);
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays of this class when they are read back
     * from a parcel, such as an Intent extra.
     */
    public static final Creator<PlanDateBean> CREATOR = new Creator<PlanDateBean>() {
        @Override
        public PlanDateBean createFromParcel(Parcel source) {
            return new PlanDateBean(source);
        }

        @Override
        public PlanDateBean[] newArray(int size) {
            return new PlanDateBean[size];
        }
    };
}
