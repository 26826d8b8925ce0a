package com.sytenix.clink2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.sytenix.clink2.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The program's start (README: mvn -Pstart test): the stub backend, then the launcher activity
 * under Robolectric. It accepts the first-start privacy consent as a user would, follows the screen
 * the launcher opens, prints what that screen shows and saves a PNG of it to target/screen.png.
 * Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("stub backend: " + backend.url());
        SplashActivity splash = launch(SplashActivity.class);
        for (Fragment fragment : splash.getSupportFragmentManager().getFragments()) {
            Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
            if (dialog != null) {
                System.out.println("first start, privacy consent: " + texts(dialog.getWindow().getDecorView()));
                dialog.findViewById(R.id.tvAgree).performClick();
                idle();
            }
        }
        waitUntil("the launcher to move on", splash::isFinishing);
        Intent next = nextStarted();
        Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        waitUntil("the screen's first answer", () -> backend.received().size() > 0);
        Thread.sleep(500);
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
