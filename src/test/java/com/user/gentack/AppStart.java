/*
 * Starts the app at the splash screen and follows up to five screens it opens, printing each name.
 * Each screen gets 1.5 seconds for replies and polls, then its window is drawn into a PNG under
 * target/screens when it has a size.
 */
package com.user.gentack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.user.gentack.ui.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: App and the launcher under Robolectric with the backend replacement up.
 * Follows the screens it opens, prints their names and writes a PNG of each under target/screens.
 * -Dstart.signedIn=true signs a new account in first.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppFlow {

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean reads the system property start.signedIn; only "true", ignoring case,
        // signs a new account in.
        if (Boolean.getBoolean("start.signedIn")) {
            signedInUser();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Stops after five screens or as soon as a screen starts nothing.
        for (int i = 0; activity != null && i < 5; i++) {
            System.out.println("Opened: " + activity.getClass().getSimpleName());
            settle(1500);
            View root = activity.getWindow().getDecorView();
            // A decor view that has not been laid out has zero size, and createBitmap refuses a
            // zero width or height.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File png = new File(dir, activity.getClass().getSimpleName() + ".png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    // PNG is lossless, so the quality value of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("  screen: " + png.getPath());
            }
            // The started intent is taken off the queue and the class in its component is built
            // with that intent, so its extras reach the next screen.
            Intent started = shadowOf(activity).getNextStartedActivity();
            activity = started == null ? null : Robolectric
                    .buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                    .setup().get();
        }
    }
}
