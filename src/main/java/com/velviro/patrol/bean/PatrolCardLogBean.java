/*
 * Holds one patrol check-in with its nested per-project results. formatPatrolCardLogData parses a
 * list of them from the response. Both this class and ProjectsBean are Parcelable, so a check-in
 * and its projects can travel together in an Intent, which is how the detail screen receives it.
 */
package com.velviro.patrol.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.velviro.common.parsejson.util.JsonResultList;

import java.util.List;

/**
 * 一次巡查打卡（inspectionAction!getInspectionTicketListGroupByPointByDateTime.action 的 result 元素）：
 * <pre>
 * {"id": "7", "createTime": "2018-05-02 09:30:00", "coordinates": "120.1,30.2",
 *  "projects": [{"name": "灭火器压力正常", "status": 1}]}
 * </pre>
 * status：1 合格，0 不合格
 */
public class PatrolCardLogBean implements Parcelable {

    private String id;
    private String createTime;
    private String coordinates;
    /**
     * Gson leaves this null when the response omits projects, which is why the adapter and the
     * detail screen check for null before looping.
     */
    private List<ProjectsBean> projects;

    public String getId() {
        return id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public List<ProjectsBean> getProjects() {
        return projects;
    }

    /**
     * 将回答 {"code": "1", "result": [...]} 解析为打卡记录列表（没有时为空列表）
     */
    public static List<PatrolCardLogBean> formatPatrolCardLogData(String json) {
        // The TypeToken keeps the generic element type, so the nested projects arrays are built as
        // ProjectsBean objects too.
        return JsonResultList.parse(json, new TypeToken<JsonResultList<PatrolCardLogBean>>() {}.getType());
    }

    /**
     * 打卡中一个巡查项目的结果
     */
    public static class ProjectsBean implements Parcelable {

        private String name;
        /**
         * Readers compare this against 0 and 1: the list adapter counts 0 as failed, and the
         * detail screen shows 1 as qualified.
         */
        private int status;

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeInt(this.status);
        }

        public ProjectsBean() {
        }

        /**
         * Reads name then status, mirroring writeToParcel above. Because the nested class parcels
         * itself, the outer typed list can hold it.
         */
        protected ProjectsBean(Parcel in) {
            this.name = in.readString();
            this.status = in.readInt();
        }

        public static final Creator<ProjectsBean> CREATOR = new Creator<ProjectsBean>() {
            @Override
            public ProjectsBean createFromParcel(Parcel source) {
                return new ProjectsBean(source);
            }

            @Override
            public ProjectsBean[] newArray(int size) {
                return new ProjectsBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.createTime);
        dest.writeString(this.coordinates);
        // writeTypedList writes the list length and then has each ProjectsBean write itself.
        // createTypedArrayList reads it back with ProjectsBean.CREATOR, so both lines must keep
        // the same place in the field order.
        dest.writeTypedList(this.projects);
    }

    public PatrolCardLogBean() {
    }

    protected PatrolCardLogBean(Parcel in) {
        this.id = in.readString();
        this.createTime = in.readString();
        this.coordinates = in.readString();
        this.projects = in.createTypedArrayList(ProjectsBean.CREATOR);
    }

    public static final Creator<PatrolCardLogBean> CREATOR = new Creator<PatrolCardLogBean>() {
        @Override
        public PatrolCardLogBean createFromParcel(Parcel source) {
            return new PatrolCardLogBean(source);
        }

        @Override
        public PatrolCardLogBean[] newArray(int size) {
            return new PatrolCardLogBean[size];
        }
    };
}
