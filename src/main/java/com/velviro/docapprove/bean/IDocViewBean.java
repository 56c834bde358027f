package com.velviro.docapprove.bean;

/**
 * 文档预览服务上传文档的回答（ApiService.oaFileUpload）：
 * <pre>
 * {"code": "1", "uuid": "a1b2c3", "desc": "..."}
 * </pre>
 * code 为 1 时成功，uuid 为文档编号；否则 desc 为出错说明。
 */
public class IDocViewBean {

    private String code;
    private String uuid;
    private String desc;

    public String getCode() {
        return code;
    }

    public String getUuid() {
        return uuid;
    }

    public String getDesc() {
        return desc;
    }
}
