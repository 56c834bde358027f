/*
 * Requests a fixed group of runtime permissions one at a time and reports the outcome through
 * PermissionCallback. A public request method stores the group and its request code in fields, and
 * requestNext asks for the first permission that is not yet granted. The answer comes back through
 * a headless ResultFragment, which calls onResult. onResult then resumes requestNext, reports
 * failure, or opens the app's settings screen. Because the group and code live in instance fields,
 * one instance serves one group at a time, and starting another request replaces them.
 */
package com.velviro.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import com.velviro.common.config.Constant;

/**
 * 运行时权限申请：逐个检查一组权限，遇到未授予的就申请它，授予后接着检查下一个；全部授予时回调
 * onSuccessful。用户拒绝时回调 onFailure（调用方通常再申请一次）；拒绝且勾选了不再询问时转到应用的
 * 系统设置页（请求码 Constant.REQUEST_CODE_SETTING = 100，调用方在 onActivityResult 里再申请）。
 * 申请结果由附在界面上的一个无界面 Fragment 接收。
 */
public class PermissionRequestUtil {

    /** 启动时：设备码、定位、存储 */
    private static final String[] PERMISSIONS_OTHER_ONE = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /** 签到类界面（考勤、巡更、会议签到）：定位、相机（扫码、人脸） */
    private static final String[] PERMISSIONS_OTHER_TWO = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA
    };
    /** 手推车巡检：定位（蓝牙扫描也需要） */
    private static final String[] PERMISSIONS_OTHER_THREE = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /** 拍照上传：相机、存储 */
    private static final String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * The single ResultFragment is looked up and added under this tag, so repeated requests on the
     * same activity reuse one fragment.
     */
    private static final String FRAGMENT_TAG = "PermissionRequestUtil";

    public interface PermissionCallback {
        void onSuccessful();

        void onFailure();
    }

    private final Activity activity;
    private final PermissionCallback callback;
    /**
     * Set by request and read by requestNext and requestOne at every step of the current group.
     */
    private String[] permissions;
    private int requestCode;

    public PermissionRequestUtil(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void requestOtherOne() {
        request(PERMISSIONS_OTHER_ONE, Constant.REQUEST_CODE_OTHER_ONE);
    }

    public void requestOtherTwo() {
        request(PERMISSIONS_OTHER_TWO, Constant.REQUEST_CODE_OTHER_TWO);
    }

    public void requestOtherThree() {
        request(PERMISSIONS_OTHER_THREE, Constant.REQUEST_CODE_OTHER_THREE);
    }

    public void requestPermissionCAMERA() {
        request(PERMISSIONS_CAMERA, Constant.REQUEST_CODE_CAMERA);
    }

    private void request(String[] permissions, int requestCode) {
        this.permissions = permissions;
        this.requestCode = requestCode;
        requestNext();
    }

    /**
     * 申请第一个未授予的权限；都已授予时回调 onSuccessful
     */
    private void requestNext() {
        // Each pass rechecks the whole group from the start, so granted entries are skipped. For
        // example, if only the second and third of three are missing, the first pass asks for the
        // second. Once it is granted, the next pass asks for the third, and the pass after that
        // calls onSuccessful.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                requestOne(permission);
                return;
            }
        }
        callback.onSuccessful();
    }

    private void requestOne(String permission) {
        if (!(activity instanceof FragmentActivity)) {
            // Without a support fragment manager, the request goes straight to the activity, so
            // its answer arrives in the activity's own onRequestPermissionsResult rather than
            // through onResult.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            // The commit runs later on the main thread, so the new fragment is not yet added when
            // request is called below; ResultFragment keeps the request pending until its
            // onCreate.
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
        fragment.request(this, permission, requestCode);
    }

    private void onResult(String permission, boolean granted) {
        if (granted) {
            requestNext();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            callback.onFailure();
        } else {
            // 不再询问：转到应用设置页手动开启
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, Constant.REQUEST_CODE_SETTING);
        }
    }

    /**
     * 接收权限申请结果的无界面 Fragment；附到界面之前发起的申请在 onCreate 时发出
     */
    public static class ResultFragment extends Fragment {

        private PermissionRequestUtil owner;
        private String permission;
        private int requestCode;
        /**
         * Set when request arrives before the fragment is added, because requestPermissions needs
         * an added fragment; onCreate clears it when it sends the request.
         */
        private boolean pending;

        void request(PermissionRequestUtil owner, String permission, int requestCode) {
            this.owner = owner;
            this.permission = permission;
            this.requestCode = requestCode;
            if (isAdded()) {
                requestPermissions(new String[]{permission}, requestCode);
            } else {
                pending = true;
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (pending) {
                pending = false;
                requestPermissions(new String[]{permission}, requestCode);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Each request carries one permission, so only the first entry is read. A different
            // request code or empty arrays, as happens when the dialog is interrupted, produce no
            // callback.
            if (owner != null && requestCode == this.requestCode && permissions.length > 0) {
                owner.onResult(permissions[0], grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            }
        }
    }
}
