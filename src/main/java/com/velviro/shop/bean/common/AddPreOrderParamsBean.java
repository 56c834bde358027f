/*
 * Collects the fields of a pre-order request in one Parcelable. An order form fills it through
 * setters and passes it in an Intent to the payment screen, which submits it. Every scalar field,
 * including the price and shop id, is kept as a String, and the purchased goods travel as a typed
 * list of GoodsBean. writeToParcel and the Parcel constructor share one field order, so a new
 * field goes in the same position in both.
 */
package com.velviro.shop.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.velviro.shop.bean.GoodsBean;

import java.util.List;

/**
 * 预订单的参数（ApiService.addPreOrder 的字段），由下单界面（如加油 RanYouActivity）填好，
 * 交给选择支付方式的界面（ShopPayTypeActivity）提交。
 */
public class AddPreOrderParamsBean implements Parcelable {

    private String address;
    private String phone;
    private String deliveryName;
    private String userPhone;
    private String remark;
    /**
     * Total as text, for example "25.50". No parsing or validation happens in this class.
     */
    private String totalPrice;
    /**
     * Shop id as text, while ShopBean holds it as a Long, so a caller converts it when filling
     * this bean.
     */
    private String shopId;
    private String bookTime;
    private List<GoodsBean> mShopOrderItemServiceList;//购买的商品（含数量）

    public AddPreOrderParamsBean() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getBookTime() {
        return bookTime;
    }

    public void setBookTime(String bookTime) {
        this.bookTime = bookTime;
    }

    public List<GoodsBean> getmShopOrderItemServiceList() {
        return mShopOrderItemServiceList;
    }

    public void setmShopOrderItemServiceList(List<GoodsBean> mShopOrderItemServiceList) {
        this.mShopOrderItemServiceList = mShopOrderItemServiceList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.phone);
        dest.writeString(this.deliveryName);
        dest.writeString(this.userPhone);
        dest.writeString(this.remark);
        dest.writeString(this.totalPrice);
        dest.writeString(this.shopId);
        dest.writeString(this.bookTime);
        // writeTypedList writes each GoodsBean through its own writeToParcel and marks null
        // entries. A null list is written as -1.
        dest.writeTypedList(this.mShopOrderItemServiceList);
    }

    protected AddPreOrderParamsBean(Parcel in) {
        this.address = in.readString();
        this.phone = in.readString();
        this.deliveryName = in.readString();
        this.userPhone = in.readString();
        this.remark = in.readString();
        this.totalPrice = in.readString();
        this.shopId = in.readString();
        this.bookTime = in.readString();
        // createTypedArrayList rebuilds the list with GoodsBean.CREATOR and returns null when a
        // null list was written.
        this.mShopOrderItemServiceList = in.createTypedArrayList(GoodsBean.CREATOR);
    }

    public static final Creator<AddPreOrderParamsBean> CREATOR = new Creator<AddPreOrderParamsBean>() {
        @Override
        public AddPreOrderParamsBean createFromParcel(Parcel source) {
            return new AddPreOrderParamsBean(source);
        }

        @Override
        public AddPreOrderParamsBean[] newArray(int size) {
            return new AddPreOrderParamsBean[size];
        }
    };
}
