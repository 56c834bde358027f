/*
 * Static helpers shared by many screens. The current user and compound come from
 * GlobalVariables.global_userlist plus two preference indices, and checkBindCompounds,
 * checkAuthority and requestCheckAppVersionByCompounds build on that lookup. The camera, gallery,
 * crop and QR-code methods only start activities with request codes from Constant; the caller's
 * onActivityResult handles the results. Most other methods map server codes to display text, and
 * the three SELECTABLE arrays for ticket filters are read with the same index. The static
 * lastClickTime holds the state behind isFastDoubleClick.
 */
package com.velviro.common.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.config.Constant;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.task.bean.TaskBean;
import com.velviro.task.bean.TicketCategories;
import com.velviro.task.bean.TicketReportCategories;
import com.velviro.task.bean.TicketReportStatus;
import com.velviro.task.bean.TicketReportsBean;
import com.velviro.task.bean.TicketStatus;
import com.ygj.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 通用工具：当前绑定的用户与小区、权限、EventBus、对话框与选择器、拍照与相册、各类状态文字等
 */
public class CtUtil {

    /** 两次点击间隔小于此值（毫秒）视为快速点击 */
    private static final long FAST_CLICK_INTERVAL = 500;
    /** 服务器分页每页条数 */
    private static final int DEFAULT_PAGE_SIZE = 10;
    /** 压缩后照片的目标大小（字节） */
    private static final int PHOTO_MAX_BYTES = 300 * 1024;

    /** 二维码扫描界面的 action */
    private static final String ACTION_SCAN_QRCODE = "com.google.zxing.client.android.SCAN";

    /**
     * Starting at Long.MIN_VALUE / 2 makes now - lastClickTime about now + 2^62, a large positive
     * number that does not overflow, so the first click never counts as fast.
     */
    private static long lastClickTime = Long.MIN_VALUE / 2;

    /*---------------------当前用户与小区---------------------*/

    /**
     * 当前绑定的用户：GlobalVariables.global_userlist 中偏好 jkey_current_bindusers 指定的那个（未指定时第一个）；
     * 没有用户时为 null
     */
    public static UserBean getBindUserBean(Context context) {
        List<UserBean> users = GlobalVariables.global_userlist;
        if (users == null || users.isEmpty()) {
            return null;
        }
        // An index outside the list falls back to the first user, e.g. a saved 3 with two users
        // returns users.get(0).
        int index = PreferencesUtils.getInt(context, "jkey_current_bindusers", 0);
        return users.get(index >= 0 && index < users.size() ? index : 0);
    }

    /**
     * 用户当前绑定的小区：用户小区列表中偏好 jkey_current_bindcompounds 指定的那个；未指定或越界时为 null
     */
    public static CompoundsBean getBindCompoundsBean(Context context, UserBean user) {
        if (user == null || user.getCompoundsList() == null) {
            return null;
        }
        List<CompoundsBean> compounds = user.getCompoundsList();
        // The default is -1, so with no saved choice the result is null rather than the first
        // compound; unlike the user lookup, an out-of-range index also gives null.
        int index = PreferencesUtils.getInt(context, "jkey_current_bindcompounds", -1);
        return index >= 0 && index < compounds.size() ? compounds.get(index) : null;
    }

    /**
     * 是否已绑定小区，未绑定时提示
     */
    public static boolean checkBindCompounds(Context context) {
        // A missing user also lands here, because getBindCompoundsBean returns null for a null
        // user.
        if (getBindCompoundsBean(context, getBindUserBean(context)) == null) {
            ToastUtils.showOnceLongToast(context, R.string.ct_bind_compounds_first_hint);
            return false;
        }
        return true;
    }

    /**
     * 当前用户是否有权限 authorityCode（如 "GJ10401"）
     */
    public static boolean checkAuthority(Context context, String authorityCode) {
        UserBean user = getBindUserBean(context);
        // Exact string match against the user's authority list; no user or no list means no
        // permission.
        return user != null && user.getAuthorities() != null && user.getAuthorities().contains(authorityCode);
    }

    /**
     * 检查软件版本（按当前绑定的小区）
     */
    public static void requestCheckAppVersionByCompounds(Activity activity) {
        CompoundsBean compounds = getBindCompoundsBean(activity, getBindUserBean(activity));
        // Without a bound compound no version check is sent.
        if (compounds != null) {
            RequestManage.getInstance().requestCheckAPPVersion(activity, compounds.getId());
        }
    }

