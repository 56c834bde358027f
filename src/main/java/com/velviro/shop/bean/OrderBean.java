/*
 * Holds one order from the order list queries and carries it between Android components as a
 * Parcelable. Only orderStatus and statusName have setters, so those two are the only fields a
 * caller can change on an existing instance; every other field comes in from the response or from
 * a parcel. The Parcel constructor reads fields in exactly the order writeToParcel writes them, so
 * the two lists must change together.
 */
package com.velviro.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * 订单（ApiService.queryOrderList / queryOrderList2 的 result 元素）：
 * <pre>
 * {"orderId": 56, "orderNo": "201805020930001", "shopName": "便利店", "orderStatus": 0, "statusName": "待发货",
 *  "orderCategory": 1, "orderPayWay": 0, "orderTotalPrice": 25.50, "orderRemark": "",
 *  "orderCreateTime": "2018-05-02 09:30:00", "orderBookTime": "",
 *  "orderDeliveryUsername": "张伟", "orderDeliveryPhone": "13800000101", "orderDeliveryAddress": "滨江路88号1栋101"}
 * </pre>
 * orderStatus、orderCategory、orderPayWay 的文字见 CtUtil.getOrderStatusText / getOrderCategoryText / getPayWayText。
 */
public class OrderBean implements Parcelable {

    /**
     * Boxed Long, so an id that is not present stays null; writeValue records a type tag and can
     * carry that null through a parcel.
     */
    private Long orderId;
    private String orderNo;
    private String shopName;
    private int orderStatus;
    private String statusName;
    private int orderCategory;
    private int orderPayWay;
    /**
     * BigDecimal keeps the exact decimal total, e.g. 25.50, with no double rounding; it crosses
     * the parcel as a Serializable.
     */
    private BigDecimal orderTotalPrice;
    private String orderRemark;
    private String orderCreateTime;
    private String orderBookTime;//预约时间
    private String orderDeliveryUsername;
    private String orderDeliveryPhone;
    private String orderDeliveryAddress;

    public Long getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getShopName() {
        return shopName;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    /**
     * Status code and its text both have setters. statusName is not recomputed from orderStatus
     * here, so a caller that changes one must keep the other in step.
     */
    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public int getOrderCategory() {
        return orderCategory;
    }

    public int getOrderPayWay() {
        return orderPayWay;
    }

    public BigDecimal getOrderTotalPrice() {
        return orderTotalPrice;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public String getOrderCreateTime() {
        return orderCreateTime;
    }

    public String getOrderBookTime() {
        return orderBookTime;
    }

    public String getOrderDeliveryUsername() {
        return orderDeliveryUsername;
    }

    public String getOrderDeliveryPhone() {
        return orderDeliveryPhone;
    }

    public String getOrderDeliveryAddress() {
        return orderDeliveryAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format: orderId, orderNo, shopName, orderStatus, statusName,
        // orderCategory, orderPayWay, orderTotalPrice, then the remark, time and delivery strings.
        // The Parcel constructor must read the same sequence.
        dest.writeValue(this.orderId);
        dest.writeString(this.orderNo);
        dest.writeString(this.shopName);
        dest.writeInt(this.orderStatus);
        dest.writeString(this.statusName);
        dest.writeInt(this.orderCategory);
        dest.writeInt(this.orderPayWay);
        // writeSerializable accepts null, so an order without a total comes back with a null
        // total.
        dest.writeSerializable(this.orderTotalPrice);
        dest.writeString(this.orderRemark);
        dest.writeString(this.orderCreateTime);
        dest.writeString(this.orderBookTime);
        dest.writeString(this.orderDeliveryUsername);
        dest.writeString(this.orderDeliveryPhone);
        dest.writeString(this.orderDeliveryAddress);
    }

    public OrderBean() {
    }

    protected OrderBean(Parcel in) {
        // readValue returns the boxed value written by writeValue, or null. The class loader
        // argument is part of the API call.
        this.orderId = (Long) in.readValue(Long.class.getClassLoader());
        this.orderNo = in.readString();
        this.shopName = in.readString();
        this.orderStatus = in.readInt();
        this.statusName = in.readString();
        this.orderCategory = in.readInt();
        this.orderPayWay = in.readInt();
        // The cast matches the writeSerializable call above.
        this.orderTotalPrice = (BigDecimal) in.readSerializable();
        this.orderRemark = in.readString();
        this.orderCreateTime = in.readString();
        this.orderBookTime = in.readString();
        this.orderDeliveryUsername = in.readString();
        this.orderDeliveryPhone = in.readString();
        this.orderDeliveryAddress = in.readString();
    }

    /**
     * Android looks up this field to rebuild OrderBean instances from a Parcel, e.g. when an order
     * is passed in an Intent extra.
     */
    public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
        @Override
        public OrderBean createFromParcel(Parcel source) {
            return new OrderBean(source);
        }

        @Override
        public OrderBean[] newArray(int size) {
            return new OrderBean[size];
        }
    };
}
