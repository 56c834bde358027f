/*
 * Tests the photo pager. Three generated PNGs are uploaded to the stub server's store, and their
 * URLs are passed in with a start index and editing switched off. The test checks the page count,
 * the starting page and title, the hidden delete button, and that every built page has loaded its
 * photo. It then checks that moving to another page updates the "n/total" title. png renders a
 * 32x32 single-colour image to PNG bytes, and title reads the counter text.
 */
package com.velviro.base.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviro.base.ui.activity.ImageViewPagerActivity;
import com.ygj.R;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Req;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * 看照片：像工单详情那样打开，给出服务器上的照片地址和起始序号；从该张开始显示，翻页时标题跟着变。
 */
public class ImageViewPagerTest extends BaseUiTestBase {

    @Test
    public void pagesThroughTheGivenImagesFromTheGivenIndex() throws Exception {
        ArrayList<String> urls = new ArrayList<>();
        for (int rgb : new int[]{0xE53935, 0x43A047, 0x1E88E5}) {
            // saveUpload returns the key the stub store files the bytes under; appending it to the
            // server base makes a URL that the activity really downloads.
            String key = StubServer.db().saveUpload(new Req.Upload("file", "photo.png", "image/png", png(rgb)));
            urls.add("http://203.0.113.7:8080/" + key);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewPagerActivity.class);
        intent.putExtra("isEdit", false);
        // The position is zero-based: 1 opens the second photo, which is why the title must read
        // "2/3".
        intent.putExtra("position", 1);
        intent.putStringArrayListExtra("imageUrlList", urls);
        ImageViewPagerActivity pager = (ImageViewPagerActivity) build(intent);
        settle();

        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.id_pager);
        assertEquals(3, viewPager.getAdapter().getCount());
        assertEquals(1, viewPager.getCurrentItem());
        assertEquals("2/3", title(pager));
        // With isEdit false the delete button stays hidden.
        assertEquals(View.GONE, pager.findViewById(R.id.id_img_delete).getVisibility());
        assertPagesLoaded(viewPager);
        // A failed download would show a toast, so a null last toast means every built page
        // loaded.
        assertNull("a photo failed to load: " + lastToast(), lastToast());

        viewPager.setCurrentItem(2);
        settle();
        assertEquals("3/3", title(pager));
    }

    /** 已建出的各页（当前页及其左右）的照片都已从服务器取到并显示，加载圈已隐藏 */
    private static void assertPagesLoaded(ViewPager viewPager) {
        // With three photos and page 1 current, the pager builds pages 0, 1 and 2, so the child
        // count equals the adapter count; with more photos, pages farther than one step from the
        // current page would not exist yet.
        assertEquals(viewPager.getAdapter().getCount(), viewPager.getChildCount());
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View page = viewPager.getChildAt(i);
            assertNotNull("a page shows no photo", ((ImageView) page.findViewById(R.id.id_img_photoview)).getDrawable());
            assertEquals(View.GONE, page.findViewById(R.id.id_pb_loading).getVisibility());
        }
    }

    private static String title(ImageViewPagerActivity pager) {
        return ((TextView) pager.findViewById(R.id.id_tv_title_photo_number)).getText().toString();
    }

    private static byte[] png(int rgb) throws Exception {
        // A fixed size and a single fill colour are enough to give each of the three uploads
        // distinct, decodable bytes.
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 32, 32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
