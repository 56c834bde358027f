/*
 * Stand-in for the ArcSoft face engine (com.arcsoft.face): only what this app's FaceUtil calls,
 * written from that caller. There is no real detection or recognition: the "feature" of a picture
 * is a 16 x 16 grey thumbnail of it (256 bytes), so the same picture always gives the same feature.
 */
package com.arcsoft.face;

import android.graphics.Bitmap;
import android.graphics.Color;

public class FaceEngine {

    /** 成功 */
    public static final int MOK = 0;
    /** 没有可提取的图片 */
    public static final int MERR_INVALID_PARAM = 2;

    private static final int SIZE = 16;

    /**
     * 从图片提取人脸特征，结果写入 feature
     */
    public int extractFaceFeature(Bitmap bitmap, FaceFeature feature) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0 || feature == null) {
            return MERR_INVALID_PARAM;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, SIZE, SIZE, true);
        byte[] data = new byte[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                int c = small.getPixel(x, y);
                data[y * SIZE + x] = (byte) ((Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100);
            }
        }
        feature.setFeatureData(data);
        return MOK;
    }
}
