/*
 * Describes one task ticket as received from the server and passed between Android components.
 * formatTaskData turns a JSON response into a list of these through Gson, with the SerializedName
 * annotation mapping the materialTickets key onto materialTicketsBean. The three time fields are
 * stored raw and passed through CtUtil.replaceDate only when read through their getters, so
 * parcelling and the constructors carry the unconverted strings. writeToParcel and CREATOR must
 * process the seventeen fields in the same order.
 */
package com.velviro.task.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.velviro.common.parsejson.util.JsonResultList;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GsonUtil;
import com.velviro.common.util.StringUtils;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class TaskBean implements Parcelable {

    private String id;
    private String code;
    private String address;
    private String context;
    private String categories;
    private String subUserPhone;
    private String getTime;
    private String finishTime;
    private String bespeakTime;
    private String status;
    private String picUrls;
    private String remarks;
    private OwnerBean user;
    private List<TicketReportsBean> ticketReports;
    private InternalPhotoBean employee;
    private String ticketScore;
    /**
     * Gson reads and writes this field under the JSON key materialTickets instead of the field
     * name.
     */
    @SerializedName("materialTickets")
    private MaterialTicketsBean materialTicketsBean;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public MaterialTicketsBean getMaterialTicketsBean() {
        return materialTicketsBean;
    }

    public void setMaterialTicketsBean(MaterialTicketsBean materialTicketsBean) {
        this.materialTicketsBean = materialTicketsBean;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getSubUserPhone() {
        return subUserPhone;
    }

    public void setSubUserPhone(String subUserPhone) {
        this.subUserPhone = subUserPhone;
    }

    /**
     * Formatting happens on every read; the field keeps the server string, and setGetTime stores
     * its argument unchanged.
     */
    public String getGetTime() {
        return CtUtil.replaceDate(getTime);
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

    public String getFinishTime() {
        return CtUtil.replaceDate(finishTime);
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getBespeakTime() {
        return CtUtil.replaceDate(bespeakTime);
    }

    public void setBespeakTime(String bespeakTime) {
        this.bespeakTime = bespeakTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        TicketReportStatus.UNTREATED.getValue();
        this.status = status;
    }

    public String getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(String picUrls) {
        this.picUrls = picUrls;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public OwnerBean getUser() {
        return user;
    }

    public void setUser(OwnerBean user) {
        this.user = user;
    }

    public List<TicketReportsBean> getTicketReports() {
        return ticketReports;
    }

    public void setTicketReports(List<TicketReportsBean> ticketReports) {
        this.ticketReports = ticketReports;
    }


    public InternalPhotoBean getEmployee() {
        return employee;
    }

    public void setEmployee(InternalPhotoBean employee) {
        this.employee = employee;
    }

    public String getTicketScore() {
        return ticketScore;
    }

    public void setTicketScore(String ticketScore) {
        this.ticketScore = ticketScore;
    }

    public TaskBean() {
    }

    /**
     * Time arguments are stored as given; the getters apply replaceDate later.
     */
    public TaskBean(String id, String code, String address, String context, String categories, String subUserPhone,
                    String getTime, String finishTime, String bespeakTime, String status, String picUrls, String remarks,
                    OwnerBean user, List<TicketReportsBean> ticketReports, InternalPhotoBean employee, String ticketScore,
                    MaterialTicketsBean materialTicketsBean) {
        this.id = id;
        this.code = code;
        this.address = address;
        this.context = context;
        this.categories = categories;
        this.subUserPhone = subUserPhone;
        this.getTime = getTime;
        this.finishTime = finishTime;
        this.bespeakTime = bespeakTime;
        this.status = status;
        this.picUrls = picUrls;
        this.remarks = remarks;
        this.user = user;
        this.ticketReports = ticketReports;
        this.employee = employee;
        this.ticketScore = ticketScore;
        this.materialTicketsBean = materialTicketsBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.code);
        dest.writeString(this.address);
        dest.writeString(this.context);
        dest.writeString(this.categories);
        dest.writeString(this.subUserPhone);
        dest.writeString(this.getTime);
        dest.writeString(this.finishTime);
        dest.writeString(this.bespeakTime);
        dest.writeString(this.status);
        dest.writeString(this.picUrls);
        dest.writeString(this.remarks);
        // writeParcelable records the object's class name before its contents, and a null
        // reference is written as a marker that readParcelable returns as null.
        dest.writeParcelable(this.user, flags);
        // writeList writes the size and then each element as a tagged value; CREATOR reads it back
        // with readArrayList, so a non-null list returns as an ArrayList whatever list type was
        // set, and a null list returns as null.
        dest.writeList(this.ticketReports);
        dest.writeParcelable(this.employee, flags);
        dest.writeString(this.ticketScore);
        dest.writeParcelable(this.materialTicketsBean, flags);
    }

    /**
     * Builds through the no-argument constructor and assigns fields directly, bypassing the
     * setters, and reads in the same order as writeToParcel.
     */
    public static final Creator<TaskBean> CREATOR = new Creator<TaskBean>() {
        public TaskBean createFromParcel(Parcel source) {
            TaskBean taskBean = new TaskBean();
            taskBean.id = source.readString();
            taskBean.code = source.readString();
            taskBean.address = source.readString();
            taskBean.context = source.readString();
            taskBean.categories = source.readString();
            taskBean.subUserPhone = source.readString();
            taskBean.getTime = source.readString();
            taskBean.finishTime = source.readString();
            taskBean.bespeakTime = source.readString();
            taskBean.status = source.readString();
            taskBean.picUrls = source.readString();
            taskBean.remarks = source.readString();
            // Each nested object is read with its own class's loader so the framework can load the
            // class named in the parcel.
            taskBean.user = source.readParcelable(OwnerBean.class.getClassLoader());
            taskBean.ticketReports = source.readArrayList(TicketReportsBean.class.getClassLoader());
            taskBean.employee = source.readParcelable(InternalPhotoBean.class.getClassLoader());
            taskBean.ticketScore = source.readString();
            taskBean.materialTicketsBean = source.readParcelable(MaterialTicketsBean.class.getClassLoader());
            return taskBean;
        }

        public TaskBean[] newArray(int size) {
            return new TaskBean[size];
        }
    };
/**
 * 将json解析为对象序列
 *
 * @param jsonArray json字符串
 * @return 任务列表，json为空时返回空列表
 */
    public static List<TaskBean> formatTaskData(String jsonArray) {
        List<TaskBean> taskBeen = new ArrayList<>();
        // Blank input skips Gson entirely, so no parse is attempted and the fresh ArrayList is
        // returned.
        if(!StringUtils.isBlank(jsonArray)) {
            // The anonymous TypeToken subclass captures the full generic type
            // JsonResultList<TaskBean>, letting Gson build TaskBean elements rather than untyped
            // maps; the cast is unchecked.
            JsonResultList<TaskBean> result = (JsonResultList<TaskBean>) GsonUtil.fromJson(jsonArray, new TypeToken<JsonResultList<TaskBean>>() {
            }.getType());
            // Replaces the empty list created above with whatever getResult holds.
            taskBeen = result.getResult();
        }
        return taskBeen;
    }
}
