/*
 * Shared steps for photo-form tests: a test opens a form screen, adds photos by driving the photo
 * source dialog and answering the camera or gallery intent, then reads the dialog shown after
 * submitting. The grid's contents are read from the static lists in ImageUtils, so clearPhotos
 * runs before each test and photoCount does not count the "add" entry, which is the add tile.
 * takePhoto and pickFromGallery both go through chooseSource, which needs an add tile and returns
 * the intent the screen started for a result. Each then waits until the photo count rises.
 */
package com.velviro.casuallyphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.velviro.AppTestBase;
import com.velviro.common.util.ImageUtils;
import com.ygj.R;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.function.Function;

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
        // Both static lists are cleared so that leftovers cannot shift the add tile's index or the
        // photo count.
        ImageUtils.drr.clear();
        ImageUtils.bmp.clear();
    }

    /** 从 app 启动到主界面，切到“我的”页，点其中一行，返回打开的界面（其请求已完成；不先推进时钟，也不记下 Intent） */
    protected Activity openFromMySelf(String row) {
        Activity main = startToMain();
        clickText(main, "我的");
        clickText(main, row);
        // startedActivity is asked about the main screen, so the row's click must have started the
        // new screen from there; null means the row opened nothing.
        Activity screen = startedActivity(main);
        assertNotNull("row " + row + " opened nothing", screen);
        settle();
        return screen;
    }

    /** 让模拟时钟走过两个防连点的间隔（共 1.2 秒），再点视图 */
    protected void tap(View v) {
        passClickInterval();
        passClickInterval();
        click(v);
    }

    /**
     * 点照片格子里的添加格（最后一格），在弹出的选照片对话框里点 option 找出的一项（拍照或从相册选择），
     * 返回界面随之发出的 Intent
     */
    private ShadowActivity.IntentForResult chooseSource(Activity screen, int gridId, Function<Dialog, View> option) {
        AdapterView<?> grid = (AdapterView<?>) screen.findViewById(gridId);
        // The tile position used for the grid is the index of the "add" entry in the static path
        // list.
        int add = ImageUtils.drr.indexOf("add");
        assertTrue("no add tile in " + ImageUtils.drr, add >= 0);
        // The clock is moved past a click interval before the item click, as tap does before a
        // view click.
        passClickInterval();
        View tile = grid.getChildAt(add);
        // getChildAt gives null when the tile is not laid out, so a fresh view from the adapter is
        // passed instead; the same index serves as both position and id.
        grid.performItemClick(tile != null ? tile : grid.getAdapter().getView(add, null, grid), add, add);
        // Idling the main looper lets the click show the source dialog before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the photo source dialog is not shown", dialog != null && dialog.isShowing());
        click(option.apply(dialog));
        // No camera or gallery really runs; the shadow only records the intent, which the caller
        // later answers with receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("neither camera nor gallery was opened", started);
        return started;
    }

    /** 拍照（选照片对话框 SelectPhotoDialog 的“拍照”）：相机把照片写进界面指定的文件后返回 RESULT_OK；等照片进了格子，返回其路径 */
    protected String takePhoto(Activity screen, int gridId) throws IOException {
        return takePhoto(screen, gridId, dialog -> dialog.findViewById(R.id.id_tv_select_camera));
    }

    /** 同 takePhoto(screen, gridId)，但选照片对话框里的“拍照”一项由 cameraOption 找出 */
    protected String takePhoto(Activity screen, int gridId, Function<Dialog, View> cameraOption) throws IOException {
        ShadowActivity.IntentForResult camera = chooseSource(screen, gridId, cameraOption);
        // The camera intent names its target file in EXTRA_OUTPUT, and writing a 64 by 48 JPEG
        // there does the camera's part before RESULT_OK is sent.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(output.getPath());
        writeJpeg(file, 64, 48, Color.ORANGE.getRGB());
        // The count is taken before the result, so the wait ends only once a new photo is added,
        // whatever the grid held already.
        int before = photoCount();
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue("the photo did not reach the grid", idleUntil(() -> photoCount() > before, TIMEOUT));
        return file.getPath();
    }

    /** 从相册选：相册交回所选图片的 content Uri，查询它的 DATA 列得到图片文件；等照片进了格子 */
    protected void pickFromGallery(Activity screen, int gridId) throws IOException {
        ShadowActivity.IntentForResult gallery = chooseSource(screen, gridId, dialog -> dialog.findViewById(R.id.id_tv_select_photo));
        // The image is written to a temp file that is deleted when the JVM exits.
        File file = File.createTempFile("gallery", ".jpg");
        file.deleteOnExit();
        writeJpeg(file, 64, 48, Color.GREEN.getRGB());
        // 相册应用自己的 content Uri（媒体库的 Uri 在这里由 Robolectric 的媒体库回答，查不到这张图）
        Uri picked = Uri.parse("content://com.android.gallery3d.provider/images/" + Math.abs(file.getName().hashCode()));
        // With the cursor registered on the shadow resolver, a query for picked returns the one
        // DATA row holding the file path.
        shadowOf(screen.getContentResolver()).setCursor(picked, new DataCursor(file.getPath()));
        int before = photoCount();
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue("the picked photo did not reach the grid", idleUntil(() -> photoCount() > before, TIMEOUT));
    }

    /** 格子里的照片数（不算添加格） */
    protected int photoCount() {
        int n = ImageUtils.drr.size();
        // Example: two photo paths plus "add" give a size of 3, so 3 - 1 = 2; a list with no "add"
        // entry is counted as is.
        return ImageUtils.drr.contains("add") ? n - 1 : n;
    }

    /** 等提交成功的对话框（不是进度对话框）出现，返回它的文字 */
    protected String awaitAlertMessage() {
        return String.valueOf(shadowOf(awaitResultDialog()).getMessage());
    }

    /** 等提交的结果对话框（不是“正在提交”的进度对话框）出现，返回它 */
    protected AlertDialog awaitResultDialog() {
        // The wait's result is not checked here; if it times out, the assertNotNull below reports
        // that no dialog was shown.
        idleUntil(() -> resultDialog() != null, TIMEOUT);
        AlertDialog dialog = resultDialog();
        assertNotNull("no dialog was shown", dialog);
        return dialog;
    }

    /** 最近显示的对话框，进度对话框不算 */
    protected AlertDialog resultDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so without this check the submit progress dialog
        // would be taken for the result.
        return dialog instanceof ProgressDialog ? null : dialog;
    }

    /** 媒体库对所选图片的查询结果：一行，DATA 列为文件路径 */
    private static class DataCursor extends BaseCursor {
        private final String path;

        DataCursor(String path) {
            this.path = path;
        }

        /**
         * These overrides give one row whose DATA column is index 0 and holds the path; every
         * other column name gets -1, and getString ignores its index.
         */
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

        /**
         * There is nothing to release, so close does nothing.
         */
        @Override
        public void close() {
        }
    }
}
