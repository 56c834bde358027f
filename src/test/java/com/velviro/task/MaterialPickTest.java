/*
 * Exercises the material pick-up screen in two modes. In edit mode, reached from the disposal
 * form's popup, the +/- buttons change per-item counts capped by stock. The cart badge sums those
 * counts, and the cart dialog edits the same counts. Two employees are then chosen through
 * SelectEmployeeActivity, which is started for a result, before submitting. In approval mode,
 * opened from the pick-up ticket's row, the stored request is read back, and approving passes the
 * ticket on to the keeper.
 */
package com.velviro.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velviro.base.ui.activity.SelectEmployeeActivity;
import com.velviro.task.activity.DisposeActivity;
import com.velviro.task.activity.MaterialPickActivity;
import com.ygj.R;

import java.util.List;

import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 物料领用：浏览物料，用加减按钮放进、拿出购物车，在购物车弹窗里查看，选审批人与仓管后提交领用单；
 * 服务器存下领用单并给审批人一张领料工单，审批人打开它时读回领用单明细。
 */
public class MaterialPickTest extends TaskTestBase {

    /** 物料名为 name 的一行里的“+”或“-” */
    private void shopButton(Activity pick, String name, String sign) {
        View nameView = findByText(pick, name);
        assertNotNull("no material " + name + " in " + visibleTexts(pick), nameView);
        // The name text and the button container share a grandparent, so going up two levels gives
        // the whole item row and keeps the +/- lookup inside that row.
        View row = (View) nameView.getParent().getParent();
        View button = findByText(row.findViewById(R.id.btnEle), sign);
        tap(button);
    }

