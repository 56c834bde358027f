/*
 * Creates a BaseModel by reflection from a fully qualified class name; the class needs an
 * accessible no-argument constructor.
 */
package com.velviro.retrofitrxjavalibrary.mvp.manager;

import com.velviro.retrofitrxjavalibrary.mvp.base.BaseModel;

/**
 * 按类名创建 Model
 */
public class DataModel {

    public static BaseModel request(String token) {
        try {
            return (BaseModel) Class.forName(token).newInstance();
        } catch (Exception e) {
            // Any failure, from an unknown name to a class that cannot be instantiated or cast,
            // becomes an IllegalArgumentException carrying the name and cause.
            throw new IllegalArgumentException("no model " + token, e);
        }
    }
}
