/*
 * Tests switching compounds from the self tab. The list shows both of the user's compounds, with a
 * check on the current one. Tapping the second compound saves index 1 under
 * jkey_current_bindcompounds, finishes the list, and changes what CtUtil reports as the current
 * compound; reopening the list moves the check to it. Every click goes through clickLater so that
 * the app's click interval does not swallow taps that come one after another.
 */
package com.velviro.base.ui;

import android.app.Activity;
import android.view.View;

import com.velviro.base.ui.activity.BindCompoundsListActivity;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.PreferencesUtils;
import com.ygj.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 切换小区：从“我的”页的“切换小区”打开，列出用户的小区（当前的打勾），选中的小区存为当前小区，
 * 各界面此后读到的当前小区即它，再打开时它打勾。
 */
public class BindCompoundsTest extends BaseUiTestBase {

    @Test
    public void chooseAnotherCompoundFromTheMySelfTab() {
        Activity main = startToMain();
        clickLater(main, "我的");
        settle();
        clickLater(main, "切换小区");
        BindCompoundsListActivity bind = (BindCompoundsListActivity) startedActivity(main);
        settle();
        assertTrue(visibleTexts(bind).toString(), visibleTexts(bind).containsAll(java.util.Arrays.asList("滨江花园", "滨江路88号", "航站楼物业中心", "机场大道1号")));
        // Position 0 starts checked, so the seeded current compound is the first one in the list.
        assertEquals(View.VISIBLE, checkOf(bind, 0));
        assertEquals(View.INVISIBLE, checkOf(bind, 1));

        clickLater(bind, "航站楼物业中心");
        assertTrue(bind.isFinishing());
        // The preference holds the chosen list position, not a compound id; -1 is only the default
        // for a missing key.
        assertEquals(1, PreferencesUtils.getInt(app(), "jkey_current_bindcompounds", -1));
        assertEquals("航站楼物业中心", CtUtil.getBindCompoundsBean(main, CtUtil.getBindUserBean(main)).getName());

        clickLater(main, "切换小区");
        BindCompoundsListActivity again = (BindCompoundsListActivity) startedActivity(main);
        settle();
        assertEquals(View.INVISIBLE, checkOf(again, 0));
        assertEquals(View.VISIBLE, checkOf(again, 1));
    }

    /** 第 position 项的勾的可见性 */
    private static int checkOf(Activity bind, int position) {
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) bind.findViewById(R.id.id_recycler_compounds);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // helper is called only after settle.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.id_img_compounds_checked).getVisibility();
    }
}
