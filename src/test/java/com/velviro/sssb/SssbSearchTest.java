/*
 * Searches facilities two ways. The first is by keyword, through the keyboard search action. The
 * second is by scanned code, with the scanner result replayed into the screen. Matches come only
 * from the current compound, and a tap on a result opens the detail. An empty keyword and an
 * unknown code each leave a toast instead of a result list.
 */
package com.velviro.sssb;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ygj.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 设施设备的搜索：按名称关键字（键盘的搜索键），按扫码得到的编码（扫码界面交回 "result"）；
 * 空关键字不搜，扫到不存在的编码时提示。
 */
public class SssbSearchTest extends SssbTestBase {

    @Test
    public void keywordSearchListsTheCompoundsMatchingFacilities() {
        Activity screen = openSssb();
        search(screen, "灭火器");
        // A successful search switches the title to the search list title.
        assertEquals(screen.getString(R.string.ct_sssbSearchListTitle), shownText(screen, R.id.sys_title_txt));
        List<String> texts = visibleTexts(screen);
        // Result rows prefix the code and location with their labels.
        assertTrue(texts.toString(), texts.contains("一号楼灭火器") && texts.contains("编码:XF-001") && texts.contains("安装位置:一号楼大堂"));
        // 另一小区的灭火器不在
        assertFalse(texts.contains("候机厅灭火器"));
        // 点结果打开详情
        tapText(screen, "一号楼灭火器");
        assertEquals("一号楼灭火器明细", shownText(screen, R.id.sys_title_txt));
    }

    @Test
    public void scannedCodeFindsTheFacility() {
        Activity screen = openSssb();
        scan(screen, "GPS-001");
        List<String> texts = visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("生活水泵一号") && texts.contains("编码:GPS-001") && texts.contains("给排水设备"));
        assertFalse(texts.contains("一号楼灭火器"));
    }

    @Test
    public void emptyKeywordAndUnknownCodeAreRefused() {
        Activity screen = openSssb();
        // A keyword of spaces only counts as empty, and the title stays on the facilities screen.
        search(screen, "  ");
        assertEquals(screen.getString(R.string.ct_searchGoodsEmptyTextSssb), lastToast());
        assertEquals(screen.getString(R.string.ct_sssbTitle), shownText(screen, R.id.sys_title_txt));

        scan(screen, "NO-SUCH-CODE");
        // An unknown code gives the network error toast, and the facility from the default list is
        // no longer shown.
        assertEquals(screen.getString(R.string.ct_net_is_no_error), lastToast());
        assertFalse(visibleTexts(screen).contains("一号楼灭火器"));
    }

    /** 在搜索框输入 keyword，按键盘的搜索键 */
    private void search(Activity screen, String keyword) {
        EditText input = (EditText) shown(screen, R.id.idEdit_inputText);
        input.setText(keyword);
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key without a soft
        // keyboard.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /** 点标题栏的扫码按钮，扫码界面交回 code */
    private void scan(Activity screen, String code) {
        tapId(screen, R.id.btn_nav_right);
        // Robolectric only records the start. The test checks the scan action and request code 23,
        // which the result below must carry to reach the screen's handler.
        ShadowActivity.IntentForResult scanner = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the scanner was not opened", scanner);
        assertEquals("com.google.zxing.client.android.SCAN", scanner.intent.getAction());
        assertEquals(23, scanner.requestCode);
        // The code comes back in the "result" extra with RESULT_OK, in the form the screen reads.
        shadowOf(screen).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("result", code));
        settle();
    }
}
