/*
 * Runs as a single Robolectric test that opens the app's launcher screen against a local
 * SchoolServer and dumps the screen as text and as a PNG. The server must be started and its URL
 * set in the system property before the activity is built. The main looper is idled before the
 * view tree is read.
 */
package com.fenmemex.schoolerp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import schoolserver.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host: starts the replacement server, points the app at it, creates Picasso's
 * provider (Robolectric creates none from the manifest) and opens the manifest's launcher activity,
 * printing its texts and writing a picture of it to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Port 0 lets the server take any free port, which url() then reports.
        SchoolServer server = SchoolServer.start(0);
        System.setProperty("schoolerp.baseurl", server.url());
        // The authority follows Picasso's pattern of the application id followed by
        // .com.squareup.picasso.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.fenmemex.schoolerp.com.squareup.picasso");
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the package manager's launch intent, so the test follows whichever
        // activity the manifest marks as launcher.
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        // Runs work posted during setup, such as layout and queued callbacks, so the dump shows
        // the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Server: " + server.url() + "\nScreen: " + type.getName());
        print(root);
        // The bitmap takes the decor view's laid-out size, and the target directory must already
        // exist for the file write to succeed.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }

    /**
     * Walks the view tree depth first, printing each visible TextView's text, or its hint in
     * brackets when the text is empty.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
