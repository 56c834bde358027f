/*
 * Tests the instructions screen for the seeded pending document. Each action is driven through the
 * UI, and the stub server's record is read afterwards to check the next handler, the state and the
 * opinion text. openInstructions goes from home through the detail's title menu. doc() looks the
 * record up on every call, and some tests set fields on it before acting. changeSigners also
 * drives the signer editor and checks its drag rule through the ItemTouchHelper callback.
 */
package com.velviro.docapprove;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.velviro.docapprove.activity.ExamineInstructionsActivity;
import com.velviro.docapprove.activity.UpdateFspRecyclerActivity;
import com.ygj.R;

import java.lang.reflect.Field;

import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 批示意见与修改签批人：待处理公文 GW-2026-011（签批人 刘洋 → 张伟 → 陈静，起草人 王芳，当前处理人 张伟）。
 */
public class DocInstructionsTest extends DocApproveTestBase {

    private JsonObject doc() {
        return StubServer.db().find("documents", "fno", "GW-2026-011");
    }

    /** 从首页进入待处理公文 GW-2026-011 的详情，打开“填写批示意见” */
    private Activity openInstructions() {
        Activity detail = openProcessingDetail();
        clickTitleRight(detail);
        clickText(detail, "填写批示意见");
        Activity screen = startedActivity(detail);
        // Checking the class catches a menu entry that opened the wrong screen.
        assertTrue(screen instanceof ExamineInstructionsActivity);
        settle();
        return screen;
    }

    @Test
    public void approvePassesDocumentToNextSigner() {
        submit(openInstructions(), "同意调整", "审批通过");
        assertEquals("提交成功", alertMessage(shownAlert()));
        assertEquals("陈静", Store.str(doc(), "fcurmen"));
        // The new opinion goes after the previous signer's line, separated by CRLF, and ends with
        // the signer's name; only the start is compared because the time after the name varies.
        assertTrue(Store.str(doc(), "fps"), Store.str(doc(), "fps").startsWith("拟同意。刘洋 2026-12-09 10:20\r\n同意调整。张伟 "));
    }

    @Test
    public void lastSignerPublishesDocument() {
        // With the signer list cut to two, the current handler is the last signer, so approving
        // publishes the document and leaves no current handler.
        doc().addProperty("fsp", "刘洋\r\n张伟");
        submit(openInstructions(), "同意", "审批通过");
        assertEquals("已发布", Store.str(doc(), "fstate"));
        assertEquals("", Store.str(doc(), "fcurmen"));
    }

    @Test
    public void sendBackToDrafter() {
        submit(openInstructions(), "请补充测算依据", "退回起草人");
        assertEquals("退单到起草人成功", alertMessage(shownAlert()));
        assertEquals("王芳", Store.str(doc(), "fcurmen"));
    }

    @Test
    public void cancelToPreviousSigner() {
        submit(openInstructions(), "请再核", "退回上一级");
        assertEquals("退单到上一级成功", alertMessage(shownAlert()));
        assertEquals("刘洋", Store.str(doc(), "fcurmen"));
    }

    /** 意见为空不提交；公文已转给别人时服务器拒绝 */
    @Test
    public void emptyOpinionOrAnotherHandlerIsRefused() {
        Activity screen = openInstructions();
        // An opinion of only spaces counts as empty: a toast appears and the handler stays the
        // same.
        submit(screen, "  ", "审批通过");
        assertEquals("请填写批示意见", lastToast());
        assertEquals("张伟", Store.str(doc(), "fcurmen"));

        // Moving the document to another handler on the server while the screen is open makes the
        // next submit fail with the network error text, and no opinion is added.
        doc().addProperty("fcurmen", "陈静");
        submit(screen, "同意", "审批通过");
        assertEquals(screen.getString(R.string.ct_net_is_no_error), lastToast());
        assertEquals("拟同意。刘洋 2026-12-09 10:20", Store.str(doc(), "fps"));
    }

    /** 意见框空着时点“签名”：框里只有签名人的名字，前面没有句号 */
    @Test
    public void signingAnEmptyOpinionGivesJustTheName() {
        Activity screen = openInstructions();
        tap(screen, "签名");
        assertEquals("张伟", text(screen, R.id.id_edit_fps_content));
    }

    /** 修改签批人：搜索本单位人员，添加，拖到当前用户之后，保存；当前用户及之前的人不可被挤开 */
    @Test
    public void changeSigners() throws Exception {
        Activity examine = openInstructions();
        click(examine.findViewById(R.id.id_img_edit_fsp));
        Activity screen = startedActivity(examine);
        assertTrue(screen instanceof UpdateFspRecyclerActivity);
        settle();

        ((EditText) screen.findViewById(R.id.id_edit_keyword)).setText("李");
        settle();
        // A person whose name matches but who belongs to another compound must not be offered.
        assertFalse("another compound's person is offered", visibleTexts(screen).contains("李娜"));
        clickText(screen, "李强");

        RecyclerView chosen = (RecyclerView) screen.findViewById(R.id.id_chose_recycle);
        // Layout is needed before findViewHolderForAdapterPosition returns holders for positions 1
        // to 3.
        layout(chosen);
        ItemTouchHelper.Callback drag = dragCallback(chosen);
        // The new person sits at position 3. A move onto position 1, the current user, is refused,
        // but a move onto position 2 is allowed, so the new person lands right after the current
        // user.
        assertFalse(drag.onMove(chosen, chosen.findViewHolderForAdapterPosition(3), chosen.findViewHolderForAdapterPosition(1)));
        assertTrue(drag.onMove(chosen, chosen.findViewHolderForAdapterPosition(3), chosen.findViewHolderForAdapterPosition(2)));

        clickTitleRight(screen);
        assertEquals("修改成功", alertMessage(shownAlert()));
        // The saved order is the first signer, the current user, the new person, then the former
        // next signer, joined with CRLF.
        assertEquals("刘洋\r\n张伟\r\n李强\r\n陈静", Store.str(doc(), "fsp"));
    }

    private void layout(RecyclerView view) {
        // Idling first lets pending adapter updates run; measure and layout then run again at the
        // view's current size and bounds, so that view holders exist.
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(view.getWidth(), view.getHeight());
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** 界面挂在已选列表上的拖动回调（ItemTouchHelper 不公开它） */
    private ItemTouchHelper.Callback dragCallback(RecyclerView view) throws Exception {
        // ItemTouchHelper attaches itself as an item decoration, so the decorations are searched
        // for it; its callback field is private and is read by reflection.
        for (int i = 0; i < view.getItemDecorationCount(); i++) {
            if (view.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
                f.setAccessible(true);
                return (ItemTouchHelper.Callback) f.get(view.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no ItemTouchHelper on the list");
    }
}
