/*
 * Models a notice or private message as Gson fills it from the server, together with its delivery
 * reports and, for a conversation, the nested messages exchanged in it. Objects also travel
 * between Android components as Parcelables. writeToParcel writes six strings and then two typed
 * lists, and the Parcel constructor reads them back in the same order, recursing into
 * NoticeSmsReportsBean and NoticeBean for the list elements. getSmsList hides a missing nested
 * list behind an empty one, while getSmsReports returns null when there are no reports.
 */
package com.velviro.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.velviro.common.parsejson.util.JsonResultList;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知/私信（smsAction!getSmsByFuzzyCondition.action 的 result 元素）：
 * {"id": "1", "title": "...", "context": "...", "createTime": "...", "categories": "0"（系统通知）或 "1"（个人消息）,
 * "type": "0", "smsReports": [送达记录], "smsList": [个人消息的往来记录（同样的结构）]}
 */
public class NoticeBean implements Parcelable {

    private String id;
    private String title;
    private String context;
    private String createTime;
    private String categories;
    private String type;
    private List<NoticeSmsReportsBean> smsReports;
    /**
     * The nested entries have this same type and may carry their own smsList, so a bean can form a
     * tree.
     */
    private List<NoticeBean> smsList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<NoticeSmsReportsBean> getSmsReports() {
        return smsReports;
    }

    public void setSmsReports(List<NoticeSmsReportsBean> smsReports) {
        this.smsReports = smsReports;
    }

    /**
     * 往来记录，没有时为空列表
     */
    public List<NoticeBean> getSmsList() {
        // The empty list for a missing value is a fresh object that is not stored in the field, so
        // adding to it does not change the bean.
        return smsList == null ? new ArrayList<NoticeBean>() : smsList;
    }

    public void setSmsList(List<NoticeBean> smsList) {
        this.smsList = smsList;
    }

    /**
     * 将消息列表的回答 {"code": "1", "result": [...]} 解析为消息列表
     *
     * @param json 回答的整个 json 字符串
     * @return 消息列表，没有 result 时返回空列表
     */
    public static List<NoticeBean> formatTaskData(String json) {
        return JsonResultList.parse(json, new TypeToken<JsonResultList<NoticeBean>>() {}.getType());
    }

    public NoticeBean() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Adding a field means
     * changing both methods at the same position; otherwise every later field is read from the
     * wrong place.
     */
    protected NoticeBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.context = in.readString();
        this.createTime = in.readString();
        this.categories = in.readString();
        this.type = in.readString();
        // createTypedArrayList yields null when a null list was written, so a null smsReports
        // stays null after the round trip and the adapter's null check still applies.
        this.smsReports = in.createTypedArrayList(NoticeSmsReportsBean.CREATOR);
        this.smsList = in.createTypedArrayList(NoticeBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.context);
        dest.writeString(this.createTime);
        dest.writeString(this.categories);
        dest.writeString(this.type);
        dest.writeTypedList(this.smsReports);
        dest.writeTypedList(this.smsList);
    }

    /**
     * Parcel uses this to rebuild beans, and the constructor above uses it to rebuild the nested
     * smsList entries.
     */
    public static final Creator<NoticeBean> CREATOR = new Creator<NoticeBean>() {
        @Override
        public NoticeBean createFromParcel(Parcel source) {
            return new NoticeBean(source);
        }

        @Override
        public NoticeBean[] newArray(int size) {
            return new NoticeBean[size];
        }
    };
}
