/*
 * Base class for turning raw data of type T into MultipleItemEntity rows. setData stores the input
 * and returns this for chaining. Subclasses read it through getData, which throws if nothing was
 * set, and fill ENTITIES in convert. clearData empties ENTITIES but leaves mData.
 */
package com.velviro.base.delegatebase.recyclers;

import java.util.ArrayList;

/**
 * 数据转换类（抽象类）
 */
public abstract class DataConverter<T> {

    protected final ArrayList<MultipleItemEntity> ENTITIES = new ArrayList<>();
    private T mData = null;

    public DataConverter setData(T data) {
        this.mData = data;
        return this;
    }

    protected T getData() {
        if (mData == null) {
            throw new NullPointerException("DATA IS NULL!");
        }
        return this.mData;
    }

    public void clearData() {
        ENTITIES.clear();
    }

    public abstract ArrayList<MultipleItemEntity> convert();
}
