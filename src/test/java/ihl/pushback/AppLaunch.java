/*
 * Drives one launch of the app under Robolectric and saves a PNG of each screen it reaches. It
 * starts Start on the intent the package manager returns as the package's launch intent. It then
 * lets six simulated seconds pass and builds whichever activity Start asked to open, on that same
 * intent. show() idles the main looper so pending layout and posted work run, then draws the
 * window's decor view into a bitmap of the same size and writes it under target/, named after the
 * activity's class.
 */
package ihl.pushback;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test (the test run leaves it out): Robolectric is the phone. It launches the
 * app as the launcher would, lets the splash run out on Robolectric's clock, follows into the
 * screen that Start opens, and saves a picture of each screen to target/.
 * Run: mvn -B test -Dtest=AppLaunch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {

    @Test
    public void launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ihl.pushback");
        Activity screen = Robolectric.buildActivity(Start.class, launcher).setup().visible().get();
        show(screen);

        // If nothing was started in these six seconds, getNextStartedActivity returns null and
        // next.getComponent() below throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The class is read from the intent rather than fixed here, so the run follows whatever
        // Start opens.
        Class<? extends Activity> opened = Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class);
        show(Robolectric.buildActivity(opened, next).setup().visible().get());
    }

    private static void show(Activity screen) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        // Width and height come from the last layout pass; the idle above has to run first or they
        // could still be zero, which createBitmap rejects with an exception.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path: target/ under the working directory must already exist, since
        // FileOutputStream does not create folders.
        String file = "target/" + screen.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing " + screen.getClass().getSimpleName() + " (picture: " + file + ")");
    }
}
