/*
 * Holds one CSg record, parsed from JSON through JsonResultList, together with its item list
 * (CSgmBean) and its approval-step list (CSglcmsBean), and carries it between Android components
 * as a Parcelable. The two static format methods turn either a list response or a detail response
 * into beans. The Parcel constructor and writeToParcel must read and write the same fields in the
 * same order, six strings and then the two typed lists; otherwise the unparcelled object gets
 * shifted values.
 */
package com.velviro.docapprove.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.velviro.common.parsejson.util.JsonResultList;

import java.util.List;

/**
 * 申购单（采购单）：{"申购单号": "SG-001", "date": "2026-12-01", "申购人": "张三", "部门": "办公室",
 * "申购原因": "...", "状态": "审批", "cSgms": [物品...], "cSglcmsList": [审批流程...]}
 */
public class CSgBean implements Parcelable {

    private String 申购单号;
    private String date;
    private String 申购人;
    private String 部门;
    private String 申购原因;
    private String 状态;
    /**
     * The item list is the only field with a setter, so callers can replace it after parsing,
     * while every other field stays as parsed.
     */
    private List<CSgmBean> cSgms;
    private List<CSglcmsBean> cSglcmsList;

    public String get申购单号() {
        return 申购单号;
    }

    public String getDate() {
        return date;
    }

    public String get申购人() {
        return 申购人;
    }

    public String get部门() {
        return 部门;
    }

    public String get申购原因() {
        return 申购原因;
    }

    public String get状态() {
        return 状态;
    }

    public List<CSgmBean> getcSgms() {
        return cSgms;
    }

    public void setcSgms(List<CSgmBean> cSgms) {
        this.cSgms = cSgms;
    }

    public List<CSglcmsBean> getcSglcmsList() {
        return cSglcmsList;
    }

    /**
     * 将申购单列表接口的回答 {"code": "1", "result": [...]} 解析为列表（没有时为空列表）
     */
    public static List<CSgBean> formatCSgBeanListData(String json) {
        // The anonymous TypeToken subclass keeps the full type JsonResultList<CSgBean> at runtime,
        // so the parser receives the element type that erasure would otherwise drop.
        return JsonResultList.parse(json, new TypeToken<JsonResultList<CSgBean>>() {}.getType());
    }

    /**
     * 将申购单详情接口的回答 {"code": "1", "result": {...}} 解析为申购单（没有 result 时为 null）
     */
    public static CSgBean formatCSgBeanObjectData(String json) {
        return JsonResultList.parseResult(json, CSgBean.class);
    }

    public CSgBean() {
    }

    protected CSgBean(Parcel in) {
        this.申购单号 = in.readString();
        this.date = in.readString();
        this.申购人 = in.readString();
        this.部门 = in.readString();
        this.申购原因 = in.readString();
        this.状态 = in.readString();
        // createTypedArrayList pairs with writeTypedList below and rebuilds each element through
        // the child CREATOR; a list written as null comes back as null.
        this.cSgms = in.createTypedArrayList(CSgmBean.CREATOR);
        this.cSglcmsList = in.createTypedArrayList(CSglcmsBean.CREATOR);
    }

    @Override
    public int describeContents() {
        // None of the fields holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.申购单号);
        dest.writeString(this.date);
        dest.writeString(this.申购人);
        dest.writeString(this.部门);
        dest.writeString(this.申购原因);
        dest.writeString(this.状态);
        dest.writeTypedList(this.cSgms);
        dest.writeTypedList(this.cSglcmsList);
    }

    /**
     * Android looks up this public static field by name to rebuild a CSgBean from a Parcel.
     */
    public static final Creator<CSgBean> CREATOR = new Creator<CSgBean>() {
        @Override
        public CSgBean createFromParcel(Parcel source) {
            return new CSgBean(source);
        }

        @Override
        public CSgBean[] newArray(int size) {
            return new CSgBean[size];
        }
    };
}
