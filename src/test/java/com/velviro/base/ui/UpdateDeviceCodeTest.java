/*
 * Moves employee 102 onto this device. The test reads this device's code through DeviceInfoUtil,
 * then opens device change from login under a different, unknown code. It requests a verification
 * code and checks the countdown views, then submits. The server record and the locally saved
 * device code must both switch to this device. The dialog's negative button must then open the
 * main screen as employee 102, and a fresh app start must sign in as 102 as well.
 */
package com.velviro.base.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.velviro.base.CtMainActivity;
import com.velviro.base.ui.activity.UpdateDeviceCodeActivity;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.DeviceInfoUtil;
import com.velviro.common.util.PreferencesUtils;
import com.ygj.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 更换设备：已登记的员工在新设备上从登录界面进入更换设备，用手机号和验证码把账号换到本设备；
 * 之后的启动以本设备的新设备码登录。
 */
public class UpdateDeviceCodeTest extends BaseUiTestBase {

    /** 以未登记的设备码启动，到登录界面，点“更换设备” */
    protected UpdateDeviceCodeActivity openUpdateDeviceCode() {
        return (UpdateDeviceCodeActivity) openFromLogin("YGJ-DEV-OLD-UNKNOWN", "更换设备");
    }

    @Test
    public void knownEmployeeMovesToThisDeviceAndTheNextStartSignsIn() {
        // The device's own code, expected afterwards both on the server and in preferences.
        String thisDevice = DeviceInfoUtil.getAndroidDeviceInfo(app()).getImei();
        UpdateDeviceCodeActivity update = openUpdateDeviceCode();
        type(update, R.id.register_edit, "13800000102");

        clickId(update, R.id.msg_verify_agin_layout);
        settle();
        assertEquals("验证码已发送", lastToast());
        // Once the code is sent, the timer view appears and the label switches to re-request.
        assertEquals(View.VISIBLE, update.findViewById(R.id.msg_verify_agin_time).getVisibility());
        assertEquals("重新获取", ((TextView) update.findViewById(R.id.msg_verify_agin_tv)).getText().toString());

        type(update, R.id.msg_verify_edit, captchaSentTo("13800000102"));
        clickId(update, R.id.id_btn_update_code);
        settle();
        // 服务器上该员工已改用本设备的设备码
        assertEquals(thisDevice, Store.str(StubServer.db().find("employees", "id", "102"), "code"));
        // Both the saved local device code and the server record must change.
        assertEquals(thisDevice, PreferencesUtils.getString(app(), "jkey_phone_imei"));

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("no dialog asks to sign in", dialog);
        // The negative button is what leads on to sign-in here; the other button is not exercised.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Activity main = startedActivity(update);
        assertTrue("expected the main screen, got " + main, main instanceof CtMainActivity);
        assertEquals("102", CtUtil.getBindUserBean(main).getId());
        settle();

        // 之后的启动以新的设备码登录
        Activity next = startedActivity(startApp());
        assertTrue("expected the main screen, got " + next, next instanceof CtMainActivity);
        assertEquals("102", CtUtil.getBindUserBean(next).getId());
    }
}
