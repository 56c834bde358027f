/*
 * Describes one entry in a menu: an icon resource id, a label, and the Activity class to open when
 * it is chosen. The entry can travel in a Parcel. Because a Class object is Serializable, the
 * target class goes through writeSerializable and is cast back after it is read.
 */
package com.velviro.handcar.bean;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

public class HandCarPathViewBean implements Parcelable{

    /**
     * 图标
     */
    private int itemDrawableRes;
    /**
     * 名字
     */
    private String itemName;
    /**
     * 跳转的页面指向类
     */
    private Class<? extends Activity> activityClass;

    /**
     * Builds an entry in code; the protected Parcel constructor is the only other way to create
     * one.
     */
    public HandCarPathViewBean(int itemDrawableRes,String itemName,Class<? extends Activity> activityClass){
        this.itemDrawableRes =itemDrawableRes;
        this.itemName = itemName;
        this.activityClass = activityClass;
    }



    public int getItemDrawableRes() {
        return itemDrawableRes;
    }

    public void setItemDrawableRes(int itemDrawableRes) {
        this.itemDrawableRes = itemDrawableRes;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    public void setActivityClass(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemDrawableRes);
        dest.writeString(this.itemName);
        // Class implements Serializable, so the target Activity is stored through Java
        // serialization after the int and string, and must be read back third.
        dest.writeSerializable(this.activityClass);
    }

    protected HandCarPathViewBean(Parcel in) {
        this.itemDrawableRes = in.readInt();
        this.itemName = in.readString();
        // readSerializable returns a plain Serializable; because of generic erasure only the cast
        // to Class is checked at run time, not the Activity bound.
        this.activityClass = (Class<? extends Activity>) in.readSerializable();
    }

    /**
     * Static CREATOR the Parcel framework uses to rebuild entries and typed arrays of entries.
     */
    public static final Parcelable.Creator<HandCarPathViewBean> CREATOR = new Parcelable.Creator<HandCarPathViewBean>() {
        @Override
        public HandCarPathViewBean createFromParcel(Parcel source) {
            return new HandCarPathViewBean(source);
        }

        @Override
        public HandCarPathViewBean[] newArray(int size) {
            return new HandCarPathViewBean[size];
        }
    };


}
