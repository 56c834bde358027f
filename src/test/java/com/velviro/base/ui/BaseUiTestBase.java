/*
 * Helpers shared by the base.ui tests, built on AppTestBase. They fill fields and click once the
 * app's click interval has passed, and they reach a screen from the login screen. They also read
 * what the stub server stored for a phone number.
 */
package com.velviro.base.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.velviro.AppTestBase;
import com.velviro.base.ui.activity.LoginActivity;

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
        // Idling the main looper runs any work the text change posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 点击 id 的视图（先让时钟走过 app 的防重复点击间隔） */
    protected void clickId(Activity activity, int id) {
        passClickInterval();
        click(activity.findViewById(id));
    }

    /** 点击文字为 text 的视图（先让时钟走过 app 的防重复点击间隔） */
    protected void clickLater(Activity activity, String text) {
        passClickInterval();
        clickText(activity, text);
    }

    /** 以未登记的设备码 deviceCode 启动，到登录界面，点 button（“注册新用户”或“更换设备”），返回打开的界面 */
    protected Activity openFromLogin(String deviceCode, String button) {
        useDevice(deviceCode);
        Activity login = startedActivity(startApp());
        // Throwing here means a device code the server does know fails the calling test at once,
        // rather than clicking on the wrong screen.
        if (!(login instanceof LoginActivity)) {
            throw new AssertionError("expected the login screen, got " + login);
        }
        clickLater(login, button);
        // The result is whatever startedActivity gives for the activity the click started.
        return startedActivity(login);
    }

    /** 服务器最近一次发给手机号 phone 的验证码（用户从短信里读到的），没有时为 null */
    protected String captchaSentTo(String phone) {
        List<JsonObject> sent = StubServer.db().findAll("captchas", "phone", phone);
        // The last match in store order is returned, so after a resend the newest code is used.
        return sent.isEmpty() ? null : Store.str(sent.get(sent.size() - 1), "captcha");
    }

    /** 服务器上手机号为 phone 的员工，没有时为 null */
    protected JsonObject employeeWithPhone(String phone) {
        return StubServer.db().find("employees", "phone", phone);
    }
}