    /*---------------------EventBus---------------------*/

    public static void registerEventBus(Object subscriber) {
        // greenrobot EventBus throws when a subscriber is registered twice, so the check lets this
        // be called repeatedly.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregisterEventBus(Object subscriber) {
        // The check lets teardown code call this even if registration never happened.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void sendEventBusPost(Object event) {
        EventBus.getDefault().post(event);
    }

    /*---------------------对话框与选择器---------------------*/

    /**
     * 弹出 AlertView
     *
     * @param isAlert    true 居中对话框，false 底部操作列表
     * @param cancelable 点击外部或返回键是否关闭
     * @param isShow     是否立即显示
     */
    public static AlertView showAlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                                          Context context, boolean isAlert, OnItemClickListener listener,
                                          boolean cancelable, OnDismissListener dismissListener, boolean isShow) {
        // Forwards with a null extView, which the full overload skips.
        return showAlertView(title, msg, cancel, destructive, others, context, isAlert, listener, cancelable,
                dismissListener, isShow, null);
    }

    /**
     * 弹出 AlertView，extView 放在消息与按钮之间
     */
    public static AlertView showAlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                                          Context context, boolean isAlert, OnItemClickListener listener,
                                          boolean cancelable, OnDismissListener dismissListener, boolean isShow,
                                          ViewGroup extView) {
        AlertView alertView = new AlertView(title, msg, cancel, destructive, others, context,
                isAlert ? AlertView.Style.Alert : AlertView.Style.ActionSheet, listener);
        if (extView != null) {
            alertView.addExtView(extView);
        }
        alertView.setCancelable(cancelable);
        alertView.setOnDismissListener(dismissListener);
        // With isShow false the view is built but not shown; the caller calls show() on the
        // returned AlertView later.
        if (isShow) {
            alertView.show();
        }
        return alertView;
    }

    /**
     * 系统对话框，文字为 null 的按钮不显示
     */
    public static void showYesNoDialog(Context context, String title, String message, String positiveText, String negativeText,
                                       DialogInterface.OnClickListener positiveListener,
                                       DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        // The back key and outside taps do not close this dialog.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 时间选择器，可选范围为 startDate 到 endDate
     *
     * @param format        显示的时间格式，如 "yyyy-MM-dd HH:mm"，决定显示哪几列
     * @param decorView     选择器所在的父布局，null 为界面的根布局
     * @param isCenterLabel 单位文字是否只显示在中间选中项
     * @param cancelable    点击外部是否关闭
     */
    public static TimePickerView getTimePickerView(Context context, TimePickerView.OnTimeSelectListener listener,
                                                   Calendar selectedDate, Calendar startDate, Calendar endDate,
                                                   String format, ViewGroup decorView, boolean isCenterLabel, boolean cancelable) {
        // setRangDate limits selection to the given calendars; the rest of the setup is shared
        // with the year-range overload through getTimePickerBuilder.
        TimePickerView.Builder builder = getTimePickerBuilder(context, listener, selectedDate, format, decorView, isCenterLabel)
                .setRangDate(startDate, endDate);
        return buildTimePicker(builder, cancelable);
    }

    /**
     * 时间选择器，可选年份为 startYear 到 endYear，其余参数同上
     */
    public static TimePickerView getTimePickerView(Context context, TimePickerView.OnTimeSelectListener listener,
                                                   Calendar selectedDate, int startYear, int endYear,
                                                   String format, ViewGroup decorView, boolean isCenterLabel, boolean cancelable) {
        // setRange limits only the years offered.
        TimePickerView.Builder builder = getTimePickerBuilder(context, listener, selectedDate, format, decorView, isCenterLabel)
                .setRange(startYear, endYear);
        return buildTimePicker(builder, cancelable);
    }

    private static TimePickerView.Builder getTimePickerBuilder(Context context, TimePickerView.OnTimeSelectListener listener,
                                                               Calendar selectedDate, String format, ViewGroup decorView,
                                                               boolean isCenterLabel) {
        // A wheel is shown when its pattern letter occurs in format, case-sensitively: "yyyy-MM-dd
        // HH:mm" turns on year, month, day, hour and minute but not seconds, and "HH:mm" shows
        // only hours and minutes; 'M' is month, 'm' minute.
        boolean[] type = {format.contains("y"), format.contains("M"), format.contains("d"),
                format.contains("H"), format.contains("m"), format.contains("s")};
        TimePickerView.Builder builder = new TimePickerView.Builder(context, listener)
                .setType(type)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(isCenterLabel)
                .setContentSize(18)
                .setTitleBgColor(ContextCompat.getColor(context, R.color.blue_title_bar_color))
                .setDate(selectedDate);
        if (decorView != null) {
            builder.setDecorView(decorView);
        }
        return builder;
    }

    private static TimePickerView buildTimePicker(TimePickerView.Builder builder, boolean cancelable) {
        TimePickerView pickerView = builder.build();
        // Outside-tap cancelling is set on the built view, not on the builder.
        pickerView.setDialogOutSideCancelable(cancelable);
        return pickerView;
    }

    /**
     * 不联动的多列选择器，列数据为 null 的列不显示
     */
    public static OptionsPickerView getOptionsPickerViewUnLinkage(Context context, OptionsPickerView.OnOptionsSelectListener listener,
                                                                  List<?> options1, List<?> options2, List<?> options3) {
        // setNPicker fills each wheel independently, so a choice in one column does not change the
        // others; each wheel starts at item 0.
        OptionsPickerView pickerView = new OptionsPickerView.Builder(context, listener)
                .setContentTextSize(18)
                .setSelectOptions(0)
                .setTitleBgColor(ContextCompat.getColor(context, R.color.blue_title_bar_color))
                .build();
        pickerView.setNPicker(options1, options2, options3);
        return pickerView;
    }

    /**
     * RecyclerView 默认分隔线：1px 浅灰
     */
    public static RecyclerView.ItemDecoration getDefaultItemDecoration(Context context) {
        // Same as the overload below with height 1 and opaque light grey.
        return new DividerDecoration(1, 0xFFE0E0E0);
    }

    /**
     * RecyclerView 分隔：每项下方留 height 像素，color 为 0 时透明
     */
    public static RecyclerView.ItemDecoration getDefaultItemDecoration(Context context, int height, int color) {
        return new DividerDecoration(height, color);
    }

    private static class DividerDecoration extends RecyclerView.ItemDecoration {
        private final int height;
        private final Paint paint = new Paint();

        DividerDecoration(int height, int color) {
            this.height = height;
            paint.setColor(color);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserves height pixels below every item, which is the gap onDraw paints.
            outRect.set(0, 0, 0, height);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Colour 0 is fully transparent, so drawing is skipped and the reserved gap shows the
            // background.
            if (paint.getColor() == 0) {
                return;
            }
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                // The bar spans the parent's inner width between its paddings, from the child's
                // bottom down height pixels.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + height, paint);
            }
        }
    }

    /**
     * 让 ListView 按全部子项的高度展开（放在 ScrollView 中时用）
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each item, used only for
            // measuring.
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its own preferred
            // height.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows: three 50px rows with a 2px divider give 150
        // + 2*2 = 154; an empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /*---------------------图片---------------------*/

    /**
     * 打开相机拍照（请求码 Constant.CAREMA_REQUESTCODE = 6），照片写到照片目录中的新文件；
     * 返回该文件的 Uri 与路径，文件创建失败时为空
     */
    public static Map<Uri, String> openCarema(Activity activity) {
        Map<Uri, String> map = new HashMap<Uri, String>();
        try {
            // If createImageFile throws IOException, no activity is started and the returned map
            // stays empty.
            File file = ImageUtils.createImageFile();
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes the full photo to this file, so the caller keeps
            // the returned path to read it in onActivityResult.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            activity.startActivityForResult(intent, Constant.CAREMA_REQUESTCODE);
            map.put(uri, file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 打开系统相册选图（请求码 Constant.PHOTO_REQUESTCODE = 7），结果的 data 是所选图片的 Uri
     */
    public static void openPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, Constant.PHOTO_REQUESTCODE);
    }

    /**
     * 裁剪图片为 size x size（请求码 Constant.CROP_REQUESTCODE = 8），结果写到 outUri
     */
    public static void cropPhoto(Activity activity, Uri uri, int size, Uri outUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Lets the crop activity read the source Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // return-data false asks for the cropped image in outUri rather than as a bitmap in the
        // result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, Constant.CROP_REQUESTCODE);
    }

    /**
     * 把图片压缩后存到照片目录：JPEG 质量从 100 起每次降 qualityStep，直到不超过目标大小；
     * 返回新文件路径，图片读不出或写入失败时返回原路径
     */
    public static String saveFileToSD(Context context, File file, int qualityStep) {
        // A null bitmap means the file could not be decoded, so the original path is returned and
        // nothing is written.
        Bitmap bitmap = ImageUtils.getImageUtilsInstance().revitionImageSize(file.getPath());
        if (bitmap == null) {
            return file.getPath();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops by qualityStep while the JPEG is over PHOTO_MAX_BYTES and one more step
        // stays above zero: with step 30 it tries 100, 70, 40, 10 and keeps 10 even if still too
        // large.
        while (out.size() > PHOTO_MAX_BYTES && quality > qualityStep) {
            // reset discards the previous attempt, so out holds only the newest encoding.
            out.reset();
            quality -= qualityStep;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The compressed copy goes to the photo directory; the source file is left in place.
        File target = new File(ImageUtils.getPhotoDir(context), "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(target);
            out.writeTo(fos);
            return target.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure the uncompressed original path is returned, so the caller
            // receives a path on every outcome.
            return file.getPath();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 图片显示选项：加载中、地址为空、加载失败时显示 defaultImage
     */
    public static DisplayImageOptions setOptions(int defaultImage, boolean cacheOnDisk) {
        // Images are always cached in memory; only disk caching follows cacheOnDisk.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage)
                .cacheInMemory(true)
                .cacheOnDisk(cacheOnDisk)
                .build();
    }

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }

    /**
     * 逗号（或分号）分隔的图片地址拆成列表
     */
    public static ArrayList<String> getPicUrlsList(String picUrls) {
        ArrayList<String> urls = new ArrayList<String>();
        if (!StringUtils.isBlank(picUrls)) {
            // Splits on each comma or semicolon, trims the pieces and skips blank ones: "a.jpg,
            // ;b.jpg" gives [a.jpg, b.jpg]; null or blank input gives an empty list.
            for (String url : picUrls.split("[,;]")) {
                if (!StringUtils.isBlank(url)) {
                    urls.add(url.trim());
                }
            }
        }
        return urls;
    }

    /*---------------------打开其它界面或应用---------------------*/

    /**
     * 打开二维码扫描（请求码 Constant.OPEN_QRCODE_REQUESTCODE = 23），扫描结果在返回 Intent 的 "result" 中
     */
    public static void openQRCodeActivity(Activity activity) {
        // Started by action string rather than by class, so any activity declaring this action can
        // handle it.
        activity.startActivityForResult(new Intent(ACTION_SCAN_QRCODE), Constant.OPEN_QRCODE_REQUESTCODE);
    }

    /**
     * 打开二维码扫描（设施设备、商品扫码），结果同 openQRCodeActivity
     */
    public static void openNewQRCodeActivity(Activity activity) {
        openQRCodeActivity(activity);
    }

    /**
     * 拨打电话：有拨号权限时直接拨出，否则打开拨号界面
     */
    public static void callPhone(Context context, String phone) {
        // ACTION_CALL needs the CALL_PHONE permission; without it the dialer opens with the number
        // filled in for the user to confirm.
        boolean canCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    /**
     * 打开已安装的应用 packageName，未安装时用浏览器打开下载地址
     */
    public static void launchApp(Context context, String packageName, String downloadUrl) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, and the download URL is opened instead.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        }
        // NEW_TASK allows starting from a context that is not an Activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 用浏览器打开网址
     */
    public static void goToNet(Context context, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A non-null title shows a chooser with that title even when a default browser is set.
        context.startActivity(title == null ? intent : Intent.createChooser(intent, title));
    }

    /**
     * 用 WPS 打开文件的 Intent
     */
    public static Intent getWPSIntent(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType == null ? "*/*" : mimeType);
        // Resolution is limited to that one package; if it is not installed, starting this intent
        // throws ActivityNotFoundException.
        intent.setPackage("cn.wps.moffice_eng");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 创建桌面快捷方式
     */
    public static void CreateDeskShortCut(Context context, String name, int iconRes) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch intent for this app the shortcut would have nothing to open, so no
        // broadcast is sent.
        if (launch == null) {
            return;
        }
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // duplicate false asks the launcher not to add a second shortcut with the same name.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconRes));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        context.sendBroadcast(shortcut);
    }

    /*---------------------系统---------------------*/

    /**
     * 包 packageName 的服务是否有在运行的
     */
    public static boolean isServiceRunning(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no cap on how many services are returned; one service from the
        // package is enough for true.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getPackageName().equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 系统是否支持蓝牙 4.0（BLE，Android 4.3 起）
     */
    public static boolean osIsSupportBlueTooth() {
        // JELLY_BEAN_MR2 is API level 18.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * 是否快速重复点击：与上次被接受的点击间隔小于 FAST_CLICK_INTERVAL 时为 true（这次点击不算数）。
     * 按 SystemClock.elapsedRealtime 计时。
     */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long interval = now - lastClickTime;
        // Only an accepted click moves lastClickTime, so the window counts from the last accepted
        // click: clicks at 1000, 1300 and 1600 ms return false, true, false, since the third is
        // measured from 1000 (600 ms), not 1300.
        if (interval >= 0 && interval < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /*---------------------格式与校验---------------------*/

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean checkPhone(String phone) {
        // The second digit must be 3 to 9 and there must be exactly 11 digits, so numbers starting
        // 10, 11 or 12 fail; null gives false.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 总条数 totalCounts 按每页 pageSize 条（0 表示服务器默认的 10 条）算出总页数
     */
    public static int getTotalpages(int totalCounts, int pageSize) {
        int size = pageSize > 0 ? pageSize : DEFAULT_PAGE_SIZE;
        // Ceiling division: 25 items at 10 per page give (25 + 9) / 10 = 3, and 0 items give 0
        // pages.
        return (totalCounts + size - 1) / size;
    }

    /**
     * 服务器时间去掉 "T" 与末尾的毫秒，如 "2017-05-01T08:30:00.0" 为 "2017-05-01 08:30:00"
     */
    public static String replaceDate(String date) {
        if (StringUtils.isBlank(date)) {
            return date;
        }
        String result = date.replace('T', ' ');
        int dot = result.lastIndexOf('.');
        // Cuts at the last '.' only when a ':' exists and the dot follows the last colon, so
        // "08:30:00.5" becomes "08:30:00" while "12.5" is unchanged; blank or null input is
        // returned as is.
        return dot > 0 && result.indexOf(':') > 0 && dot > result.lastIndexOf(':') ? result.substring(0, dot) : result;
    }

    /**
     * 去掉文字中由空值拼出的 "null"，null 为 ""
     */
    public static String getEmptyStrIsNull(String str) {
        // Every occurrence is removed, even inside words: "nullnull" gives "" and "a null" gives
        // "a ".
        return str == null ? "" : str.replace("null", "");
    }

    /**
     * 价格保留两位小数
     */
    public static String getPriceFormat(double price) {
        // e.g. 3.5 gives "3.50"; DecimalFormat uses the default locale's decimal separator.
        return new DecimalFormat("0.00").format(price);
    }

    /**
     * 元转分（微信支付金额单位为分），如 "12.5" 为 "1250"
     */
    public static String yuanToFen(String yuan) {
        // Moves the decimal point two places and rounds half up: "0.125" becomes 12.5, then "13";
        // text that is not a number makes BigDecimal throw NumberFormatException, and null throws
        // at trim.
        return new java.math.BigDecimal(yuan.trim()).movePointRight(2).setScale(0, java.math.BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static int getMsBySecond(int second) {
        // Plain int multiplication; results past Integer.MAX_VALUE wrap, which happens above
        // 2147483 seconds.
        return second * 1000;
    }

    public static int getSecondByMs(int ms) {
        // Integer division truncates, e.g. 1999 ms gives 1.
        return ms / 1000;
    }

    /**
     * 当前定位的城市名，没有定位时为 ""
     */
    public static String getStringCityName() {
        // Either a missing location or a missing city gives "".
        if (GlobalVariables.globalLocationBean == null || GlobalVariables.globalLocationBean.getCity() == null) {
            return "";
        }
        return GlobalVariables.globalLocationBean.getCity();
    }

    /*---------------------工单---------------------*/

    /**
     * 工单状态名（TicketStatus），如 "1" 为 "执行"；不能识别时为 ""
     */
    public static String getStatus(Context context, String status) {
        try {
            // Catching RuntimeException covers a null status (NullPointerException at trim) and
            // text that is not an integer (NumberFormatException); both give "".
            return getTicketStatusNameByTicketStatus(Integer.parseInt(status.trim()));
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getTicketStatusNameByTicketStatus(int status) {
        // Linear scan over the enum; the first constant with an equal value wins, and no match
        // gives "".
        for (TicketStatus ticketStatus : TicketStatus.values()) {
            if (ticketStatus.getValue() == status) {
                return ticketStatus.getName();
            }
        }
        return "";
    }

    /**
     * 工单种类名（TicketCategories）
     */
    public static String getTicketCategoriesNameByTicketCategories(Context context, int categories) {
        // Each supported category is compared in turn and its localised name read from resources;
        // any other value gives "".
        if (TicketCategories.TEMPORARY.getValue() == categories) {
            return context.getString(R.string.ct_task_temporary);
        } else if (TicketCategories.REPAIR.getValue() == categories) {
            return context.getString(R.string.ct_task_repair);
        } else if (TicketCategories.COMPLAINT.getValue() == categories) {
            return context.getString(R.string.ct_task_complaints);
        } else if (TicketCategories.ASSIGNMENT.getValue() == categories) {
            return context.getString(R.string.ct_assignmentTask);
        } else if (TicketCategories.EMPLOYEECOMLAINT.getValue() == categories) {
            return context.getString(R.string.ct_task_internalcomplaints);
        } else if (TicketCategories.PHENOMENON.getValue() == categories) {
            return context.getString(R.string.ct_task_casuallyphoto);
        } else if (TicketCategories.DISPATCHCENTER.getValue() == categories) {
            return context.getString(R.string.ct_dispatchCenter);
        } else if (TicketCategories.TRANSPORTATION.getValue() == categories) {
            return context.getString(R.string.ct_transportation);
        } else if (TicketCategories.DUTY.getValue() == categories) {
            return context.getString(R.string.ct_dutyTask);
        } else if (TicketCategories.PICKING.getValue() == categories) {
            return context.getString(R.string.ct_pickingTask);
        }
        return "";
    }

    /** 全部工单筛选中可选的工单种类，顺序与 R.array.ct_task_categories_array 一致 */
    private static final TicketCategories[] SELECTABLE_CATEGORIES = {
            TicketCategories.REPAIR, TicketCategories.COMPLAINT, TicketCategories.EMPLOYEECOMLAINT,
            TicketCategories.PHENOMENON, TicketCategories.DISPATCHCENTER, TicketCategories.TRANSPORTATION
    };

    /** 全部工单筛选中可选的工单状态，顺序与 R.array.ct_task_status_array 一致 */
    private static final TicketStatus[] SELECTABLE_STATUSES = {
            TicketStatus.DISPATCH, TicketStatus.EXECUTION, TicketStatus.CHECKING,
            TicketStatus.RETURNVISIT, TicketStatus.FINISH, TicketStatus.CLOSED
    };

    /** 各可选工单状态对应的处理记录环节与状态（派单、执行、验收、回访环节待处理；完成、关闭时回访已处理） */
    private static final String[][] SELECTABLE_REPORTS = {
            {TicketReportCategories.DISPATCH.getValue(), TicketReportStatus.UNTREATED.getValue()},
            {TicketReportCategories.EXECUTION.getValue(), TicketReportStatus.UNTREATED.getValue()},
            {TicketReportCategories.CHECKING.getValue(), TicketReportStatus.UNTREATED.getValue()},
            {TicketReportCategories.RETURNVISIT.getValue(), TicketReportStatus.UNTREATED.getValue()},
            {TicketReportCategories.RETURNVISIT.getValue(), TicketReportStatus.PROCESSED.getValue()},
            {TicketReportCategories.RETURNVISIT.getValue(), TicketReportStatus.PROCESSED.getValue()}
    };

    /**
     * 筛选第 index 项工单种类：{种类值: 种类名}
     */
    public static Map<String, String> getTicketCategoriesBySelected(Context context, int index) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        // index must be 0 to 5 for the six SELECTABLE_CATEGORIES; any other value throws
        // ArrayIndexOutOfBoundsException.
        TicketCategories categories = SELECTABLE_CATEGORIES[index];
        // The single entry maps the category value, as a string, to its localised name.
        map.put(String.valueOf(categories.getValue()), getTicketCategoriesNameByTicketCategories(context, categories.getValue()));
        return map;
    }

    /**
     * 筛选第 index 项工单状态的值（TicketStatus 的 value）
     */
    public static String getTicketStatusValueBySelected(Context context, int index) {
        return String.valueOf(SELECTABLE_STATUSES[index].getValue());
    }

    /**
     * 筛选第 index 项工单状态：{{处理记录环节: 处理记录状态}: 工单状态名}
     */
    public static Map<Map<String, String>, String> getTicketReportCategoriesAndStatusValueBySelected(Context context, int index) {
        Map<String, String> report = new LinkedHashMap<String, String>();
        // SELECTABLE_STATUSES and SELECTABLE_REPORTS share the index, so both must keep the same
        // order and length; indexes 4 and 5 give the same report pair and differ only in the
        // status name.
        report.put(SELECTABLE_REPORTS[index][0], SELECTABLE_REPORTS[index][1]);
        Map<Map<String, String>, String> map = new LinkedHashMap<Map<String, String>, String>();
        // The outer map has one entry whose key is the one-entry report map, e.g. index 1 gives
        // {{EXECUTION stage: UNTREATED}: the EXECUTION status name}.
        map.put(report, SELECTABLE_STATUSES[index].getName());
        return map;
    }

    /**
     * 处理记录环节名（TicketReportCategories），如 "1" 为 "执行"
     */
    public static String getTickerReportsNameByCategories(Context context, String categories) {
        for (TicketReportCategories item : TicketReportCategories.values()) {
            // A null categories never matches and gives "".
            if (item.getValue().equals(categories)) {
                return item.getName();
            }
        }
        return "";
    }

    /**
     * 处理记录状态名（TicketReportStatus），如 "0" 为 "未处理"
     */
    public static String getTickerReportsNameByStatus(Context context, String status) {
        return getTickerReportsNameByStatus(status);
    }

    public static String getTickerReportsNameByStatus(String status) {
        for (TicketReportStatus item : TicketReportStatus.values()) {
            if (item.getValue().equals(status)) {
                return item.getName();
            }
        }
        return "";
    }

    /**
     * 工单是否处于执行状态
     */
    public static boolean isExecution(TaskBean task) {
        // The status must equal the exact decimal text of EXECUTION's value; padded or
        // leading-zero forms do not match.
        return String.valueOf(TicketStatus.EXECUTION.getValue()).equals(task.getStatus());
    }

    /**
     * 工单中是否有正在处理的执行记录（执行环节、处理中）
     */
    public static boolean reportIsExecutionAndTreatment(TaskBean task) {
        if (task.getTicketReports() != null) {
            for (TicketReportsBean report : task.getTicketReports()) {
                // Needs the execution stage and the in-treatment status on the same report.
                if (TicketReportCategories.EXECUTION.getValue().equals(report.getCategories())
                        && TicketReportStatus.TREATMENT.getValue().equals(report.getStatus())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 工单详情的操作标志（TaskDetailActivity 的 "flag"），取工单中第一条未处理完的处理记录：
     * 执行未处理（待接单）2；执行处理中或验收、监督、回访未处理 1；派单未处理 0；其它 -1
     */
    public static int getIsCanShowViewFlag(TaskBean task) {
        if (task.getTicketReports() != null) {
            for (TicketReportsBean report : task.getTicketReports()) {
                String categories = report.getCategories();
                String status = report.getStatus();
                // Processed reports are skipped, so the first unprocessed report in list order
                // decides: [DISPATCH processed, EXECUTION untreated] returns 2, and [EXECUTION in
                // treatment] returns 1.
                if (TicketReportStatus.PROCESSED.getValue().equals(status)) {
                    continue;
                }
                if (TicketReportCategories.DISPATCH.getValue().equals(categories)) {
                    return 0;
                }
                if (TicketReportCategories.EXECUTION.getValue().equals(categories)
                        && TicketReportStatus.UNTREATED.getValue().equals(status)) {
                    return 2;
                }
                // Any other unprocessed report, including execution already in treatment, gives 1.
                return 1;
            }
        }
        // No reports, or all of them processed, gives -1.
        return -1;
    }

    /*---------------------物料领用单（MaterialTicketsBean.status）---------------------*/

    /** 物料领用单状态：编辑 */
    private static final int PICKING_EDIT = 0;
    /** 物料领用单状态：已申报，待审批 */
    private static final int PICKING_APPROVE = 1;
    /** 物料领用单状态：已审批，待派送（出库） */
    private static final int PICKING_SEND = 2;
    /** 物料领用单状态：已完成 */
    private static final int PICKING_FINISH = 3;

    /**
     * 工单种类是否为领料
     */
    public static boolean isPickingByTicketCategories(int categories) {
        return TicketCategories.PICKING.getValue() == categories;
    }

    /** 编辑中 */
    public static boolean isBjByPicking(int status) {
        return status == PICKING_EDIT;
    }

    /** 待审批 */
    public static boolean isSpByPicking(int status) {
        return status == PICKING_APPROVE;
    }

    /** 待派送 */
    public static boolean isSendByPicking(int status) {
        return status == PICKING_SEND;
    }

    /**
     * 可否修改物品（编辑中或审批时）
     */
    public static boolean getCanUpdateStatus(int status) {
        // True only for PICKING_EDIT and PICKING_APPROVE; 2, 3 and unknown values give false.
        return status == PICKING_EDIT || status == PICKING_APPROVE;
    }

    /**
     * 标题后缀，如 "(审批)"
     */
    public static String getMaterialText(int status) {
        // Unknown status values give an empty suffix.
        switch (status) {
            case PICKING_EDIT:
                return "(编辑)";
            case PICKING_APPROVE:
                return "(审批)";
            case PICKING_SEND:
                return "(派送)";
            case PICKING_FINISH:
                return "(完成)";
            default:
                return "";
        }
    }

    /**
     * 右上角按钮文字
     */
    public static String getRightText(int status) {
        // PICKING_FINISH and unknown values give ""; only the three statuses with a next step get
        // a button text.
        switch (status) {
            case PICKING_EDIT:
                return "提交";
            case PICKING_APPROVE:
                return "审批";
            case PICKING_SEND:
                return "派送";
            default:
                return "";
        }
    }

    /**
     * 提交确认框的文字
     */
    public static String getHintText(int status) {
        // Covers the same three statuses as getRightText, with a prompt for that button's action.
        switch (status) {
            case PICKING_EDIT:
                return "确定提交物料领用单吗?";
            case PICKING_APPROVE:
                return "确定审批通过吗?";
            case PICKING_SEND:
                return "确定物料已派送吗?";
            default:
                return "";
        }
    }

    /*---------------------会议---------------------*/

    /**
     * 会议状态："0" 未开始，"1" 进行中，"2" 已结束
     */
    public static String getMeetingStatusText(Context context, String status) {
        // equals is called on the constant, so a null status gives "" without error.
        if ("0".equals(status)) {
            return context.getString(R.string.ct_meeting_status_notstart);
        } else if ("1".equals(status)) {
            return context.getString(R.string.ct_meeting_status_ongoing);
        } else if ("2".equals(status)) {
            return context.getString(R.string.ct_meeting_status_finished);
        }
        return "";
    }

    /**
     * 会议状态图标（列表与详情用同一组图）
     */
    public static int getMeetingStatusImg(Context context, String status, boolean isDetail) {
        // Anything other than "1" or "2", including "0" and null, gives the not-started icon.
        if ("1".equals(status)) {
            return R.drawable.ct_meeting_status_ongoing;
        } else if ("2".equals(status)) {
            return R.drawable.ct_meeting_status_finished;
        }
        return R.drawable.ct_meeting_status_notstart;
    }

    /**
     * 会议是否需要授权：0 不需要，1 需要
     */
    public static String getMeetingAuthorizeText(Context context, int isNeedAuthorize) {
        // Only 0 shows the no-authorisation text; every other value shows the yes text.
        return context.getString(isNeedAuthorize == 0 ? R.string.ct_meeting_authorize_no : R.string.ct_meeting_authorize_yes);
    }

    /*---------------------商城订单---------------------*/

    /**
     * 订单状态：0 未付款，1 已付款，2 已完成，3 已取消，4 申请退款，5 已退款
     */
    public static String getOrderStatusText(Context context, int status) {
        String[] texts = context.getResources().getStringArray(R.array.ct_shop_order_status_array);
        // The status is used as an index into the string array, so the array order must follow the
        // status codes; out-of-range values give "".
        return status >= 0 && status < texts.length ? texts[status] : "";
    }

    /**
     * 订单类别：1 普通订单，0 预约上门（需要选择上门时间）
     */
    public static String getOrderCategoryText(Context context, int category) {
        // Every value other than 1 gives the home-visit text.
        return context.getString(category == 1 ? R.string.ct_order_category_general : R.string.ct_order_category_door);
    }

    /**
     * 支付方式："0" 支付宝，"1" 微信，"2" 银联，"3" 预约
     */
    public static String getPayWayText(Context context, String payWay) {
        String[] texts = context.getResources().getStringArray(R.array.ct_shop_pay_way_array);
        try {
            // Integer.parseInt throws NumberFormatException for null or text that is not a number,
            // caught below to give ""; the number then indexes the string array as in
            // getOrderStatusText.
            int index = Integer.parseInt(payWay);
            return index >= 0 && index < texts.length ? texts[index] : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
