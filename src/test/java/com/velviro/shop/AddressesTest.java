/*
 * Exercises the shipping address manager reached from settings: it lists the seeded addresses,
 * then adds, edits, deletes and picks one. Each change is checked against the stub server's
 * delivery table, filtered by the user's phone. The editor hands back to the list through
 * returnResult with the intent that opened it, and the list assertions come after that step. A
 * second test fills the editor one field at a time and expects one hint per missing field, with
 * nothing stored.
 */
package com.velviro.shop;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.velviro.common.util.PreferencesUtils;
import com.velviro.shop.activity.ConsigneeEditActivity;
import com.velviro.shop.activity.ConsigneeInfoManagerActivity;
import com.ygj.R;

import java.util.List;

import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 工作 9：收货地址（“设置”中的收货地址）——列出、新增、编辑、删除、选用；不完整的地址不保存。
 */
public class AddressesTest extends ShopTestBase {

    private Activity openAddresses() {
        Activity settings = openFromMySelf("设置");
        tap(settings, R.id.id_rl_consigneeManager);
        Activity addresses = next(settings);
        assertTrue(addresses instanceof ConsigneeInfoManagerActivity);
        return addresses;
    }

    /**
     * Filtering by the user's phone keeps other users' addresses out of the counts.
     */
    private List<JsonObject> stored() {
        return StubServer.db().findAll("shopDeliveries", "userPhone", USER_PHONE);
    }

    @Test
    public void addEditDeleteAndPickAnAddress() {
        Activity addresses = openAddresses();
        assertShows(addresses, "滨江路88号1栋101", "机场大道1号航站楼物业中心");

        // 新增
        tap(addresses, "新增收货地址");
        Activity editor = next(addresses);
        // Kept because returnResult below needs the intent that opened the editor.
        Intent toEditor = lastStarted;
        assertTrue(editor instanceof ConsigneeEditActivity);
        type(editor, R.id.id_editName, "王芳");
        type(editor, R.id.id_editPhone, "13900000003");
        type(editor, R.id.id_editDetailAddress, "滨江路88号5栋1202");
        tap(editor, R.id.id_tv_saveConsignee);
        // Two seeded addresses plus the new one make 3, and the server already holds the new one
        // at save time, before the list is updated.
        assertEquals(3, stored().size());
        returnResult(addresses, toEditor, editor);
        assertShows(addresses, "滨江路88号5栋1202");

        // 编辑
        pause();
        click(inRow(addresses, "机场大道1号航站楼物业中心", R.id.id_tv_editConsignee));
        editor = next(addresses);
        toEditor = lastStarted;
        // The editor opens prefilled with the chosen address's consignee name.
        assertEquals("张伟", ((android.widget.EditText) editor.findViewById(R.id.id_editName)).getText().toString());
        type(editor, R.id.id_editDetailAddress, "机场大道1号T2航站楼");
        tap(editor, R.id.id_tv_saveConsignee);
        // Address id 2 is the one edited, so its address field changes in place and no new row is
        // added.
        assertEquals("机场大道1号T2航站楼", str(StubServer.db().find("shopDeliveries", "userDeliveryAddrId", "2"), "userDeliveryAddrAddress"));
        returnResult(addresses, toEditor, editor);
        assertShows(addresses, "机场大道1号T2航站楼");

        // 删除
        pause();
        click(inRow(addresses, "滨江路88号1栋101", R.id.id_tv_deleteConsignee));
        // Deletion takes effect only after the confirm dialog is accepted.
        tapInDialog("确定");
        assertNull(StubServer.db().find("shopDeliveries", "userDeliveryAddrId", "1"));
        assertNotShown(addresses, "滨江路88号1栋101");

        // 选用：记下当前地址，把列表交回
        tap(addresses, "滨江路88号5栋1202");
        // Tapping a row picks it: the list finishes and hands the choice back.
        assertTrue(addresses.isFinishing());
        // The picked address is expected under id 4, stored in the current-consignee preference
        // and read here with -1 as the not-set default.
        assertEquals(4L, PreferencesUtils.getLong(addresses, "jkey_shop_current_consignee_id", -1L));
    }

    @Test
    public void anIncompleteAddressIsRefused() {
        Activity addresses = openAddresses();
        tap(addresses, "新增收货地址");
        Activity editor = next(addresses);
        // Fields are checked in the order name, phone, detail address, and each save stops at the
        // first empty one.
        tap(editor, R.id.id_tv_saveConsignee);
        assertEquals("请输入收货人", lastToast());
        type(editor, R.id.id_editName, "王芳");
        tap(editor, R.id.id_tv_saveConsignee);
        assertEquals("请输入联系电话", lastToast());
        type(editor, R.id.id_editPhone, "13900000003");
        tap(editor, R.id.id_tv_saveConsignee);
        assertEquals("请输入详细地址", lastToast());
        assertFalse(editor.isFinishing());
        // The editor stays open and the table still holds only the two seeded addresses.
        assertEquals(2, stored().size());
    }
}
