/*
 * Carries what the payment success screen shows, passed to it as a Parcelable: the entered amount,
 * the total due, the payment time and the goods bought. The two amounts and the time are already
 * formatted strings, so they are shown as given. The goods list is written as a typed list and
 * rebuilt with GoodsBean.CREATOR. The Parcel constructor must read fields in the order
 * writeToParcel writes them.
 */
package com.velviro.shop.bean.ranyou;

import android.os.Parcel;
import android.os.Parcelable;

import com.velviro.shop.bean.GoodsBean;

import java.util.List;

/**
 * 支付成功界面（ShopPaySuccessActivity）显示的内容：加油金额、应付总额、购买的商品和支付时间
 */
public class ShopPaySuccessBean implements Parcelable {

    private String idTvMoney;//输入的金额
    private String idTvMoneyDetail;//应付总额
    private String idTvDate;//支付时间
    private List<GoodsBean> mShopOrderItemServiceList;

    public ShopPaySuccessBean() {
    }

    public String getIdTvMoney() {
        return idTvMoney;
    }

    public void setIdTvMoney(String idTvMoney) {
        this.idTvMoney = idTvMoney;
    }

    public String getIdTvMoneyDetail() {
        return idTvMoneyDetail;
    }

    public void setIdTvMoneyDetail(String idTvMoneyDetail) {
        this.idTvMoneyDetail = idTvMoneyDetail;
    }

    public String getIdTvDate() {
        return idTvDate;
    }

    public void setIdTvDate(String idTvDate) {
        this.idTvDate = idTvDate;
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
        dest.writeString(this.idTvMoney);
        dest.writeString(this.idTvMoneyDetail);
        dest.writeString(this.idTvDate);
        // A typed list parcels each GoodsBean through its own writeToParcel, and a null list comes
        // back as null.
        dest.writeTypedList(this.mShopOrderItemServiceList);
    }

    protected ShopPaySuccessBean(Parcel in) {
        this.idTvMoney = in.readString();
        this.idTvMoneyDetail = in.readString();
        this.idTvDate = in.readString();
        this.mShopOrderItemServiceList = in.createTypedArrayList(GoodsBean.CREATOR);
    }

    public static final Creator<ShopPaySuccessBean> CREATOR = new Creator<ShopPaySuccessBean>() {
        @Override
        public ShopPaySuccessBean createFromParcel(Parcel source) {
            return new ShopPaySuccessBean(source);
        }

        @Override
        public ShopPaySuccessBean[] newArray(int size) {
            return new ShopPaySuccessBean[size];
        }
    };
}
