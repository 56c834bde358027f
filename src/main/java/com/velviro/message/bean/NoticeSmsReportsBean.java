/*
 * Carries one delivery record of a message: its id, read status, times, the receiving phone and
 * the receiving and sending employees. The fragment sends these ids to mark messages read and sets
 * status to "1" locally on success. The detail adapter takes the sender name from the first
 * record. For parceling, the five strings are written first and the two employees after them as
 * nested Parcelables, and the Parcel constructor reads them back in that order.
 */
package com.velviro.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息的一条送达记录（NoticeBean.smsReports 的元素）：
 * {"id": "1", "status": "0"（"1" 已读）, "readTime": "", "sendTime": "...", "receivePhone": "...",
 * "receiveEmployee": {...}, "senderEmployee": {...}}
 */
public class NoticeSmsReportsBean implements Parcelable {

    private String id;
    /**
     * Compared as a string; PersonNoticeFragment writes "1" here after the server accepts a read
     * update.
     */
    private String status;
    private String readTime;
    private String sendTime;
    private String receivePhone;
    private ReceiveEmployeeBean receiveEmployee;
    private SendEmployeeBean senderEmployee;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReadTime() {
        return readTime;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getReceivePhone() {
        return receivePhone;
    }

    public void setReceivePhone(String receivePhone) {
        this.receivePhone = receivePhone;
    }

    public ReceiveEmployeeBean getReceiveEmployee() {
        return receiveEmployee;
    }

    public void setReceiveEmployee(ReceiveEmployeeBean receiveEmployee) {
        this.receiveEmployee = receiveEmployee;
    }

    public SendEmployeeBean getSenderEmployee() {
        return senderEmployee;
    }

    public void setSenderEmployee(SendEmployeeBean senderEmployee) {
        this.senderEmployee = senderEmployee;
    }

    public NoticeSmsReportsBean() {
    }

    /**
     * The read order must mirror writeToParcel field for field, or values land in the wrong
     * fields.
     */
    protected NoticeSmsReportsBean(Parcel in) {
        this.id = in.readString();
        this.status = in.readString();
        this.readTime = in.readString();
        this.sendTime = in.readString();
        this.receivePhone = in.readString();
        // Each nested object is read with its own class's loader so that its CREATOR can be found.
        // An employee written as null by writeParcelable comes back as null.
        this.receiveEmployee = in.readParcelable(ReceiveEmployeeBean.class.getClassLoader());
        this.senderEmployee = in.readParcelable(SendEmployeeBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.status);
        dest.writeString(this.readTime);
        dest.writeString(this.sendTime);
        dest.writeString(this.receivePhone);
        // The flags are passed on unchanged to the two nested employees.
        dest.writeParcelable(this.receiveEmployee, flags);
        dest.writeParcelable(this.senderEmployee, flags);
    }

    public static final Creator<NoticeSmsReportsBean> CREATOR = new Creator<NoticeSmsReportsBean>() {
        @Override
        public NoticeSmsReportsBean createFromParcel(Parcel source) {
            return new NoticeSmsReportsBean(source);
        }

        @Override
        public NoticeSmsReportsBean[] newArray(int size) {
            return new NoticeSmsReportsBean[size];
        }
    };
}
