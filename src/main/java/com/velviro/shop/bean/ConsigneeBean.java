/*
 * Delivery address, filled from the response fields by Gson and passed between screens as a
 * Parcelable. No setters are shown, so its fields are set either by that parsing or from a parcel.
 */
package com.velviro.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货地址（ApiService.queryConsigneeList 的 result 元素）：
 * <pre>
 * {"userDeliveryAddrId": 3, "userDeliveryAddrUsername": "张伟",
 *  "userDeliveryAddrPhone": "13800000101", "userDeliveryAddrAddress": "滨江路88号1栋101"}
 * </pre>
 */
public class ConsigneeBean implements Parcelable {

    /**
     * Boxed so a missing id stays null; code comparing it with a long must check for null first.
     */
    private Long userDeliveryAddrId;
    private String userDeliveryAddrUsername;
    private String userDeliveryAddrPhone;
    private String userDeliveryAddrAddress;

    public Long getUserDeliveryAddrId() {
        return userDeliveryAddrId;
    }

    public String getUserDeliveryAddrUsername() {
        return userDeliveryAddrUsername;
    }

    public String getUserDeliveryAddrPhone() {
        return userDeliveryAddrPhone;
    }

    public String getUserDeliveryAddrAddress() {
        return userDeliveryAddrAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the Long because it records null; the read constructor must take
        // the fields in exactly this order.
        dest.writeValue(this.userDeliveryAddrId);
        dest.writeString(this.userDeliveryAddrUsername);
        dest.writeString(this.userDeliveryAddrPhone);
        dest.writeString(this.userDeliveryAddrAddress);
    }

    public ConsigneeBean() {
    }

    protected ConsigneeBean(Parcel in) {
        // Reads back in the order writeToParcel wrote; a new field must be added at the same
        // position in both.
        this.userDeliveryAddrId = (Long) in.readValue(Long.class.getClassLoader());
        this.userDeliveryAddrUsername = in.readString();
        this.userDeliveryAddrPhone = in.readString();
        this.userDeliveryAddrAddress = in.readString();
    }

    public static final Creator<ConsigneeBean> CREATOR = new Creator<ConsigneeBean>() {
        @Override
        public ConsigneeBean createFromParcel(Parcel source) {
            return new ConsigneeBean(source);
        }

        @Override
        public ConsigneeBean[] newArray(int size) {
            return new ConsigneeBean[size];
        }
    };
}
