/*
 * Parcelable holder for the owner's name only. The Creator makes a bean through the no-argument
 * constructor and fills its private name from the parcel, mirroring the one string that
 * writeToParcel writes.
 */
package com.velviro.task.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工单的报修业主（json 字段 user）
 */
public class OwnerBean implements Parcelable {

    private String name;

    public String getName() {
        return name;
    }

    public OwnerBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }

    public static final Creator<OwnerBean> CREATOR = new Creator<OwnerBean>() {
        public OwnerBean createFromParcel(Parcel source) {
            OwnerBean bean = new OwnerBean();
            bean.name = source.readString();
            return bean;
        }

        public OwnerBean[] newArray(int size) {
            return new OwnerBean[size];
        }
    };
}
