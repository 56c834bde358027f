/*
 * Provides the shared helpers for facility tests: opening the facility screen from the home grid,
 * tapping visible text or ids, and reading visible views. Since the pages are stacked fragments of
 * one activity, the same id can appear several times. Every id lookup goes through the private
 * tree walk, which returns only a view that is shown. Each tap is followed by settle so requests
 * finish before assertions.
 */
package com.velviro.sssb;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviro.casuallyphoto.PhotoFormTestBase;
import com.ygj.R;

import java.io.IOException;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 设施设备的测试共用：从首页宫格打开设施设备，点显示着的文字并等请求完成，读显示着的视图。
 * 设施设备的各页是同一界面里层叠的 Fragment，同一个 id 可有几个视图，只认显示着的那个。
 */
public abstract class SssbTestBase extends PhotoFormTestBase {

    /** 从 app 启动经首页宫格打开设施设备（SheShiSheBeiActivity），等分类与第一类的设备都显示 */
    protected Activity openSssb() {
        Activity screen = openFromHome("设施设备");
        // A failure here means the home entry opened a different activity.
        assertTrue(screen instanceof SheShiSheBeiActivity);
        return screen;
    }

    /** 点显示着的文字 text，等请求完成 */
    protected void tapText(Activity screen, String text) {
        View v = findByText(screen, text);
        // The failure message lists all visible texts to show what was on screen instead.
        assertNotNull("no view shows \"" + text + "\" in " + visibleTexts(screen), v);
        tap(v);
        settle();
    }

    /** 点显示着的 id 视图，等请求完成 */
    protected void tapId(Activity screen, int id) {
        tap(shown(screen, id));
        settle();
    }

    /** 显示着的 id 视图 */
    protected View shown(Activity screen, int id) {
        // The walk starts at the activity's decor view, so views in dialog windows are not
        // searched.
        View v = shown(screen.getWindow().getDecorView(), id);
        assertNotNull("no shown view with id " + screen.getResources().getResourceEntryName(id), v);
        return v;
    }

    /** 显示着的 id 文字视图的文字 */
    protected String shownText(Activity screen, int id) {
        return ((TextView) shown(screen, id)).getText().toString();
    }

    /** 点照片格子的添加格，在弹出的选项里点“拍照”，相机把照片写进界面指定的文件后返回；等照片进了格子 */
    protected void takePhotoByCamera(Activity screen) throws IOException {
        // The camera option is found in the choice dialog by the carema_two_text string.
        takePhoto(screen, R.id.photo_gridview,
                dialog -> findByText(dialog.getWindow().getDecorView(), screen.getString(R.string.carema_two_text)));
    }

    /**
     * Depth-first search that stops at any view not shown. isShown also checks the ancestors, so a
     * hidden fragment's whole subtree is skipped. The first match in child order is returned.
     */
    private static View shown(View root, int id) {
        if (!root.isShown()) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = shown(g.getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
