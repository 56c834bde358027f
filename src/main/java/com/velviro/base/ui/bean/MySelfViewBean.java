/*
 * Holds one item on the "me" page: an icon resource id, a name and the activity class to open, all
 * set through setters and null or zero until then.
 */
package com.velviro.base.ui.bean;

/**
 * “我的”页的一个功能项：图标、名称、点击后打开的界面
 */
public class MySelfViewBean {

    private int functionPics;
    private String functionName;
    /**
     * A wildcard Class, so any activity class can be stored without a raw-type warning.
     */
    private Class<?> activityClass;

    public int getFunctionPics() {
        return functionPics;
    }

    public void setFunctionPics(int functionPics) {
        this.functionPics = functionPics;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public void setActivityClass(Class<?> activityClass) {
        this.activityClass = activityClass;
    }
}
