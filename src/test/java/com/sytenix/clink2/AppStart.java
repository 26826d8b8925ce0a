package com.sytenix.clink2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sytenix.clink2.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The program's start (README: mvn -Pstart test): the stub backend, then the launcher activity
 * under Robolectric, following the screens it opens; prints what the last screen shows and saves
 * a PNG of it to target/screen.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("stub backend: " + backend.url());
        Activity screen = launch(SplashActivity.class);
        for (int hops = 0; hops < 5; hops++) {
            Activity current = screen;
            waitUntil("the next screen", () -> current.isFinishing() || backend.captcha() != null);
            Intent next = nextStarted();
            if (next == null || next.getComponent() == null) {
                break;
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        Activity shown = screen;
        waitUntil("the screen's requests", () -> backend.received().size() > 0);
        idle();
        View root = shown.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + shown.getClass().getSimpleName());
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        System.out.println("saved target/screen.png");
    }
}
