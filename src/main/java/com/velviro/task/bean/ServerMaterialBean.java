/*
 * Parcelable material record whose server fields are read through getters; only numbers can be set
 * from outside. writeToParcel and CREATOR must keep the same six-field order (id, name, model,
 * unit, store, numbers), since a Parcel is read back by position.
 */
package com.velviro.task.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务器的物料（dictipAction!queryAll.action 的一项）：名称、型号、单位、库存；
 * numbers 为领用数量，提交领料单时写入
 */
public class ServerMaterialBean implements Parcelable {

    private Long id;
    private String name;
    private String model;
    private String unit;
    private int store;
    private String numbers;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public String getUnit() {
        return unit;
    }

    public int getStore() {
        return store;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with the value, so a null id survives the round trip, which
        // writeLong could not carry.
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.model);
        dest.writeString(this.unit);
        dest.writeInt(this.store);
        // numbers travels as text and stays null when it was never set.
        dest.writeString(this.numbers);
    }

    public static final Creator<ServerMaterialBean> CREATOR = new Creator<ServerMaterialBean>() {
        @Override
        public ServerMaterialBean createFromParcel(Parcel source) {
            ServerMaterialBean bean = new ServerMaterialBean();
            // Reads the boxed Long back to match the writeValue call in writeToParcel.
            bean.id = (Long) source.readValue(Long.class.getClassLoader());
            bean.name = source.readString();
            bean.model = source.readString();
            bean.unit = source.readString();
            bean.store = source.readInt();
            bean.numbers = source.readString();
            return bean;
        }

        @Override
        public ServerMaterialBean[] newArray(int size) {
            return new ServerMaterialBean[size];
        }
    };
}
