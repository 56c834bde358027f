/*
 * Holds the community's bluetooth and face config as the raw n1, c1 and c2 values from the server,
 * along with eight flags, one per function for each of bluetooth and face. IndexFragment reads n1
 * and the flags to decide which work entries to show. c1 and c2 have getters only, and only the
 * flags and n1 have setters.
 */
package com.velviro.base.ui.bean;

/**
 * 小区的蓝牙/人脸功能配置（ApiService.queryBTFSelect 的 result）：
 * {"n1": 1, "c1": "1111", "c2": "1010"}
 * n1：1 为启用配置；c1：各功能是否需要蓝牙，c2：各功能是否需要人脸验证，
 * 按位置读：0 考勤，1 会议，2 值班，3 巡查，'1' 为开启。下面的布尔值由 CtMainActivity 从 c1/c2 算出。
 */
public class BTFConfigBean {

    /**
     * Only 1 turns on the four gated index entries in IndexFragment; any other value hides them
     * whatever c1 and c2 hold.
     */
    private int n1;
    /**
     * Read one character per function. Example: "1010" gives bluetooth for attendance and duty
     * only.
     */
    private String c1;
    private String c2;

    /**
     * All eight flags start as false, so the matching entries stay hidden until the flags are set.
     */
    private boolean c1KaoQin0;
    private boolean c1HuiYi1;
    private boolean c1ZhiBan2;
    private boolean c1XunCha3;
    private boolean c2KaoQin0;
    private boolean c2HuiYi1;
    private boolean c2ZhiBan2;
    private boolean c2XunCha3;

    public int getN1() {
        return n1;
    }

    public void setN1(int n1) {
        this.n1 = n1;
    }

    public String getC1() {
        return c1;
    }

    public String getC2() {
        return c2;
    }

    public boolean isC1KaoQin0() {
        return c1KaoQin0;
    }

    public void setC1KaoQin0(boolean c1KaoQin0) {
        this.c1KaoQin0 = c1KaoQin0;
    }

    public boolean isC1HuiYi1() {
        return c1HuiYi1;
    }

    public void setC1HuiYi1(boolean c1HuiYi1) {
        this.c1HuiYi1 = c1HuiYi1;
    }

    public boolean isC1ZhiBan2() {
        return c1ZhiBan2;
    }

    public void setC1ZhiBan2(boolean c1ZhiBan2) {
        this.c1ZhiBan2 = c1ZhiBan2;
    }

    public boolean isC1XunCha3() {
        return c1XunCha3;
    }

    public void setC1XunCha3(boolean c1XunCha3) {
        this.c1XunCha3 = c1XunCha3;
    }

    public boolean isC2KaoQin0() {
        return c2KaoQin0;
    }

    public void setC2KaoQin0(boolean c2KaoQin0) {
        this.c2KaoQin0 = c2KaoQin0;
    }

    public boolean isC2HuiYi1() {
        return c2HuiYi1;
    }

    public void setC2HuiYi1(boolean c2HuiYi1) {
        this.c2HuiYi1 = c2HuiYi1;
    }

    public boolean isC2ZhiBan2() {
        return c2ZhiBan2;
    }

    public void setC2ZhiBan2(boolean c2ZhiBan2) {
        this.c2ZhiBan2 = c2ZhiBan2;
    }

    public boolean isC2XunCha3() {
        return c2XunCha3;
    }

    public void setC2XunCha3(boolean c2XunCha3) {
        this.c2XunCha3 = c2XunCha3;
    }
}
