/*
 * Holds the id and name of the employee who sent a message. The detail list shows that name for
 * each row. It parcels the id first and the name second, and the Parcel constructor restores them
 * in that order.
 */
package com.velviro.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息的发送人（NoticeSmsReportsBean.senderEmployee）：{"id": "102", "name": "李娜"}
 */
public class SendEmployeeBean implements Parcelable {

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

    public SendEmployeeBean() {
    }

    /**
     * The order must match writeToParcel, or id and name trade places after the object crosses a
     * Parcel.
     */
    protected SendEmployeeBean(Parcel in) {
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
     * readParcelable in NoticeSmsReportsBean finds this creator to rebuild senderEmployee.
     */
    public static final Creator<SendEmployeeBean> CREATOR = new Creator<SendEmployeeBean>() {
        @Override
        public SendEmployeeBean createFromParcel(Parcel source) {
            return new SendEmployeeBean(source);
        }

        @Override
        public SendEmployeeBean[] newArray(int size) {
            return new SendEmployeeBean[size];
        }
    };
}
