/*
 * Holds one patrol point with its list of hourly check-in counts, parsed from the per-date counts
 * response. The name list adapter and the detail screen read its name, and the class is Parcelable
 * so a point can be handed to the detail screen.
 */
package com.velviro.patrol.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.velviro.common.parsejson.util.JsonResultList;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个巡查点一天里每小时的打卡次数（inspectionAction!getInspectionTicketCountsGroupByPointByDate.action
 * 的 result 元素）：{"id": "41", "name": "一号楼配电房", "hourTicketCounts": [0, 0, ..., 2, ...]}（24 个，0 点起）
 */
public class PatrolLogBean implements Parcelable {

    private String id;
    private String name;
    /**
     * The index is the hour of the day starting from 0, so per the class comment index 9 holds the
     * count for hour 9.
     */
    private List<Integer> hourTicketCounts;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Integer> getHourTicketCounts() {
        return hourTicketCounts;
    }

    /**
     * 将回答 {"code": "1", "result": [...]} 解析为巡查点列表（没有时为空列表）
     */
    public static List<PatrolLogBean> formatPatrolLogData(String json) {
        return JsonResultList.parse(json, new TypeToken<JsonResultList<PatrolLogBean>>() {}.getType());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        // writeList writes each Integer with a type tag; the reading side passes the Integer class
        // loader to rebuild them.
        dest.writeList(this.hourTicketCounts);
    }

    public PatrolLogBean() {
    }

    protected PatrolLogBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        // readList fills an existing list, so an empty one is created first.
        this.hourTicketCounts = new ArrayList<Integer>();
        in.readList(this.hourTicketCounts, Integer.class.getClassLoader());
    }

    public static final Creator<PatrolLogBean> CREATOR = new Creator<PatrolLogBean>() {
        @Override
        public PatrolLogBean createFromParcel(Parcel source) {
            return new PatrolLogBean(source);
        }

        @Override
        public PatrolLogBean[] newArray(int size) {
            return new PatrolLogBean[size];
        }
    };
}
