/*
 * Parcelable facility-type record holding a numeric id and a name. writeToParcel and the protected
 * Parcel constructor move the two fields in the same order, long first and then string, and
 * CREATOR rebuilds each instance through that constructor.
 */
package com.velviro.sssb.FacilityType.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设施类型（ApiService.queryFacilityTypes 的 result 元素）：{"id": 3, "name": "消防设施"}
 */
public class VerticalListBean implements Parcelable {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The protected Parcel constructor reads these back in exactly this order, so changing
        // either side alone would misread the stream.
        dest.writeLong(this.id);
        dest.writeString(this.name);
    }

    public VerticalListBean() {
    }

    protected VerticalListBean(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
    }

    public static final Creator<VerticalListBean> CREATOR = new Creator<VerticalListBean>() {
        @Override
        public VerticalListBean createFromParcel(Parcel source) {
            return new VerticalListBean(source);
        }

        @Override
        public VerticalListBean[] newArray(int size) {
            return new VerticalListBean[size];
        }
    };
}
