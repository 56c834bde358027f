/*
 * Holds one facility record from the facility queries and passes it between screens as a
 * Parcelable. The id is an int and the type id a long, both written as primitives. Every other
 * field, including the installation date and the picture list, is a String. picUrls packs several
 * image addresses into one ";"-separated string, and this class does not split it. writeToParcel
 * and the Parcel constructor follow the same fifteen-field order.
 */
package com.velviro.sssb.FacilityType.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备（ApiService.queryFacilitiesByType / queryFacilitiesByName 的 result 元素，
 * queryFacilitiesByCode 的 result）：
 * <pre>
 * {"id": 15, "code": "XF-001", "name": "一号楼灭火器", "facility_type_id": 3, "facility_type_name": "消防设施",
 *  "model": "MFZ/ABC4", "parameters": "4kg", "purpose": "灭火", "status": "正常",
 *  "installationTime": "2017-03-01", "manufacturer": "...", "installationPosition": "一号楼大堂",
 *  "remarks": "", "workInstruction": "...", "picUrls": "http://.../1.jpg;http://.../2.jpg"}
 * </pre>
 * picUrls 为以 ";" 分隔的图片地址。
 */
public class ContentBean implements Parcelable {

    /**
     * Primitive, so an id that is never set stays 0 rather than null.
     */
    private int id;
    private String code;
    private String name;
    /**
     * This is a long, unlike the int id, and is written with writeLong, so the reader must use
     * readLong to stay aligned.
     */
    private long facility_type_id;
    private String facility_type_name;
    private String model;
    private String parameters;
    private String purpose;
    private String status;
    private String installationTime;
    private String manufacturer;
    private String installationPosition;
    private String remarks;
    private String workInstruction;//作业指导
    /**
     * Several image addresses in one string, e.g. "a.jpg;b.jpg" for two. No splitting happens in
     * this class.
     */
    private String picUrls;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public long getFacility_type_id() {
        return facility_type_id;
    }

    public String getFacility_type_name() {
        return facility_type_name;
    }

    public String getModel() {
        return model;
    }

    public String getParameters() {
        return parameters;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getStatus() {
        return status;
    }

    public String getInstallationTime() {
        return installationTime;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getInstallationPosition() {
        return installationPosition;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getWorkInstruction() {
        return workInstruction;
    }

    public String getPicUrls() {
        return picUrls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is the int id, then strings, with the long type id right after name. The
        // constructor below must read the same types in the same order, or every later field
        // shifts.
        dest.writeInt(this.id);
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeLong(this.facility_type_id);
        dest.writeString(this.facility_type_name);
        dest.writeString(this.model);
        dest.writeString(this.parameters);
        dest.writeString(this.purpose);
        dest.writeString(this.status);
        dest.writeString(this.installationTime);
        dest.writeString(this.manufacturer);
        dest.writeString(this.installationPosition);
        dest.writeString(this.remarks);
        dest.writeString(this.workInstruction);
        dest.writeString(this.picUrls);
    }

    public ContentBean() {
    }

    protected ContentBean(Parcel in) {
        // Reads mirror the writes one for one. Reading the long with readInt, for instance, would
        // misalign every later string.
        this.id = in.readInt();
        this.code = in.readString();
        this.name = in.readString();
        this.facility_type_id = in.readLong();
        this.facility_type_name = in.readString();
        this.model = in.readString();
        this.parameters = in.readString();
        this.purpose = in.readString();
        this.status = in.readString();
        this.installationTime = in.readString();
        this.manufacturer = in.readString();
        this.installationPosition = in.readString();
        this.remarks = in.readString();
        this.workInstruction = in.readString();
        this.picUrls = in.readString();
    }

    /**
     * Android looks up this field to rebuild a ContentBean from a Parcel, e.g. from an Intent
     * extra.
     */
    public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
        @Override
        public ContentBean createFromParcel(Parcel source) {
            return new ContentBean(source);
        }

        @Override
        public ContentBean[] newArray(int size) {
            return new ContentBean[size];
        }
    };
}
