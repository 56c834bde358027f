package com.velviro.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velviro.AppTestBase;
import com.velviro.base.ActivityCollector;
import com.velviro.base.ui.adapter.IndexAdapter;
import com.velviro.base.ui.bean.IndexSectionBean;
import com.ygj.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 消息通知、我的、值班排班的测试共用：从首页宫格、“我的”页或主界面的消息页进入，点击（越过防连点的间隔）、
 * 填字、点对话框按钮，把被启动界面的结果交回启动它的界面。
 */
public abstract class MessageAreaTestBase extends AppTestBase {

    /**
     * EventBus 与界面栈（ActivityCollector）是进程内的静态对象：上个测试没有销毁的界面仍登记着，
     * 会收到下个测试的事件。测试结束时都清掉。
     */
    @After
    public void clearEventBusAndActivities() throws Exception {
        ActivityCollector.newInStance().finishAllActivity();
        Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        Map<?, ?> subscribers = (Map<?, ?>) field.get(EventBus.getDefault());
        for (Object subscriber : new ArrayList<Object>(subscribers.keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** 从 app 启动到主界面，点首页宫格的入口，返回打开的界面（其请求已完成） */
    protected Activity openFromHome(String entry) {
        Activity main = startToMain();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.id_recycler);
        List<IndexSectionBean> entries = ((IndexAdapter) grid.getAdapter()).getData();
        for (int i = 0; i < entries.size(); i++) {
            if (!entries.get(i).isHeader && entry.equals(entries.get(i).t.getFunctionName())) {
                grid.scrollToPosition(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        clickText(main, entry);
        return next(main);
    }

    /** 从 app 启动到主界面，切到“我的”页，点其中一行，返回打开的界面 */
    protected Activity openFromMySelf(String row) {
        Activity main = startToMain();
        clickText(main, "我的");
        clickText(main, row);
        return next(main);
    }

    /** 最近一次 next 建起的界面的 Intent（交回结果时用） */
    protected Intent lastStarted;

    /** from 启动的下一个界面：建起、等它的请求完成后返回 */
    protected Activity next(Activity from) {
        pause();
        lastStarted = waitForStartedIntent(from, TIMEOUT);
        assertNotNull(from.getClass().getSimpleName() + " opened nothing", lastStarted);
        Activity screen = build(lastStarted);
        settle();
        return screen;
    }

    /** 把 screen（由 opener 以 lastStarted 启动）设下的结果交回 opener，等随之而来的请求完成 */
    protected void returnResult(Activity opener, Intent started, Activity screen) {
        shadowOf(opener).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    /** 推进时钟 1 秒：界面的防重复点击（CtUtil.isFastDoubleClick）放过下一次点击 */
    protected void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** 点击文字为 text 的视图，等请求完成 */
    protected void tap(Activity activity, String text) {
        pause();
        clickText(activity, text);
        settle();
    }

    /** 点击 id 为 id 的视图，等请求完成 */
    protected void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    protected void tap(View v) {
        assertNotNull("no such view", v);
        pause();
        click(v);
        settle();
    }

    /** 最近弹出的对话框中点文字为 text 的按钮，等请求完成 */
    protected void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View v = findByText(dialog.getWindow().getDecorView(), text);
        assertNotNull("dialog has no \"" + text + "\": " + dialogText(), v);
        tap(v);
    }

    /** 最近弹出、还显示着的对话框上的文字 */
    protected String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : textsOf(dialog.getWindow().getDecorView());
    }

    private String textsOf(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append(' ');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(textsOf(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** 输入框填字 */
    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 下拉刷新列表里的数据（去掉提示行的头尾） */
    protected static ListAdapter rows(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** 不经 app，直接向后端替身发 GET（路径连同查询串），返回它的回答 */
    protected static JSONObject serverGet(String pathAndQuery) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + StubServer.address() + pathAndQuery).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }
}
