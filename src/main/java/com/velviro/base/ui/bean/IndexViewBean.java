/*
 * Holds one home-screen entry as given to its constructor: a title, a drawable resource id and the
 * activity class that IndexFragment opens on click.
 */
package com.velviro.base.ui.bean;

import java.io.Serializable;

/**
 * 首页功能入口：名称、图标及点击后打开的页面
 */
public class IndexViewBean implements Serializable {

    private String functionName;
    private int functionPics;
    /**
     * A raw Class, passed as-is to an Intent; Class is Serializable, so the bean stays
     * serializable.
     */
    private Class activityClass;

    public IndexViewBean(String functionName, int functionPics, Class activityClass) {
        this.functionName = functionName;
        this.functionPics = functionPics;
        this.activityClass = activityClass;
    }

    public String getFunctionName() {
        return functionName;
    }

    public int getFunctionPics() {
        return functionPics;
    }

    public Class getActivityClass() {
        return activityClass;
    }
}
