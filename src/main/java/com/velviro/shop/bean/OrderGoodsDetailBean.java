/*
 * Holds one order line item (detail id, item name, price, item id, order id, quantity text and
 * whether it has been reviewed) and makes it Parcelable so it can travel in an Intent or Bundle.
 * writeToParcel and the Parcel constructor read and write the fields in the same fixed order, and
 * CREATOR uses that constructor to rebuild instances.
 */
package com.velviro.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class OrderGoodsDetailBean implements Parcelable {
    private Long orderDetailId;
    private String itemName;
    private BigDecimal itemPrice;
    private Long itemId;
    private Long orderId;
    private boolean isEvalute;//是否已评价

    /**
     * 商品数量是否为小数点值
     */
    private String itemNumbersFloat;


    /**
     * Quantity is kept as text, not a number, so any formatting or parsing is left to the caller.
     */
    private String itemNumbers;//单个商品购买数量

    public Long getOrderDetailId() {
        return orderDetailId;
    }

    public void setOrderDetailId(Long orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        // Surrounding whitespace is removed on set, so " Apple " is stored as "Apple"; null stays
        // null instead of throwing.
        this.itemName = itemName == null ? null : itemName.trim();
    }

    public BigDecimal getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(BigDecimal itemPrice) {
        this.itemPrice = itemPrice;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getItemNumbers() {
        return itemNumbers;
    }

    public String getItemNumbersFloat() {
        return itemNumbersFloat;
    }

    public void setItemNumbersFloat(String itemNumbersFloat) {
        this.itemNumbersFloat = itemNumbersFloat;
    }

    public void setItemNumbers(String itemNumbers) {
        this.itemNumbers = itemNumbers;
    }

    public void setEvalute(boolean evalute) {
        isEvalute = evalute;
    }

    public boolean isEvalute() {
        return isEvalute;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Long ids go through writeValue, which also accepts null. The write order here must
        // match the read order in the Parcel constructor exactly, or every following field is read
        // into the wrong slot.
        dest.writeValue(this.orderDetailId);
        dest.writeString(this.itemName);
        // BigDecimal has no dedicated Parcel method, so it is written as a Serializable and cast
        // back on read.
        dest.writeSerializable(this.itemPrice);
        dest.writeValue(this.itemId);
        dest.writeValue(this.orderId);
        dest.writeString(this.itemNumbers);
        dest.writeString(this.itemNumbersFloat);
        // The boolean is stored as one byte, 1 for true and 0 for false, and read back with a != 0
        // test.
        dest.writeByte(this.isEvalute ? (byte) 1 : (byte) 0);
    }

    public OrderGoodsDetailBean() {
    }

    protected OrderGoodsDetailBean(Parcel in) {
        // readValue with Long's class loader returns a boxed Long, or null if null was written.
        this.orderDetailId = (Long) in.readValue(Long.class.getClassLoader());
        this.itemName = in.readString();
        this.itemPrice = (BigDecimal) in.readSerializable();
        this.itemId = (Long) in.readValue(Long.class.getClassLoader());
        this.orderId = (Long) in.readValue(Long.class.getClassLoader());
        this.itemNumbers = in.readString();
        this.itemNumbersFloat = in.readString();
        this.isEvalute = in.readByte() != 0;
    }

    /**
     * The Parcelable framework looks up this static CREATOR to build single instances and typed
     * arrays when unparcelling.
     */
    public static final Creator<OrderGoodsDetailBean> CREATOR = new Creator<OrderGoodsDetailBean>() {
        @Override
        public OrderGoodsDetailBean createFromParcel(Parcel source) {
            return new OrderGoodsDetailBean(source);
        }

        @Override
        public OrderGoodsDetailBean[] newArray(int size) {
            return new OrderGoodsDetailBean[size];
        }
    };
}
