/*
 * Parcelable wrapper for one employee name. writeToParcel writes the single string. CREATOR builds
 * an empty bean and assigns the private field directly, which the anonymous class may do because
 * it is nested inside this class.
 */
package com.velviro.task.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工单的提交员工（json 字段 employee）
 */
public class InternalPhotoBean implements Parcelable {

    private String name;

    public String getName() {
        return name;
    }

    public InternalPhotoBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }

    public static final Creator<InternalPhotoBean> CREATOR = new Creator<InternalPhotoBean>() {
        public InternalPhotoBean createFromParcel(Parcel source) {
            InternalPhotoBean bean = new InternalPhotoBean();
            bean.name = source.readString();
            return bean;
        }

        public InternalPhotoBean[] newArray(int size) {
            return new InternalPhotoBean[size];
        }
    };
}
