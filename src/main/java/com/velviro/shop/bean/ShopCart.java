/*
 * Cart that maps each GoodsBean to its quantity, built on MaterialShopCartBean, which holds the
 * map and the running total count. Screens add or remove one unit at a time through the wrappers
 * here, then read counts and the total price back from the cart. Parcelling uses its own layout:
 * the total count, the number of entries, then each good followed by its quantity.
 */
package com.velviro.shop.bean;

import android.os.Parcel;
import android.support.v4.util.ArrayMap;

import com.velviro.task.bean.MaterialShopCartBean;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 购物车：商品 -> 购买数量（即商品的 MaterialShopCartBean）。商品列表、购物车弹窗共用一个实例；
 * 下单时整个放进 Intent 传给订单确认界面。
 */
public class ShopCart extends MaterialShopCartBean<GoodsBean> {

    public ShopCart() {
    }

    /**
     * @return 所有商品的总个数（两件 A、一件 B 为 3）
     */
    public int getShoppingAccount() {
        return getAccount();
    }

    /**
     * @return 商品的种数（两件 A、一件 B 为 2）
     */
    public int getGoodsAccount() {
        return getTypeAccount();
    }

    public ArrayMap<GoodsBean, Integer> getShoppingSingle() {
        return getSingleMap();
    }

    /**
     * @return 总价：各商品现价 × 数量之和
     */
    public double getShoppingTotalPrice() {
        // The sum is kept in BigDecimal and converted to double only at the end. For example, two
        // units at "12.50" and one at "3.00" give 12.50×2 + 3.00×1 = 28.00, returned as 28.0. A
        // null or blank price adds nothing, and a non-numeric price throws NumberFormatException.
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<GoodsBean, Integer> entry : getSingleMap().entrySet()) {
            String price = entry.getKey().getNewItemPrice();
            if (price != null && price.trim().length() > 0) {
                total = total.add(new BigDecimal(price.trim()).multiply(new BigDecimal(entry.getValue())));
            }
        }
        return total.doubleValue();
    }

    /**
     * 加入一件商品
     *
     * @return 是否加入成功
     */
    public boolean addShoppingSingle(GoodsBean goods) {
        return addSingleMap(goods);
    }

    /**
     * 减去一件商品，数量为 0 时移出购物车
     *
     * @return 是否减去成功（购物车里没有该商品时为 false）
     */
    public boolean subShoppingSingle(GoodsBean goods) {
        return subSingleMap(goods);
    }

    /** 商品按 Parcelable 逐个写出（父类的 writeMap 读回时还原不了商品） */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the total count, then the entry count, then each good and its quantity as pairs.
        // The Parcel constructor reads them back in this order.
        dest.writeInt(getAccount());
        dest.writeInt(getSingleMap().size());
        for (Map.Entry<GoodsBean, Integer> entry : getSingleMap().entrySet()) {
            dest.writeParcelable(entry.getKey(), flags);
            dest.writeInt(entry.getValue());
        }
    }

    protected ShopCart(Parcel in) {
        // Restores the stored total count directly instead of recounting it, so this value must
        // agree with the quantities that follow.
        setAccount(in.readInt());
        int size = in.readInt();
        // The map is pre-sized to the entry count. Each good is read with GoodsBean's class loader
        // so that its CREATOR can be found.
        ArrayMap<GoodsBean, Integer> goods = new ArrayMap<>(size);
        for (int i = 0; i < size; i++) {
            GoodsBean g = in.readParcelable(GoodsBean.class.getClassLoader());
            goods.put(g, in.readInt());
        }
        setSingleMap(goods);
    }

    public static final Creator<ShopCart> CREATOR = new Creator<ShopCart>() {
        @Override
        public ShopCart createFromParcel(Parcel source) {
            return new ShopCart(source);
        }

        @Override
        public ShopCart[] newArray(int size) {
            return new ShopCart[size];
        }
    };
}
