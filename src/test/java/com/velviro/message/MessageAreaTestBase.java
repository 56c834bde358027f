/*
 * Shared base for the message, personal-page and duty-schedule tests, built on AppTestBase. Every
 * tap and returnResult ends with settle, so the next assertion sees the screen after the replies
 * to its requests have been handled. An @After hook clears process-wide statics between tests.
 * serverGet queries the stub server over plain HTTP, so a test can check server state the way
 * another device would see it, without the app.
 */
package com.velviro.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velviro.AppTestBase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 消息通知、我的、值班排班的测试共用：从首页宫格进入（经 next 建起界面），点击视图（越过防连点的间隔）并等请求完成，
 * 把被启动界面的结果交回启动它的界面，不经 app 向后端替身发请求。
 */
public abstract class MessageAreaTestBase extends AppTestBase {

    /**
     * EventBus 与界面栈（ActivityCollector）是进程内的静态对象：上个测试没有销毁的界面仍登记着，
     * 会收到下个测试的事件。测试结束时都清掉。
     */
    @After
    public void clearStatics() throws Exception {
        clearEventBusAndActivities();
    }

    /** 从 app 启动到主界面，点首页宫格的入口，返回打开的界面（经 next 建起，其请求已完成） */
    protected Activity openFromHome(String entry) {
        Activity main = startToMain();
        clickHomeEntry(main, entry);
        return next(main);
    }

    /** 把 screen（由 opener 以 lastStarted 启动）设下的结果交回 opener，等随之而来的请求完成 */
    protected void returnResult(Activity opener, Intent started, Activity screen) {
        // The result code and intent that the screen set are read from its shadow and delivered to
        // the opener's onActivityResult, because Robolectric does not pass them on by itself.
        shadowOf(opener).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    /** 点击 id 为 id 的视图，等请求完成 */
    protected void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    protected void tap(View v) {
        // A missing view fails with a clear message instead of a NullPointerException inside
        // click.
        assertNotNull("no such view", v);
        // pause runs before the click so the app's guard against quick repeated clicks does not
        // drop it; settle afterwards waits for the requests the click starts.
        pause();
        click(v);
        settle();
    }

    /** 不经 app，直接向后端替身发 GET（路径连同查询串），返回它的回答 */
    protected static JSONObject serverGet(String pathAndQuery) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + StubServer.address() + pathAndQuery).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies the body in 4096-byte chunks until read stops returning data.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The body is decoded as UTF-8 and must be a JSON object, otherwise the JSONObject
            // constructor throws; disconnect in finally runs either way.
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }
}
