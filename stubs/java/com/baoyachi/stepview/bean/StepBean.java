/*
 * Stand-in for StepView (com.baoyachi.stepview): only what this app's screens call, written from
 * those callers.
 */
package com.baoyachi.stepview.bean;

/**
 * 一个步骤：名称与状态（1 已完成，0 进行中，-1 未开始）
 */
public class StepBean {
    public static final int STEP_UNDO = -1;
    public static final int STEP_CURRENT = 0;
    public static final int STEP_COMPLETED = 1;

    private final String name;
    private final int state;

    public StepBean(String name, int state) {
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }
}
