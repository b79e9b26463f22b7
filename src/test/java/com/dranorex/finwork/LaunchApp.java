/*
 * Boots the app under Robolectric the way a device launcher would, then saves a picture of the
 * first screen. It starts the backend server on the port from the app's settings and asks the
 * package manager for the package's launch intent. It then loads the activity class that intent
 * names, takes it through setup, draws its decor view into a bitmap and writes that bitmap as a
 * PNG. The server is stopped in finally, so a failed launch or draw still shuts it down.
 */
package com.dranorex.finwork;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dranorex.finwork.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its host does: the stand-in backend, then the manifest's launcher screen,
 * leaving a screenshot at target/launcher.png. Run with: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        BackendServer server = TestSupport.startServer();
        try {
            Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The activity class is found by name from the launch intent, so the manifest decides
            // which screen is shown. setup() takes it through create, start and resume before it
            // is drawn.
            Activity launcher = Robolectric.buildActivity(Activity.class.getClassLoader()
                    .loadClass(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
            View root = launcher.getWindow().getDecorView();
            // createBitmap rejects a zero width or height. The decor view must already have its
            // size from the w360dp-h640dp xxhdpi qualifiers, which is 1080 by 1920 pixels.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
        }
    }
}
