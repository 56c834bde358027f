/*
 * Holds photo-list state shared by upload screens and decodes images at reduced size. drr lists
 * the selected paths, optionally ending in the add tile, and bmp maps a path to its thumbnail;
 * both are plain static collections with no synchronization. decodeSampled does the shrinking for
 * revitionImageSize and for FaceUtil.decodeImage. createImageFile puts new camera files in the
 * directory that getPhotoDir picks.
 */
package com.velviro.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.velviro.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 图片工具。drr 是当前界面选中的照片路径（末尾的 "add" 代表添加照片的格子），bmp 是路径对应的缩略图，
 * 两者由各个拍照上传界面共用，界面销毁时清空。
 */
public class ImageUtils {

    /** 缩略图最长边不超过此像素 */
    private static final int MAX_SIDE = 1000;

    public static List<String> drr = new ArrayList<String>();
    public static Map<String, Bitmap> bmp = new HashMap<String, Bitmap>();

    private static ImageUtils instance;

    /** 上传前去掉的添加照片格子放回 drr 末尾；已有四张照片时格子本就没有，不放回 */
    public static void restoreAddTile() {
        // Four photos is the limit. For example, three paths become three paths plus "add".
        // Calling this twice adds two tiles, so call it once for each removal.
        if (drr.size() < 4) {
            drr.add("add");
        }
    }

    /**
     * Lazily created singleton. The instance carries no state of its own, because the lists are
     * static.
     */
    public static synchronized ImageUtils getImageUtilsInstance() {
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }

    /**
     * 按最长边不超过 MAX_SIDE 缩小采样读取图片，文件不存在或不是图片时返回 null
     */
    public Bitmap revitionImageSize(String path) {
        if (StringUtils.isBlank(path) || !new File(path).isFile()) {
            return null;
        }
        return decodeSampled(path, MAX_SIDE);
    }

    /**
     * 先读出图片尺寸，按 2 的倍数缩小采样直到最长边不超过 maxSide，再以 ARGB_8888 读取；读不出时为 null
     */
    static Bitmap decodeSampled(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only pass returns no bitmap but fills outWidth and outHeight. For an
        // unreadable file these stay at -1, so the loop does not run and the second decode returns
        // null.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Trace for a 4000x3000 photo with maxSide 1000: 4000/1 and 4000/2 exceed 1000, and 4000/4
        // equals 1000, so sampleSize is 4 and the bitmap is about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > maxSide) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 在照片目录中新建一个空的 jpg 文件
     */
    public static File createImageFile() throws IOException {
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + "_";
        // createTempFile inserts a random number before .jpg, so two calls within the same second
        // still get distinct names.
        return File.createTempFile(name, ".jpg", getPhotoDir(BaseApplication.getContext()));
    }

    /**
     * 照片目录：应用的外部图片目录，不可用时为内部目录
     */
    static File getPhotoDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
