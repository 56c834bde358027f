/*
 * Fills in and submits the internal complaint form opened from the home grid, then inspects the
 * stub server's tickets table. The success case picks a department in the wheel dialog, types the
 * content and attaches a gallery photo. It expects a category 4 ticket whose context joins the
 * department and the text with "部_", tied to the bound user and compound, with a received picture
 * and the ticket code in the success alert. The second case checks the order of the checks,
 * department first and then content, and that no ticket is added.
 */
package com.velviro.internalcomplaints;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.casuallyphoto.PhotoFormTestBase;
import com.velviro.common.util.CtUtil;
import com.ygj.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 内部投诉（首页宫格）：部门来自服务器，选部门、写内容、加照片后提交；缺部门或内容时不提交。
 */
public class InternalComplaintsTest extends PhotoFormTestBase {

    @Test
    public void complaintWithDepartmentTextAndPhotoIsStored() throws Exception {
        Activity screen = openFromHome("内部投诉");
        // Reads the bound compound the same way the screen does, so the address and id
        // expectations follow the seeded data.
        CompoundsBean compound = CtUtil.getBindCompoundsBean(screen, CtUtil.getBindUserBean(screen));
        assertEquals("姓名：张伟\t电话:13800000101", text(screen, R.id.name_phone_tv));
        assertEquals("地址:" + compound.getAddress(), text(screen, R.id.area_info_tv));

        chooseDepartment(screen, "保洁部");
        ((EditText) screen.findViewById(R.id.describe_complaints_edit)).setText("3幢楼道三天没有清扫");
        pickFromGallery(screen, R.id.photo_gridview);

        tap(screen.findViewById(R.id.commit_complaints_btn));
        String message = awaitAlertMessage();

        // The context is the department name, "部_" and the text, giving "保洁部部_…"; the ticket is
        // found by that exact string.
        JsonObject ticket = StubServer.db().find("tickets", "context", "保洁部部_3幢楼道三天没有清扫");
        assertNotNull("the complaint was not stored", ticket);
        assertEquals("4", Store.str(ticket, "categories"));
        assertEquals(USER_ID, Store.str(ticket, "employee.id"));
        assertEquals(compound.getId(), Store.str(ticket, "compoundsId"));
        assertEquals(compound.getManagerPhone(), Store.str(ticket, "managerPhone"));
        String pic = Store.str(ticket, "picUrls");
        // picUrls holds a URL, and the part from "upload/" on is the key the stub server stores
        // uploads under. Non-empty bytes prove the photo arrived; a URL without "upload/" makes
        // substring throw.
        assertTrue("photo not received: " + pic, StubServer.db().upload(pic.substring(pic.indexOf("upload/"))).bytes.length > 0);
        // The alert shows the server-assigned code, read back from the stored ticket.
        assertEquals("提交成功!\n你的单号为:" + Store.str(ticket, "code"), message);
    }

    @Test
    public void complaintNeedsDepartmentAndText() throws Exception {
        Activity screen = openFromHome("内部投诉");
        // Counts existing category 4 tickets first so the seeded complaints do not affect the
        // comparison.
        int before = StubServer.db().findAll("tickets", "categories", "4").size();

        tap(screen.findViewById(R.id.commit_complaints_btn));
        assertEquals("请选择您投诉的部门", lastToast());

        chooseDepartment(screen, "工程部");
        tap(screen.findViewById(R.id.commit_complaints_btn));
        assertEquals("请输入您投诉的内容", lastToast());
        // Lets any request started by the taps finish before counting, so a submit that slipped
        // through would be seen.
        settle();
        assertEquals(before, StubServer.db().findAll("tickets", "categories", "4").size());
    }

    /** 点投诉部门，在滚轮对话框里选中 name（选项为小区的部门）并确定 */
    private void chooseDepartment(Activity screen, String name) {
        tap(screen.findViewById(R.id.selected_complaints_depart__tv));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the department dialog is not shown", dialog != null && dialog.isShowing());
        NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.id_wheel_picker);
        // The options come from the compound's departments in this order. name must be one of them
        // because its index becomes the picker value.
        assertEquals(Arrays.asList("工程部", "保洁部", "客服部"), Arrays.asList(picker.getDisplayedValues()));
        picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf(name));
        click(dialog.findViewById(R.id.id_wheel_ok));
        // The label shows the chosen department only after the dialog's OK is clicked.
        assertEquals(name, text(screen, R.id.selected_complaints_depart__tv));
    }
}
