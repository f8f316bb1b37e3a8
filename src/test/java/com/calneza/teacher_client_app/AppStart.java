/*
 * Launches the app's entry screen under Robolectric and saves a picture of it. The test starts the
 * local server on port 8080, asks the package manager which activity answers a MAIN/LAUNCHER
 * intent in this package, and builds it through setup. It lets the main looper run three seconds
 * of posted work, then draws the decor view into a bitmap and writes it as a PNG.
 */
package com.calneza.teacher_client_app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import school.server.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app the way its host does here. The server stand-in listens on
 * 127.0.0.1:8080, Robolectric creates the launcher activity named in the manifest, and the screen
 * it shows is saved as target/screens/launch.png. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        SchoolServer.start(8080);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // Takes the first match; if the manifest names no launcher activity, get(0) throws and the
        // test fails.
        Class<? extends Activity> screen = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        // idleFor moves the paused main looper's clock, so anything posted with a delay of up to
        // three seconds has run before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        View root = activity.getWindow().getDecorView();
        // The qualifiers give a 360x640 dp screen at xhdpi (2 px per dp), so a full-screen decor
        // view gives a 720x1280 bitmap. NATIVE graphics mode is what makes draw() paint real
        // pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/launch.png");
        // mkdirs creates the folder on the first run. PNG is lossless, so the quality value 100
        // does not change the file.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Launch screen " + screen.getName() + " saved to " + out.getAbsolutePath());
    }
}
