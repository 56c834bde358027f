/*
 * Checks the personal info screen opened from the personal page. First it checks that the screen
 * shows the seeded user, compound and company. Then it uploads a head picture through two
 * activity-for-result steps, a gallery pick and a crop. Both steps are answered by hand through
 * the shadow activity. The test writes the crop output itself, to the file the crop intent names,
 * and then compares the stub server's stored upload with that file byte for byte.
 */
package com.velviro.myself;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.velviro.message.MessageAreaTestBase;
import com.velviro.myself.activity.MyUserInfoActivity;
import com.ygj.R;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的信息（“我的”页）：当前用户与其小区、公司；从相册选一张、裁剪后上传为头像。
 */
public class MyUserInfoTest extends MessageAreaTestBase {

    @Test
    public void showsUserAndCompanyAndUploadsHeadPicture() throws IOException {
        Activity screen = openFromMySelf("我的信息");
        assertEquals(MyUserInfoActivity.class, screen.getClass());
        assertEquals("张伟", text(screen, R.id.name_tv));
        assertEquals("13800000101", text(screen, R.id.phone_tv));
        assertEquals("滨江花园", text(screen, R.id.jobs_tv));
        assertEquals("滨江路88号", text(screen, R.id.area_tv));
        assertEquals("示范物业服务有限公司", text(screen, R.id.company_tv));
        assertEquals("滨江路88号", text(screen, R.id.company_address_tv));
        // 还没有头像：没有“更改头像”
        assertEquals(View.GONE, screen.findViewById(R.id.btn_nav_right_tv).getVisibility());

        // 点头像，选“从相册选择”，相册交回一张图，再由裁剪写出 150x150 的图
        tap(screen, R.id.head_image_iv);
        // The dialog's gallery option is clicked with plain click; the started intent is read from
        // the shadow right after.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_select_photo));
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the gallery was not opened", gallery);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Returning a picked Uri makes the screen start the crop next, and that crop intent is
        // read from the shadow below.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the crop was not opened", crop);
        // The crop intent carries EXTRA_OUTPUT, a file Uri for the cropped image; the test writes
        // a 150x150 JPEG there in place of a crop app.
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writeJpeg(cropped, 150, 150, Color.ORANGE.getRGB());
        // The crop result carries no data; the picture is the file written above.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        settle();

        // 服务器上本人的头像是上传的那张图，界面有了“更改头像”
        String url = Store.str(StubServer.db().find("employees", "id", USER_ID), "headPicUrl");
        assertNotNull(url);
        assertTrue(url, url.startsWith("http://203.0.113.7:8080/upload/"));
        assertArrayEquals(Files.readAllBytes(cropped.toPath()),
                StubServer.db().upload(url.substring("http://203.0.113.7:8080/".length())).bytes);
        // Once a head picture exists, the "change head picture" button is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_nav_right_tv).getVisibility());
        assertEquals("更改头像", text(screen, R.id.btn_nav_right_tv));
    }
}
