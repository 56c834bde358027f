/*
 * Describes a shop from the shop queries and is Parcelable so a shop can be handed between
 * screens. shopCategory and fixAddress are plain int codes whose meanings are listed in the class
 * comment, and shopAddress may hold several addresses. writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.velviro.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商店（ApiService.queryShopsList 的 result 元素，queryShopById 的 result）：
 * <pre>
 * {"shopId": 189, "shopName": "滨江加油站", "shopCategory": 0, "fixAddress": 0, "shopAddress": ["滨江路88号"]}
 * </pre>
 * shopCategory：0 立即购买，2 预约；fixAddress：0 无固定地址，1 保养，2 户外安装；
 * shopAddress 为商店的地址列表。
 */
public class ShopBean implements Parcelable {

    private Long shopId;
    private String shopName;
    private int shopCategory;
    private int fixAddress;
    private List<String> shopAddress;

    public Long getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public int getShopCategory() {
        return shopCategory;
    }

    public int getFixAddress() {
        return fixAddress;
    }

    public List<String> getShopAddress() {
        return shopAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.shopId);
        dest.writeString(this.shopName);
        dest.writeInt(this.shopCategory);
        dest.writeInt(this.fixAddress);
        // writeStringList writes a length and then each string. A null list is written as -1, and
        // createStringArrayList turns that back into null.
        dest.writeStringList(this.shopAddress);
    }

    public ShopBean() {
    }

    protected ShopBean(Parcel in) {
        // Reads mirror writeToParcel in this order: id, name, category, fixAddress, then the
        // address list.
        this.shopId = (Long) in.readValue(Long.class.getClassLoader());
        this.shopName = in.readString();
        this.shopCategory = in.readInt();
        this.fixAddress = in.readInt();
        this.shopAddress = in.createStringArrayList();
    }

    public static final Creator<ShopBean> CREATOR = new Creator<ShopBean>() {
        @Override
        public ShopBean createFromParcel(Parcel source) {
            return new ShopBean(source);
        }

        @Override
        public ShopBean[] newArray(int size) {
            return new ShopBean[size];
        }
    };
}
