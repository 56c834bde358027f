/*
 * Pairs each ticket status with an int value and a Chinese label; NOFINISH comes last with value
 * -2, so neither ordinal() nor declaration order matches the values.
 */
package com.velviro.task.bean;

public enum TicketStatus {
    DISPATCH(0, "派单"),
    EXECUTION(1, "执行"),
    CHECKING(2, "验收"),
    RETURNVISIT(3, "回访"),
    FINISH(4, "完成"),
    CLOSED(5, "关闭"),
    NOFINISH(-2, "未完成"),
    ;
    private int value;
    private String name;

    /**
     * getName returns the label, so FINISH.getName() is "完成" rather than the built-in name()
     * "FINISH".
     */
    private TicketStatus(int value, String name) {
        setValue(value);
        setName(name);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
