/*
 * Holds the id and name of a message's receiving employee. Gson fills it, and it is passed between
 * components as a Parcelable that writes the id, then the name, and reads them back in the same
 * order.
 */
package com.velviro.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息的接收人（NoticeSmsReportsBean.receiveEmployee）：{"id": "101", "name": "张伟"}
 */
public class ReceiveEmployeeBean implements Parcelable {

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

    public ReceiveEmployeeBean() {
    }

    /**
     * The id is read before the name, matching writeToParcel; swapping either side would exchange
     * the two values after a round trip.
     */
    protected ReceiveEmployeeBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    /**
     * NoticeSmsReportsBean rebuilds its receiveEmployee through this creator when it calls
     * readParcelable.
     */
    public static final Creator<ReceiveEmployeeBean> CREATOR = new Creator<ReceiveEmployeeBean>() {
        @Override
        public ReceiveEmployeeBean createFromParcel(Parcel source) {
            return new ReceiveEmployeeBean(source);
        }

        @Override
        public ReceiveEmployeeBean[] newArray(int size) {
            return new ReceiveEmployeeBean[size];
        }
    };
}
