/*
 * Registers a new employee from a device whose code the server does not know. The first test fills
 * in company, name and phone and requests a code while recording every text the button shows. It
 * then reads the code the stub server issued, submits, and checks the stored employee, the main
 * screen, and that the next app start signs in as that employee. The second test checks that an
 * empty or too-short phone number is refused before any code is sent.
 */
package com.velviro.base.ui;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.velviro.base.CtMainActivity;
import com.velviro.base.ui.activity.RegisterActivity;
import com.velviro.common.util.CtUtil;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 注册：未登记的设备从登录界面进入注册，填公司、姓名、手机号，取验证码（按钮倒计时），提交；
 * 服务器在该设备码下存了新员工，之后启动即以该设备登录。
 */
public class RegisterTest extends BaseUiTestBase {

    /**
     * This code is absent from the seed, so starting with it lands on the login screen instead of
     * the main screen.
     */
    static final String NEW_DEVICE = "YGJ-DEV-NEW-7";

    /** 以未登记的设备码启动，到登录界面，点“注册新用户” */
    protected RegisterActivity openRegister() {
        return (RegisterActivity) openFromLogin(NEW_DEVICE, "注册新用户");
    }

    @Test
    public void newEmployeeRegistersAndThisDeviceSignsIn() {
        RegisterActivity register = openRegister();
        type(register, R.id.idEdit_company, "示范物业服务有限公司");
        type(register, R.id.idEdit_name, "赵敏");
        type(register, R.id.idEdit_phone, "13900000123");

        // 记下按钮上先后显示的文字（倒计时）
        Button getAuth = (Button) register.findViewById(R.id.idBtn_getAuth);
        final List<String> shownOnButton = new ArrayList<>();
        // The watcher is attached before the click so the first countdown text is not missed;
        // afterTextChanged records the full text each time it changes.
        getAuth.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shownOnButton.add(s.toString());
            }
        });
        clickId(register, R.id.idBtn_getAuth);
        // The send request completes asynchronously, so the test waits up to TIMEOUT for the
        // success toast instead of checking right away.
        assertTrue(idleUntil(() -> "验证码已发送".equals(lastToast()), TIMEOUT));
        // The test checks the recorded history rather than the current button text, because the
        // countdown may already have moved past 30.
        assertTrue(shownOnButton.toString(), shownOnButton.contains("30秒后重新获取"));

        // The code is read from the server's record of what it sent to this number, so the submit
        // uses a genuinely valid code.
        String captcha = captchaSentTo("13900000123");
        assertNotNull("the server sent no code", captcha);
        type(register, R.id.idEdit_auth, captcha);
        clickId(register, R.id.idBtn_commit);

        Activity main = startedActivity(register);
        assertTrue("expected the main screen, got " + main, main instanceof CtMainActivity);
        JsonObject employee = employeeWithPhone("13900000123");
        assertNotNull("the server holds no new employee", employee);
        assertEquals("赵敏", Store.str(employee, "name"));
        // The company typed on the form is stored in the employee's remarks field.
        assertEquals("示范物业服务有限公司", Store.str(employee, "remarks"));
        assertEquals(NEW_DEVICE, Store.str(employee, "code"));
        assertEquals("赵敏", CtUtil.getBindUserBean(main).getName());
        settle();

        // 之后的启动以该设备登录
        Activity next = startedActivity(startApp());
        assertTrue("expected the main screen, got " + next, next instanceof CtMainActivity);
        assertEquals(Store.str(employee, "id"), CtUtil.getBindUserBean(next).getId());
    }

    @Test
    public void emptyOrMalformedPhoneIsRefused() {
        RegisterActivity register = openRegister();
        clickId(register, R.id.idBtn_getAuth);
        assertEquals("手机号格式不正确", lastToast());

        // Seven digits fail the format check the same way an empty field does.
        type(register, R.id.idEdit_phone, "1390000");
        clickId(register, R.id.idBtn_getAuth);
        assertEquals("手机号格式不正确", lastToast());
        settle();
        // No code was issued, so the format check runs before any request.
        assertNull("no code may be sent", captchaSentTo("1390000"));
    }
}
