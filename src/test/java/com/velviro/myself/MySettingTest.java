/*
 * Drives the settings screen reached from the personal page. It covers the voice switch kept in
 * preferences and the Bluetooth scan duration kept in a static AppConfig field. It also covers
 * face enrolment: a generated JPEG is returned as the gallery pick, and the feature data that ends
 * up on the current employee's server record is checked. Because the duration is a mutable static,
 * its value is captured when each test instance is built and put back after each test. The
 * remaining tests check that the address, message-setting and contacts entries open the expected
 * screens, and that About shows the app name and version.
 */
package com.velviro.myself;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.velviro.common.config.AppConfig;
import com.velviro.common.util.PreferencesUtils;
import com.velviro.message.MessageAreaTestBase;
import com.velviro.myself.activity.AboutUsActivity;
import com.velviro.myself.activity.CtEmContactActivity;
import com.velviro.myself.activity.CtEmSettingActivity;
import com.velviro.myself.activity.MySettingActivity;
import com.velviro.shop.activity.ConsigneeInfoManagerActivity;
import com.ygj.R;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 设置（“我的”页）：语音提示开关、蓝牙扫描时长、人脸认证（照片提取特征后上传到本人名下，再取回存在本机），
 * 收货地址与消息设置的入口；关于我们。
 */
public class MySettingTest extends MessageAreaTestBase {

    /**
     * JUnit builds a fresh instance for each test, so this captures the static before the test
     * changes it.
     */
    private final int bluetoothTime = AppConfig.BLUETOOTH_SE_LECAN_DEFAYLTTIME;

    @After
    public void restoreBluetoothTime() {
        AppConfig.BLUETOOTH_SE_LECAN_DEFAYLTTIME = bluetoothTime;
    }

    @Test
    public void switchesTimeoutAndFaceEnrolment() throws IOException {
        Activity screen = openFromMySelf("设置");
        assertEquals(MySettingActivity.class, screen.getClass());

        // 语音提示默认开，点一下关掉
        tap(screen, R.id.id_img_voicePlay);
        // The preference reads true when unset, so false here shows that the tap wrote it.
        assertFalse(PreferencesUtils.getBoolean(screen, "jkey_slidesSwitch_isOpen", true));

        // 蓝牙扫描时长：选 9 秒
        tap(screen, R.id.id_rlBluetooth);
        tapInDialog("9");
        tapInDialog("确定");
        assertEquals("9s", text(screen, R.id.idImgBluetoothTime));
        // Choosing 9 shows "9s" and stores 9000 in the static, 1000 per second shown.
        assertEquals(9000, AppConfig.BLUETOOTH_SE_LECAN_DEFAYLTTIME);

        // 人脸认证：从相册选一张照片
        assertEquals(screen.getString(R.string.ct_setting_faceAuthHintText), text(screen, R.id.id_tv_authInfo));
        tap(screen, R.id.id_rlFaceAuth);
        tapInDialog(screen.getString(R.string.photo_two_text));
        // Choosing the gallery starts an activity for a result. Robolectric only records it, so it
        // is answered by hand below.
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the gallery was not opened", gallery);
        // A real image file is written because the result's data Uri points at it; deleteOnExit
        // removes it when the JVM exits.
        File photo = File.createTempFile("face", ".jpg");
        photo.deleteOnExit();
        writeJpeg(photo);
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        settle();

        // 特征上传到本人名下，取回后存在本机：显示已认证
        String stored = Store.str(StubServer.db().find("employees", "id", USER_ID), "faceData");
        assertNotNull(stored);
        // The stored face data is Base64 text that decodes to exactly 256 bytes.
        assertEquals(256, Base64.decode(stored, Base64.DEFAULT).length);
        assertEquals(screen.getString(R.string.ct_setting_faceAuthHasText), text(screen, R.id.id_tv_authInfo));
        assertEquals(screen.getString(R.string.ct_faceAuthSuccess), lastToast());
    }

    @Test
    public void linksToAddressesMessageSettingsAndContacts() {
        Activity screen = openFromMySelf("设置");
        // The address entry is clicked directly, and only the intent it starts is checked; that
        // screen is never built.
        pause();
        click(screen.findViewById(R.id.id_rl_consigneeManager));
        Intent addresses = waitForStartedIntent(screen, TIMEOUT);
        assertEquals(ConsigneeInfoManagerActivity.class.getName(), addresses.getComponent().getClassName());

        tap(screen, R.id.id_rel_em_settingAll);
        Activity emSetting = next(screen);
        assertEquals(CtEmSettingActivity.class, emSetting.getClass());
        tap(emSetting, "通讯录");
        Activity contact = next(emSetting);
        assertEquals(CtEmContactActivity.class, contact.getClass());
        assertNotNull(findByText(contact, "通讯录"));
    }

    @Test
    public void aboutUsShowsNameAndVersion() {
        Activity screen = openFromMySelf("关于我们");
        assertEquals(AboutUsActivity.class, screen.getClass());
        assertEquals("物业助手", text(screen, R.id.id_tv_appName));
        assertEquals("版本 1.0", text(screen, R.id.id_tv_version));
    }

    /**
     * Fills a 120x160 RGB image whose left half (x below 60) is pink and right half dark gray,
     * then saves it as JPEG; for example, pixel (59, 0) is pink and pixel (60, 0) is dark gray.
     */
    private static void writeJpeg(File file) throws IOException {
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 160; y++) {
                image.setRGB(x, y, (x < 60 ? Color.PINK : Color.DARK_GRAY).getRGB());
            }
        }
        ImageIO.write(image, "jpg", file);
    }
}
