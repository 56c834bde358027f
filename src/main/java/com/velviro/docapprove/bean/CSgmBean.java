/*
 * Holds one item of a CSg record: id, name, quantity, unit price, amount and remark, all kept as
 * strings exactly as the JSON gives them. Only the remark has a setter. The item is parcelled as
 * six strings inside CSgBean's cSgms typed list, so the write order and the read order must match.
 */
package com.velviro.docapprove.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 申购单的一项物品（申购单 cSgms 的元素）：
 * {"id": "7", "名称": "打印纸", "数量": "2", "单价": "25", "金额": "50", "备注": ""}
 */
public class CSgmBean implements Parcelable {

    private String id;
    private String 名称;
    /**
     * Quantity, price and amount stay strings, and nothing here derives 金额 from 数量 and 单价; "2" and
     * "25" are never checked against "50".
     */
    private String 数量;
    private String 单价;
    private String 金额;
    private String 备注;

    public String getId() {
        return id;
    }

    public String get名称() {
        return 名称;
    }

    public String get数量() {
        return 数量;
    }

    public String get单价() {
        return 单价;
    }

    public String get金额() {
        return 金额;
    }

    public String get备注() {
        return 备注;
    }

    public void set备注(String 备注) {
        this.备注 = 备注;
    }

    public CSgmBean() {
    }

    protected CSgmBean(Parcel in) {
        this.id = in.readString();
        this.名称 = in.readString();
        this.数量 = in.readString();
        this.单价 = in.readString();
        this.金额 = in.readString();
        this.备注 = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.名称);
        dest.writeString(this.数量);
        dest.writeString(this.单价);
        dest.writeString(this.金额);
        dest.writeString(this.备注);
    }

    /**
     * CSgBean uses this to rebuild each element of cSgms from a Parcel.
     */
    public static final Creator<CSgmBean> CREATOR = new Creator<CSgmBean>() {
        @Override
        public CSgmBean createFromParcel(Parcel source) {
            return new CSgmBean(source);
        }

        @Override
        public CSgmBean[] newArray(int size) {
            return new CSgmBean[size];
        }
    };
}
