/*
 * Records one shop an employee manages and whether they may ship from it, and is Parcelable so it
 * can be passed between screens. shopId goes through writeValue so a null id survives the round
 * trip. can_deliver is a plain int, where 1 means delivery is allowed. The read order in the
 * Parcel constructor must match writeToParcel.
 */
package com.velviro.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 员工管辖的店铺（ApiService.queryEmployeeShopPermission 的 result 元素）：
 * {"shopId": 189, "can_deliver": 1}
 * can_deliver 为 1 时可以发货。
 */
public class ShopEmployeeBean implements Parcelable {

    private Long shopId;
    private int can_deliver;

    public Long getShopId() {
        return shopId;
    }

    public int getCan_deliver() {
        return can_deliver;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.shopId);
        dest.writeInt(this.can_deliver);
    }

    public ShopEmployeeBean() {
    }

    protected ShopEmployeeBean(Parcel in) {
        this.shopId = (Long) in.readValue(Long.class.getClassLoader());
        this.can_deliver = in.readInt();
    }

    public static final Creator<ShopEmployeeBean> CREATOR = new Creator<ShopEmployeeBean>() {
        @Override
        public ShopEmployeeBean createFromParcel(Parcel source) {
            return new ShopEmployeeBean(source);
        }

        @Override
        public ShopEmployeeBean[] newArray(int size) {
            return new ShopEmployeeBean[size];
        }
    };
}
