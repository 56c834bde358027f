package com.velviro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velviro.base.ui.activity.SplashActivity;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.PreferencesUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * 各项工作的测试的基类：启动一次后端替身（stubserver.StubServer），每个测试前重置它的记录，
 * 把种子里的设备码写进 app 的偏好（"jkey_phone_imei"），授予 app 申请的运行时权限；
 * 并提供像启动器那样启动 app、边空转主线程边等网络、取下一个被启动的界面、按文字找视图等帮手。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** 种子里设备码（seed.json 的 employees 中 id 为 USER_ID 的记录的 code） */
    public static final String DEVICE_CODE = "YGJ-DEV-0001";
    /** 该设备登录后的用户 */
    public static final String USER_ID = "101";

    /** 默认的等待上限（毫秒，真实时间） */
    protected static final long TIMEOUT = 20000;

    @BeforeClass
    public static void startServer() {
        // 须在 app 的 Application 创建前设好 ygj.server
        StubServer.start();
    }

    @Before
    public void prepareApp() throws Exception {
        StubServer.reset();
        ShadowToast.reset();
        // 同一沙箱里的测试共用类的静态字段：还原成进程刚启动时的样子
        GlobalVariables.global_userlist = null;
        GlobalVariables.sessionID = null;
        GlobalVariables.curIndicator = 0;
        // 防连点记着上次点击的时刻（静态）；每个测试的模拟时钟从头走，故还原
        Field last = CtUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        Application app = RuntimeEnvironment.getApplication();
        PreferencesUtils.putString(app, "jkey_phone_imei", DEVICE_CODE);
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
    }

    /** 像启动器那样启动 app：启动界面 SplashActivity */
    protected SplashActivity startApp() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** 空转主线程（推进时钟 step 毫秒并执行到期的任务），直到条件成立或超时（真实时间）；返回条件是否成立 */
    protected boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** 空转主线程，直到后端替身有一阵没有请求（刚发出的请求都已回答，回答也已在主线程处理完） */
    protected void settle() {
        final long start = System.currentTimeMillis();
        idleUntil(() -> System.currentTimeMillis() - start > 500 && StubServer.quietMillis() > 400, TIMEOUT);
    }

    /** 等 from 启动下一个界面，建起并返回它（没有时为 null） */
    protected Activity startedActivity(Activity from) {
        Intent intent = waitForStartedIntent(from, TIMEOUT);
        return intent == null ? null : build(intent);
    }

    /** 等 from 启动下一个界面，返回它的 Intent（超时为 null） */
    protected Intent waitForStartedIntent(final Activity from, long timeoutMillis) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, timeoutMillis);
        return shadowOf(from).getNextStartedActivity();
    }

    /** 照 Intent 建起界面（create/start/resume/visible） */
    @SuppressWarnings("unchecked")
    protected Activity build(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 从 app 启动到主界面（CtMainActivity），等主界面的请求都完成 */
    protected Activity startToMain() {
        Activity main = startedActivity(startApp());
        settle();
        return main;
    }

    /** 界面中文字等于 text 的第一个显示着的视图，没有时为 null */
    protected View findByText(Activity activity, String text) {
        return findByText(activity.getWindow().getDecorView(), text);
    }

    protected View findByText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = findByText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** 界面上显示着的全部文字（按视图树顺序） */
    protected List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), out);
        return out;
    }

    private void collectTexts(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            String t = String.valueOf(((TextView) v).getText()).trim();
            if (!t.isEmpty()) {
                out.add(t);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), out);
            }
        }
    }

    /** 点击文字为 text 的视图（不可点时点它所在的列表项或可点的上层视图），然后空转主线程 */
    protected void clickText(Activity activity, String text) {
        View v = findByText(activity, text);
        if (v == null) {
            throw new AssertionError("no view shows \"" + text + "\" in " + visibleTexts(activity));
        }
        click(v);
    }

    protected void click(View v) {
        View target = v;
        while (!target.isClickable()) {
            ViewParent p = target.getParent();
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int pos = list.getPositionForView(target);
                list.performItemClick(target, pos, list.getItemIdAtPosition(pos));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            if (!(p instanceof View)) {
                target = v;
                break;
            }
            target = (View) p;
        }
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 最近一次 Toast 的文字 */
    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
