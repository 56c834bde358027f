/*
 * Covers refusal paths for registering and for changing devices, each opened from login with a
 * device code unknown to the server. Registering is refused for missing fields, for a wrong code,
 * and for a phone already bound to another device; in that last case the server's employee count
 * and stored code stay unchanged and the screen stays open. Changing devices is refused for an
 * empty phone, a wrong code, and a phone that belongs to no employee.
 */
package com.velviro.base.ui;

import com.velviro.base.ui.activity.RegisterActivity;
import com.velviro.base.ui.activity.UpdateDeviceCodeActivity;
import com.ygj.R;

import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * 注册与更换设备的拒绝：信息不全、验证码不对、手机号已在别的设备注册、手机号没有注册。
 */
public class SignUpRulesTest extends BaseUiTestBase {

    @Test
    public void registerRefusesIncompleteInfoWrongCodeAndAPhoneRegisteredElsewhere() {
        RegisterActivity screen = (RegisterActivity) openFromLogin("YGJ-DEV-NEW-8", "注册新用户");
        type(screen, R.id.idEdit_phone, "13800000102");
        clickId(screen, R.id.idBtn_commit);
        // Only the phone is filled in, and that is not enough to submit.
        assertEquals("请填写公司、姓名和手机号", lastToast());

        type(screen, R.id.idEdit_company, "示范物业服务有限公司");
        type(screen, R.id.idEdit_name, "李娜");
        // No code has been requested for this phone yet, so any code typed here is wrong.
        type(screen, R.id.idEdit_auth, "0000");
        clickId(screen, R.id.idBtn_commit);
        assertEquals("验证码不正确", lastToast());

        // 手机号已在别的设备注册：服务器拒绝，不新增员工，原设备码不变
        clickId(screen, R.id.idBtn_getAuth);
        settle();
        type(screen, R.id.idEdit_auth, captchaSentTo("13800000102"));
        clickId(screen, R.id.idBtn_commit);
        settle();
        assertEquals("该手机号已注册", lastToast());
        // Still exactly one employee with this phone, so the refused request created no duplicate.
        assertEquals(1, StubServer.db().findAll("employees", "phone", "13800000102").size());
        assertEquals("YGJ-DEV-0002", Store.str(employeeWithPhone("13800000102"), "code"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void updateDeviceCodeRefusesEmptyPhoneWrongCodeAndAnUnknownPhone() {
        UpdateDeviceCodeActivity screen = (UpdateDeviceCodeActivity) openFromLogin("YGJ-DEV-NEW-9", "更换设备");
        clickId(screen, R.id.msg_verify_agin_layout);
        assertEquals("请输入手机号", lastToast());

        type(screen, R.id.register_edit, "13911112222");
        clickId(screen, R.id.msg_verify_agin_layout);
        settle();
        // Types a value sure to differ from the issued code: "1111" if the server happened to send
        // "0000", otherwise "0000".
        type(screen, R.id.msg_verify_edit, "0000".equals(captchaSentTo("13911112222")) ? "1111" : "0000");
        clickId(screen, R.id.id_btn_update_code);
        assertEquals("验证码不正确", lastToast());

        // 没有注册的手机号：服务器拒绝更换
        type(screen, R.id.msg_verify_edit, captchaSentTo("13911112222"));
        clickId(screen, R.id.id_btn_update_code);
        settle();
        assertEquals("更换设备失败，请确认手机号已注册", lastToast());
        // The server created no employee for the unknown phone while refusing the change.
        assertNull(employeeWithPhone("13911112222"));
    }
}
