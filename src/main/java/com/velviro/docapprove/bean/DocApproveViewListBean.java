/*
 * Describes one entry of the document-approval home list. Callers fill it through setters, and
 * DocApproveViewListAdapter renders it: picId as an image resource, title and counts as text.
 * tagType is not shown by the adapter; it only carries the entry's kind as an int code. The entry
 * can be parcelled as a string, an int, an int and a string, in that order.
 */
package com.velviro.docapprove.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 公文审批首页的一项：标题、图标、类型（0 公告，1 公文处理，2 公文签收，3 申购审批，4 申购回执）和条数
 */
public class DocApproveViewListBean implements Parcelable {

    private String title;
    /**
     * A drawable resource id, which the adapter passes straight to ImageView.setImageResource.
     */
    private int picId;
    private int tagType;
    /**
     * Kept as a String so the adapter can hand it to TextView.setText as text; a numeric count
     * must be converted first, for example String.valueOf(5) gives "5".
     */
    private String counts;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPicId() {
        return picId;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public String getCounts() {
        return counts;
    }

    public void setCounts(String counts) {
        this.counts = counts;
    }

    public DocApproveViewListBean() {
    }

    protected DocApproveViewListBean(Parcel in) {
        this.title = in.readString();
        this.picId = in.readInt();
        this.tagType = in.readInt();
        this.counts = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.picId);
        dest.writeInt(this.tagType);
        dest.writeString(this.counts);
    }

    public static final Creator<DocApproveViewListBean> CREATOR = new Creator<DocApproveViewListBean>() {
        @Override
        public DocApproveViewListBean createFromParcel(Parcel source) {
            return new DocApproveViewListBean(source);
        }

        @Override
        public DocApproveViewListBean[] newArray(int size) {
            return new DocApproveViewListBean[size];
        }
    };
}
