/*
 * Runs the launcher activity against the local API server and waits until the feed's first row
 * shows its cover image. It then draws the whole window into a bitmap and saves it as a PNG. main
 * runs the same test through JUnit, so it can start from a plain command line with an exit status.
 */
package com.jalmelio.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.poxiao.video.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as the host would: the launcher activity, run to resumed with the feed loaded; writes target/home.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        Host.startApi();
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by the name in the resolved launch intent, so it follows the
        // manifest; asSubclass throws if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        ListView feed = activity.findViewById(R.id.home_list);
        Host.waitFor(() -> feed.getChildCount() > 0
                && ((ImageView) feed.getChildAt(0).findViewById(R.id.item_cover)).getDrawable() != null);
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which at mdpi (density 1) is measured
        // directly in pixels. NATIVE graphics mode makes draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist under the working directory, or opening the file
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen with " + feed.getCount() + " videos written to target/home.png");
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // The exit status is 0 only when the test passed, and 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