    /** 点 rowId（审批人或仓管）打开选择员工，在其中选 dept 部门的 name，交回领料界面 */
    private void chooseEmployee(Activity pick, int rowId, String dept, String name) {
        tap(pick.findViewById(rowId));
        // The employee picker is started for a result, so the test builds it from the captured
        // intent and later feeds its result back by hand.
        Intent forResult = nextForResult(pick, SelectEmployeeActivity.class);
        Activity select = build(forResult);
        settle();
        tap(findByText(select, dept));
        settle();
        tap(findByText(select, name));
        // Delivers the picker's result intent to the pick screen as RESULT_OK; idle then runs the
        // result handler so the chosen name shows.
        shadowOf(pick).receiveResult(forResult, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        idle();
    }

    private String badge(Activity pick) {
        View v = pick.findViewById(R.id.shopping_cart_total_num);
        // An empty string means the badge is hidden, which is how an empty cart appears.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    @Test
    public void pickUpTicketIsSubmittedAndReadsBack() {
        signInAsWang();
        Activity detail = openRow(openTaskList("执行中的工单"), "GD20250403002");
        tap(detail.findViewById(R.id.next_btn));
        Activity dispose = startedActivity(detail);
        assertEquals(DisposeActivity.class, dispose.getClass());
        tapRightButton(dispose);
        tap(dispose.findViewById(R.id.id_tv_selected_two));
        Activity pick = startedActivity(dispose);
        assertEquals(MaterialPickActivity.class, pick.getClass());
        settle();
        assertEquals("物料领用(编辑)", text(pick, R.id.sys_title_txt));
        assertEquals(4, ((RecyclerView) pick.findViewById(R.id.id_recycler)).getAdapter().getItemCount());
        List<String> shown = visibleTexts(pick);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("水龙头", "LED灯管", "门禁读卡器")));

        shopButton(pick, "水龙头", "+");
        shopButton(pick, "水龙头", "+");
        shopButton(pick, "LED灯管", "+");
        // Two faucets plus one LED tube make 3, and removing one faucet gives 2.
        assertEquals("3", badge(pick));
        shopButton(pick, "水龙头", "-");
        assertEquals("2", badge(pick));
        // 库存 2 的读卡器加到第三个时不让加
        shopButton(pick, "门禁读卡器", "+");
        shopButton(pick, "门禁读卡器", "+");
        shopButton(pick, "门禁读卡器", "+");
        // The reader has stock 2, so the first two presses raise the badge from 2 to 4 and the
        // third is refused with a toast, leaving 4.
        assertEquals("库存不足", lastToast());
        assertEquals("4", badge(pick));

        // 购物车弹窗：三样物料与各自数量，从中拿掉一个读卡器
        tap(pick.findViewById(R.id.shopping_cart_layout));
        Dialog cart = latestDialog();
        RecyclerView items = (RecyclerView) cart.findViewById(R.id.recycleview);
        assertEquals(3, items.getAdapter().getItemCount());
        View reader = findByText(cart.getWindow().getDecorView(), "门禁读卡器");
        ViewGroup readerRow = (ViewGroup) reader.getParent();
        assertEquals("2", text(readerRow, R.id.right_dish_account));
        tap(readerRow.findViewById(R.id.right_dish_remove));
        // The dialog has its own badge; removing one reader drops the total from 4 to 3, and the
        // main badge matches once the dialog is closed.
        assertEquals("3", text(cart.getWindow().getDecorView(), R.id.shopping_cart_total_num));
        // Tapping the cart layout inside the dialog closes it.
        tap(cart.findViewById(R.id.shopping_cart_layout));
        assertEquals("3", badge(pick));

        // 没选员工不能提交
        tap(pick.findViewById(R.id.id_tv_buyNow));
        // Submitting before any employee is chosen is refused.
        assertEquals("请选择员工", lastToast());
        chooseEmployee(pick, R.id.rlShenPiAll, "客服部", "王强");
        chooseEmployee(pick, R.id.rlCangGuanAll, "保洁部", "李娜");
        assertEquals("王强", text(pick, R.id.tvShenPiName));
        assertEquals("李娜", text(pick, R.id.tvCangGuanName));
        tap(pick.findViewById(R.id.id_tv_buyNow));
        settle();
        tapInDialog("好的");

        String code = Store.str(ticket("6102"), "materialTicketCode");
        assertNotNull("the ticket has no pick-up ticket", code);
        JsonObject stored = StubServer.db().find("materialTickets", "materialTicketCode", code);
        assertEquals(1, stored.get("status").getAsInt());
        // The stored request keeps the approver and keeper ids chosen above and one detail line
        // for each of the three materials left in the cart.
        assertEquals(103, stored.get("approveEmployeeId").getAsInt());
        assertEquals(102, stored.get("deliveryEmployeeId").getAsInt());
        List<JsonObject> details = Store.children(stored, "details");
        assertEquals(3, details.size());

        // 审批人（王强自己）在执行中的工单里打开新的领料工单：读回明细与两位员工
        Activity list = reopenTaskList("执行中的工单");
        String pickingCode = "";
        // The pick-up ticket is the one sharing the material code whose categories value is "10";
        // if none matches, pickingCode stays empty and openRow fails.
        for (JsonObject t : StubServer.db().findAll("tickets", "materialTicketCode", code)) {
            if ("10".equals(Store.str(t, "categories"))) {
                pickingCode = Store.str(t, "code");
            }
        }
        Activity approve = openRow(list, pickingCode);
        assertEquals(MaterialPickActivity.class, approve.getClass());
        assertEquals("物料领用(审批)", text(approve, R.id.sys_title_txt));
        assertEquals("3", badge(approve));
        assertEquals("王强", text(approve, R.id.tvShenPiName));
        assertEquals("李娜", text(approve, R.id.tvCangGuanName));
    }

    @Test
    public void approvalSendsThePickUpToTheKeeper() {
        signInAsWang();
        Activity pick = openRow(openTaskList("执行中的工单"), "LL20250405004");
        assertEquals(MaterialPickActivity.class, pick.getClass());
        assertEquals("物料领用(审批)", text(pick, R.id.sys_title_txt));
        // 种子里的领用单：水龙头 2、LED灯管 4；下拉刷新再读回它，数量不叠加
        assertEquals("6", badge(pick));
        pull(pick.findViewById(R.id.id_recycler), false);
        assertEquals("6", badge(pick));
        assertEquals("王强", text(pick, R.id.tvShenPiName));
        assertEquals("李娜", text(pick, R.id.tvCangGuanName));

        tapRightButton(pick);
        // Approval goes through a confirm dialog; afterwards the stored request moves from status
        // 1 to 2 and the screen finishes.
        tapInDialog("确定");
        settle();
        JsonObject stored = StubServer.db().find("materialTickets", "materialTicketCode", "WL202504050001");
        assertEquals(2, stored.get("status").getAsInt());
        assertTrue(pick.isFinishing());
        // 领料工单转给仓管李娜
        List<JsonObject> reports = Store.children(ticket("6104"), "ticketReports");
        // Ticket 6104's first report is closed with status "2", and the next report is assigned to
        // employee 102, the keeper.
        assertEquals("2", Store.str(reports.get(0), "status"));
        assertEquals("102", Store.str(reports.get(1), "employee.id"));
    }
}
