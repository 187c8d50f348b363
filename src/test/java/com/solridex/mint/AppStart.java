package com.solridex.mint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.Servers;

/**
 * The start command (README), not a test: brings up the stand-in servers, builds the launcher
 * activity (so the real MainApplication runs), lets the home tab load and writes target/start.png.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started before the activity is built, because setup runs MainApplication, which may
        // already call the API.
        Servers.api();
        MainFiveActivity activity = Robolectric.buildActivity(MainFiveActivity.class).setup().get();
        // Three seconds lets the home tab's replies arrive before the screen is drawn.
        AppTest.settle(3000);
        View decor = activity.getWindow().getDecorView();
        // The decor has its size only after setup's layout; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
