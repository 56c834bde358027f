/*
 * Tests the preview of the pending document's body. The detail first shows the earlier opinion and
 * a department, then the title menu's preview entry opens the preview screen. By then the stub
 * server's viewerDocs table holds one uploaded document, and the WebView has loaded a viewer URL
 * ending in that document's uuid. Fetching the URL checks that the page names the body file and
 * contains its text. Restarting the detail must delete the upload.
 */
package com.velviro.docapprove;

import android.app.Activity;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.velviro.docapprove.activity.OfficePreviewActivity;
import com.ygj.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 公文详情的正文预览：正文（GW-2026-011 的 fstmStr，后端替身上的文本文件）交给文档预览服务，
 * 在预览界面显示服务给的页面；回到详情时删掉上传的文档。
 */
public class DocViewerTest extends DocApproveTestBase {

    @Test
    public void previewUploadsBodyAndShowsViewerPage() throws Exception {
        Activity detail = openProcessingDetail();
        List<String> texts = visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("拟同意。刘洋 2026-12-09 10:20") && texts.contains("财务部"));

        clickTitleRight(detail);
        clickText(detail, "预览正文");
        Activity preview = startedActivity(detail);
        assertTrue(preview instanceof OfficePreviewActivity);
        List<JsonObject> docs = StubServer.db().table("viewerDocs");
        assertEquals(1, docs.size());
        String url = shadowOf((WebView) preview.findViewById(R.id.id_wv_office_preview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/view/" + Store.str(docs.get(0), "uuid")) && !url.contains("idocv"));
        // The page is fetched over a real connection; the \A delimiter makes next() return the
        // whole stream.
        try (InputStream in = new URL(url).openStream()) {
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(page, page.contains("GW-2026-011.txt") && page.contains("妥否，请批示。"));
        }

        // callActivityOnRestart runs the detail's restart, as when the user comes back from the
        // preview; the upload must be gone after that.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(detail);
        settle();
        assertTrue(StubServer.db().table("viewerDocs").isEmpty());
    }
}
