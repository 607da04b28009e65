/*
 * Walks the app from its launcher intent to MainActivity as a user would. Each round runs 100 ms
 * of looper, then builds any explicitly started activity with TestSupport.launch, or else presses
 * the positive button of a showing dialog. It gives up after 600 rounds, idles three more seconds
 * and captures whatever screen is current, so the image shows either the main screen or wherever
 * the walk stopped.
 */
package com.peldadex.papyrus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the server stand-in, launches the manifest's launcher
 * activity under Robolectric, runs the main looper until the main screen shows (pressing a
 * dialog's button in the way, as a user would), prints the texts on screen and writes
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in at " + TestSupport.server().host());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity current = TestSupport.launch(intent);
        print(current);
        // At most 600 rounds of idle(100), about a minute of clock and of real time.
        for (int i = 0; i < 600 && !(current instanceof MainActivity); i++) {
            TestSupport.idle(100);
            Intent next = shadowOf(current).getNextStartedActivity();
            // Only intents that name a component are followed; an implicit one, such as a store
            // link, is dropped.
            if (next != null && next.getComponent() != null) {
                current = TestSupport.launch(next);
                print(current);
                continue;
            }
            Dialog dialog = TestSupport.latestDialog();
            // A dialog without a positive button is left alone, and one that is still showing is
            // pressed again each round.
            if (dialog != null && dialog.findViewById(R.id.btn_posetive) != null) {
                List<String> texts = new ArrayList<>();
                TestSupport.texts(dialog.getWindow().getDecorView(), texts);
                System.out.println("dialog: " + texts);
                dialog.findViewById(R.id.btn_posetive).performClick();
            }
        }
        TestSupport.idle(3000);
        print(current);
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist, the stream
        // cannot be opened.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getAbsolutePath());
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        TestSupport.texts(activity.getWindow().getDecorView(), texts);
        System.out.println(activity.getClass().getSimpleName() + ": " + texts);
    }
}
