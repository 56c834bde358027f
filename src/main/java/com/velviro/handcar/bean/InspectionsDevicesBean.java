/*
 * Holds one device's id and name from an inspection-devices result element and makes them
 * Parcelable, so the device can be put into an Intent or Bundle. writeToParcel writes the int id
 * and then the name. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order. Both sides must stay in step, or the fields are misread.
 */
package com.velviro.handcar.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备巡更情况（ApiService.queryHandcarInspectionsDevices 的 result 元素）：
 * {"deviceId": 12, "deviceName": "一号手推车"}
 */
public class InspectionsDevicesBean implements Parcelable {

    private int deviceId;
    private String deviceName;

    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.deviceId);
        dest.writeString(this.deviceName);
    }

    public InspectionsDevicesBean() {
    }

    protected InspectionsDevicesBean(Parcel in) {
        this.deviceId = in.readInt();
        this.deviceName = in.readString();
    }

    public static final Creator<InspectionsDevicesBean> CREATOR = new Creator<InspectionsDevicesBean>() {
        @Override
        public InspectionsDevicesBean createFromParcel(Parcel source) {
            return new InspectionsDevicesBean(source);
        }

        @Override
        public InspectionsDevicesBean[] newArray(int size) {
            return new InspectionsDevicesBean[size];
        }
    };
}
