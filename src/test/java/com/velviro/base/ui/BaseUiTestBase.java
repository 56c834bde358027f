package com.velviro.base.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velviro.AppTestBase;
import com.velviro.common.util.RC4;

import java.util.List;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import stubserver.Store;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * base.ui 各项测试共用：填写输入框、等待防重复点击的间隔、读服务器发给某手机号的验证码。
 */
public abstract class BaseUiTestBase extends AppTestBase {

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** 在输入框 id 中填入 text */
    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 点击 id 的视图（先等过 app 的防重复点击间隔） */
    protected void clickId(Activity activity, int id) {
        sleep(600);
        click(activity.findViewById(id));
    }

    /** 点击文字为 text 的视图（先等过 app 的防重复点击间隔） */
    protected void clickLater(Activity activity, String text) {
        sleep(600);
        clickText(activity, text);
    }

    /** 服务器最近一次发给手机号 phone 的验证码（用户从短信里读到的），没有时为 null */
    protected String captchaSentTo(String phone) {
        List<JsonObject> sent = StubServer.db().findAll("captchas", "phone", phone);
        return sent.isEmpty() ? null : Store.str(sent.get(sent.size() - 1), "captcha");
    }

    /** 服务器上手机号为 phone 的员工，没有时为 null */
    protected JsonObject employeeWithPhone(String phone) {
        return StubServer.db().find("employees", "phone", phone);
    }

    /** 像 app 那样加密的手机号（请求里的 phone） */
    protected static String encrypted(String phone) {
        return RC4.rc4(phone, "");
    }

    /** 等 from 启动下一个界面，它的 Intent 须是 cls 的 */
    protected Intent nextIntentOf(Activity from, Class<?> cls) {
        Intent intent = waitForStartedIntent(from, TIMEOUT);
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        return intent;
    }
}
