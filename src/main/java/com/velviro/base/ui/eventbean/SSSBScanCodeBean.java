package com.velviro.base.ui.eventbean;

/**
 * 设施设备扫码结果，经 EventBus 从 SheShiSheBeiActivity 发给 SssbDelegate
 */
public class SSSBScanCodeBean {

    private String text;

    public SSSBScanCodeBean(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
