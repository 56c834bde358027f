package com.velviro.shop.bean;

/**
 * 商品留言（ApiService.queryEvaluateList 的 result 元素）：
 * <pre>
 * {"userName": "张伟", "star": 4, "description": "油品不错", "createTime": "2018-05-02 09:30:00"}
 * </pre>
 * 留言由 ApiService.addEvaluate 提交（userName、star、description）。
 */
public class ItemEvaluateInfoBean {

    private String userName;
    private int star;//星级 1-5
    private String description;
    private String createTime;

    public String getUserName() {
        return userName;
    }

    public int getStar() {
        return star;
    }

    public String getDescription() {
        return description;
    }

    public String getCreateTime() {
        return createTime;
    }
}
