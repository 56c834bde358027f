/*
 * Holds one sign point with its id, name, address and owning compound, filled by Gson from a
 * server reply and passed between screens as a Parcelable. formatSignPointData unwraps the result
 * field of the reply envelope. Parceling writes and reads the fields in one fixed order, and the
 * nested Compounds is carried as its own Parcelable.
 */
package com.velviro.attendance.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.velviro.common.util.GsonUtil;
import com.velviro.common.util.StringUtils;
import com.velviro.retrofitrxjavalibrary.http.bean.JsonResultModel;

/**
 * 签到点（signPointAction!getSignPointBySome.action 的 result，
 * ApiService.querySignPoint 的 result 元素）：
 * <pre>
 * {"id": "31", "name": "一号门岗", "address": "滨江路88号", "compounds": {"id": "11"}}
 * </pre>
 */
public class SignPointBean implements Parcelable {

    private String id;
    private String name;
    private String address;
    private Compounds compounds;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public Compounds getCompounds() {
        return compounds;
    }

    /**
     * 选择器的一行显示名称
     */
    @Override
    public String toString() {
        // Returns null when the reply held no name.
        return name;
    }

    /**
     * 将签到点接口的回答 {"code": "1", "result": {...}} 解析为签到点
     *
     * @param json 回答的整个 json 字符串
     * @return 签到点，没有 result 时返回 null
     */
    public static SignPointBean formatSignPointData(String json) {
        // Blank or null input returns null before Gson is called.
        if (StringUtils.isBlank(json)) {
            return null;
        }
        JsonResultModel<SignPointBean> result = GsonUtil.fromJson(json, new TypeToken<JsonResultModel<SignPointBean>>() {
        }.getType());
        // Returns whatever the envelope's result field held; a reply without a result gives null.
        return result.getResult();
    }

    /**
     * 签到点所属小区
     */
    public static class Compounds implements Parcelable {

        private String id;

        public String getId() {
            return id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes only the id, so the Parcel constructor below must read exactly one string.
            dest.writeString(this.id);
        }

        public Compounds() {
        }

        protected Compounds(Parcel in) {
            this.id = in.readString();
        }

        public static final Creator<Compounds> CREATOR = new Creator<Compounds>() {
            @Override
            public Compounds createFromParcel(Parcel source) {
                return new Compounds(source);
            }

            @Override
            public Compounds[] newArray(int size) {
                return new Compounds[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These four writes and the four reads in the Parcel constructor must stay in the same
        // order and with the same types; a new field must go at the same position in both.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeParcelable(this.compounds, flags);
    }

    public SignPointBean() {
    }

    protected SignPointBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.address = in.readString();
        // Compounds' class loader is passed so the nested Parcelable can be rebuilt; a null
        // compounds written by writeParcelable reads back as null.
        this.compounds = in.readParcelable(Compounds.class.getClassLoader());
    }

    public static final Creator<SignPointBean> CREATOR = new Creator<SignPointBean>() {
        @Override
        public SignPointBean createFromParcel(Parcel source) {
            return new SignPointBean(source);
        }

        @Override
        public SignPointBean[] newArray(int size) {
            return new SignPointBean[size];
        }
    };
}
