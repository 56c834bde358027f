/*
 * Holds the full detail of one notice or document. formatAnnounceDetailBeanData fills it from the
 * detail response, and it moves between components as a Parcelable. All fifteen fields are
 * strings, so parcelling is a plain run of writeString calls that the Parcel constructor mirrors
 * one for one. fsp and ffb are the only fields with setters, so callers can replace the signer
 * list and the distribution-department list after parsing while every other field stays as parsed.
 */
package com.velviro.docapprove.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.velviro.common.parsejson.util.JsonResultList;

/**
 * 公告、公文的详情（详情接口 {"code": "1", "result": {...}} 的 result）：
 * 主题 ftitle，批示意见 fps，正文 fcon，文件编号 fno，发文时间 fdate，发文部门 fbm，文件状态 fstate，
 * 文件类型 fclass，文件密级 fmj，起草人 fmen1，审批人 fmen2，批准人 fcurmen，
 * 签批人 fsp 与发放部门 ffb（各名字以 "\r\n" 分隔）
 */
public class DocApproveListDeatilBean implements Parcelable {
    /**
     * rowguid is the record key; it is parsed and parcelled along with the fields described above.
     */
    private String rowguid;
    private String fno;
    private String ftitle;
    private String fps;
    private String fcon;
    private String fdate;
    private String fbm;
    private String fstate;
    private String fclass;
    private String fmj;
    private String fmen1;
    private String fmen2;
    private String fcurmen;
    /**
     * Several names share one string separated by "\r\n"; for example "A\r\nB" splits into the two
     * names A and B.
     */
    private String fsp;
    private String ffb;

    public String getRowguid() {
        return rowguid;
    }

    public String getFno() {
        return fno;
    }

    public String getFtitle() {
        return ftitle;
    }

    public String getFps() {
        return fps;
    }

    public String getFcon() {
        return fcon;
    }

    public String getFdate() {
        return fdate;
    }

    public String getFbm() {
        return fbm;
    }

    public String getFstate() {
        return fstate;
    }

    public String getFclass() {
        return fclass;
    }

    public String getFmj() {
        return fmj;
    }

    public String getFmen1() {
        return fmen1;
    }

    public String getFmen2() {
        return fmen2;
    }

    public String getFcurmen() {
        return fcurmen;
    }

    public String getFsp() {
        return fsp;
    }

    public String getFfb() {
        return ffb;
    }

    /**
     * This replaces the whole joined string, so a caller that builds a new list must join the
     * names with "\r\n" itself to keep the format that readers of getFsp split on.
     */
    public void setFsp(String fsp) {
        this.fsp = fsp;
    }

    public void setFfb(String ffb) {
        this.ffb = ffb;
    }

    /**
     * 将详情接口的回答解析为详情（没有 result 时为 null）
     */
    public static DocApproveListDeatilBean formatAnnounceDetailBeanData(String json) {
        // For a single object the concrete class is enough, so no TypeToken is needed here;
        // callers must check for null before reading any field.
        return JsonResultList.parseResult(json, DocApproveListDeatilBean.class);
    }

    public DocApproveListDeatilBean() {
    }

    /**
     * Reads the fields in the same fifteen-step order that writeToParcel writes them, from rowguid
     * to ffb. A new field has to be added at the same place in both methods.
     */
    protected DocApproveListDeatilBean(Parcel in) {
        this.rowguid = in.readString();
        this.fno = in.readString();
        this.ftitle = in.readString();
        this.fps = in.readString();
        this.fcon = in.readString();
        this.fdate = in.readString();
        this.fbm = in.readString();
        this.fstate = in.readString();
        this.fclass = in.readString();
        this.fmj = in.readString();
        this.fmen1 = in.readString();
        this.fmen2 = in.readString();
        this.fcurmen = in.readString();
        this.fsp = in.readString();
        this.ffb = in.readString();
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
        dest.writeString(this.fps);
        dest.writeString(this.fcon);
        dest.writeString(this.fdate);
        dest.writeString(this.fbm);
        dest.writeString(this.fstate);
        dest.writeString(this.fclass);
        dest.writeString(this.fmj);
        dest.writeString(this.fmen1);
        dest.writeString(this.fmen2);
        dest.writeString(this.fcurmen);
        dest.writeString(this.fsp);
        dest.writeString(this.ffb);
    }

    /**
     * Android looks this field up by name to rebuild the detail from a Parcel.
     */
    public static final Creator<DocApproveListDeatilBean> CREATOR = new Creator<DocApproveListDeatilBean>() {
        @Override
        public DocApproveListDeatilBean createFromParcel(Parcel source) {
            return new DocApproveListDeatilBean(source);
        }

        @Override
        public DocApproveListDeatilBean[] newArray(int size) {
            return new DocApproveListDeatilBean[size];
        }
    };
}
