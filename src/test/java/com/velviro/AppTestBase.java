/*
 * Base class for Robolectric tests that drive the app end to end against the stub backend.
 * startServer runs once per class, and prepareApp resets per-test state before each test. The
 * helpers launch SplashActivity, build each screen a screen starts from its Intent, and click
 * views found by their visible text. Waiting works by idling the main looper while real time
 * passes for the backend. settle, next, tap and tapInDialog end once the stub server has been
 * quiet, and pause moves the simulated clock so the app's double-click guard accepts the next
 * click.
 */
package com.velviro;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velviro.base.ActivityCollector;
import com.velviro.base.ui.activity.SplashActivity;
import com.velviro.base.ui.adapter.IndexAdapter;
import com.velviro.base.ui.bean.IndexSectionBean;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.PreferencesUtils;
import com.ygj.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 各项工作的测试的基类：启动一次后端替身（stubserver.StubServer），每个测试前重置它的记录，
 * 把种子里的设备码写进 app 的偏好（"jkey_phone_imei"），授予 app 申请的运行时权限；
 * 并提供像启动器那样启动 app、边空转主线程边等网络、取下一个被启动的界面、按文字找视图、从首页宫格或“我的”页进入、
 * 点对话框与选择器等帮手。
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
        // Clears what the stub server recorded during the previous test, so each test sees only
        // its own requests.
        StubServer.reset();
        ShadowToast.reset();
        // 同一沙箱里的测试共用类的静态字段：还原成进程刚启动时的样子
        GlobalVariables.global_userlist = null;
        GlobalVariables.sessionID = null;
        GlobalVariables.curIndicator = 0;
        // 防连点记着上次点击的时刻（静态）；每个测试的模拟时钟从头走，故还原
        Field last = CtUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // This is a time far in the past: half of Long.MIN_VALUE. Subtracting it from a
        // non-negative clock reading stays positive without overflowing, whereas Long.MIN_VALUE
        // itself would wrap to a negative difference.
        last.setLong(null, Long.MIN_VALUE / 2);
        Application app = RuntimeEnvironment.getApplication();
        useDevice(DEVICE_CODE);
        // Grants exactly the permissions the manifest requests, read from the package info. The
        // null check covers a manifest that requests none.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
    }

    /** 以设备码 code 启动 app（写进 app 的偏好；须在启动 app 前） */
    protected static void useDevice(String code) {
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "jkey_phone_imei", code);
    }

    /**
     * EventBus 与界面栈（ActivityCollector）是进程内的静态对象：上个测试没有销毁的界面仍登记着，
     * 会收到下个测试的事件。用到它们的测试在结束时（@After）调用：结束所有界面，注销所有订阅者。
     */
    protected static void clearEventBusAndActivities() throws Exception {
        ActivityCollector.newInStance().finishAllActivity();
        // The registered subscribers are the keys of EventBus's private typesBySubscriber map,
        // read by reflection.
        Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        Map<?, ?> subscribers = (Map<?, ?>) field.get(EventBus.getDefault());
        // The keys are copied before the loop because unregister removes entries from this same
        // map while it is being walked.
        for (Object subscriber : new ArrayList<Object>(subscribers.keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** 像启动器那样启动 app：启动界面 SplashActivity */
    protected SplashActivity startApp() {
        // setup() runs create, start and resume and makes the activity visible, as a launcher
        // start would.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** 空转主线程（推进时钟 step 毫秒并执行到期的任务），直到条件成立或超时（真实时间）；返回条件是否成立 */
    protected boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
        // The deadline is in real time, not simulated time, because backend replies arrive on
        // other threads at real speed.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The condition is checked before the deadline, so a condition that holds on the last
            // pass still counts as success.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // The short real sleep gives network threads time to deliver replies. The simulated
            // clock then moves 100 ms, so posted delays and timeouts in the app come due.
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** 空转主线程，直到后端替身有一阵没有请求（刚发出的请求都已回答，回答也已在主线程处理完） */
    protected void settle() {
        final long start = System.currentTimeMillis();
        // Waits at least 500 ms of real time so freshly sent requests have reached the server,
        // then until the stub has seen no request for 400 ms. The boolean from idleUntil is
        // ignored, so settle returns after TIMEOUT even if traffic never stops.
        idleUntil(() -> System.currentTimeMillis() - start > 500 && StubServer.quietMillis() > 400, TIMEOUT);
    }

    /** 等 from 启动下一个界面，建起并返回它（没有时为 null） */
    protected Activity startedActivity(Activity from) {
        Intent intent = waitForStartedIntent(from, TIMEOUT);
        return intent == null ? null : build(intent);
    }

    /** 等 from 启动下一个界面，返回它的 Intent（超时为 null） */
    protected Intent waitForStartedIntent(final Activity from, long timeoutMillis) {
        // peek leaves the Intent queued while waiting, and getNextStartedActivity then takes it
        // off the queue. Each started screen is therefore returned only once, and null comes back
        // on timeout.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, timeoutMillis);
        return shadowOf(from).getNextStartedActivity();
    }

    /** 本测试 build 建起的界面 */
    private final List<ActivityController<? extends Activity>> builtScreens = new ArrayList<>();

    /** 照 Intent 建起界面（create/start/resume/visible） */
    @SuppressWarnings("unchecked")
    protected Activity build(Intent intent) {
        try {
            // The Intent must name an explicit component, because the activity class is loaded
            // from its class name.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
            // Kept so that destroyScreens can tear this screen down at the end of the test.
            builtScreens.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 销毁本测试 build 建起的界面：它们的定时任务不再在后面的测试里运行 */
    protected void destroyScreens() {
        for (ActivityController<? extends Activity> screen : builtScreens) {
            // Each screen built in this test is paused, stopped and destroyed in lifecycle order.
            screen.pause().stop().destroy();
        }
    }

    /** 从 app 启动到主界面（CtMainActivity），等主界面的请求都完成 */
    protected Activity startToMain() {
        Activity main = startedActivity(startApp());
        settle();
        return main;
    }

    /** 在主界面的首页宫格里点入口 entry（宫格可能长过屏幕：先把入口滚进来），然后空转主线程 */
    protected void clickHomeEntry(Activity main, String entry) {
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.id_recycler);
        List<IndexSectionBean> entries = ((IndexAdapter) grid.getAdapter()).getData();
        for (int i = 0; i < entries.size(); i++) {
            // Header entries are skipped. The loop does not stop at a match, so with duplicate
            // names the grid ends scrolled to the last one.
            if (!entries.get(i).isHeader && entry.equals(entries.get(i).t.getFunctionName())) {
                grid.scrollToPosition(i);
            }
        }
        // Idling lets the RecyclerView lay out the scrolled-in rows before findByText looks for
        // the entry.
        shadowOf(Looper.getMainLooper()).idle();
        clickText(main, entry);
    }

    /** 从 app 启动到主界面，点首页宫格的入口，返回打开的界面（其请求已完成） */
    protected Activity openFromHome(String entry) {
        Activity screen = startFromHome(entry);
        settle();
        return screen;
    }

    /** 同 openFromHome，但界面刚建起即返回（不等它的请求，模拟时钟也不再走） */
    protected Activity startFromHome(String entry) {
        Activity main = startToMain();
        clickHomeEntry(main, entry);
        Activity screen = startedActivity(main);
        assertNotNull("home entry " + entry + " opened nothing", screen);
        return screen;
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

    /** 推进时钟 1 秒：界面的防重复点击（CtUtil.isFastDoubleClick）放过下一次点击 */
    protected void pause() {
        // The second passes only on the simulated main-looper clock; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** app 的 CtUtil.isFastDoubleClick 按（Robolectric 的）系统时钟算间隔：让主线程时钟走过 0.6 秒 */
    protected void passClickInterval() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** 点击文字为 text 的视图，等请求完成 */
    protected void tap(Activity activity, String text) {
        pause();
        clickText(activity, text);
        settle();
    }

    /** 界面中文字等于 text 的第一个显示着的视图，没有时为 null */
    protected View findByText(Activity activity, String text) {
        return findByText(activity.getWindow().getDecorView(), text);
    }

    protected View findByText(View root, String text) {
        // The search is depth-first and pre-order: a view is tested before its children, and the
        // first shown exact match in child order wins. The whole text is compared, so partial
        // matches or matches with extra spaces do not count.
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
        // A hidden view hides its whole subtree, so the walk stops here; texts are trimmed, and
        // empty ones are dropped.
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
        // Climbs from the text view until it finds a clickable ancestor. A list row is the
        // exception: when the parent is an AdapterView, the row is clicked through
        // performItemClick with its position and id, which is what reaches the list's item
        // listener.
        while (!target.isClickable()) {
            ViewParent p = target.getParent();
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int pos = list.getPositionForView(target);
                list.performItemClick(target, pos, list.getItemIdAtPosition(pos));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            // If the top of the view tree is reached with nothing clickable, the original view is
            // used, and its performClick still runs any listener set on it.
            if (!(p instanceof View)) {
                target = v;
                break;
            }
            target = (View) p;
        }
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 界面中 id 文字视图的文字 */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** root 之下 id 文字视图的文字 */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 输入框填字 */
    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** 下拉刷新列表里的数据（去掉提示行的头尾） */
    protected static ListAdapter listData(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // Header and footer rows wrap the real adapter; unwrapping returns the data adapter, so
        // counts and positions exclude those rows.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * 像用户那样拉可刷新的列表 content（包在 PullToRefreshBase 或 SmartRefreshLayout 里）：用手指竖直拖它，
     * 先拖到顶端（up 为 false）或底端（up 为 true），再拖一下松手——下拉刷新、上拉加载下一页；等请求完成
     */
    protected void pull(View content, boolean up) {
        // Drags at most 20 times while the content can still scroll in the pull direction. Here 1
        // asks whether it can scroll further down and -1 whether it can scroll further up.
        for (int i = 0; i < 20 && content.canScrollVertically(up ? 1 : -1); i++) {
            drag((View) content.getParent(), up);
        }
        // Once the edge is reached, one extra drag on the parent container is the pull that starts
        // the refresh or the load of the next page.
        drag((View) content.getParent(), up);
        settle();
    }

    /** 断网时做一次 pull，之后网络恢复 */
    protected void pullOffline(View content, boolean up) {
        int online = GlobalVariables.net_mode;
        // The net mode is set to 0 for the duration of the pull. finally restores the saved mode
        // even when the pull fails an assertion.
        GlobalVariables.net_mode = 0;
        try {
            pull(content, up);
        } finally {
            GlobalVariables.net_mode = online;
        }
    }

    /** 在 view 上按下、竖直移动 100dp（up 为 true 时向上）、抬起，再让滚动停下 */
    private void drag(View view, boolean up) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Converts 100 dp to pixels: with density 1.5 the finger moves 150 px in total, 15 px per
        // move event.
        float dy = (up ? -100 : 100) * view.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten move events 20 ms apart in event time, so the last move lands at 200 ms and the
        // release at 220 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
        pause();
    }

    /** 最近弹出、还显示着的对话框上的文字 */
    protected String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string, not null, when no dialog was shown or the latest one has been
        // dismissed, so callers can test its contents directly.
        return dialog == null || !dialog.isShowing() ? "" : textsOf(dialog.getWindow().getDecorView());
    }

    private static String textsOf(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            // Every TextView is included whether shown or not, each followed by a space, in
            // view-tree order.
            sb.append(((TextView) v).getText()).append(' ');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(textsOf(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** 最近弹出的对话框中文字为 text 的视图 */
    protected View dialogView(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View v = findByText(dialog.getWindow().getDecorView(), text);
        assertNotNull("dialog has no \"" + text + "\": " + dialogText(), v);
        return v;
    }

    /** 最近弹出的对话框中点文字为 text 的按钮，等请求完成 */
    protected void tapInDialog(String text) {
        View v = dialogView(text);
        pause();
        click(v);
        settle();
    }

    /** 正显示着的选择器（对话框） */
    protected Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no picker is shown", dialog != null && dialog.isShowing());
        return dialog;
    }

    /** 在显示着的选项选择器里点选 option，再点“确定” */
    protected void chooseOption(String option) {
        Dialog dialog = shownDialog();
        View v = findByText(dialog.getWindow().getDecorView(), option);
        assertNotNull("the picker does not offer " + option, v);
        click(v);
        click(findByText(dialog.getWindow().getDecorView(), "确定"));
    }

    /** 对话框里的各个滚轮（按视图树顺序） */
    protected static List<NumberPicker> numberPickers(Dialog dialog) {
        List<NumberPicker> out = new ArrayList<>();
        collectPickers(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collectPickers(View v, List<NumberPicker> out) {
        // A NumberPicker's own children are not searched, so only the outer pickers are collected.
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectPickers(g.getChildAt(i), out);
            }
        }
    }

    /**
     * 信标广播的字节（flags + iBeacon 厂商数据），即扫描结果 ScanRecord 的原始内容
     */
    public static byte[] advertisement(String proximityUuid, int major, int minor, int txPower) {
        UUID uuid = UUID.fromString(proximityUuid);
        byte[] b = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, b, 0, head.length);
        for (int k = 0; k < 8; k++) {
            // Bytes 9 to 24 hold the UUID big-endian. k = 0 takes the top eight bits of each half,
            // so the most significant half fills bytes 9 to 16 and the least significant half
            // fills bytes 17 to 24.
            b[9 + k] = (byte) (uuid.getMostSignificantBits() >>> (56 - 8 * k));
            b[17 + k] = (byte) (uuid.getLeastSignificantBits() >>> (56 - 8 * k));
        }
        // Major and minor are stored high byte first: a major of 0x1234 gives 0x12 and then 0x34.
        b[25] = (byte) (major >> 8);
        b[26] = (byte) major;
        b[27] = (byte) (minor >> 8);
        b[28] = (byte) minor;
        // Only the low byte of txPower is kept; -59 is stored as 0xC5 in two's complement.
        b[29] = (byte) txPower;
        return b;
    }

    /** 把 width x height、整张为颜色 rgb 的图写成 JPEG 文件（像相机、相册、裁剪交回的照片） */
    protected static void writeJpeg(File file, int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(image, "jpg", file);
    }

    /** 最近一次 Toast 的文字 */
    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupted flag that Thread.sleep cleared, so callers such as
            // idleUntil can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
