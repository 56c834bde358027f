/*
 * Product record parsed from responses and passed between screens as a Parcelable. Identity rests
 * on itemId alone: equals and hashCode ignore price, stock and purchase quantity, so a freshly
 * fetched copy matches one already stored in a set or map. The two purchase-quantity fields are
 * the only ones with setters; the rest are set by parsing or from a parcel.
 */
package com.velviro.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品（ApiService.queryNewsList / querySearchList 的 result 元素，queryNewsById 的 result）：
 * <pre>
 * {"itemId": 21, "shopId": 189, "itemName": "92号汽油", "itemDesc": "...", "imgUrl": "http://...",
 *  "itemPrice": "7.50", "newItemPrice": "7.20", "itemStocks": 100, "itemSeq": 12}
 * </pre>
 * 下单时整个商品列表转成 json 提交，itemNumbers / itemNumbersFloat 为购买数量。
 * 购物车（ShopCart）以商品为键，同一 itemId 即同一商品（刷新列表后新取到的对象仍对得上购物车里的）。
 */
public class GoodsBean implements Parcelable {

    /**
     * Null when the response has no id; such a bean equals only itself.
     */
    private Long itemId;
    private Long shopId;
    private String itemName;
    private String itemDesc;
    private String imgUrl;
    private String itemPrice;//原价
    private String newItemPrice;//现价
    private int itemStocks;//库存
    private int itemSeq;//销量
    private String itemNumbers;//购买数量
    private String itemNumbersFloat;//购买数量（小数，如加油的升数）

    public Long getItemId() {
        return itemId;
    }

    public Long getShopId() {
        return shopId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public String getNewItemPrice() {
        return newItemPrice;
    }

    public int getItemStocks() {
        return itemStocks;
    }

    public int getItemSeq() {
        return itemSeq;
    }

    /**
     * itemNumbers has no getter here; it is still written to and read from the parcel, so it
     * travels with the bean.
     */
    public void setItemNumbers(String itemNumbers) {
        this.itemNumbers = itemNumbers;
    }

    public String getItemNumbersFloat() {
        return itemNumbersFloat;
    }

    public void setItemNumbersFloat(String itemNumbersFloat) {
        this.itemNumbersFloat = itemNumbersFloat;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GoodsBean)) {
            return false;
        }
        GoodsBean other = (GoodsBean) o;
        // A null itemId makes the bean unequal to every other object, even another bean with a
        // null id. Two beans with itemId 21 and different prices are equal.
        return itemId != null && itemId.equals(other.itemId);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal beans share an itemId and so a hash; null ids hash to 0
        // but never compare equal.
        return itemId == null ? 0 : itemId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two Long ids go through writeValue so null survives, while the ints use writeInt and
        // cannot be null; the order of all eleven fields must match the read constructor exactly.
        dest.writeValue(this.itemId);
        dest.writeValue(this.shopId);
        dest.writeString(this.itemName);
        dest.writeString(this.itemDesc);
        dest.writeString(this.imgUrl);
        dest.writeString(this.itemPrice);
        dest.writeString(this.newItemPrice);
        dest.writeInt(this.itemStocks);
        dest.writeInt(this.itemSeq);
        dest.writeString(this.itemNumbers);
        dest.writeString(this.itemNumbersFloat);
    }

    public GoodsBean() {
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them.
     */
    protected GoodsBean(Parcel in) {
        this.itemId = (Long) in.readValue(Long.class.getClassLoader());
        this.shopId = (Long) in.readValue(Long.class.getClassLoader());
        this.itemName = in.readString();
        this.itemDesc = in.readString();
        this.imgUrl = in.readString();
        this.itemPrice = in.readString();
        this.newItemPrice = in.readString();
        this.itemStocks = in.readInt();
        this.itemSeq = in.readInt();
        this.itemNumbers = in.readString();
        this.itemNumbersFloat = in.readString();
    }

    public static final Creator<GoodsBean> CREATOR = new Creator<GoodsBean>() {
        @Override
        public GoodsBean createFromParcel(Parcel source) {
            return new GoodsBean(source);
        }

        @Override
        public GoodsBean[] newArray(int size) {
            return new GoodsBean[size];
        }
    };
}
