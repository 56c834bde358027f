/*
 * Keeps one process-wide stack of live activities in a static field, reached through a lazily
 * created singleton. BaseActivity adds each activity in onCreate and removes it in onDestroy. The
 * finish methods both take an activity off the stack and ask it to finish, so a caller can close
 * the top screen, every screen of one class, or all of them.
 */
package com.velviro.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 栈管理：BaseActivity 创建时入栈、销毁时出栈，用于关闭指定界面或退出应用
 */
public class ActivityCollector {

    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static ActivityCollector instance;

    private ActivityCollector() {
    }

    public static ActivityCollector newInStance() {
        if (instance == null) {
            instance = new ActivityCollector();
        }
        return instance;
    }

    /**
     * 添加Activity到栈（已在栈中的不重复添加）
     */
    public void addActivity(Activity activity) {
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * 从栈中移除Activity（不关闭）
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束当前Activity（栈顶）
     */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            // lastElement is the most recently added activity; an empty stack does nothing.
            finishActivity(activityStack.lastElement());
        }
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束指定类名的所有Activity
     */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy because finishActivity removes entries from the stack during the
        // loop; the class must match exactly, so subclasses are not finished.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop, not during it; later removeActivity calls from onDestroy then
        // find nothing, and Stack.remove does nothing in that case.
        activityStack.clear();
    }

    /**
     * 退出应用程序
     */
    public void AppExit(Context context) {
        finishAllActivity();
    }
}
