/*
 * Tracks a material list as a map from each item to its quantity, plus a running total in account.
 * addSingleMap and subSingleMap change both together, keeping account equal to the sum of the
 * quantities, while setAccount and setSingleMap replace either side alone. Keys match through T's
 * own equals and hashCode, so ClientMaterialBean items with the same id share one count.
 * Parcelling writes account before the map, and the Parcel constructor reads them back in that
 * order.
 */
package com.velviro.task.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;

/**
 * 材料单的bean
 *
 */

public class MaterialShopCartBean<T extends Parcelable> implements Parcelable{
    /**
     * Total of all quantities, not the number of distinct items; getTypeAccount gives that.
     */
    private int account;//材料单上的材料个数
    private ArrayMap<T,Integer> singleMap;//材料集合和数量对应

    public MaterialShopCartBean() {
        singleMap = new ArrayMap<>();
        account = 0;
    }

    protected MaterialShopCartBean(Parcel in) {
        account = in.readInt();
        singleMap = new ArrayMap<>();
        in.readMap(singleMap, ArrayMap.class.getClassLoader());
    }


    /**
     * @return 获取材料单上的材料个数
     */
    public int getAccount() {
        return account;
    }

    public void setAccount(int account) {
        this.account = account;
    }

    public ArrayMap<T, Integer> getSingleMap() {
        return singleMap;
    }

    public void setSingleMap(ArrayMap<T, Integer> singleMap) {
        this.singleMap = singleMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(account);
        dest.writeMap(singleMap);
    }

    public static final Creator<MaterialShopCartBean> CREATOR = new Creator<MaterialShopCartBean>() {
        @Override
        public MaterialShopCartBean createFromParcel(Parcel in) {
            return new MaterialShopCartBean(in);
        }

        @Override
        public MaterialShopCartBean[] newArray(int size) {
            return new MaterialShopCartBean[size];
        }
    };

    /**
     * 将对应的buyedmaterialbean放入
     *
     * @return 是否放入成功
     */
    public boolean addSingleMap(T t) {
        int number = 0;
        if (singleMap.containsKey(t))
            number = singleMap.get(t);
        else
            number = 0;
        // Pre-increments the stored count, so the first add of an item stores 1 and a second add
        // of an equal item stores 2, each add raising account by one.
        singleMap.put(t, ++number);
        ++account;
        return true;
    }

    /**
     * 将对应的buyedmaterialbean从map中减去一个，如果个数为0了，就直接清除掉
     *
     * @return 返回是否减去成功
     */
    public boolean subSingleMap(T t) {
        int number = 0;
        if (singleMap.containsKey(t))
            number = singleMap.get(t);
        else
            number = 0;
        // An item absent from the map gives false and leaves account unchanged.
        if (number <= 0)
            return false;
        else
            singleMap.put(t, --number);
        // Dropping the key at zero keeps getTypeAccount counting only items still present; a count
        // of 1 goes to 0 and the item disappears.
        if (number == 0)
            singleMap.remove(t);
        --account;
        return true;
    }

    /**
     * @return 返回材料的种数
     */
    public int getTypeAccount() {
        return singleMap.size();
    }


    public void clear(){
        account = 0;
        singleMap.clear();
    }
}
