/*
 * Holds one row of a notice or document list. formatDocApproveBeanData parses the rows from the
 * list response, and each row can be passed between components as a Parcelable. Both lookup keys,
 * rowguid and fno, are carried with every row, so the same bean serves either kind of detail
 * request. Parcelling writes five strings in a fixed order, and the Parcel constructor reads them
 * back in that order.
 */
package com.velviro.docapprove.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.velviro.common.parsejson.util.JsonResultList;

import java.util.List;

/**
 * 公告、待处理公文、待签收公文列表的一项（列表接口 {"code": "1", "result": [...]} 的 result 元素）：
 * {"rowguid": "...", "fno": "GW-001", "ftitle": "...", "fdate": "2026-12-01", "fbm": "办公室"}
 * 公告详情按 rowguid 查，公文详情按 fno 查
 */
public class DocApproveListBean implements Parcelable {

    private String rowguid;
    private String fno;
    private String ftitle;
    private String fdate;
    private String fbm;

    public String getRowguid() {
        return rowguid;
    }

    public String getFno() {
        return fno;
    }

    public String getFtitle() {
        return ftitle;
    }

    public String getFdate() {
        return fdate;
    }

    public String getFbm() {
        return fbm;
    }

    /**
     * 将列表接口的回答解析为列表（没有时为空列表）
     */
    public static List<DocApproveListBean> formatDocApproveBeanData(String json) {
        // The TypeToken subclass captures JsonResultList<DocApproveListBean> together with its
        // element type, which erasure would otherwise drop before the parser sees it.
        return JsonResultList.parse(json, new TypeToken<JsonResultList<DocApproveListBean>>() {}.getType());
    }

    public DocApproveListBean() {
    }

    /**
     * The field order must match writeToParcel exactly: rowguid, fno, ftitle, fdate, fbm. Swapping
     * two reads would silently put, for example, the date into the title.
     */
    protected DocApproveListBean(Parcel in) {
        this.rowguid = in.readString();
        this.fno = in.readString();
        this.ftitle = in.readString();
        this.fdate = in.readString();
        this.fbm = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rowguid);
        dest.writeString(this.fno);
        dest.writeString(this.ftitle);
        dest.writeString(this.fdate);
        dest.writeString(this.fbm);
    }

    /**
     * Android finds this field by name when it unparcels a row, for example one passed in an
     * Intent extra.
     */
    public static final Creator<DocApproveListBean> CREATOR = new Creator<DocApproveListBean>() {
        @Override
        public DocApproveListBean createFromParcel(Parcel source) {
            return new DocApproveListBean(source);
        }

        @Override
        public DocApproveListBean[] newArray(int size) {
            return new DocApproveListBean[size];
        }
    };
}
