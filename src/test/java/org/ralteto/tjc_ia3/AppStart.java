/*
 * Starts the content server at the port written in the sermon API string. It then finds the
 * launcher activity through the package manager and runs it under Robolectric. Next it walks the
 * view tree to print each visible, non-empty text and draws the window's decor view into a PNG.
 * The server is stopped in finally even when a step fails.
 */
package org.ralteto.tjc_ia3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): runs the content server, launches the
 * manifest's launcher activity under Robolectric, prints the texts on its screen and writes a
 * picture of it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The string must name an explicit port; otherwise getPort gives -1.
        int port = Uri.parse(context.getString(R.string.top200SermonAApiStr)).getPort();
        HttpServer server = ContentServer.start(port, Paths.get("stubs/content"));
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // asSubclass throws ClassCastException if the launcher class is not an Activity.
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs the lifecycle through to visible, so the views are laid out and the decor
            // view has a size for the bitmap.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            View screen = activity.getWindow().getDecorView();
            System.out.println("== " + launcher.getName() + " (content server on 127.0.0.1:" + port + ")");
            printTexts(screen);
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
                // PNG is lossless, so the quality 100 has no effect; the target directory must
                // already exist or FileOutputStream throws.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== picture: target/main-screen.png");
        } finally {
            server.stop(0);
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The walk is depth-first, so texts print in the order of the view tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
