package com.velviro.casuallyphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AdapterView;

import android.support.v7.widget.RecyclerView;

import com.velviro.AppTestBase;
import com.velviro.base.ui.adapter.IndexAdapter;
import com.velviro.base.ui.bean.IndexSectionBean;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.ImageUtils;
import com.ygj.R;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 随手拍、内部投诉、收货的测试共用：从首页宫格或“我的”页打开界面，像相机或相册那样交回照片，读提交后的对话框。
 */
public abstract class PhotoFormTestBase extends AppTestBase {

    /** 照片列表是静态的，同一沙箱里上个测试的界面没有销毁时会留下照片 */
    @Before
    public void clearPhotos() {
        ImageUtils.drr.clear();
        ImageUtils.bmp.clear();
    }

    /** 从 app 启动到主界面，点首页宫格的入口，返回打开的界面（其请求已完成） */
    protected Activity openFromHome(String entry) {
        Activity main = startToMain();
        // 宫格可能长过屏幕：先把入口滚进来
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.id_recycler);
        List<IndexSectionBean> entries = ((IndexAdapter) grid.getAdapter()).getData();
        for (int i = 0; i < entries.size(); i++) {
            if (!entries.get(i).isHeader && entry.equals(entries.get(i).t.getFunctionName())) {
                grid.scrollToPosition(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        clickText(main, entry);
        Activity screen = startedActivity(main);
        assertNotNull("home entry " + entry + " opened nothing", screen);
        settle();
        return screen;
    }

    /** 从 app 启动到主界面，切到“我的”页，点其中一行，返回打开的界面（其请求已完成） */
    protected Activity openFromMySelf(String row) {
        Activity main = startToMain();
        clickText(main, "我的");
        clickText(main, row);
        Activity screen = startedActivity(main);
        assertNotNull("row " + row + " opened nothing", screen);
        settle();
        return screen;
    }

    /**
     * 让模拟时钟走过防连点的间隔，再点视图。上次被接受的点击时间是静态的，可能来自同一沙箱里的上个测试
     * （其模拟时钟另算），所以先等到防连点放行一次，再隔开一个间隔点击。
     */
    protected void tap(android.view.View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        while (CtUtil.isFastDoubleClick()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        click(v);
    }

    /** 点照片格子里的添加格（最后一格），在选照片对话框里点 option（拍照或从相册选择），返回界面随之发出的 Intent */
    private ShadowActivity.IntentForResult chooseSource(Activity screen, int gridId, int option) {
        AdapterView<?> grid = (AdapterView<?>) screen.findViewById(gridId);
        int add = ImageUtils.drr.indexOf("add");
        assertTrue("no add tile in " + ImageUtils.drr, add >= 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        android.view.View tile = grid.getChildAt(add);
        grid.performItemClick(tile != null ? tile : grid.getAdapter().getView(add, null, grid), add, add);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the photo source dialog is not shown", dialog != null && dialog.isShowing());
        click(dialog.findViewById(option));
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("neither camera nor gallery was opened", started);
        return started;
    }

    /** 拍照：相机把照片写进界面指定的文件后返回 RESULT_OK；等照片进了格子，返回其路径 */
    protected String takePhoto(Activity screen, int gridId) throws IOException {
        ShadowActivity.IntentForResult camera = chooseSource(screen, gridId, R.id.id_tv_select_camera);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(output.getPath());
        writeJpeg(file, Color.ORANGE);
        int before = photoCount();
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue("the photo did not reach the grid", idleUntil(() -> photoCount() > before, TIMEOUT));
        return file.getPath();
    }

    /** 从相册选：相册交回所选图片的 content Uri，查询它的 DATA 列得到图片文件；等照片进了格子 */
    protected void pickFromGallery(Activity screen, int gridId) throws IOException {
        ShadowActivity.IntentForResult gallery = chooseSource(screen, gridId, R.id.id_tv_select_photo);
        File file = File.createTempFile("gallery", ".jpg");
        file.deleteOnExit();
        writeJpeg(file, Color.GREEN);
        // 相册应用自己的 content Uri（媒体库的 Uri 在这里由 Robolectric 的媒体库回答，查不到这张图）
        Uri picked = Uri.parse("content://com.android.gallery3d.provider/images/" + Math.abs(file.getName().hashCode()));
        shadowOf(screen.getContentResolver()).setCursor(picked, new DataCursor(file.getPath()));
        int before = photoCount();
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue("the picked photo did not reach the grid", idleUntil(() -> photoCount() > before, TIMEOUT));
    }

    /** 格子里的照片数（不算添加格） */
    protected int photoCount() {
        int n = ImageUtils.drr.size();
        return ImageUtils.drr.contains("add") ? n - 1 : n;
    }

    /** 等提交成功的对话框（不是进度对话框）出现，返回它的文字 */
    protected String awaitAlertMessage() {
        idleUntil(() -> resultDialog() != null, TIMEOUT);
        AlertDialog dialog = resultDialog();
        assertNotNull("no dialog was shown", dialog);
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** 最近显示的对话框，进度对话框不算 */
    protected AlertDialog resultDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog instanceof ProgressDialog ? null : dialog;
    }

    private static void writeJpeg(File file, Color color) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ImageIO.write(image, "jpg", file);
    }

    /** 媒体库对所选图片的查询结果：一行，DATA 列为文件路径 */
    private static class DataCursor extends BaseCursor {
        private final String path;

        DataCursor(String path) {
            this.path = path;
        }

        @Override
        public boolean moveToFirst() {
            return true;
        }

        @Override
        public int getColumnIndex(String columnName) {
            return MediaStore.Images.Media.DATA.equals(columnName) ? 0 : -1;
        }

        @Override
        public String getString(int columnIndex) {
            return path;
        }

        @Override
        public void close() {
        }
    }
}
