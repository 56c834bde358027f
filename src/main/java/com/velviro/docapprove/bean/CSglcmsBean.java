/*
 * Holds one approval step of a CSg record: its sequence number sn, approver, status, opinion and
 * time, all read-only once parsing has filled them. It is written and read as a Parcelable when
 * the parent CSgBean is parcelled, so writeToParcel and the Parcel constructor must both keep the
 * order: int sn first, then four strings.
 */
package com.velviro.docapprove.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 申购单的一级审批流程（申购单 cSglcmsList 的元素）：
 * {"sn": 1, "审批人": "张三", "状态": "审批", "意见": "", "时间": ""}
 * 状态为 "审批" 的一级是当前待审批的一级
 */
public class CSglcmsBean implements Parcelable {

    /**
     * sn is a primitive int, so a step without a value holds 0.
     */
    private int sn;
    private String 审批人;
    private String 状态;
    private String 意见;
    private String 时间;

    public int getSn() {
        return sn;
    }

    public String get审批人() {
        return 审批人;
    }

    public String get状态() {
        return 状态;
    }

    public String get意见() {
        return 意见;
    }

    public String get时间() {
        return 时间;
    }

    public CSglcmsBean() {
    }

    protected CSglcmsBean(Parcel in) {
        this.sn = in.readInt();
        this.审批人 = in.readString();
        this.状态 = in.readString();
        this.意见 = in.readString();
        this.时间 = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sn);
        dest.writeString(this.审批人);
        dest.writeString(this.状态);
        dest.writeString(this.意见);
        dest.writeString(this.时间);
    }

    public static final Creator<CSglcmsBean> CREATOR = new Creator<CSglcmsBean>() {
        @Override
        public CSglcmsBean createFromParcel(Parcel source) {
            // CSgBean's createTypedArrayList calls this once for each element of cSglcmsList.
            return new CSglcmsBean(source);
        }

        @Override
        public CSglcmsBean[] newArray(int size) {
            return new CSglcmsBean[size];
        }
    };
}
