/*
 * Read-only line of a material requisition: the boxed cinId may be null, and numbers defaults to
 * 0.
 */
package com.velviro.task.bean;

/**
 * 物料领用单的一行（MaterialTicketAction!getMaterialTicketDetail.action）：物料 id 与数量
 */
public class ClientMaterialDetailBean {

    private Long cinId;
    private int numbers;

    public Long getCinId() {
        return cinId;
    }

    public int getNumbers() {
        return numbers;
    }
}
