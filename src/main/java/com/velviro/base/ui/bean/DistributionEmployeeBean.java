/*
 * Holds an employee's id and name, filled from JSON by the list parser or from setters, and passed
 * between components as a Parcelable. The Parcel constructor and writeToParcel must agree on field
 * order for a record to survive the trip.
 */
package com.velviro.base.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.velviro.common.parsejson.util.JsonResultList;

import java.util.List;

/**
 * 可选的员工（employeeAction!getEmployeesByUncertainName.action 的 result 元素，
 * ApiService.findEmployeeById 的 result）：{"id": "101", "name": "张伟"}
 * 会议参会人 JoinEmployeeBean 继承它（AttendMeetingActivity 把两者放在同一列表里）。
 */
public class DistributionEmployeeBean implements Parcelable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 将员工列表接口的回答 {"code": "1", "result": [...]} 解析为员工列表
     *
     * @param json 回答的整个 json 字符串
     * @return 员工列表，没有 result 时返回空列表
     */
    public static List<DistributionEmployeeBean> formatDistributionListData(String json) {
        // The anonymous TypeToken subclass keeps the element type at runtime, so Gson builds
        // DistributionEmployeeBean elements and not maps.
        return JsonResultList.parse(json, new TypeToken<JsonResultList<DistributionEmployeeBean>>() {}.getType());
    }

    /**
     * Lets callers create an empty bean and fill it through the setters.
     */
    public DistributionEmployeeBean() {
    }

    /**
     * Protected so subclasses can read these two fields first and then their own; the reads follow
     * writeToParcel's order, id then name.
     */
    protected DistributionEmployeeBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order id then name; the Parcel constructor reads the same order.
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    public static final Creator<DistributionEmployeeBean> CREATOR = new Creator<DistributionEmployeeBean>() {
        @Override
        public DistributionEmployeeBean createFromParcel(Parcel source) {
            return new DistributionEmployeeBean(source);
        }

        @Override
        public DistributionEmployeeBean[] newArray(int size) {
            return new DistributionEmployeeBean[size];
        }
    };
}
