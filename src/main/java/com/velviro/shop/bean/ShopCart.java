package com.velviro.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 购物车：商品 -> 购买数量。商品列表、购物车弹窗共用一个实例；下单时整个放进 Intent 传给订单确认界面。
 */
public class ShopCart implements Parcelable {

    private int shoppingAccount;//商品总个数
    private ArrayMap<GoodsBean, Integer> shoppingSingle;//商品及其数量

    public ShopCart() {
        shoppingSingle = new ArrayMap<>();
        shoppingAccount = 0;
    }

    /**
     * @return 所有商品的总个数（两件 A、一件 B 为 3）
     */
    public int getShoppingAccount() {
        return shoppingAccount;
    }

    /**
     * @return 商品的种数（两件 A、一件 B 为 2）
     */
    public int getGoodsAccount() {
        return shoppingSingle.size();
    }

    public ArrayMap<GoodsBean, Integer> getShoppingSingle() {
        return shoppingSingle;
    }

    /**
     * @return 总价：各商品现价 × 数量之和
     */
    public double getShoppingTotalPrice() {
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<GoodsBean, Integer> entry : shoppingSingle.entrySet()) {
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
        Integer number = shoppingSingle.get(goods);
        shoppingSingle.put(goods, number == null ? 1 : number + 1);
        ++shoppingAccount;
        return true;
    }

    /**
     * 减去一件商品，数量为 0 时移出购物车
     *
     * @return 是否减去成功（购物车里没有该商品时为 false）
     */
    public boolean subShoppingSingle(GoodsBean goods) {
        Integer number = shoppingSingle.get(goods);
        if (number == null || number <= 0) {
            return false;
        }
        if (number == 1) {
            shoppingSingle.remove(goods);
        } else {
            shoppingSingle.put(goods, number - 1);
        }
        --shoppingAccount;
        return true;
    }

    /**
     * 清空购物车
     */
    public void clear() {
        shoppingAccount = 0;
        shoppingSingle.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shoppingAccount);
        dest.writeInt(shoppingSingle.size());
        for (Map.Entry<GoodsBean, Integer> entry : shoppingSingle.entrySet()) {
            dest.writeParcelable(entry.getKey(), flags);
            dest.writeInt(entry.getValue());
        }
    }

    protected ShopCart(Parcel in) {
        shoppingAccount = in.readInt();
        int size = in.readInt();
        shoppingSingle = new ArrayMap<>(size);
        for (int i = 0; i < size; i++) {
            GoodsBean goods = in.readParcelable(GoodsBean.class.getClassLoader());
            shoppingSingle.put(goods, in.readInt());
        }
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
