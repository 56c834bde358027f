/*
 * Wraps face registration and recognition around a local face store, BaseApplication.mFaceDB,
 * keyed by user id. Registration extracts a feature from a decoded photo and hands the bytes on
 * through an EventBus FaceDataBean instead of storing them, while addFace and deleteFace write to
 * the store directly. Recognition only checks whether the bound user already has a stored face,
 * then posts the success constant or shows a toast. getPath and decodeImage turn a picked image
 * Uri into a bitmap sized for extraction.
 */
package com.velviro.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.velviro.base.BaseApplication;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.config.Constant;
import com.velviro.face.bean.FaceDataBean;
import com.ygj.R;

/**
 * 人脸认证：注册（从照片提取特征）、本机人脸库（BaseApplication.mFaceDB，以用户 id 为名）与识别
 */
public class FaceUtil {

    /** 注册人脸时照片的最长边 */
    private static final int MAX_SIDE = 1280;

    /**
     * 设备是否支持人脸识别（需要前置摄像头）
     */
    public static boolean osIsSupprotFace(Context context) {
        // Only the front camera is checked, so a device that has just a rear camera reports no
        // support.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /**
     * 当前用户是否已在本机注册人脸
     */
    public static boolean isAuthFace(Context context) {
        UserBean user = CtUtil.getBindUserBean(context);
        // False when no user is bound, so the store is never queried without an id.
        return user != null && BaseApplication.getInstance().mFaceDB.getFace(user.getId()) != null;
    }

    /**
     * 从照片提取人脸特征；成功时通过 EventBus 发出带特征字节的 FaceDataBean（由界面上传），失败时提示
     */
    public static void startRegisterFace(Context context, Bitmap bitmap, String path) {
        FaceFeature feature = new FaceFeature();
        // A new engine is created on each call. Any result other than MOK counts as failure and is
        // logged with the photo path.
        int code = new FaceEngine().extractFaceFeature(bitmap, feature);
        if (code != FaceEngine.MOK) {
            LogUtils.d("FaceUtil", "extractFaceFeature fail: " + code + ", " + path);
            ToastUtils.showOnceLongToast(context, R.string.ct_faceRegisterFail);
            return;
        }
        // Only the raw feature bytes leave this method; nothing is written to mFaceDB here.
        CtUtil.sendEventBusPost(new FaceDataBean(feature.getFeatureData()));
    }

    /**
     * 人脸识别：识别出当前用户已注册的人脸时通过 EventBus 发出 Constant.FACE_FR_SUCCESS（82）。
     * 人脸引擎替身没有摄像头预览，以本机人脸库中当前用户的人脸作为识别结果；未注册时提示。
     *
     * @param type 识别场景，1 为签到（考勤、会议）
     */
    public static void startDetector(Context context, int type) {
        // type does not change the outcome; both branches depend only on isAuthFace.
        if (isAuthFace(context)) {
            CtUtil.sendEventBusPost(Constant.FACE_FR_SUCCESS);
        } else {
            ToastUtils.showOnceLongToast(context, R.string.ct_faceDetectFail);
        }
    }

    /**
     * 保存 id 的人脸特征到本机人脸库
     */
    public static void addFace(Context context, String id, FaceFeature feature) {
        BaseApplication.getInstance().mFaceDB.addFace(id, feature);
    }

    /**
     * 从本机人脸库删除 id 的人脸特征
     */
    public static void deleteFace(Context context, String id) {
        BaseApplication.getInstance().mFaceDB.delete(id);
    }

    /**
     * 图片 Uri 对应的文件路径（file: 直接取路径，content: 查 MediaStore 的 DATA 列）
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file: Uri carries its path directly. Any other scheme, including content:, goes to the
        // MediaStore query.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            // Query failures that are runtime exceptions, such as a denied permission, are
            // swallowed here and fall through to the Uri's own path.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the query threw, the provider returned no cursor, or the cursor has no row.
        return uri.getPath();
    }

    /**
     * 读取照片，最长边缩小到 MAX_SIDE 以内；路径为空或读不出时为 null
     */
    public static Bitmap decodeImage(String path) {
        if (StringUtils.isBlank(path)) {
            return null;
        }
        return ImageUtils.decodeSampled(path, MAX_SIDE);
    }
}
