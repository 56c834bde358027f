/*
 * Holds one task-grid cell: icon resource id, name, count text, a view-mode int, and the category
 * and status strings used when opening the list. It passes as a Parcelable, and writeToParcel and
 * the Parcel constructor must use one field order.
 */
package com.velviro.base.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务页的一格：图标、名称、工单数，以及打开列表时用的工单类别、状态和可查看方式
 */
public class TaskViewBean implements Parcelable {

    private int functionPics;
    private String functionName;
    /**
     * A string, not a number, so it is shown as given.
     */
    private String num;
    /**
     * An int code whose meaning is left to the screens that read it.
     */
    private int isCanShowView;
    private String functionCategories;
    private String functionStatus;

    public int getFunctionPics() {
        return functionPics;
    }

    public void setFunctionPics(int functionPics) {
        this.functionPics = functionPics;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getIsCanShowView() {
        return isCanShowView;
    }

    public void setIsCanShowView(int isCanShowView) {
        this.isCanShowView = isCanShowView;
    }

    public String getFunctionCategories() {
        return functionCategories;
    }

    public void setFunctionCategories(String functionCategories) {
        this.functionCategories = functionCategories;
    }

    public String getFunctionStatus() {
        return functionStatus;
    }

    public void setFunctionStatus(String functionStatus) {
        this.functionStatus = functionStatus;
    }

    public TaskViewBean() {
    }

    protected TaskViewBean(Parcel in) {
        // Reads int, string, string, int, string, string, which is the order writeToParcel writes;
        // reordering either side shifts every later field.
        this.functionPics = in.readInt();
        this.functionName = in.readString();
        this.num = in.readString();
        this.isCanShowView = in.readInt();
        this.functionCategories = in.readString();
        this.functionStatus = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added later must be written here and read in the Parcel constructor at the
        // same place.
        dest.writeInt(this.functionPics);
        dest.writeString(this.functionName);
        dest.writeString(this.num);
        dest.writeInt(this.isCanShowView);
        dest.writeString(this.functionCategories);
        dest.writeString(this.functionStatus);
    }

    /**
     * Android uses CREATOR to rebuild cells and arrays of cells from a Parcel; it delegates to the
     * protected constructor.
     */
    public static final Creator<TaskViewBean> CREATOR = new Creator<TaskViewBean>() {
        @Override
        public TaskViewBean createFromParcel(Parcel source) {
            return new TaskViewBean(source);
        }

        @Override
        public TaskViewBean[] newArray(int size) {
            return new TaskViewBean[size];
        }
    };
}
