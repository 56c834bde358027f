/*
 * Carries one internal complaint record as strings, with static helpers to read the count response
 * and to parse the list response. It is Parcelable: writeToParcel writes the eight fields in one
 * order, and CREATOR rebuilds a bean through the empty constructor by reading them back in that
 * same order. ticketScore is the only field with a setter, so the score is the one value that can
 * change after parsing.
 */
package com.velviro.internalcomplaints.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.velviro.common.parsejson.util.JsonResultList;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的内部投诉（getComplaintEmployeeTickets.action）：
 * {"code": "1", "result": [{"id": "4001", "code": "NT...", "context": "工程部部_...", "getTime": "2024-05-06 08:30:00",
 *  "finishTime": "", "status": "4", "picUrls": "url1,url2", "ticketScore": ""}]}；
 * 数量（getComplaintEmployeeTicketCounts.action）：{"code": "1", "result": {"totalCounts": "12"}}。
 * 列表项点开详情时整条记录放进 Intent，故可 Parcel；详情里评价后经 EventBus 发回列表。
 */
public class ComplaintsTicketLogBean implements Parcelable {

    private String id;
    private String code;
    private String context;
    private String getTime;
    private String finishTime;
    /**
     * Kept as the raw code; the list adapter turns it into text with CtUtil.getStatus.
     */
    private String status;
    /**
     * One comma-separated string, as in the sample response; it is not split here.
     */
    private String picUrls;
    /** 评分，未评价时为空 */
    private String ticketScore;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getContext() {
        return context;
    }

    public String getGetTime() {
        return getTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public String getStatus() {
        return status;
    }

    public String getPicUrls() {
        return picUrls;
    }

    public String getTicketScore() {
        return ticketScore;
    }

    public void setTicketScore(String ticketScore) {
        this.ticketScore = ticketScore;
    }

    public ComplaintsTicketLogBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.code);
        dest.writeString(this.context);
        dest.writeString(this.getTime);
        dest.writeString(this.finishTime);
        dest.writeString(this.status);
        dest.writeString(this.picUrls);
        dest.writeString(this.ticketScore);
    }

    public static final Creator<ComplaintsTicketLogBean> CREATOR = new Creator<ComplaintsTicketLogBean>() {
        public ComplaintsTicketLogBean createFromParcel(Parcel source) {
            // Fields are assigned directly because only ticketScore has a setter.
            ComplaintsTicketLogBean bean = new ComplaintsTicketLogBean();
            bean.id = source.readString();
            bean.code = source.readString();
            bean.context = source.readString();
            bean.getTime = source.readString();
            bean.finishTime = source.readString();
            bean.status = source.readString();
            bean.picUrls = source.readString();
            bean.ticketScore = source.readString();
            return bean;
        }

        public ComplaintsTicketLogBean[] newArray(int size) {
            return new ComplaintsTicketLogBean[size];
        }
    };

    /**
     * 数量接口回答中的总条数（result.totalCounts）
     */
    public static int getTotalCounts(JSONObject object) throws JSONException {
        // getJSONObject and getString throw JSONException when result or totalCounts is missing,
        // and parseInt throws NumberFormatException for a non-integer string. For {"result":
        // {"totalCounts": "12"}} the method returns 12.
        return Integer.parseInt(object.getJSONObject("result").getString("totalCounts"));
    }

    /**
     * 将列表接口的回答解析为记录列表
     *
     * @param json 回答的整个 json 字符串
     * @return 记录列表，没有 result 时返回空列表
     */
    public static List<ComplaintsTicketLogBean> formatRepairTicketLogData(String json) {
        // The anonymous TypeToken subclass keeps the generic type
        // JsonResultList<ComplaintsTicketLogBean> at runtime, which a plain class literal loses to
        // erasure.
        return JsonResultList.parse(json, new TypeToken<JsonResultList<ComplaintsTicketLogBean>>() {}.getType());
    }
}
