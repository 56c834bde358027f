/*
 * Runs the app end to end against the stub backend as a manual check. It starts from the splash
 * screen and signs in with the seeded device code, and it requires that the main screen is
 * reached. It then prints every text the main screen shows and saves a drawing of that screen as a
 * PNG under target. startToMain and visibleTexts come from the shared test base, and writePng only
 * needs the activity they lead to. Native graphics mode and the fixed 360dp by 640dp xhdpi
 * qualifier give the drawing real pixels and a known size.
 */
package com.velviro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velviro.base.CtMainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/**
 * 启动 app：后端替身，然后像启动器那样启动 SplashActivity，以种子里的设备登录，直到主界面；
 * 打印主界面显示的文字，并把屏幕写成 target/main-screen.png。
 * 只由 mvn test -Dtest=StartApp 运行（类名不以 Test 结尾，平常的测试不含它）。
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The address is printed so a person can point other tools at the same stub server while
        // the test runs.
        System.out.println("stub server: http://" + StubServer.address() + "  device code: " + DEVICE_CODE);
        Activity main = startToMain();
        System.out.println("screen: " + (main == null ? "none" : main.getClass().getName()));
        // This check comes before any texts are read or anything is drawn, so a failed sign-in
        // stops here with a clear message rather than a cast or null error later.
        assertTrue("the app did not reach the main screen", main instanceof CtMainActivity);
        System.out.println("texts shown:");
        for (String text : visibleTexts(main)) {
            System.out.println("  " + text);
        }
        File png = new File("target/main-screen.png");
        writePng(main, png);
        System.out.println("screen image: " + png.getAbsolutePath());
    }

    /**
     * Draws the activity's whole window, decoration included, into an ARGB bitmap and writes it to
     * png.
     */
    private void writePng(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // A decor view that was never laid out has zero size, and Bitmap.createBitmap rejects a
        // zero width or height. It is therefore measured and laid out at exactly the display size
        // first; at xhdpi, 360dp by 640dp comes to 720 by 1280 pixels.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            int w = activity.getResources().getDisplayMetrics().widthPixels;
            int h = activity.getResources().getDisplayMetrics().heightPixels;
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates target when it does not exist yet. PNG is lossless, so the quality argument of
        // 100 has no effect.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
