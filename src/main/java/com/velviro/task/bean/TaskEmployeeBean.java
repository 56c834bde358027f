/*
 * Parcelable processing-record employee with a name and a phone. writeToParcel writes the name and
 * then the phone, and CREATOR reads them back in that order into a fresh bean, so the two sides
 * must change together. TicketReportsBean nests this bean through writeParcelable.
 */
package com.velviro.task.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工单处理记录的处理人
 */
public class TaskEmployeeBean implements Parcelable {

    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public TaskEmployeeBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.phone);
    }

    public static final Creator<TaskEmployeeBean> CREATOR = new Creator<TaskEmployeeBean>() {
        public TaskEmployeeBean createFromParcel(Parcel source) {
            TaskEmployeeBean bean = new TaskEmployeeBean();
            bean.name = source.readString();
            bean.phone = source.readString();
            return bean;
        }

        public TaskEmployeeBean[] newArray(int size) {
            return new TaskEmployeeBean[size];
        }
    };
}
