/*
 * Holds one meeting from the meeting list response, including a nested sign-in point, and makes
 * the record Parcelable so it can go into an Intent or Bundle. writeToParcel writes eight strings,
 * then the isNeedAuthorize int, then the SignPoint, and the Parcel constructor reached through
 * CREATOR reads them back in exactly that order. Name, description, start and end time have
 * setters, so those can be changed on an existing object; the other fields stay as read.
 */
package com.velviro.meetsign.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 会议记录（ApiService.queryMeetingList 的 result 元素）：
 * <pre>
 * {"id": "8", "code": "HY0008", "name": "周例会", "description": "...", "address": "滨江路88号",
 *  "startTime": "2018-05-02 09:00:00", "endTime": "2018-05-02 10:00:00", "status": "0",
 *  "isNeedAuthorize": 0, "signPoint": {"name": "一号门岗", "code": "QD001"}}
 * </pre>
 * status 见 CtUtil.getMeetingStatusText（"2" 为已结束，不可再编辑）。
 */
public class QueryMeetingBean implements Parcelable {

    private String id;
    private String code;
    private String name;
    private String description;
    private String address;
    private String startTime;
    private String endTime;
    private String status;
    /**
     * Stored as an int here, while the create-meeting parameters hold it as text.
     */
    private int isNeedAuthorize;
    /**
     * Stays null when the response has no signPoint object.
     */
    private SignPoint signPoint;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStatus() {
        return status;
    }

    public int getIsNeedAuthorize() {
        return isNeedAuthorize;
    }

    public SignPoint getSignPoint() {
        return signPoint;
    }

    /**
     * 会议的签到点
     */
    public static class SignPoint implements Parcelable {

        private String name;
        private String code;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Name, then code; the Parcel constructor below reads them in the same order.
            dest.writeString(this.name);
            dest.writeString(this.code);
        }

        public SignPoint() {
        }

        protected SignPoint(Parcel in) {
            this.name = in.readString();
            this.code = in.readString();
        }

        /**
         * readParcelable uses this CREATOR to rebuild the nested sign point from the outer
         * meeting's Parcel.
         */
        public static final Creator<SignPoint> CREATOR = new Creator<SignPoint>() {
            @Override
            public SignPoint createFromParcel(Parcel source) {
                return new SignPoint(source);
            }

            @Override
            public SignPoint[] newArray(int size) {
                return new SignPoint[size];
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
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.address);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.status);
        // The int sits between the strings and the sign point, so the constructor must call
        // readInt at that same position.
        dest.writeInt(this.isNeedAuthorize);
        // writeParcelable records the object's class name before its fields, or a null marker when
        // signPoint is null, so readParcelable can recreate it or return null.
        dest.writeParcelable(this.signPoint, flags);
    }

    public QueryMeetingBean() {
    }

    protected QueryMeetingBean(Parcel in) {
        this.id = in.readString();
        this.code = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.address = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.status = in.readString();
        this.isNeedAuthorize = in.readInt();
        // The SignPoint class loader lets readParcelable find the nested class by name when it
        // rebuilds it.
        this.signPoint = in.readParcelable(SignPoint.class.getClassLoader());
    }

    public static final Creator<QueryMeetingBean> CREATOR = new Creator<QueryMeetingBean>() {
        @Override
        public QueryMeetingBean createFromParcel(Parcel source) {
            return new QueryMeetingBean(source);
        }

        @Override
        public QueryMeetingBean[] newArray(int size) {
            return new QueryMeetingBean[size];
        }
    };
}
