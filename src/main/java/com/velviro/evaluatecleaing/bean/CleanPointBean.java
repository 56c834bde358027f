/*
 * Holds one cleaning evaluation point, an int id and a name, and passes it between components as a
 * Parcelable. writeToParcel and the Parcel constructor keep the order int then string; changing
 * one without the other breaks unparcelling.
 */
package com.velviro.evaluatecleaing.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保洁评价点（ApiService.queryEvaPonits 的 result 元素）：{"id": 7, "name": "一号楼大堂"}
 */
public class CleanPointBean implements Parcelable {

    private int id;
    private String name;

    public int getId() {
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
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    public CleanPointBean() {
    }

    protected CleanPointBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    /**
     * Android looks this field up by name to rebuild the point, for example from an Intent extra.
     */
    public static final Creator<CleanPointBean> CREATOR = new Creator<CleanPointBean>() {
        @Override
        public CleanPointBean createFromParcel(Parcel source) {
            return new CleanPointBean(source);
        }

        @Override
        public CleanPointBean[] newArray(int size) {
            return new CleanPointBean[size];
        }
    };
}
