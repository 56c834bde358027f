/*
 * Tests the goods receipt form opened from the home grid. With a description and two photos,
 * submitting shows the receipt number and empties the photo grid. Without a description,
 * submitting only shows a hint toast: no result dialog appears and the photo stays.
 */
package com.velviro.collectgoods;

import android.app.Activity;
import android.widget.EditText;

import com.velviro.casuallyphoto.PhotoFormTestBase;
import com.ygj.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * 收货（首页宫格）：照片与描述作为收货单提交，对话框给出单号；没有描述时只提示。
 */
public class CollectGoodsTest extends PhotoFormTestBase {

    @Test
    public void goodsReceiptWithPhotosShowsTicketNumber() throws Exception {
        Activity screen = openFromHome("收货");
        ((EditText) screen.findViewById(R.id.describe_edit)).setText("到货纸巾20箱，外箱完好");
        takePhoto(screen, R.id.photo_gridview);
        takePhoto(screen, R.id.photo_gridview);
        // The two takePhoto calls give two photos; the add tile is not counted.
        assertEquals(2, photoCount());

        tap(screen.findViewById(R.id.commit_btn));
        // 收货界面自己给出单号（界面代码里不请求服务器）
        assertEquals("提交成功!\n你的单号为:G0000001", awaitAlertMessage());
        // A count of zero after the success dialog shows that the form clears its photos.
        assertEquals(0, photoCount());
    }

    @Test
    public void goodsReceiptWithoutDescriptionOnlyHints() throws Exception {
        Activity screen = openFromHome("收货");
        takePhoto(screen, R.id.photo_gridview);

        tap(screen.findViewById(R.id.commit_btn));
        settle();
        assertEquals("您可以对此收货内容进行描述", lastToast());
        assertNull(resultDialog());
        assertEquals(1, photoCount());
    }
}
